/*
 * Copies the bytes of the first entry of a zip archive into a controller file. It reads the
 * archive through the ordinary file behind the source and holds the whole entry in memory before
 * one write to the destination.
 */
package com.norvimex.liverpool.util;

import com.norvimex.liverpool.files.FileException;
import com.norvimex.liverpool.files.IFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Writes into dest the content of the first entry of the zip file source.
	 */
	public static void unzipFile(IFile source, IFile dest) {
		ZipInputStream zip = null;
		try {
			zip = new ZipInputStream(new FileInputStream(source.getFile()));
			ZipEntry entry = zip.getNextEntry();
			// An archive with no entries throws through the message-only constructor, so its code
			// is 0 rather than IO_ERROR.
			if (entry == null) {
				throw new FileException("Empty zip file: " + source.getFileName());
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at the end of the current entry, so only the first entry is copied.
			while ((count = zip.read(buffer)) != -1) {
				content.write(buffer, 0, count);
			}
			dest.write(content.toByteArray());
		} catch (IOException e) {
			// Local I/O failures carry FileManager.IO_ERROR as their code.
			throw new FileException("Cannot unzip " + source.getFileName(), e);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					// the content is already written
				}
			}
		}
	}
}
