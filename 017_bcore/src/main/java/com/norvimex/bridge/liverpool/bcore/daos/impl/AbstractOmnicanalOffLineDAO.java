/*
 * Reads and appends to the OMNIFL file. findOmnicanalFile returns the whole buffer's value through
 * a Pack, or null when the file is empty or unreadable. writeOmnicanalFile first reads the file to
 * tell whether it exists, then writes the request in mode 2 when that read returned data and mode
 * 10 when it returned null.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.daos.IOmnicanalOffLineDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.fwk.util.encode.Base64;

import org.apache.log4j.Logger;

public class AbstractOmnicanalOffLineDAO extends GenericDAO implements
		IOmnicanalOffLineDAO {

	protected final Logger logger = Logger.getLogger(this.getClass());
	
	public AbstractOmnicanalOffLineDAO(){
		super();
	}

	
	public String findOmnicanalFile(Context context, String clave){
		logger.debug("findOmnicanalFile...."+clave);
		byte[] buffer = FilesAccessHelper.getInstance().readRandom("OMNIFL", 0, -1);
		if(buffer != null && buffer.length != 0){
			Pack packRegistro = new Pack();
			packRegistro.setStringValue( buffer );
			return packRegistro.getStringValue();
		}else{
			return null;
		}
	}


	public void writeOmnicanalFile(byte[] request) {
		byte buffer[] = null;
		logger.error("writeOmnicanalFile...");
		try {
			// If this probe read throws, nothing is written; the request is logged in Base64
			// instead.
			buffer = FilesAccessHelper.getInstance().readRandom("OMNIFL", 0, 211);
		} catch (Throwable e) {
			logger.error( "request: "+Base64.encodeBytes(request) );
			logger.error( "writeOmnicanalFile error:", e );
			System.gc();
			return;
		}
		try{
			if( buffer != null ){
				logger.error("Hay que escribir");
				FilesAccessHelper.getInstance().writeRandom("OMNIFL", -1, request, 2);
			}else{
				logger.error("Hay que crear el archivo...");
				FilesAccessHelper.getInstance().writeRandom("OMNIFL", -1, request, 10);
			}
		}catch (Throwable t) {
			logger.error("Error al escribir en OMNIFLT");
		}
	}
	
	

}
