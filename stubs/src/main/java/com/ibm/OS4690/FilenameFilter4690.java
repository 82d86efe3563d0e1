// Stand-in for the IBM 4690 OS Java API: chooses files of a folder by name.
package com.ibm.OS4690;

public interface FilenameFilter4690 {

	boolean accept(File4690 dir, String name);
}
