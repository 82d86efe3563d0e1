/*
 * Carries the settings of one payment-plan benefit as a serializable bean, mostly text fields plus
 * an Integer plan id and two raw lists, each with a plain getter and setter. No accessor checks or
 * converts anything, so the object only holds values for the code that fills and reads it.
 */
package com.norvimex.bridge.liverpool.bcore.entities.promo;

import java.io.Serializable;
import java.util.List;

public class PaymentPlanBenefitDataLiverpool implements Serializable {

	/**
	 * Version
	 */
	private static final long serialVersionUID = -1781865666630361174L;
	
	private Integer planId;
	private String tender;
	/**
	 * prefixes and excludedPrefixes are each a single String; any list format inside them is
	 * neither split nor checked here, and nothing stops the same prefix from appearing in both.
	 */
	private String prefixes;
	private String excludedPrefixes;
	private String planName;
	/**
	 * installments and minLimit are text, not numbers, so a value like 12 or 500.00 is kept
	 * exactly as given and needs parsing before any arithmetic.
	 */
	private String installments;
	private String minLimit;
	private String account;
	private String displayMessage; 
	/**
	 * Both lists are null until their setters run, and the getters hand back the stored list
	 * itself rather than a copy.
	 */
	private List conditionParticipant;
	private List appliedLines;
	private String printerMsg;
	private String tlogMsg;
	private String bank;
	
	
	public Integer getPlanId() {
		return planId;
	}
	public void setPlanId(Integer planId) {
		this.planId = planId;
	}
	public String getTender() {
		return tender;
	}
	public void setTender(String tender) {
		this.tender = tender;
	}
	public String getPrefixes() {
		return prefixes;
	}
	public void setPrefixes(String prefixes) {
		this.prefixes = prefixes;
	}
	public String getExcludedPrefixes() {
		return excludedPrefixes;
	}
	public void setExcludedPrefixes(String excludedPrefixes) {
		this.excludedPrefixes = excludedPrefixes;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getInstallments() {
		return installments;
	}
	public void setInstallments(String installments) {
		this.installments = installments;
	}
	public String getMinLimit() {
		return minLimit;
	}
	public void setMinLimit(String minLimit) {
		this.minLimit = minLimit;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getDisplayMessage() {
		return displayMessage;
	}
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}
	public List getConditionParticipant() {
		return conditionParticipant;
	}
	public void setConditionParticipant(List conditionParticipant) {
		this.conditionParticipant = conditionParticipant;
	}
	public List getAppliedLines() {
		return appliedLines;
	}
	public void setAppliedLines(List appliedLines) {
		this.appliedLines = appliedLines;
	}
	public String getPrinterMsg() {
		return printerMsg;
	}
	public void setPrinterMsg(String printerMsg) {
		this.printerMsg = printerMsg;
	}
	public String getTlogMsg() {
		return tlogMsg;
	}
	public void setTlogMsg(String tlogMsg) {
		this.tlogMsg = tlogMsg;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	
	
}
