/*
 * Returns the whole "RSAPUBLI" file read through FilesAccessHelper from offset 0 with length -1,
 * or null when the read returns null; the other persistence methods are inherited from GenericDAO.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IVersionRSAPinpadDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

/**
 * Clase base del objeto de acceso a datos para RSA
 */
public class AbstractVersionRSAPinpadDAO extends GenericDAO implements IVersionRSAPinpadDAO {
	
	
	public AbstractVersionRSAPinpadDAO() {
	}

	public byte[] getVersionRSAPinpad() {
		
		byte[] response = FilesAccessHelper.getInstance().readRandom("RSAPUBLI", 0, -1);
		if(response !=null){
			return response;
		}
		
		return null;
	}

	
}
