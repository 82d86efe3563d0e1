/*
 * Reads LIVPROD_FILE, decodes it as Cp858, splits it into lines and parses each fixed-width line
 * into a LivProdItem. The items are cached in a list for this instance. getLivProdItemsForId loads
 * through getAllLivProdItems and then filters by service key.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.ILivprodDAO;
import com.norvimex.bridge.liverpool.bcore.entities.LivProdItem;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class AbstractLivprodDAO extends GenericDAO implements ILivprodDAO {
	
	protected final Logger logger = Logger.getLogger(getClass());

    /**
     * The first list that loads is kept for the life of the instance. It stays null while the file
     * cannot be read, so the read is tried again on the next call.
     */
    private List livProdItems = null;

    
    /**
     * Get product information
     * 
     * @param serviceId
     * @return
     */
	public List getLivProdItemsForId(String serviceId) {
		if(serviceId == null || serviceId.length() == 0)
			return null;
		
		getAllLivProdItems();
		
		List prodsList = null;
		
		// Returns null when nothing could be loaded, and an empty list when no item matches.
		if(livProdItems != null) {
			prodsList = new LinkedList();
			for(int i = 0; i < livProdItems.size(); i++ ) {
				LivProdItem item = (LivProdItem)livProdItems.get(i);
				// The match is exact against the four-character key, so "12" does not match
				// "0012".
				if(item.getServiceKey().equals(serviceId))
					prodsList.add(item);
			}
		}
		
		return prodsList;
	}
	

	/**
	 * Get all product information
	 * 
	 * @return
	 */
	public List getAllLivProdItems() {

		if(livProdItems != null)
			return livProdItems;

		String livProdLines[] = getFileLinesList();

		if(livProdLines != null && livProdLines.length > 0) {
			livProdItems = new LinkedList();
			LivProdItem prodItem = null;

			for(int i = 0; i < livProdLines.length; i++ ) {
				String line = livProdLines[i];
				prodItem = parseProductLine(line);

				if(prodItem != null)
					livProdItems.add(prodItem); 
			}
		}

		return livProdItems;
	}


	/**
	 * Parse the file contents into a LivProdItem object
	 * 
	 * @param line
	 * @return
	 */
	private LivProdItem parseProductLine(String line) {
		// Blank lines are skipped rather than parsed.
		if(line == null || line.trim().length() == 0)
			return null;
		
		// Characters 0 to 3 are the key, 4 to 15 the code, 16 to 45 the description and 66 to 95
		// the descriptor, which is kept untrimmed. A non-blank line shorter than 96 characters
		// throws.
		String serviceKey = line.substring(0, 4);
		String itemCode = line.substring(4, 16).trim();
		String itemDesc = line.substring(16, 46).trim();
		String requestDescriptor = line.substring(66, 96);
		LivProdItem item = new LivProdItem(serviceKey, itemCode, itemDesc, requestDescriptor);
		return item;
	}


	/**
	 * Read the LIVPROD_FILE file.
	 * 
	 * @return byte array with file contents.
	 */
	protected byte[] readFile() {
	    byte[] response = FilesAccessHelper.getInstance().readRandom("LIVPROD_FILE", 0, -1);
	    if (response != null) {
	        return response;
	    }
	    return null;
	}


	/**
	 * Read the file contents and return it as a string array, 
	 * where each string is a line in the file
	 * 
	 * @return
	 */
	public String[] getFileLinesList() {
		byte[] buffer = null;
		String linea = null;

		buffer = readFile();
		if(buffer == null)
			return null;
		try {
			// If the Cp858 charset is not supported, the error is logged, linea stays null and the
			// method returns null.
			linea = new String(buffer, "Cp858");
		} catch (UnsupportedEncodingException e) {
			logger.error(e,e);
		}

		if(linea == null)
			return null;

		// The split drops trailing empty strings, so a final newline adds no line.
		return linea.split("\n");
	}


}
