/*
 * Holds one credit/debit request as plain bean properties, one getter and one setter per field,
 * with no validation or conversion, so every value, amounts and dates included, is kept exactly as
 * the caller passes it. Almost every field is a String. configRequest and loyaltyPointsPayment are
 * Boolean objects that stay null until set, while mobilePayment and referedSale are primitives
 * that default to false and 0. Being Serializable, an instance can be written out and read back
 * whole, and toString reports only five of the fields.
 */
package com.norvimex.vtolConnector.dto;

import java.io.Serializable;

/**
 * Pedido de credito/debito que llega de la caja y se envia al VTOL.
 */
public class VtolCrDbRequestMessage implements IVtolCrDbRequestMessage, Serializable {

	/**
	 * Fixed at 1. Java serialization compares this value on reading, so keeping it lets streams
	 * written before a compatible change, such as an added field, still be read; changing it makes
	 * reading older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String store;
	private String node;
	private String dateTime;
	private String trxType;
	private String messageType;
	private String server;
	/**
	 * Amounts are strings, so this class does no arithmetic, rounding or range check on them;
	 * whatever text the caller sets, null or an empty string included, is what a reader of the
	 * message gets back.
	 */
	private String amount;
	private String additionalAmount;
	private String taxAmount;
	private String interestAmount;
	private String accountType;
	private String authorizationCode;
	private String authorizationMode;
	private String cardNumber;
	private String cardSequenceNumber;
	private String checkPendingString;
	private String chipTokens;
	/**
	 * A Boolean object, not a primitive, so it has three states: null until a setter runs, then
	 * TRUE or FALSE. Code that unboxes it in a condition must handle null or it throws
	 * NullPointerException.
	 */
	private Boolean configRequest;
	private String creditCardCondition;
	private String currencyPosCode;
	private String customerRef;
	private String cvc;
	private String devolReferenceNumber;
	private String effectiveDate;
	private String emvFullGradeIcc;
	private String expiration;
	private String extraData;
	private String lastTransactionAction;
	private String lastTransactionId;
	private String loyaltyData;
	/**
	 * Also nullable, and it has two setters; only the Boolean one can put null back.
	 */
	private Boolean loyaltyPointsPayment;
	/**
	 * A primitive, so an instance whose setMobilePayment was never called reads false, never null.
	 */
	private boolean mobilePayment;
	private String originalDate;
	private String originalTrxTicketNr;
	private String paymentCondition;
	private String payments;
	private String pinblock;
	private String plan;
	private String posInputMode;
	private String qps;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int referedSale;
	private String requestAccountNumber;
	private String terminalCapabilities;
	private String track1;
	private String track2;

	/**
	 * Java picks this overload for a primitive boolean argument. It boxes through Boolean.valueOf,
	 * so after this call the field is never null; a Boolean variable or a null literal goes to the
	 * other overload instead.
	 */
	public void setLoyaltyPointsPayment(boolean loyaltyPointsPayment) {
		this.loyaltyPointsPayment = Boolean.valueOf(loyaltyPointsPayment);
	}

	/**
	 * Builds its text from store, node, trxType, amount and dateTime only, in that order, so card
	 * number, tracks, cvc, pinblock and every other field stay out of it. A null field prints as
	 * the word null: with only store set to 12 the result is VtolCrDbRequestMessage[store=12,
	 * node=null, trxType=null, amount=null, dateTime=null].
	 */
	public String toString() {
		return "VtolCrDbRequestMessage[store=" + store + ", node=" + node + ", trxType=" + trxType
				+ ", amount=" + amount + ", dateTime=" + dateTime + "]";
	}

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

	public String getTrxType() {
		return trxType;
	}

	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAdditionalAmount() {
		return additionalAmount;
	}

	public void setAdditionalAmount(String additionalAmount) {
		this.additionalAmount = additionalAmount;
	}

