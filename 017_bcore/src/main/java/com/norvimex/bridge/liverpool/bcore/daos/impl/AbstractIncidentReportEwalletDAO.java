/*
 * Builds one fixed-layout record from values stored in the context and writes it to the EWALLETF
 * keyed file. The record length comes from the file, and the fields fill bytes 0 to 95, so the
 * file's record size must be at least 96. Any failure, including a missing context value or a
 * field too short to copy, is logged at debug level and dropped, so nothing is written and the
 * caller is not told.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.daos.IIncidentReportEwalletDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AbstractIncidentReportEwalletDAO extends GenericDAO implements IIncidentReportEwalletDAO {

	private Logger logger = Logger.getLogger(AbstractIncidentReportEwalletDAO.class);
	
	public void addRecord(Context context, String clv) {
		try{
		int recordSize = getRecordSize();
		
		// A size of zero or less is thrown here and caught below, so no record is written.
		if (recordSize <= 0) {
			throw new BcException("Imposible obtener RecordSize.", 0);
		}
		
		byte[] record = new byte[recordSize];
		
		
		// leftPad only adds zeros, so a longer key still has just its first 42 bytes copied.
		clv = StringUtils.leftPad(clv, 42, "0");
		System.arraycopy(clv.getBytes(), 0, record, 0, 42); // String 42
		
		String dateTrxEwallet = (String)context.get("dateTrxEwallet");
		// Not padded, so the date must be at least 8 bytes long or the copy throws.
		System.arraycopy(dateTrxEwallet.getBytes(), 0, record, 42, 8); // String 8
		
		
		String storeCode = (String)context.get("storeCode");
		// For example, "12" becomes "0012".
		storeCode = StringUtils.leftPad(storeCode, 4, "0");
		System.arraycopy(storeCode.getBytes(), 0, record, 50, 4); // String 04 	
		
		
		String terminalCode = (String)context.get("terminalCode");
		terminalCode = StringUtils.leftPad(terminalCode, 4, "0");
		System.arraycopy(terminalCode.getBytes(), 0, record, 54, 4); // String 04
				
		
		String cardType = (String)context.get("cardTypeEwallet");
		cardType = StringUtils.rightPad(cardType, 6, " ");
		System.arraycopy(cardType.getBytes(), 0, record, 58, 6); // String 6
		
		
		
		String errorCode = (String)context.get("errorCodeEwallet");
		// Not padded, so the error code must be at least 2 bytes long.
		System.arraycopy(errorCode.getBytes(), 0, record, 64, 2); // String 02
		
		String description = (String)context.get("descriptioneEwallet");
		description = StringUtils.rightPad(description, 30, " ");
		System.arraycopy(description.getBytes(), 0, record, 66, 30); // String 30
		
			writeRecord(record);
			
		} catch(Exception e){
			logger.debug("Exception - addRecord: " + e, e);
		}
	}
	
	private int getRecordSize() {
		return FilesAccessHelper.getInstance().getRecordSizeKeyed("EWALLETF");
	}
	
	private void writeRecord(byte[] record) {
		FilesAccessHelper.getInstance().writeKeyed("EWALLETF", record);
	}
}
