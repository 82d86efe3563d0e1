/*
 * Reads the SKUMOTOS file once into a map from item id (with leading zeros removed) to SKUMoto,
 * and answers lookups from that map.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.entities.SKUMoto;
import com.norvimex.bridge.liverpool.bcore.daos.ISKUMotoDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class AbstractSKUMotoDAO extends GenericDAO implements ISKUMotoDAO{
	protected Logger logger;
	/**
	 * Stays null until the first lookup. Because initialize runs whenever the map is empty, a
	 * missing or empty file is read again on every lookup.
	 */
	private Map skuMotosMap = null;
	
	
	public AbstractSKUMotoDAO(){
		logger = Logger.getLogger(this.getClass());  
	}
	
	private void initialize() {
		skuMotosMap = new HashMap();
		byte[] response = readFile();
		String record = null;
		
		if(response != null){
			record = new String(response);
			skuMotosMap = parseBytesToPrefix(record);
		}
	}
	
	/**
	 * The key has its leading zeros removed, so an id stored as "0000123456" is found only as
	 * "123456".
	 */
	public Object findByItemID(String itemID) {
		if(skuMotosMap == null || skuMotosMap.size() == 0){
			initialize();
		}
		return skuMotosMap.get(itemID);
	}

    private Map parseBytesToPrefix(String record){
    	if(record == null){
    		return null;
    	}
    	
    	String[] records = record.split("\n");
        skuMotosMap = new HashMap();
      
        // each line: 10-character item id followed by the plan id
        for(int i = 0; i < records.length; i++){
            // Lines of 10 characters or fewer are skipped. The plan id is the rest of the line,
            // which keeps a trailing '\r' if there is one, because the split is on "\n" only.
            if (records[i].length() > 10){		                                
            	SKUMoto _skuMoto = new SKUMoto();
            	_skuMoto.setItemID(records[i].substring(0, 10));
            	_skuMoto.setPlanID(records[i].substring(10));
            	skuMotosMap.put(_skuMoto.getItemID().replaceFirst("^0*", ""), _skuMoto);
            }
		}
        return skuMotosMap;
    } 
    
    private byte[] readFile(){
       byte[] response = FilesAccessHelper.getInstance().readRandom("SKUMOTOS",0,-1);       
       if(response != null){
    	   return response;
       }
       return null;
    }
    
}
