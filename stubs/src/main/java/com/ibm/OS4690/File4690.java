// Stand-in for the IBM 4690 OS Java API: a file of the 4690 file system, here an ordinary file.
package com.ibm.OS4690;

import java.io.File;

public class File4690 extends File {

	private static final long serialVersionUID = 1L;

	public File4690(String path) {
		super(path);
	}

	public File4690(String parent, String child) {
		super(parent, child);
	}

	public File4690(File4690 parent, String child) {
		super(parent, child);
	}

	/** The files of this folder the filter accepts, or null when this is not a folder. */
	public File4690[] listFiles(FilenameFilter4690 filter) {
		String[] names = list();
		if (names == null) {
			return null;
		}
		java.util.List files = new java.util.ArrayList();
		for (int i = 0; i < names.length; i++) {
			if (filter == null || filter.accept(this, names[i])) {
				files.add(new File4690(this, names[i]));
			}
		}
		return (File4690[]) files.toArray(new File4690[files.size()]);
	}
}
