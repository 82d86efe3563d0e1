package com.norvimex.fwk.util.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * File helpers of the framework.
 */
public final class FileUtilities {

	private static final Logger logger = Logger.getLogger(FileUtilities.class);

	/**
	 * System property with the base folder of the framework files.
	 */
	public static final String BASEDIR_PROPERTY = "fwk.basedir";

	private FileUtilities() {
	}

	/**
	 * The file itself when its path is absolute, else the file in the base folder of the
	 * framework (property fwk.basedir, else the working folder).
	 */
	public static File getFrameworkRelativePath(String path) {
		File file = new File(path);
		if (file.isAbsolute()) {
			return file;
		}
		// A relative path is read against fwk.basedir when set, else against the working folder of
		// the process.
		return new File(System.getProperty(BASEDIR_PROPERTY, System.getProperty("user.dir")), path);
	}

	public static URL toURL(File file) throws MalformedURLException {
		return file.toURI().toURL();
	}

	/**
	 * Closes without failing; a close error is only logged.
	 */
	public static void closeQuietly(Closeable closeable) {
		// Null is accepted and ignored.
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			logger.warn("Cannot close " + closeable, e);
		}
	}
}
