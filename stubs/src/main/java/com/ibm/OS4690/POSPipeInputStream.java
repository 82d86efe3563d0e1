// Stand-in for the IBM 4690 OS Java API: reads a 4690 pipe. Here the pipe is the file of its name (':' made '_') in the
// folder given by the setting os4690.pipes (default "pipes"), read as it grows.
package com.ibm.OS4690;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class POSPipeInputStream extends InputStream {

	private static final long POLL_MILLIS = 100;

	private final RandomAccessFile pipe;

	public POSPipeInputStream(String pipeName, int size) throws IOException {
		File dir = new File(System.getProperty("os4690.pipes", "pipes"));
		dir.mkdirs();
		File file = new File(dir, pipeName.replace(':', '_'));
		file.createNewFile();
		pipe = new RandomAccessFile(file, "r");
	}

	/** Waits until data is written to the pipe. */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n;
		while ((n = pipe.read(buffer, offset, length)) <= 0) {
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				throw new IOException("Interrupted reading pipe", e);
			}
		}
		return n;
	}

	public int read() throws IOException {
		byte[] one = new byte[1];
		read(one, 0, 1);
		return one[0] & 0xFF;
	}

	public void close() throws IOException {
		pipe.close();
	}
}