	public String getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(String taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getInterestAmount() {
		return interestAmount;
	}

	public void setInterestAmount(String interestAmount) {
		this.interestAmount = interestAmount;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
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

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	public void setCardSequenceNumber(String cardSequenceNumber) {
		this.cardSequenceNumber = cardSequenceNumber;
	}

	public String getCheckPendingString() {
		return checkPendingString;
	}

	public void setCheckPendingString(String checkPendingString) {
		this.checkPendingString = checkPendingString;
	}

	public String getChipTokens() {
		return chipTokens;
	}

	public void setChipTokens(String chipTokens) {
		this.chipTokens = chipTokens;
	}

	/**
	 * Returns the Boolean itself, so a caller gets null when setConfigRequest was never called or
	 * was given null.
	 */
	public Boolean getConfigRequest() {
		return configRequest;
	}

	public void setConfigRequest(Boolean configRequest) {
		this.configRequest = configRequest;
	}

	public String getCreditCardCondition() {
		return creditCardCondition;
	}

	public void setCreditCardCondition(String creditCardCondition) {
		this.creditCardCondition = creditCardCondition;
	}

	public String getCurrencyPosCode() {
		return currencyPosCode;
	}

	public void setCurrencyPosCode(String currencyPosCode) {
		this.currencyPosCode = currencyPosCode;
	}

	public String getCustomerRef() {
		return customerRef;
	}

	public void setCustomerRef(String customerRef) {
		this.customerRef = customerRef;
	}

	public String getCvc() {
		return cvc;
	}

	public void setCvc(String cvc) {
		this.cvc = cvc;
	}

	public String getDevolReferenceNumber() {
		return devolReferenceNumber;
	}

	public void setDevolReferenceNumber(String devolReferenceNumber) {
		this.devolReferenceNumber = devolReferenceNumber;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getEmvFullGradeIcc() {
		return emvFullGradeIcc;
	}

	public void setEmvFullGradeIcc(String emvFullGradeIcc) {
		this.emvFullGradeIcc = emvFullGradeIcc;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getLastTransactionAction() {
		return lastTransactionAction;
	}

	public void setLastTransactionAction(String lastTransactionAction) {
		this.lastTransactionAction = lastTransactionAction;
	}

	public String getLastTransactionId() {
		return lastTransactionId;
	}

	public void setLastTransactionId(String lastTransactionId) {
		this.lastTransactionId = lastTransactionId;
	}

	public String getLoyaltyData() {
		return loyaltyData;
	}

	public void setLoyaltyData(String loyaltyData) {
		this.loyaltyData = loyaltyData;
	}

	/**
	 * Can return null, because the field starts null and the Boolean setter stores null as given.
	 */
	public Boolean getLoyaltyPointsPayment() {
		return loyaltyPointsPayment;
	}

	/**
	 * Stores the reference unchanged, null included, unlike the primitive overload, which never
	 * leaves the field null.
	 */
	public void setLoyaltyPointsPayment(Boolean loyaltyPointsPayment) {
		this.loyaltyPointsPayment = loyaltyPointsPayment;
	}

	/**
	 * Uses the is prefix because the field is a primitive boolean, unlike the Boolean fields,
	 * whose getters use get.
	 */
	public boolean isMobilePayment() {
		return mobilePayment;
	}

	public void setMobilePayment(boolean mobilePayment) {
		this.mobilePayment = mobilePayment;
	}

	public String getOriginalDate() {
		return originalDate;
	}

	public void setOriginalDate(String originalDate) {
		this.originalDate = originalDate;
	}

	public String getOriginalTrxTicketNr() {
		return originalTrxTicketNr;
	}

	public void setOriginalTrxTicketNr(String originalTrxTicketNr) {
		this.originalTrxTicketNr = originalTrxTicketNr;
	}

	public String getPaymentCondition() {
		return paymentCondition;
	}

	public void setPaymentCondition(String paymentCondition) {
		this.paymentCondition = paymentCondition;
	}

	public String getPayments() {
		return payments;
	}

	public void setPayments(String payments) {
		this.payments = payments;
	}

	public String getPinblock() {
		return pinblock;
	}

	public void setPinblock(String pinblock) {
		this.pinblock = pinblock;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getPosInputMode() {
		return posInputMode;
	}

	public void setPosInputMode(String posInputMode) {
		this.posInputMode = posInputMode;
	}

	public String getQps() {
		return qps;
	}

	public void setQps(String qps) {
		this.qps = qps;
	}

	public int getReferedSale() {
		return referedSale;
	}

	public void setReferedSale(int referedSale) {
		this.referedSale = referedSale;
	}

	public String getRequestAccountNumber() {
		return requestAccountNumber;
	}

	public void setRequestAccountNumber(String requestAccountNumber) {
		this.requestAccountNumber = requestAccountNumber;
	}

	public String getTerminalCapabilities() {
		return terminalCapabilities;
	}

	public void setTerminalCapabilities(String terminalCapabilities) {
		this.terminalCapabilities = terminalCapabilities;
	}

	public String getTrack1() {
		return track1;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

}
