/*
 * Holds the data of one card transaction record as a plain serializable bean: store, terminal and
 * node identifiers, card and track data, amount and currency, payment plan, authorization details,
 * and references to an earlier transaction. Each field is private and has one getter and one
 * setter. Those accessors store and return the value without checks or conversion. Any field may
 * therefore be null, and no call order is required.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * No field is transient, so default Java serialization writes every field shown below, including
 * the card, track, PIN and key fields.
 */
public class VtolOfflineCode implements Serializable {
	/**
	 * Fixed stream identifier: if it changes, instances serialized with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7883823536348350609L;

	/**
     * Primary key.
     */
    private Integer id;
    
    /**
     * Id of the store associated to the Transaction.
     */
    private Integer storeId;
    /**
     * Id of the terminal associated to the Transaction.
     */
    private Integer terminalId;

    private Integer node;

    private String server;

    private String messageType;

    /**
     * BigInteger holds only the numeric value, so leading zeros of the card number as written are
     * not kept.
     */
    private BigInteger cardNumber;

    /**
     * Kept as free text; no date format is parsed or enforced here.
     */
    private String expirationDate;

    /**
     * As an Integer, a code written with leading zeros such as 012 is held as 12, so its original
     * width is lost.
     */
    private Integer cvc;

    private String track2;

    private String inputMode;

    private String trxType;

    private DecimalNumber amount;

    private String currencyCode;

    private String paymentPlanCode;

    private Integer paymentPlanInstallments;

    private String referedSale;

    /**
     * Same as cvc: leading zeros of the code are not kept once it is stored as an Integer.
     */
    private Integer authorizationCode;

    private String authorizationMode;
    /**
     * DateTime of the transaction.
     */
    private String trxDatetime;

    private String paymentCondition;

    private String pin;

    private Integer accountType;

    private String workingKey;

    private String track1;

    private String effectiveDate;

    private String creditCardCondition;

    private DecimalNumber interestAmount;

    /**
     * A Boolean wrapper with three states: true, false, or null when never set.
     */
    private Boolean requireAccountNumber;

    private String originalDate;

    private Integer originalTrxNumber;

	/**
	 * Getters return the stored reference directly and setters assign the given one, with no
	 * validation, so null is accepted for every field.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public Integer getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(Integer terminalId) {
		this.terminalId = terminalId;
	}

	public Integer getNode() {
		return node;
	}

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

	public BigInteger getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(BigInteger cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Integer getCvc() {
		return cvc;
	}

	public void setCvc(Integer cvc) {
		this.cvc = cvc;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getInputMode() {
		return inputMode;
	}

	public void setInputMode(String inputMode) {
		this.inputMode = inputMode;
	}

	public String getTrxType() {
		return trxType;
	}

	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getPaymentPlanCode() {
		return paymentPlanCode;
	}

	public void setPaymentPlanCode(String paymentPlanCode) {
		this.paymentPlanCode = paymentPlanCode;
	}

	public Integer getPaymentPlanInstallments() {
		return paymentPlanInstallments;
	}

	public void setPaymentPlanInstallments(Integer paymentPlanInstallments) {
		this.paymentPlanInstallments = paymentPlanInstallments;
	}

	public String getReferedSale() {
		return referedSale;
	}

	public void setReferedSale(String referedSale) {
		this.referedSale = referedSale;
	}

	public Integer getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(Integer authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getAuthorizationMode() {
		return authorizationMode;
	}

	public void setAuthorizationMode(String authorizationMode) {
		this.authorizationMode = authorizationMode;
	}

	public String getTrxDatetime() {
		return trxDatetime;
	}

	public void setTrxDatetime(String trxDatetime) {
		this.trxDatetime = trxDatetime;
	}

	public String getPaymentCondition() {
		return paymentCondition;
	}

	public void setPaymentCondition(String paymentCondition) {
		this.paymentCondition = paymentCondition;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public Integer getAccountType() {
		return accountType;
	}

	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}

	public String getWorkingKey() {
		return workingKey;
	}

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

	public String getCreditCardCondition() {
		return creditCardCondition;
	}

	public void setCreditCardCondition(String creditCardCondition) {
		this.creditCardCondition = creditCardCondition;
	}

	public DecimalNumber getInterestAmount() {
		return interestAmount;
	}

	public void setInterestAmount(DecimalNumber interestAmount) {
		this.interestAmount = interestAmount;
	}

	/**
	 * Returns the wrapper as is; unboxing it in a condition throws NullPointerException when the
	 * flag was never set.
	 */
	public Boolean isRequireAccountNumber() {
		return requireAccountNumber;
	}

	public void setRequireAccountNumber(Boolean requireAccountNumber) {
		this.requireAccountNumber = requireAccountNumber;
	}

	public String getOriginalDate() {
		return originalDate;
	}

	public void setOriginalDate(String originalDate) {
		this.originalDate = originalDate;
	}

	public Integer getOriginalTrxNumber() {
		return originalTrxNumber;
	}

	public void setOriginalTrxNumber(Integer originalTrxNumber) {
		this.originalTrxNumber = originalTrxNumber;
	}
}
