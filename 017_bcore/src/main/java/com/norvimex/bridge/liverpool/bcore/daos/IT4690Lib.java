/*
 * Declares one call that reports free disk space, as an int, for a file to be written.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

/**
 * T4690 library access.
 * 
 */
public interface IT4690Lib {

  public int getFreeDiskSpace(String fileToWrite);
}
