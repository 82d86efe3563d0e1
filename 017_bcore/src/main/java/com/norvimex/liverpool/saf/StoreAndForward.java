package com.norvimex.liverpool.saf;

import com.norvimex.liverpool.files.FileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps data to be forwarded in a folder: the records of one key and type are appended to the
 * file "key.type".
 */
public class StoreAndForward {

	private final File directory;

	public StoreAndForward(String directory) {
		this.directory = new File(directory);
	}

	/**
	 * Synchronized so that two saves through this instance never interleave their bytes in one
	 * file.
	 */
	public synchronized void save(SAFObject object) {
		directory.mkdirs();
		File file = new File(directory, object.getKey() + "." + object.getType());
		FileOutputStream out = null;
		try {
			// Opened in append mode, so the records of one key and type pile up in one file, with
			// nothing written between them.
			out = new FileOutputStream(file, true);
			out.write(object.getData());
		} catch (IOException e) {
			throw new FileException("Cannot keep " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new FileException("Cannot close " + file, e);
				}
			}
		}
	}
}
