package com.norvimex.fwk.os4690;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Access to the files of the store controller by access name (os4690.properties says which file
 * each name is and how its records are laid out):
 * <ul>
 * <li>keyed files: blocks of 512 bytes, each with a 4-byte header followed by fixed-length
 * records; the first keyLength bytes of a record are its key and an all-zero key is a free
 * slot;</li>
 * <li>random files: text records, one a line (record 1 is the first line), fields separated by
 * commas, strings between double quotes;</li>
 * <li>direct files: fixed-length records, record 1 at offset 0;</li>
 * <li>binary access: bytes at any offset; log files: records appended.</li>
 * </ul>
 * Return codes: 0 or the length read on success; FILE_NOT_FOUND when the file does not exist,
 * RECORD_NOT_FOUND when there is no such record, IO_ERROR on a read or write error.
 */
public class FileManager {

	private static final Logger logger = Logger.getLogger(FileManager.class);

	/**
	 * Codes are negative so they never clash with a length or count, which is 0 or more.
	 */
	public static final int IO_ERROR = -1;
	public static final int RECORD_NOT_FOUND = -2;
	public static final int LOCK_FAILED = -3;
	public static final int BAD_REQUEST = -4;
	public static final int FILE_NOT_FOUND = -5;

	private static final int BLOCK_SIZE = 512;
	private static final int BLOCK_HEADER = 4;
	private static final String CONFIG = "os4690.properties";

	private static FileManager instance;

	private final Properties config = new Properties();
	private final Map openFiles = new HashMap();

	protected FileManager() {
		// Without the resource, config stays empty and every setting takes its default.
		InputStream in = FileManager.class.getClassLoader().getResourceAsStream(CONFIG);
		try {
			if (in != null) {
				config.load(in);
				in.close();
			}
		} catch (IOException e) {
			logger.error("Cannot read " + CONFIG, e);
		}
		// The system property overrides the dir of the properties file.
		String dir = System.getProperty("os4690.dir");
		if (dir != null) {
			config.setProperty("dir", dir);
		}
	}

	public static synchronized FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	public String getProperty(String key) {
		return config.getProperty(key);
	}

	/**
	 * Settings are read under the part of the name before the colon, so "LOG:2" uses LOG.keyLength
	 * and LOG.recordLength.
	 */
	private String setting(String accessName, String key) {
		int colon = accessName.indexOf(':');
		String base = colon < 0 ? accessName : accessName.substring(0, colon);
		return config.getProperty(base + "." + key);
	}

	/**
	 * The file behind an access name.
	 */
	public File getFile(String accessName) {
		String name = config.getProperty(accessName + ".file");
		if (name == null) {
			int colon = accessName.indexOf(':');
			// A name with a colon never falls back to its base's file: unless it has its own .file
			// entry, "LOG:2" is the file LOG_2.DAT.
			name = colon < 0 ? setting(accessName, "file") : null;
			if (name == null) {
				name = accessName.replace(':', '_') + ".DAT";
			}
		}
		File file = new File(name);
		// A relative name resolves against dir, else the working directory.
		return file.isAbsolute() ? file : new File(config.getProperty("dir", "."), name);
	}

	private int intSetting(String accessName, String key, int byDefault) {
		String value = setting(accessName, key);
		return value == null ? byDefault : Integer.parseInt(value.trim());
	}

	/**
	 * Each access name keeps one open handle until close; returns null only when the file is
	 * missing and create is false.
	 */
	private RandomAccessFile open(String accessName, boolean create) throws IOException {
		RandomAccessFile raf = (RandomAccessFile) openFiles.get(accessName);
		if (raf == null) {
			File file = getFile(accessName);
			if (!file.exists()) {
				if (!create) {
					return null;
				}
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
			}
			raf = new RandomAccessFile(file, "rw");
			openFiles.put(accessName, raf);
		}
		return raf;
	}

	// ---------------------------------------------------------------- keyed files

