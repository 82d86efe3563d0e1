package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Holds a MasterCard points balance: points as a string, pesos as DecimalNumber, plus account and
 * bank identification.
 */
public class PuntosMasterCardData {
	
	/**
	 * Points stay a string and pesos a number, the same split as in PuntosBancomerData.
	 */
	private String  saldoPuntos;
	private DecimalNumber saldoPesos;
	private String  account;
	
	/**
	 * The bank fields use the same names as in PuntosBancomerData.
	 */
	private String  bankAfiliation;
	private String  bankDescription;
	
	/**
	 * @return the saldoPuntos
	 */
	public String getSaldoPuntos() {
		return saldoPuntos;
	}
	/**
	 * @param saldoPuntos the saldoPuntos to set
	 */
	public void setSaldoPuntos(String saldoPuntos) {
		this.saldoPuntos = saldoPuntos;
	}
	/**
	 * @return the saldoPesos
	 */
	public DecimalNumber getSaldoPesos() {
		return saldoPesos;
	}
	/**
	 * @param saldoPesos the saldoPesos to set
	 */
	public void setSaldoPesos(DecimalNumber saldoPesos) {
		this.saldoPesos = saldoPesos;
	}
	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}
	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}
	/**
	 * @return the bankAfiliation
	 */
	public String getBankAfiliation() {
		return bankAfiliation;
	}
	/**
	 * @param bankAfiliation the bankAfiliation to set
	 */
	public void setBankAfiliation(String bankAfiliation) {
		this.bankAfiliation = bankAfiliation;
	}
	/**
	 * @return the bankDescription
	 */
	public String getBankDescription() {
		return bankDescription;
	}
	/**
	 * @param bankDescription the bankDescription to set
	 */
	public void setBankDescription(String bankDescription) {
		this.bankDescription = bankDescription;
	}	

}
