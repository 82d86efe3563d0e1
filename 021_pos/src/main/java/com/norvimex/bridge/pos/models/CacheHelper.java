/*
 * Each public call is synchronized on the instance and reloads the whole file, changes it and, for
 * writes, rewrites it, so no entries are held in memory between calls. Each entry is stored
 * together with a second property that holds its absolute expiry time in epoch milliseconds.
 */
package com.norvimex.bridge.pos.models;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small cache of string values kept in a properties file, so they survive a restart. Each value may
 * have a timeout in milliseconds after which it is no longer returned; 0 means it never expires.
 */
public class CacheHelper {

    private static final Logger logger = LoggerFactory.getLogger(CacheHelper.class);

    /**
     * The expiry of key k is stored as the property k followed by this suffix.
     */
    private static final String EXPIRES_SUFFIX = ".expires";

    private File file;

    public CacheHelper(String fileName) {
        this.file = new File(fileName);
    }

    public synchronized String get(String key) {
        Properties properties = load();
        String value = properties.getProperty(key);
        String expires = properties.getProperty(key + EXPIRES_SUFFIX);
        // An expired entry is hidden, not deleted; a value with no expiry property is always
        // returned, and an expiry that is not a number throws NumberFormatException.
        if (value != null && expires != null && Long.parseLong(expires) > 0
                && Long.parseLong(expires) < System.currentTimeMillis()) {
            return null;
        }
        return value;
    }

    public synchronized void save(String key, String value, long timeout) {
        Properties properties = load();
        if (value == null) {
            properties.remove(key);
            properties.remove(key + EXPIRES_SUFFIX);
        } else {
            properties.setProperty(key, value);
            // A timeout of 0 or less stores 0. Otherwise a timeout of 60000 saved at clock time
            // 1000 stores 61000, and get returns null once the clock passes 61000.
            properties.setProperty(key + EXPIRES_SUFFIX,
                    String.valueOf(timeout > 0 ? System.currentTimeMillis() + timeout : 0L));
        }
        store(properties);
    }

    public synchronized void remove(String key) {
        Properties properties = load();
        properties.remove(key);
        properties.remove(key + EXPIRES_SUFFIX);
        store(properties);
    }

    private Properties load() {
        Properties properties = new Properties();
        // A missing file gives empty properties, and a read error is only logged.
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (IOException e) {
                logger.error("Error reading cache file " + file.getAbsolutePath(), e);
            } finally {
                close(in);
            }
        }
        return properties;
    }

    private void store(Properties properties) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file before writing; a write error is only logged, so
            // the caller is not told that the save failed.
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (IOException e) {
            logger.error("Error writing cache file " + file.getAbsolutePath(), e);
        } finally {
            close(out);
        }
    }

    private void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                logger.warn(e.getMessage(), e);
            }
        }
    }
}