	private int recordsPerBlock(int recLen) {
		// For example, records of 100 bytes give (512 - 4) / 100 = 5 a block. A record longer than
		// 508 bytes gets a block of its own.
		return Math.max(1, (BLOCK_SIZE - BLOCK_HEADER) / recLen);
	}

	private int blockSize(int recLen) {
		// A 600-byte record makes a block of 604 bytes.
		return Math.max(BLOCK_SIZE, recLen + BLOCK_HEADER);
	}

	/**
	 * Position of the record with the given key (or, when key is null, of the first free slot),
	 * or -1.
	 */
	private long findKeyed(RandomAccessFile raf, byte[] key, int keyLen, int recLen) throws IOException {
		int perBlock = recordsPerBlock(recLen);
		int blockSize = blockSize(recLen);
		byte[] block = new byte[blockSize];
		byte[] empty = new byte[keyLen];
		// Only whole blocks are searched; a trailing partial block is ignored.
		long blocks = raf.length() / blockSize;
		for (long b = 0; b < blocks; b++) {
			raf.seek(b * blockSize);
			raf.readFully(block);
			for (int r = 0; r < perBlock; r++) {
				int at = BLOCK_HEADER + r * recLen;
				byte[] recKey = Arrays.copyOfRange(block, at, at + keyLen);
				if (Arrays.equals(recKey, key == null ? empty : key)) {
					// The byte offset of the record: with 100-byte records, block 2, slot 3 is 2 *
					// 512 + 4 + 300 = 1328.
					return b * blockSize + at;
				}
			}
		}
		return -1;
	}

	private long newSlot(RandomAccessFile raf, int keyLen, int recLen) throws IOException {
		long free = findKeyed(raf, null, keyLen, recLen);
		if (free >= 0) {
			return free;
		}
		int blockSize = blockSize(recLen);
		// The new block starts at the end of the last whole block.
		long blockStart = (raf.length() / blockSize) * blockSize;
		raf.setLength(blockStart + blockSize);
		return blockStart + BLOCK_HEADER;
	}

	/**
	 * Reads the record whose key is at the start of rec into rec. Returns the record length.
	 */
	public synchronized int readKeyed(String accessName, byte[] rec) {
		// Without keyLength or recordLength settings, the whole buffer is both key and record.
		int keyLen = intSetting(accessName, "keyLength", rec.length);
		int recLen = intSetting(accessName, "recordLength", rec.length);
		try {
			RandomAccessFile raf = open(accessName, false);
			if (raf == null) {
				return FILE_NOT_FOUND;
			}
			// Arrays.copyOf pads the key with zero bytes when rec is shorter than keyLen.
			long pos = findKeyed(raf, Arrays.copyOf(rec, keyLen), keyLen, recLen);
			if (pos < 0) {
				return RECORD_NOT_FOUND;
			}
			byte[] record = new byte[recLen];
			raf.seek(pos);
			raf.readFully(record);
			// Returns recLen even when rec is shorter and got only its first rec.length bytes.
			System.arraycopy(record, 0, rec, 0, Math.min(recLen, rec.length));
			return recLen;
		} catch (IOException e) {
			logger.error("readKeyed " + accessName, e);
			return IO_ERROR;
		}
	}

	/**
	 * Writes rec under the key at its start, replacing the record with that key if there is one.
	 */
	public synchronized int writeKeyed(String accessName, byte[] rec) {
		int keyLen = intSetting(accessName, "keyLength", rec.length);
		int recLen = intSetting(accessName, "recordLength", rec.length);
		try {
			RandomAccessFile raf = open(accessName, true);
			long pos = findKeyed(raf, Arrays.copyOf(rec, keyLen), keyLen, recLen);
			if (pos < 0) {
				pos = newSlot(raf, keyLen, recLen);
			}
			raf.seek(pos);
			// The record is padded with zeros or cut to recLen.
			raf.write(Arrays.copyOf(rec, recLen));
			return 0;
		} catch (IOException e) {
			logger.error("writeKeyed " + accessName, e);
			return IO_ERROR;
		}
	}

