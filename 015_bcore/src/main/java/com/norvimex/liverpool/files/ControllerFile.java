/*
 * Implements IFile on local files along two paths chosen by fileType. Keyed files go through the
 * os4690 FileManager singleton, which reads and writes whole records whose leading bytes hold the
 * key; their lengths come from the constructor or the manager's properties. Other files are opened
 * with RandomAccessFile on each call and closed in finally, and their keys are byte offsets. Every
 * write first requires a 'w' in openMode, and deleteRecord closes the manager's handle and edits
 * the keyed file's blocks directly.
 */
package com.norvimex.liverpool.files;

import com.norvimex.fwk.os4690.tools.PackedDecimal;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A controller file kept as an ordinary file. Keyed files go through the controller file manager
 * (records in blocks of 512 bytes with a 4-byte header, the key at the start of each record, an
 * all-zero key marking a free slot); the others are read and written as bytes.
 */
class ControllerFile implements IFile {

	/**
	 * Block layout used only by deleteRecord when it scans a keyed file itself.
	 */
	private static final int BLOCK_SIZE = 512;
	private static final int BLOCK_HEADER = 4;

	private String fileName;
	private final int fileType;
	private final String openMode;
	/**
	 * Zero or less means unset: keyed files then take the configured record length, and others
	 * read to the end.
	 */
	private final int recLength;
	private final boolean keyTypeAscii;

	ControllerFile(String fileName, int fileType, String openMode, int recLength, boolean keyTypeAscii) {
		this.fileName = fileName;
		this.fileType = fileType;
		this.openMode = openMode;
		this.recLength = recLength;
		this.keyTypeAscii = keyTypeAscii;
	}

	/**
	 * The os4690 manager, distinct from this package's FileManager, whose KEYED and error
	 * constants are used.
	 */
	private static com.norvimex.fwk.os4690.FileManager keyedFiles() {
		return com.norvimex.fwk.os4690.FileManager.getInstance();
	}

	private boolean isKeyed() {
		return fileType == FileManager.KEYED;
	}

	public File getFile() {
		return isKeyed() ? keyedFiles().getFile(fileName) : FileManager.toLocalFile(fileName);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getName() {
		return getFile().getName();
	}

	public boolean exists() {
		return getFile().exists();
	}

	public long length() {
		return getFile().length();
	}

	/**
	 * Only checks that the file exists; nothing stays open.
	 */
	public void open() {
		if (!exists()) {
			throw new FileException("File not found: " + fileName, FileManager.FILE_NOT_FOUND, null);
		}
	}

	public void close() {
		// Only keyed files hold a handle in the manager; the other paths close after each call.
		if (isKeyed()) {
			keyedFiles().close(fileName);
		}
	}

	/**
	 * attributes is not used; a non-keyed file gets its folders made and is cut to zero length.
	 */
	public void create(Object attributes) {
		checkWritable();
		if (isKeyed()) {
			keyedFiles().create(fileName, recordLength());
			return;
		}
		File file = getFile();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			raf.setLength(0);
		} catch (IOException e) {
			throw new FileException("Cannot create " + fileName, e);
		} finally {
			closeQuietly(raf);
		}
	}

	public boolean delete() {
		// Closing first lets the manager release a keyed file before it is deleted.
		close();
		return getFile().delete();
	}

	public IFile[] listFiles() {
		File[] files = getFile().listFiles();
		if (files == null) {
			return new IFile[0];
		}
		IFile[] result = new IFile[files.length];
		for (int i = 0; i < files.length; i++) {
			result[i] = new ControllerFile(files[i].getPath(), fileType, openMode, recLength, keyTypeAscii);
		}
		return result;
	}

	public boolean renameFile(String directory, String newName) {
		File target = new File(FileManager.toLocalFile(directory), newName);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		boolean ok = getFile().renameTo(target);
		if (ok) {
			fileName = target.getPath();
		}
		return ok;
	}

	public Map getConfig() {
		Map config = new HashMap();
		// a file read whole (no record length given) has its size as its record length
		config.put("recLength", new Integer(isKeyed() ? recordLength() : recLength > 0 ? recLength : (int) length()));
		config.put("keyLen", new Integer(isKeyed() ? keyLength() : 0));
		return config;
	}

	// ------------------------------------------------------------------ reading

	public byte[] read() {
		open();
		// An empty file gives null, since read with length 0 returns null.
		byte[] data = read(0, (int) length());
		return data;
	}

	public byte[] read(Object key) {
		if (isKeyed()) {
			byte[] rec = new byte[recordLength()];
			byte[] keyBytes = keyBytes(key);
			System.arraycopy(keyBytes, 0, rec, 0, keyBytes.length);
			int rc = keyedFiles().readKeyed(fileName, rec);
			// A missing record gives null; any other negative code throws.
			if (rc == com.norvimex.fwk.os4690.FileManager.RECORD_NOT_FOUND) {
				return null;
			}
			if (rc < 0) {
				throw new FileException("Cannot read " + fileName + " key " + key, rc, null);
			}
			return rec;
		}
		long offset = position(key);
		// The key is a byte offset; without a record length the rest of the file is read.
		return read(offset, recLength > 0 ? recLength : (int) (length() - offset));
	}

