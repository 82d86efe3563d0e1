/*
 * Carries one credit/debit response as bean properties, each with a getter and a setter that store
 * and return values as given, with no checks. The boolean error flag sits beside errorCode and
 * errorDescription and beside responseCode and responseMessage, but nothing in this class ties
 * them together: error can stay false while errorCode holds a value. Values without a field of
 * their own go into the untyped otherParams map. The class is Serializable but does not override
 * toString, so printing an instance gives the default class name and hash code.
 */
package com.norvimex.vtolConnector.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * Respuesta del VTOL a un pedido de credito/debito.
 */
public class VtolCrDbResponseMessage implements IVtolCrDbResponseMessage, Serializable {

	/**
	 * Fixed at 1 for Java serialization. While it stays the same, a stream written before a
	 * compatible field change can still be read back.
	 */
	private static final long serialVersionUID = 1L;

	private String store;
	private String node;
	private String dateTime;
	/**
	 * A primitive, so a response whose setError was never called reads as not an error.
	 */
	private boolean error;
	/**
	 * Kept apart from error; setting this or errorDescription does not change the flag, and the
	 * flag does not clear them.
	 */
	private String errorCode;
	private String errorDescription;
	private String responseCode;
	private String responseMessage;
	private String lastTrxId;
	private String isoCode;
	private String authorizationCode;
	private String authorizationMode;
	private String businessNumber;
	private String cardBrand;
	private String cardSequenceNumber;
	private String cardType;
	private String chipTokens;
	private String comission;
	private String controlNumber;
	private String creditCardIssuerName;
	private String emvFullGradeIcc;
	private String hostName;
	private String issuingBank;
	private String lotDefinitionId;
	private String lotNumber;
	private String loyaltyData;
	private String originalRRN;
	/**
	 * A raw Map, so its keys and values are Objects and every read needs a cast. An entry that is
	 * not serializable makes serializing the whole response fail with NotSerializableException.
	 */
	private Map otherParams;
	/**
	 * These fields have upper-case names, and their accessors are getQPS/setQPS and getRRN/setRRN.
	 * JavaBeans introspection keeps the property names as QPS and RRN because the first two
	 * letters are upper case.
	 */
	private String QPS;
	private String RRN;
	private String serialNumber;
	private String ticket;
	private String ticketMessage;

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * Uses the is prefix because error is a primitive boolean.
	 */
	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getLastTrxId() {
		return lastTrxId;
	}

	public void setLastTrxId(String lastTrxId) {
		this.lastTrxId = lastTrxId;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getAuthorizationMode() {
		return authorizationMode;
	}

	public void setAuthorizationMode(String authorizationMode) {
		this.authorizationMode = authorizationMode;
	}

	public String getBusinessNumber() {
		return businessNumber;
	}

	public void setBusinessNumber(String businessNumber) {
		this.businessNumber = businessNumber;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	public void setCardSequenceNumber(String cardSequenceNumber) {
		this.cardSequenceNumber = cardSequenceNumber;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getChipTokens() {
		return chipTokens;
	}

	public void setChipTokens(String chipTokens) {
		this.chipTokens = chipTokens;
	}

	public String getComission() {
		return comission;
	}

	public void setComission(String comission) {
		this.comission = comission;
	}

	public String getControlNumber() {
		return controlNumber;
	}

	public void setControlNumber(String controlNumber) {
		this.controlNumber = controlNumber;
	}

	public String getCreditCardIssuerName() {
		return creditCardIssuerName;
	}

	public void setCreditCardIssuerName(String creditCardIssuerName) {
		this.creditCardIssuerName = creditCardIssuerName;
	}

	public String getEmvFullGradeIcc() {
		return emvFullGradeIcc;
	}

	public void setEmvFullGradeIcc(String emvFullGradeIcc) {
		this.emvFullGradeIcc = emvFullGradeIcc;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getIssuingBank() {
		return issuingBank;
	}

	public void setIssuingBank(String issuingBank) {
		this.issuingBank = issuingBank;
	}

	public String getLotDefinitionId() {
		return lotDefinitionId;
	}

	public void setLotDefinitionId(String lotDefinitionId) {
		this.lotDefinitionId = lotDefinitionId;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getLoyaltyData() {
		return loyaltyData;
	}

	public void setLoyaltyData(String loyaltyData) {
		this.loyaltyData = loyaltyData;
	}

	public String getOriginalRRN() {
		return originalRRN;
	}

	public void setOriginalRRN(String originalRRN) {
		this.originalRRN = originalRRN;
	}

	/**
	 * Returns the map held in the field, not a copy, so a caller's changes to it are seen by this
	 * response; it returns null until setOtherParams runs.
	 */
	public Map getOtherParams() {
		return otherParams;
	}

	/**
	 * Keeps the caller's map reference as it is, so later changes the caller makes to that map
	 * show through getOtherParams.
	 */
	public void setOtherParams(Map otherParams) {
		this.otherParams = otherParams;
	}

	public String getQPS() {
		return QPS;
	}

	public void setQPS(String QPS) {
		this.QPS = QPS;
	}

	public String getRRN() {
		return RRN;
	}

	public void setRRN(String RRN) {
		this.RRN = RRN;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getTicketMessage() {
		return ticketMessage;
	}

	public void setTicketMessage(String ticketMessage) {
		this.ticketMessage = ticketMessage;
	}

}
