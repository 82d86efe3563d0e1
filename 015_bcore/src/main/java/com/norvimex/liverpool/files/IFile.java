package com.norvimex.liverpool.files;

import java.io.File;
import java.util.Map;

/**
 * A file of the controller: keyed (records by key), sequential or binary. Errors are thrown as
 * FileException.
 */
public interface IFile {

	void open();

	void close();

	/** Creates the file empty; attributes are the controller's distribution attributes. */
	void create(Object attributes);

	boolean delete();

	boolean exists();

	/** "recLength" and "keyLen", as Integers. */
	Map getConfig();

	/**
	 * An ordinary file that can be read directly with java.io, as FileUtil.unzipFile does.
	 */
	File getFile();

	String getFileName();

	void setFileName(String fileName);

	String getName();

	long length();

	/** The files of this directory. */
	IFile[] listFiles();

	/** The whole file; null when it is empty. */
	byte[] read();

	/** The record with this key (keyed files), or the record at this position; null when there is none. */
	byte[] read(Object key);

	/** Up to length bytes at offset; null at the end of the file. */
	byte[] read(long offset, int length);

	boolean renameFile(String directory, String newName);

	/** The whole content (a keyed file: the record, its key at its start). */
	void write(byte[] data);

	void write(String data);

	/** The record under this key (keyed files), or the data at this position, -1 appending it. */
	void write(Object key, byte[] data);

	void deleteRecord(Object key);
}
