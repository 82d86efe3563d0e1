// Stand-in for the IBM 4690 OS Java API: reads a 4690 file, here an ordinary file.
package com.ibm.OS4690;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileInputStream4690 extends FileInputStream {

	public FileInputStream4690(File4690 file) throws FileNotFoundException {
		super(file);
	}

	public FileInputStream4690(String name) throws FileNotFoundException {
		super(name);
	}
}
