/*
 * Reports whether an account exists as a PIF account by passing it and the ticket to
 * Util.findPIFAccount with the "CUENTA_PIF" kind; any Throwable is logged and answered as false.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IPIFCustomerDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;

public class AbstractPIFCustomerDAO extends GenericDAO implements
		IPIFCustomerDAO {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	public AbstractPIFCustomerDAO() {
		super();
	}

	
	public boolean customerPIFAccountExists(String account, TicketLiverpool trx){
		try {
			return Util.findPIFAccount(account, trx, "CUENTA_PIF");
		} catch (Throwable th) {
			logger.error("Error leyendo PIF:"+th, th);
		}
		return false;
	}

}
