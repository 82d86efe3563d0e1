// Stand-in for the IBM 4690 OS Java API: writes a 4690 file, here an ordinary file.
package com.ibm.OS4690;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileOutputStream4690 extends FileOutputStream {

	public FileOutputStream4690(File4690 file) throws FileNotFoundException {
		super(file);
	}

	public FileOutputStream4690(String name) throws FileNotFoundException {
		super(name);
	}
}
