/*
 * Reads records from the keyed file VIDKYCOM by key, the same file AbstractRestauranteDAO uses,
 * and returns them as text through Pack. updateEstatusSuspensionFile returns early for
 * training-mode transactions and otherwise reads the record for clave and passes it to
 * writeSuspensionFile. The context must hold a Transaction under "transaction". Read failures are
 * logged and treated as a missing record.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.daos.ISuspensionTransactionDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;

import org.apache.log4j.Logger;

public abstract class AbstractSuspensionTransactionDAO extends GenericDAO implements ISuspensionTransactionDAO{
	protected final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Status codes 2, 3 and 4 are compared as strings against the estatus argument.
	 */
	public final static Integer STATUS_PAID_SUSPENSION_FILE = new Integer(2);
	public final static Integer STATUS_SUCCESSFUL_SUSPENSION_FILE = new Integer(3);
	public final static Integer TERMINAL_GO_PAY__FILE = new Integer(4);
	
	/**
	 * Returns null when the read fails or the record is empty. Otherwise the raw bytes go through
	 * Pack to produce the returned string.
	 */
	public String findSuspensionFile(Context context, String clave) {		
		byte[] buffer = null;
			
		try {
			buffer = this.readSuspensionFilecomFile(clave);
		}
		catch (Exception e) {
			logger.error(new StringBuffer().append("Exception - findSuspensionFile: ").append(e).toString(), e);
		}
		
		if (buffer != null && buffer.length != 0) {
			Pack packRegistro = new Pack();
				
			packRegistro.setStringValue(buffer);
			
			return packRegistro.getStringValue();
		}
		else {
			return null;
		}
	}
		
	/**
	 * The estatus argument is checked only when no record is found; an existing record is passed
	 * on whatever the status is.
	 */
	public void updateEstatusSuspensionFile(Context context, String clave, String estatus) {
		logger.debug(new StringBuffer().append("updateEstatusSuspensionFile: ").append(clave).toString());
		Transaction transaction = (Transaction) context.get("transaction");
		if (transaction.isTrainingModeFlag()) {
			return ;
		}
		byte[] buffer = null;
		try {
			buffer = this.readSuspensionFilecomFile(clave);
		}
		catch (Exception e) {
			logger.error(e);
		}
		
		if (buffer != null && buffer.length != 0) {
			int claveLength = (clave.length() + 1) / 2;
            
			try {
				this.writeSuspensionFile(buffer);
			}
			catch (Exception e) {
				logger.debug(e);
			}
		}
		else {
			if(estatus.equals(STATUS_PAID_SUSPENSION_FILE.toString())) {
			}
		}
	}
	
	private void writeSuspensionFile(byte[] buffer){
			
	}
		
	/**
	 * Keyed read on VIDKYCOM using clave as the key, as in AbstractRestauranteDAO.
	 */
	private byte[] readSuspensionFilecomFile(String clave) {
		return FilesAccessHelper.getInstance().readKeyed("VIDKYCOM", clave);
	}
	
}
