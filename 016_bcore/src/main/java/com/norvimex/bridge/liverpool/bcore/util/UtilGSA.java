package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.liverpool.bcore.xml.config.EnabledTransaction;

/**
 * 
 * <p>
 * We do not require the creation of Instance and all methods are static.
 * </p>
 *
 */
public class UtilGSA {

	/**
	 * Subtype lists are joined into one comma-separated string by getTrxBpostoBc.
	 */
	private static final String  trxSubtypesSale = "101,102,103,104,107,109,111,113,115,117,118,123,127,128,130,131,133,134,136,139";

	private static final String	 trxSubtypesRefund = "105,106,121,122,129,132,135,138,140";
	
	private static final String  trxSubtypesPayments = "119,120";
	
	/**
	 * Obtiene la cadena usada para el uso de BPOSTO con BC
	 * @param et
	 * @return String
	 */
	public static String getTrxBpostoBc(EnabledTransaction et) {
		boolean isSale = false;
		boolean isRefund = false;
		boolean isPayments = false;
		
		// Checks are substring matches on the id text, so an id such as "20" also contains "2" and
		// marks both sale and payments.
		if (et.getId() != null && !et.getId().equals("")) {
			if (et.getId().indexOf("1") != -1)
				isSale = true;
			if (et.getId().indexOf("2") != -1)
				isSale = true;
			if (et.getId().indexOf("3") != -1)
				isRefund = true;
			if (et.getId().indexOf("4") != -1)
				isRefund = true;
			// "20" also contains "2", so a payments id always enables sales too.
			if (et.getId().indexOf("20") != -1)
				isPayments = true;
			
			String includedTransactions = "";
			
			if (isSale) {
				includedTransactions += trxSubtypesSale;
			}
			
			if (isRefund) {
				// The comma is added only after a non-empty prefix, so the result never starts
				// with a comma; for example refund alone yields "105,...,140".
				if (!includedTransactions.equalsIgnoreCase("")) {
					includedTransactions += ",";
				}
				
				includedTransactions += trxSubtypesRefund;
			}
			
			if (isPayments) {
				if (!includedTransactions.equalsIgnoreCase("")) {
					includedTransactions += ",";
				}
				
				includedTransactions += trxSubtypesPayments;
			}
			
			// An id with none of the digits returns an empty string, while a null or empty id
			// returns null.
			return includedTransactions;
		} else
			return null;
	}

	/**
	 * Identifica una transacción correspondiente a las transacciones de direcciones 2 y 4 de BPOSTO con BC
	 * @param et
	 * @return boolean
	 */
	public static boolean isEmployeeTrxBpostoBc(EnabledTransaction et) {
		// True when the id text contains "2" or "4" anywhere, including inside longer numbers such
		// as "12".
		boolean isEmployee = false;
		
		if (et.getId() != null && !et.getId().equals("")) {
			if (et.getId().indexOf("2") != -1)
				isEmployee = true;
			if (et.getId().indexOf("4") != -1)
				isEmployee = true;
		}
		
		return isEmployee;
	}
	
	/**
	 * Identifica una transacción correspondiente a las traansacciones de direcciones 1 y 3 de BPOSTO con BC
	 * @param et
	 * @return boolean
	 */
	public static boolean isCustomerTrxBpostoBc(EnabledTransaction et) {
		// True when the id text contains "1" or "3" anywhere, so "13" or "10" also count as
		// customer.
		boolean isCustomer = false;
		
		if (et.getId() != null && !et.getId().equals("")) {
			if (et.getId().indexOf("1") != -1)
				isCustomer = true;
			if (et.getId().indexOf("3") != -1)
				isCustomer = true;
		}
		
		return isCustomer;
	}
}