	/**
	 * Writes record under newkey only if the record now stored under that key is still oldrecord
	 * (no record at all when oldrecord is null); otherwise returns LOCK_FAILED.
	 */
	public synchronized int writeKeyedLockMode(String accessName, byte[] newkey, byte[] record, byte[] oldrecord) {
		int keyLen = intSetting(accessName, "keyLength", newkey.length);
		int recLen = intSetting(accessName, "recordLength", record.length);
		try {
			RandomAccessFile raf = open(accessName, true);
			byte[] key = Arrays.copyOf(newkey, keyLen);
			long pos = findKeyed(raf, key, keyLen, recLen);
			if (pos >= 0) {
				byte[] current = new byte[recLen];
				raf.seek(pos);
				raf.readFully(current);
				// The whole stored record, key included, must equal oldrecord padded or cut to
				// recLen.
				if (oldrecord == null || !Arrays.equals(current, Arrays.copyOf(oldrecord, recLen))) {
					return LOCK_FAILED;
				}
			} else {
				if (oldrecord != null) {
					return LOCK_FAILED;
				}
				pos = newSlot(raf, keyLen, recLen);
			}
			byte[] toWrite = Arrays.copyOf(record, recLen);
			// The stored key is always newkey's, whatever the start of record holds.
			System.arraycopy(key, 0, toWrite, 0, keyLen);
			raf.seek(pos);
			raf.write(toWrite);
			return 0;
		} catch (IOException e) {
			logger.error("writeKeyedLockMode " + accessName, e);
			return IO_ERROR;
		}
	}

	// ---------------------------------------------------------------- binary, direct, log

	/**
	 * Reads up to length bytes at offset. Returns the count read (0 at the end of the file).
	 */
	public synchronized int readBinary(String accessName, byte[] buffer, int offset, int length) {
		try {
			RandomAccessFile raf = open(accessName, false);
			if (raf == null) {
				return FILE_NOT_FOUND;
			}
			// Reading at or past the end gives 0, not an error.
			if (offset >= raf.length()) {
				return 0;
			}
			raf.seek(offset);
			int total = 0;
			// A single read may return fewer bytes; stops early at the end of the file.
			while (total < length) {
				int n = raf.read(buffer, total, length - total);
				if (n < 0) {
					break;
				}
				total += n;
			}
			return total;
		} catch (IOException e) {
			logger.error("readBinary " + accessName, e);
			return IO_ERROR;
		}
	}

	/**
	 * Reads fixed-length record recordNumber (from 1) into record. Returns the length read.
	 */
	public synchronized int readDirect(String accessName, int recordNumber, byte[] record) {
		if (recordNumber < 1) {
			return BAD_REQUEST;
		}
		// Record 3 of 80 bytes is read at offset 160.
		int read = readBinary(accessName, record, (recordNumber - 1) * record.length, record.length);
		// A short last record returns the count actually read.
		return read == 0 ? RECORD_NOT_FOUND : read;
	}

	/**
	 * Writes fixed-length record recordNumber (from 1).
	 */
	public synchronized int writeDirect(String accessName, int recordNumber, byte[] record) {
		if (recordNumber < 1) {
			return BAD_REQUEST;
		}
		try {
			RandomAccessFile raf = open(accessName, true);
			raf.seek((long) (recordNumber - 1) * record.length);
			raf.write(record);
			return record.length;
		} catch (IOException e) {
			logger.error("writeDirect " + accessName, e);
			return IO_ERROR;
		}
	}

	/**
	 * Appends a record to a log file.
	 */
	public synchronized int writeLogFile(String accessName, byte[] logRecord) {
		try {
			RandomAccessFile raf = open(accessName, true);
			raf.seek(raf.length());
			raf.write(logRecord);
			return logRecord.length;
		} catch (IOException e) {
			logger.error("writeLogFile " + accessName, e);
			return IO_ERROR;
		}
	}

	/**
	 * Creates the file empty, dropping what it held.
	 */
	public synchronized int create(String accessName, int length) {
		// Closing first drops the cached handle, so the file is reopened.
		close(accessName);
		try {
			RandomAccessFile raf = open(accessName, true);
			raf.setLength(0);
			return 0;
		} catch (IOException e) {
			logger.error("create " + accessName, e);
			return IO_ERROR;
		}
	}

