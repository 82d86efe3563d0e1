/*
 * Holds one process-wide copy of a configuration blob and its numeric version, both loaded from
 * two files when the class initializes. Callers read the bytes or their text form; setConf
 * replaces both values only for a strictly higher version and then writes both files back. Read
 * and write failures are only logged, so a missing or unreadable file leaves an empty array or
 * version 0.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VTOLCRDBConf {
    /**
     * Recurso del objeto
     */
    private static final Logger logger = LoggerFactory.getLogger(VTOLCRDBConf.class);
    
    private static final String CRDB_CONF_RESOURCE = "config/pinpad/VTOL_CRDB_CONF.cfg";
    private static final String VERSION_RESOURCE = "config/pinpad/VTOL_CRDB_CONF.version";
    
    /**
     * Built during class initialization, which runs readConf and readVersion through the field
     * initializers below; the logger is declared above, so it is already set if they warn.
     */
    private static final VTOLCRDBConf instance = new VTOLCRDBConf();
    
    private byte[] conf = readConf();
    
    private long version = readVersion();
    
    public static VTOLCRDBConf getInstance() {
        return instance;
    }
    
    private VTOLCRDBConf() {
    }
    
    public byte[] getConf() {
        return this.conf;
    }
    
    public String getConfString() {
        // Decodes with the platform default charset.
        return new String(this.conf);
    }
    
    public long getVersion() {
        return this.version;
    }
    
    public String getVersionString() {
        return Long.toString(version);
    }
    
    public void setConf(String conf, long version) {
        // Encodes with the platform default charset before delegating.
        setConf(conf.getBytes(), version);
    }
    
    public void setConf(byte[] conf, long version) {
        // An equal or older version is ignored without notice: with version 5 stored, setConf(x,
        // 5) or setConf(x, 4) changes nothing.
        if (this.version >= version)
            return;
        
        // Memory is updated before saving, so if the write fails the new values still hold in this
        // process.
        this.conf = conf;
        this.version = version;
        
        saveConf(conf, version);
    }
    
    private byte[] readConf() {
        byte[] result = new byte[0];
        RandomAccessFile raf = null;
        
        // Lee el archivo de configuracion completo
        try {
            raf = new RandomAccessFile(CRDB_CONF_RESOURCE, "r");
            // The buffer is sized from the file length; if the file cannot be opened, result stays
            // the empty array.
            result = new byte[(int) raf.length()];
            raf.readFully(result);
        } catch (IOException ioe) {
            logger.warn("Error de lectura en archivo de configuración VTOL", ioe);
        } finally {
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    logger.warn("Error de lectura en archivo de configuración VTOL", e);
                }
            }
        }
        
        return result;
    }
    
    private long readVersion() {
        long result = 0L;
        RandomAccessFile raf = null;
        
        // Lee la version desde la primera linea del archivo
        try {
            raf = new RandomAccessFile(VERSION_RESOURCE, "r");
            // On an empty file readLine returns null, parseLong then throws NumberFormatException,
            // and the version stays 0.
            result = Long.parseLong(raf.readLine());
        } catch (IOException | NumberFormatException ioe) {
            logger.warn("Error de lectura en archivo de configuración VTOL", ioe);
        } finally {
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    logger.warn("Error de lectura en archivo de configuración VTOL", e);
                }
            }
        }
        
        return result;
    }
    
    private void saveConf(byte[] conf, long version) {
        RandomAccessFile raf = null;
        
        // Try to create the file using RandomWriteAccessFile
        try {
            raf = new RandomAccessFile(CRDB_CONF_RESOURCE, "rw");
            raf.write(conf);
            // Truncates bytes left over from an older, longer file.
            raf.setLength(conf.length);
            raf.close();
        } catch (IOException ioe) {
            logger.warn("Error de escritura en archivo de configuración VTOL", ioe);
        } finally {
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    logger.warn("Error de escritura en archivo de configuración VTOL", e);
                }
            }
        }
        
        raf = null;
        
        // Try to create the file using RandomWriteAccessFile
        try {
            raf = new RandomAccessFile(VERSION_RESOURCE, "rw");
            raf.writeBytes(Long.toString(version));
        } catch (IOException ioe) {
            logger.warn("Error de escritura en archivo de configuración VTOL", ioe);
        } finally {
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    logger.warn("Error de escritura en archivo de configuración VTOL", e);
                }
            }
        }
        
    }
    
}
