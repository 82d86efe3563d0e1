package com.ibm.OS4690;

public interface FilenameFilter4690 {
}
