/*
 * Reads one keyed record from LIVTELK for a prepayment plan and splits it into as many as 11
 * fixed-width text descriptors, leaving out the blank ones.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IRechargePhoneDescriptorDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AbstractRechargePhoneDescriptorDAO extends GenericDAO implements IRechargePhoneDescriptorDAO{
	
	public static final Logger logger = Logger.getLogger(AbstractRechargePhoneDescriptorDAO.class);
	
	public AbstractRechargePhoneDescriptorDAO(){
		
	}
	
	public List getDescriptors(int idPrepaymentPlan) { 
		int keySize = 2;
		// The key is the plan id zero-padded to keySize*2 = 4 characters, so plan 7 becomes
		// "0007". If the read fails, the error is logged and an empty list is returned.
		String idPlan = StringUtils.leftPad((new Integer(idPrepaymentPlan)).toString(),keySize*2,"0");
		byte[] response = null;
		
		try {
			response = FilesAccessHelper.getInstance().readKeyed("LIVTELK", idPlan);
		} catch (Exception e) {
			logger.error("Error al acceder al archivo: LIVTELK");
		}
		
		int linesNumber = 11;
		int CIM_LENGTH = 46;
		byte descriptorArr[] = new byte[CIM_LENGTH];
		List descriptors = new ArrayList();
		
		if(response != null){			
			// the record holds fixed-width descriptors right after the key
			for(int i = 0; i < linesNumber; i++) {
				 // Descriptor i starts at byte 2 + 46*i, so the record must hold at least 2 +
				 // 46*11 = 508 bytes, or arraycopy throws.
				 System.arraycopy(response, keySize + (CIM_LENGTH * i), descriptorArr, 0, CIM_LENGTH);
				
				 String descriptor = new String(descriptorArr);
				 // Only the blank test trims, so the descriptors that are kept still carry their
				 // padding spaces.
				 if(! descriptor.trim().equals("")){
					 descriptors.add(descriptor);
				 }	
			}
		}
		return descriptors;	
	}
}
