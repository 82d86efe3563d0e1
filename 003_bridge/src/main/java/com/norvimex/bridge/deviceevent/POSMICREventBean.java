/*
 * Carries the fields decoded from a check read: raw data, transit, account, serial and bank
 * numbers, check type, country code, amount and EPC. It also translates extended error and status
 * codes into names. Only extended errors 201 and 202 have names here. Every other error code, and
 * every status code, falls back to DEFAULT_DESCRIPTION.
 */
package com.norvimex.bridge.deviceevent;

import java.io.Serializable;

/**
 * Event of a check reader: the decoded fields of the check read.
 */
public class POSMICREventBean extends AbstractPOSDeviceEventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rawData = null;

	private String transitNumber = null;

	private String accountNumber = null;

	private String serialNumber = null;

	private String bankNumber = null;

	/**
	 * checkType and countryCode are primitives, so an unset value reads as 0 rather than null.
	 */
	private int checkType;

	private int countryCode;

	/**
	 * The amount is kept as text, not as a number.
	 */
	private String amount = null;

	private String EPC = null;

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public String getTransitNumber() {
		return transitNumber;
	}

	public void setTransitNumber(String transitNumber) {
		this.transitNumber = transitNumber;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public int getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getEPC() {
		return EPC;
	}

	public void setEPC(String EPC) {
		this.EPC = EPC;
	}

	protected String translateErrorExtendedEvent(int errorCodeExtended) {

		String ret;
		// For example, 201 gives JPOS_EMICR_NOCHECK, 202 gives JPOS_EMICR_CHECK, and 205 gives
		// DEFAULT_DESCRIPTION.
		switch(errorCodeExtended){
		case 201: ret = "JPOS_EMICR_NOCHECK";break;
		case 202: ret = "JPOS_EMICR_CHECK";break;
		default:
			ret = DEFAULT_DESCRIPTION;
			break;
		}
		return ret;
	}

	protected String translateStatusExtendedEvent(int statusCode) {

		// The argument is ignored, so every status code maps to DEFAULT_DESCRIPTION.
		return DEFAULT_DESCRIPTION;
	}
}
