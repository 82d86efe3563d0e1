/*
 * Holds the fields of one card message as a mutable bean with one getter and setter per field and
 * no other behavior. Almost every value is kept as text, so no parsing, validation, padding or
 * formatting happens here and the caller must supply each field in whatever form the receiving
 * side expects. It overrides neither equals, hashCode nor toString, so instances compare by
 * identity and print as the class name with a hash.
 */
package com.norvimex.bridge.bcore.entities.vtolMessages;

public class VtolCrDbMessage {

	/**
	 * The first four fields, store, node, server and messageType, also open VtolEchoMessage with
	 * the same types.
	 */
	private String store;
	/**
	 * Boxed, so it reads null when never set, while referedSale is a primitive that reads 0 in
	 * that case.
	 */
	private Integer node;
	private String server;
	private String messageType;

	/**
	 * Card data such as cardNumber, cvc, track1, track2 and pinblock is stored exactly as given,
	 * with no masking or checks in this class.
	 */
	private String cardNumber;
	private String expiration;
	private String cvc;
	private String track2;
	private String posInputMode;
	private String trxType;
	/**
	 * Kept as a String, so no numeric conversion or rounding happens here; the text set is the
	 * text returned.
	 */
	private String amount;
	private String currencyPosCode;
	private String payments;
	private String plan;
	/**
	 * Primitive int, so a message whose value was never set cannot be told apart from one set to
	 * 0.
	 */
	private int referedSale;
	private String authorizationCode;
	private String authorizationMode;
	/**
	 * Dates here, including effectiveDate, differDate and originalDate, are plain Strings with no
	 * format enforced.
	 */
	private String dateTime;
	private String accountType;
	private String paymentCondition;
	private String pinblock;
	private String workingKey;
	private String track1;
	private String effectiveDate;
	private String checkPendingString;
	private String creditCardCondition;
	private String interestAmount;
	private String requestAccountNumber;
	private String differDate;
	private String originalDate;
	private String originalTrxTicketNr;
	
	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public Integer getNode() {
		return node;
	}
	/**
	 * Accepts null, which getNode then returns as is; unboxing that result into an int would throw
	 * NullPointerException.
	 */
	public void setNode(Integer node) {
		this.node = node;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getExpiration() {
		return expiration;
	}
	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}
	public String getCvc() {
		return cvc;
	}
	public void setCvc(String cvc) {
		this.cvc = cvc;
	}
	public String getTrack2() {
		return track2;
	}
	public void setTrack2(String track2) {
		this.track2 = track2;
	}
	public String getPosInputMode() {
		return posInputMode;
	}
	public void setPosInputMode(String posInputMode) {
		this.posInputMode = posInputMode;
	}
	public String getTrxType() {
		return trxType;
	}
	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getCurrencyPosCode() {
		return currencyPosCode;
	}
	public void setCurrencyPosCode(String currencyPosCode) {
		this.currencyPosCode = currencyPosCode;
	}
	public String getPayments() {
		return payments;
	}
	public void setPayments(String payments) {
		this.payments = payments;
	}
	public String getPlan() {
		return plan;
	}
	public void setPlan(String plan) {
		this.plan = plan;
	}
	public int getReferedSale() {
		return referedSale;
	}
	public void setReferedSale(int referedSale) {
		this.referedSale = referedSale;
	}
	public String getAuthorizationMode() {
		return authorizationMode;
	}
	public void setAuthorizationMode(String authorizationMode) {
		this.authorizationMode = authorizationMode;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getPaymentCondition() {
		return paymentCondition;
	}
	public void setPaymentCondition(String paymentCondition) {
		this.paymentCondition = paymentCondition;
	}
	public String getPinblock() {
		return pinblock;
	}
	public void setPinblock(String pinblock) {
		this.pinblock = pinblock;
	}
	public String getWorkingKey() {
		return workingKey;
	}
	/**
	 * VtolCrDbResponse has a field of the same name; this class does not copy values between the
	 * two.
	 */
	public void setWorkingKey(String workingKey) {
		this.workingKey = workingKey;
	}
	public String getTrack1() {
		return track1;
	}
	public void setTrack1(String track1) {
		this.track1 = track1;
	}
	public String getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public String getCheckPendingString() {
		return checkPendingString;
	}
	public void setCheckPendingString(String checkPendingString) {
		this.checkPendingString = checkPendingString;
	}
	public String getCreditCardCondition() {
		return creditCardCondition;
	}
	public void setCreditCardCondition(String creditCardCondition) {
		this.creditCardCondition = creditCardCondition;
	}
	public String getInterestAmount() {
		return interestAmount;
	}
	public void setInterestAmount(String interestAmount) {
		this.interestAmount = interestAmount;
	}
	public String getRequestAccountNumber() {
		return requestAccountNumber;
	}
	public void setRequestAccountNumber(String requestAccountNumber) {
		this.requestAccountNumber = requestAccountNumber;
	}
	public String getDifferDate() {
		return differDate;
	}
	public void setDifferDate(String differDate) {
		this.differDate = differDate;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}
	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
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
	
	
}
