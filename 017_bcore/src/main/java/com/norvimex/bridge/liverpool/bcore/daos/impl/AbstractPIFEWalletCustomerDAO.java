/*
 * Reports whether an account exists as a PIF e-wallet account through Util.findPIFAccount with the
 * "CUENTA_EWALLET_PIF" kind. It logs the account first, and any Throwable during the lookup is
 * logged and returned as false.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IPIFEWalletCustomerDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;

public class AbstractPIFEWalletCustomerDAO extends GenericDAO implements
		IPIFEWalletCustomerDAO {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	public AbstractPIFEWalletCustomerDAO() {
		super();
	}

	
	public boolean customerPIFEWalletAccountExists( String account, TicketLiverpool trx){
		try {
			logger.error("account:"+account);
			return Util.findPIFAccount(account, trx, "CUENTA_EWALLET_PIF");
		} catch (Throwable th) {
			logger.error("Error leyendo PIF EWallet:"+th, th);
		}
		return false;
	}

}