	// ---------------------------------------------------------------- random (text) files

	/**
	 * Reads record recordNumber (from 1) of a random file into fields, one String a field.
	 */
	public synchronized int readRandom(String accessName, int recordNumber, List fields) {
		File file = getFile(accessName);
		if (!file.exists()) {
			return FILE_NOT_FOUND;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
			String line = null;
			// Each call reads the file from the start.
			for (int i = 0; i < recordNumber; i++) {
				line = reader.readLine();
				if (line == null) {
					return RECORD_NOT_FOUND;
				}
			}
			// Only when recordNumber is below 1 does the loop not run.
			if (line == null) {
				return BAD_REQUEST;
			}
			// fields is left unchanged on every failure.
			fields.clear();
			fields.addAll(splitFields(line));
			return 0;
		} catch (IOException e) {
			logger.error("readRandom " + accessName, e);
			return IO_ERROR;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("close " + accessName, e);
				}
			}
		}
	}

	/**
	 * Splits a line into fields at the commas outside double quotes; quotes are dropped.
	 */
	public static List splitFields(String line) {
		List fields = new java.util.ArrayList();
		StringBuffer field = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// A quote only toggles the quoted state. For example, 1,"a,b",c gives 1, a,b and c.
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		// The last field is always added: n commas give n + 1 fields, and an empty line gives one
		// empty field.
		fields.add(field.toString());
		return fields;
	}

	// ---------------------------------------------------------------- others

	public synchronized int close(String accessName) {
		RandomAccessFile raf = (RandomAccessFile) openFiles.remove(accessName);
		if (raf == null) {
			return 0;
		}
		try {
			raf.close();
			return 0;
		} catch (IOException e) {
			logger.error("close " + accessName, e);
			return IO_ERROR;
		}
	}

	/**
	 * Serves a request of the operating system (see OS4690Services).
	 */
	public int process(int request, List args) {
		if (request == OS4690Services.REQ_ENCRIPT) {
			if (args == null || args.isEmpty() || args.get(0) == null) {
				return BAD_REQUEST;
			}
			args.set(0, encrypt(args.get(0).toString()));
			return 0;
		}
		return BAD_REQUEST;
	}

	/**
	 * One-way digest of a password, as an 8-digit number (it fits the 4 packed bytes of the
	 * operator record).
	 */
	private String encrypt(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			// The first 4 digest bytes, read as an unsigned number from 0 to 4294967295.
			long value = ((digest[0] & 0xFFL) << 24) | ((digest[1] & 0xFFL) << 16) | ((digest[2] & 0xFFL) << 8)
					| (digest[3] & 0xFFL);
			// Keeps the last 8 digits without padding: 4294967295 gives "94967295".
			return String.valueOf(value % 100000000L);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot encrypt", e);
		}
	}

	/**
	 * Deletes the files of cleanup.dirs older than cleanup.days days.
	 */
	public void deleteOldFilesPerDays() {
		String dirs = config.getProperty("cleanup.dirs");
		// A cleanup.days that is not a number throws even when no dirs are set.
		int days = Integer.parseInt(config.getProperty("cleanup.days", "30").trim());
		if (dirs == null) {
			return;
		}
		// The long factor keeps the product out of int overflow: 30 days is 2592000000 ms.
		long limit = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L;
		String[] names = dirs.split(",");
		for (int i = 0; i < names.length; i++) {
			File[] files = new File(names[i].trim()).listFiles();
			// listFiles is null for a missing path or a non-directory.
			if (files == null) {
				continue;
			}
			for (int j = 0; j < files.length; j++) {
				// Subdirectories are not entered.
				if (files[j].isFile() && files[j].lastModified() < limit) {
					if (files[j].delete()) {
						logger.info("Deleted old file " + files[j]);
					} else {
						logger.warn("Cannot delete " + files[j]);
					}
				}
			}
		}
	}
}