	public byte[] read(long offset, int length) {
		if (length <= 0) {
			return null;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(getFile(), "r");
			// Past the end gives null; near it, a shorter array: 100 bytes, offset 90 and length
			// 20 give 10 bytes.
			if (offset >= raf.length()) {
				return null;
			}
			raf.seek(offset);
			byte[] data = new byte[(int) Math.min(length, raf.length() - offset)];
			raf.readFully(data);
			return data;
		} catch (IOException e) {
			throw new FileException("Cannot read " + fileName, e);
		} finally {
			closeQuietly(raf);
		}
	}

	// ------------------------------------------------------------------ writing

	public void write(byte[] data) {
		checkWritable();
		if (isKeyed()) {
			// The data is padded with zeros or cut to the record length; its leading bytes serve
			// as the key.
			writeKeyed(Arrays.copyOf(data, recordLength()));
			return;
		}
		// create truncates the file, so this write replaces the whole content from offset 0.
		create(null);
		write(new Integer(0), data);
	}

	public void write(String data) {
		try {
			write(data.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			throw new FileException("Cannot write " + fileName, e);
		}
	}

	public void write(Object key, byte[] data) {
		checkWritable();
		if (isKeyed()) {
			byte[] rec = Arrays.copyOf(data, recordLength());
			byte[] keyBytes = keyBytes(key);
			System.arraycopy(keyBytes, 0, rec, 0, keyBytes.length);
			writeKeyed(rec);
			return;
		}
		File file = getFile();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			long offset = position(key);
			// A negative offset appends: key -1 on a 200-byte file writes at 200.
			raf.seek(offset < 0 ? raf.length() : offset);
			raf.write(data);
		} catch (IOException e) {
			throw new FileException("Cannot write " + fileName, e);
		} finally {
			closeQuietly(raf);
		}
	}

	private void writeKeyed(byte[] rec) {
		int rc = keyedFiles().writeKeyed(fileName, rec);
		if (rc < 0) {
			throw new FileException("Cannot write " + fileName, rc, null);
		}
	}

	/**
	 * Frees the slot of the record with this key (its key becomes all zeros).
	 */
	public void deleteRecord(Object key) {
		checkWritable();
		if (!isKeyed()) {
			throw new FileException("Not a keyed file: " + fileName);
		}
		int recLen = recordLength();
		byte[] keyBytes = keyBytes(key);
		// The manager's handle is closed before the raw file is changed.
		keyedFiles().close(fileName);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(getFile(), "rw");
			// A block is 512 bytes unless one record plus header needs more: recLen 100 gives 5
			// slots in 512-byte blocks, and recLen 600 gives one slot in 604-byte blocks.
			int blockSize = Math.max(BLOCK_SIZE, recLen + BLOCK_HEADER);
			int perBlock = Math.max(1, (BLOCK_SIZE - BLOCK_HEADER) / recLen);
			byte[] block = new byte[blockSize];
			for (long b = 0; b < raf.length() / blockSize; b++) {
				raf.seek(b * blockSize);
				raf.readFully(block);
				for (int r = 0; r < perBlock; r++) {
					int at = BLOCK_HEADER + r * recLen;
					// Only the first bytes of each slot, as many as the key has, are compared; the
					// first match is zeroed whole and the scan stops.
					if (Arrays.equals(Arrays.copyOfRange(block, at, at + keyBytes.length), keyBytes)) {
						raf.seek(b * blockSize + at);
						raf.write(new byte[recLen]);
						return;
					}
				}
			}
			// Unlike read, a missing key throws, with code RECORD_NOT_FOUND.
			throw new FileException("Record not found in " + fileName + ": " + key,
					com.norvimex.fwk.os4690.FileManager.RECORD_NOT_FOUND, null);
		} catch (IOException e) {
			throw new FileException("Cannot delete record of " + fileName, e);
		} finally {
			closeQuietly(raf);
		}
	}

	// ------------------------------------------------------------------ helpers

	private void checkWritable() {
		if (openMode == null || openMode.indexOf('w') < 0) {
			throw new FileException("File open for reading only: " + fileName);
		}
	}

	private long position(Object key) {
		if (key instanceof Number) {
			return ((Number) key).longValue();
		}
		throw new FileException("Not a position of " + fileName + ": " + key);
	}

	private int setting(String name) {
		// Read from the property fileName + "." + name; a missing one throws, and a non-numeric
		// one fails in parseInt.
		String value = keyedFiles().getProperty(fileName + "." + name);
		if (value == null) {
			throw new FileException("No " + name + " configured for " + fileName);
		}
		return Integer.parseInt(value.trim());
	}

	private int recordLength() {
		return recLength > 0 ? recLength : setting("recordLength");
	}

	private int keyLength() {
		return setting("keyLength");
	}

	/**
	 * The key as stored: text, or packed decimal right aligned in the key's bytes.
	 */
	private byte[] keyBytes(Object key) {
		// Byte keys are used as given, not fitted to the key length.
		if (key instanceof byte[]) {
			return (byte[]) key;
		}
		int keyLen = keyLength();
		byte[] bytes = new byte[keyLen];
		if (keyTypeAscii) {
			try {
				byte[] text = key.toString().getBytes("ISO-8859-1");
				// Text is cut to the key length or padded with zero bytes: keyLen 6 and "AB" give
				// A, B and four zeros.
				System.arraycopy(text, 0, bytes, 0, Math.min(text.length, keyLen));
			} catch (UnsupportedEncodingException e) {
				throw new FileException("Bad key " + key, e);
			}
		} else {
			new PackedDecimal(key.toString()).load(bytes, 0, keyLen);
		}
		return bytes;
	}

	private static void closeQuietly(RandomAccessFile raf) {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				// nothing left to do with a file that does not close
			}
		}
	}
}
