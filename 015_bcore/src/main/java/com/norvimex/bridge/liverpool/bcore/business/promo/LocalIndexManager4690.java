/*
 * Keeps the promo map index over the OS4690 file system by resolving, listing and checksumming map
 * files with the `File4690` classes. `initialize` runs the base setup, makes sure the sales and
 * return directories exist, and then calls `updateIndex`. Any relative name is resolved against
 * the engine file reader's default work directory. `buildFileList` keeps only entries that end in
 * `mapExtensionFilter`, and returns either bare names or canonical paths. `calculateChecksum`
 * reads a whole map file and hands its bytes to `ChecksumCalculator`.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import com.ibm.OS4690.File4690;
import com.ibm.OS4690.FileInputStream4690;
import com.ibm.OS4690.FilenameFilter4690;
import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.deploy.helper.ChecksumCalculator;
import com.norvimex.promo.engine.deploy.index.LocalIndexManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class LocalIndexManager4690 extends LocalIndexManager {

    /**
     * The base `initialize` runs first, and the directory names are resolved only afterwards.
     * `updateIndex` is called only once creation of both directories has been attempted; the
     * result of `mkdirs` is not checked here.
     */
    public void initialize() {
         super.initialize();
         File4690 directory = getFileReference4690(salesDirectoryName);
         if(!directory.exists()){
     		directory.mkdirs();
         }
         directory = getFileReference4690(returnDirectoryName);
         if(!directory.exists()){
      		directory.mkdirs();
         }
         updateIndex();
    }
    
    /**
     * A name that is already absolute is used as it is. A relative name such as "sales" becomes
     * "sales" under the default work directory.
     */
    protected File4690 getFileReference4690(String fileName) {
        File4690 theFile = new File4690(fileName);
        
        if (!theFile.isAbsolute()){
            theFile = new File4690(getEngineFileReader().getDefaultWorkDir(), fileName);
        }
        
        logger.debug("[4690 Java 1.6] getFileReference:"+fileName + " absolute:"+theFile.isAbsolute() + " exists:"+theFile.exists());
        
        return theFile;

    }          
    
    /**
     * The entry name is lowercased but `mapExtensionFilter` is not, so the match ignores case only
     * when the filter value is itself lowercase.
     */
    protected final class MapFileNameFilter implements FilenameFilter4690 {
        public boolean accept(File4690 dir, String name) {
            return name.toLowerCase().endsWith(mapExtensionFilter);
        }
    }
    
    protected Collection buildFileList(String directoryName, boolean nameOnly) {
        File4690 directory = getFileReference4690(directoryName);
        return buildFileList(directory, nameOnly);
    }


    /**
     * There are three outcomes: a list of matching entries, which may be empty; null when the
     * directory exists but `listFiles` returned null; or an empty list plus a warning when the
     * directory does not exist.
     */
    protected Collection buildFileList(File4690 directory, boolean nameOnly) {
    
    	Collection fileList = new ArrayList();

    	File4690[] files = directory.listFiles(new MapFileNameFilter());

        if (logger.isDebugEnabled()) {
            logger.debug("[4690 Java 1.6] Building file list");
        }

        if (files != null) {//Si trae los archivos contenidos en el directorio
        	
        	// An `IOException` from `getCanonicalPath` here only affects this debug line and does
        	// not stop the listing.
        	try {
				logger.debug("[4690 Java 1.6] Building file list - directory:"+ directory.getCanonicalPath() +" Files qty:"+ files.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
            for (int i = 0; i < files.length; i++) {
                if (nameOnly) {
                	fileList.add(files[i].getName());
                    if (logger.isDebugEnabled()) {
                        logger.debug("[4690 Java 1.6] Adding 1 ["+files[i].getName()+"] to the list");
                    }
                } else {
                	
                	// If the canonical path cannot be resolved, `relativePath` stays null and null
                	// is what gets added for that file.
                	String relativePath = null;
                	try {
                		relativePath = files[i].getCanonicalPath();
					} catch (IOException e) {
						e.printStackTrace();
					}
                	
                    fileList.add(relativePath);
                    if (logger.isDebugEnabled()) {
                        logger.debug("[4690 Java 1.6] Adding 2 ["+relativePath+"] to the list");
                    }
                }
            }
        } else {
        	// A null from `listFiles` on a directory that exists is reported to the caller as a
        	// null collection rather than as an empty one.
        	if(directory.exists()){
        		return null;
        	}else {
        		logger.warn("[4690 Java 1.6] Not Existent Directory=["+directory.getPath()
        														+"]. Please create it yourself.");
        	}
        }
        
        return fileList;
    }
    
	/* (non-Javadoc)
	 * @see com.norvimex.promo.engine.deploy.index.LocalIndexManager#calculateChecksum(java.lang.String)
	 */
    
	protected String calculateChecksum(String fileName) {
		
		// Any exception is logged and the method returns the empty string; the stream is closed in
		// every case by `closeQuietly`.
		FileInputStream4690 fis = null;
		String checkSum = "";
		
		try {
			logger.info("[4690 Java 1.6] calculateChecksum fileName:"+fileName);
			
			File4690 mapFile = new File4690(fileName);
			fis = new FileInputStream4690(mapFile);
			
			// The buffer is sized from `available()` and filled by a single `read` call, and the
			// bytes are then passed on to the checksum calculator.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			checkSum = ChecksumCalculator.calculateCheksum(buffer);
		} catch (Exception e) {
			logger.error("[4690 Java 1.6] Could not calculate checksum - fileName:"+fileName, e);
		} finally {
			FileUtilities.closeQuietly(fis);
		}
		
		return checkSum;
	}    
    
}
