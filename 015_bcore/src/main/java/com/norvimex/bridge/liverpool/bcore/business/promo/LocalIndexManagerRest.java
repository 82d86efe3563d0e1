/*
 * Keeps the promo map index over `java.io` files, and also pulls the newest map from a remote
 * source each time the file list is built. `initialize` deletes any existing index file before the
 * base initialization runs. `buildFileList` finds the highest numeric map name on disk and sends
 * it in a `BcMessageCreator` request through `FileAccessUtil`. If data comes back, it writes that
 * data into the work directory's "sales/" folder, then delegates the listing to the base class.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import com.norvimex.bridge.liverpool.bcore.util.BcMessageCreator;
import com.norvimex.bridge.liverpool.bcore.util.FileAccessUtil;
import com.norvimex.bridge.liverpool.bcore.util.ProcessFilesMessage;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;
import com.norvimex.promo.engine.deploy.index.LocalIndexManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LocalIndexManagerRest extends LocalIndexManager{

	/**
	 * This is the default index file name; it is compared with `getIndexFileName()` ignoring case.
	 */
	private String index = "index.xml";
	
	public final class MapFileNameFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(mapExtensionFilter);
		}
	}	
	
    /**
     * When the configured index name equals "index.xml" ignoring case, the path is the default
     * work dir concatenated with "index.xml" with no separator added. Any other configured name is
     * used exactly as given. The file is deleted before the base initialization.
     */
    public void initialize() {        
    	String indexPromoFile = getEngineFileReader().getDefaultWorkDir() + this.index;
    	if(!getIndexFileName().toUpperCase().equals(this.index.toUpperCase())){
    		indexPromoFile = getIndexFileName();
    	}
    	File indexFile = new File(indexPromoFile);
    	if(indexFile.exists()){
    		indexFile.delete();
    	}
    	super.initialize();
    }   	

	/**
	 * Each base name that is numeric, meaning the text before the last dot, is collected. For
	 * example, "7" and "12" are collected while "abc" is skipped. The remote fetch happens only
	 * when `listFiles` returned non-null.
	 */
	protected Collection buildFileList(File directory, boolean nameOnly) {

		Collection fileList = new ArrayList();

		File[] files = directory.listFiles(new MapFileNameFilter());
		List nombres = new LinkedList();

		if (logger.isDebugEnabled()) {
			logger.debug("Building file list");
		}

		if (files != null) {

			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				fileList.add(name);
				if (logger.isDebugEnabled()) {
					logger.debug("Adding [" + name + "] to the list");
				}
				String nombreArchivo = name.substring(0, name.lastIndexOf("."));
				if(StringUtils.isNumeric(nombreArchivo)){
					nombres.add(new Integer(nombreArchivo));
				}
			}
			BcMessageCreator bcMessageCreator = new BcMessageCreator("promo");
			
			if(!nombres.isEmpty()){
				// The values are `Integer` objects, so the sort is numeric: [12, 7] becomes [7,
				// 12] and 12 is sent as the agent promo map. With no numeric names, nothing is
				// set.
				Collections.sort(nombres);
				bcMessageCreator.setAgentPromoMap((Integer)nombres.get(nombres.size()-1));
			}
			// This cast requires the engine file reader to be a `PromoEngineFileReaderRest`.
			bcMessageCreator.setDefaultWorkDirRemote(((PromoEngineFileReaderRest)getEngineFileReader()).getDefaultWorkDirRemote());
			ProcessFilesMessage processFilesMessage = FileAccessUtil
					.receiveMapPromoMessage(bcMessageCreator);
			byte[] data = (byte[]) processFilesMessage.get("agentFromRead");

			// A null "agentFromRead" payload means nothing was received, and nothing is written.
			if (data != null) {
				String fileName = processFilesMessage
						.getString("agentFileName");
				String defaultWorkDirTmp = getEngineFileReader()
						.getDefaultWorkDir() + "sales/";
				// Only the last path component of "agentFileName" is kept, and the file is created
				// under the work dir's "sales/" folder.
				IFile file = FileManager.createFile(defaultWorkDirTmp
						+ new File(fileName).getName(), 4, "rw", -1);
				file.write(new Integer(-1), data);
			}
		}
		// The base listing runs after the write, so if this directory is the sales one, a file
		// just received can appear in the result.
		return super.buildFileList(directory, nameOnly);
	}
 
}
