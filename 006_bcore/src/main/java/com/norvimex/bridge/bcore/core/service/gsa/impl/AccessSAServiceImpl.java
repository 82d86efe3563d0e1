/*
 * Implements the file service by handing every call, with its arguments unchanged, to the
 * FileManager singleton and returning its int as is. The class holds no fields, so each call
 * fetches the singleton again and any open-file or lock state lives behind FileManager. Callers
 * see exactly its return codes and its exceptions.
 */
package com.norvimex.bridge.bcore.core.service.gsa.impl;

import com.norvimex.bridge.bcore.core.service.gsa.AccessSAService;
import com.norvimex.fwk.os4690.FileManager;

import java.util.List;

public class AccessSAServiceImpl implements AccessSAService {
	public int readKeyed(String fileName, byte[] rec) {
		return FileManager.getInstance().readKeyed(fileName, rec);
	}

	public int writeKeyed(String fileName, byte[] rec) {
		return FileManager.getInstance().writeKeyed(fileName, rec);
	}

	public int writeKeyedLockMode(String dataset, byte[] newkey, byte[] record,
			byte[] oldrecord) {
		return FileManager.getInstance().writeKeyedLockMode(dataset, newkey,
				record, oldrecord);
	}

	public int readBinary(String fileName, byte[] binaryData, int ndp,
			int bDataLenght) {
		return FileManager.getInstance().readBinary(fileName, binaryData, ndp,
				bDataLenght);
	}

	public int readDirect(String fileName, int recordNumber, byte[] record) {
		return FileManager.getInstance().readDirect(fileName, recordNumber,
				record);
	}

	public int writeDirect(String fileName, int recordNumber, byte[] record) {
		return FileManager.getInstance().writeDirect(fileName, recordNumber,
				record);
	}

	/**
	 * The caller's List object itself is passed, not a copy, so FileManager works on that same
	 * list.
	 */
	public int readRandom(String fileName, int block, List record) {
		return FileManager.getInstance().readRandom(fileName, block, record);
	}

	public int create(String fileName, int length) {
		return FileManager.getInstance().create(fileName, length);
	}

	public int writeLogFile(String fileName, byte[] logRecord) {
		return FileManager.getInstance().writeLogFile(fileName, logRecord);
	}

	public int close(String fileName) {
		return FileManager.getInstance().close(fileName);
	}

}
