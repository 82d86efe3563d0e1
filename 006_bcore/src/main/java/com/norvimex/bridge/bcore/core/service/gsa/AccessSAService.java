/*
 * Declares file operations addressed by file name, each answering with an int: keyed reads and
 * writes (one also taking a new key and the old record), reads and writes by record number, binary
 * and block reads, file creation, log writes and close.
 */
package com.norvimex.bridge.bcore.core.service.gsa;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.List;

public interface AccessSAService extends Service
{	
	public int readKeyed(String fileName, byte[] rec);
	
	public int writeKeyed(String fileName,  byte[] rec);

	public int writeKeyedLockMode(String dataset, byte[] newkey, byte[] record, byte[] oldrecord);
	
	public int readBinary(String fileName, byte[] binaryData,  int ndp, int bDataLenght);
	
	public int readDirect(String fileName, int recordNumber,  byte[] record);
	
	public int writeDirect(String fileName, int recordNumber,  byte[] record);
	
	public int readRandom(String fileName, int block, List record);

	public int create(String fileName,  int length);
	
	public int writeLogFile(String fileName,  byte[] logRecord);
	
	public int close(String fileName);
	
}
