/*
 * A plain serializable holder implementing ILoyaltyDataDTO. Each of its 21 String fields is
 * reached only through its own getter and setter, with no parsing, validation or default value.
 * Every value is null until it is set, and nothing in the class splits a raw field-58 string into
 * these parts.
 */
package com.norvimex.vtolConnector.dto;

import java.io.Serializable;

/**
 * Datos de lealtad (campo 58 de la respuesta del VTOL) separados por posicion.
 */
public class LoyaltyDataDTO implements ILoyaltyDataDTO, Serializable {

	/**
	 * Stays at 1L. Changing it makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Amount and balance fields hold text as given, so "1500" and "15.00" are both kept unchanged.
	 */
	private String amount;
	private String redeemedPoints;
	private String expFactor;
	private String amountAvailable;
	private String previousPointsBalance;
	private String previousBalance;
	/**
	 * A validity kept as text, with no date parsing here.
	 */
	private String promoValidity;
	private String redeemedExpBalance;
	private String redeemedExpPointsBalance;
	private String availableExpBalance;
	private String availableExpPointsBalance;
	/**
	 * Kept as the text received, with no boolean conversion.
	 */
	private String cardRequest;
	private String poolNumber;
	private String ecoupNumber;
	private String segmentNumber;
	/**
	 * The pool identifier, adjustment type, unit label and poolDecibNb1 describe one pool, all
	 * with the suffix 1.
	 */
	private String poolID1;
	private String poolAdjustType1;
	private String pointsAvailable;
	private String poolUnitLabel1;
	private String poolDecibNb1;
	/**
	 * Stored and returned exactly as set; this class neither computes nor verifies it.
	 */
	private String cryptogramMac;

	/**
	 * Getters return the stored reference directly, or null before any setter has run.
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * Setters accept null and empty strings and store them unchanged, overwriting any earlier
	 * value.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRedeemedPoints() {
		return redeemedPoints;
	}

	public void setRedeemedPoints(String redeemedPoints) {
		this.redeemedPoints = redeemedPoints;
	}

	public String getExpFactor() {
		return expFactor;
	}

	public void setExpFactor(String expFactor) {
		this.expFactor = expFactor;
	}

	public String getAmountAvailable() {
		return amountAvailable;
	}

	public void setAmountAvailable(String amountAvailable) {
		this.amountAvailable = amountAvailable;
	}

	public String getPreviousPointsBalance() {
		return previousPointsBalance;
	}

	public void setPreviousPointsBalance(String previousPointsBalance) {
		this.previousPointsBalance = previousPointsBalance;
	}

	public String getPreviousBalance() {
		return previousBalance;
	}

	public void setPreviousBalance(String previousBalance) {
		this.previousBalance = previousBalance;
	}

	public String getPromoValidity() {
		return promoValidity;
	}

	public void setPromoValidity(String promoValidity) {
		this.promoValidity = promoValidity;
	}

	public String getRedeemedExpBalance() {
		return redeemedExpBalance;
	}

	public void setRedeemedExpBalance(String redeemedExpBalance) {
		this.redeemedExpBalance = redeemedExpBalance;
	}

	public String getRedeemedExpPointsBalance() {
		return redeemedExpPointsBalance;
	}

	public void setRedeemedExpPointsBalance(String redeemedExpPointsBalance) {
		this.redeemedExpPointsBalance = redeemedExpPointsBalance;
	}

	public String getAvailableExpBalance() {
		return availableExpBalance;
	}

	public void setAvailableExpBalance(String availableExpBalance) {
		this.availableExpBalance = availableExpBalance;
	}

	public String getAvailableExpPointsBalance() {
		return availableExpPointsBalance;
	}

	public void setAvailableExpPointsBalance(String availableExpPointsBalance) {
		this.availableExpPointsBalance = availableExpPointsBalance;
	}

	public String getCardRequest() {
		return cardRequest;
	}

	public void setCardRequest(String cardRequest) {
		this.cardRequest = cardRequest;
	}

	public String getPoolNumber() {
		return poolNumber;
	}

	public void setPoolNumber(String poolNumber) {
		this.poolNumber = poolNumber;
	}

	public String getEcoupNumber() {
		return ecoupNumber;
	}

	public void setEcoupNumber(String ecoupNumber) {
		this.ecoupNumber = ecoupNumber;
	}

	public String getSegmentNumber() {
		return segmentNumber;
	}

	public void setSegmentNumber(String segmentNumber) {
		this.segmentNumber = segmentNumber;
	}

	/**
	 * The same plain pairs continue for the pool set; none of these setters trims or pads its
	 * argument.
	 */
	public String getPoolID1() {
		return poolID1;
	}

	public void setPoolID1(String poolID1) {
		this.poolID1 = poolID1;
	}

	public String getPoolAdjustType1() {
		return poolAdjustType1;
	}

	public void setPoolAdjustType1(String poolAdjustType1) {
		this.poolAdjustType1 = poolAdjustType1;
	}

	public String getPointsAvailable() {
		return pointsAvailable;
	}

	public void setPointsAvailable(String pointsAvailable) {
		this.pointsAvailable = pointsAvailable;
	}

	public String getPoolUnitLabel1() {
		return poolUnitLabel1;
	}

	public void setPoolUnitLabel1(String poolUnitLabel1) {
		this.poolUnitLabel1 = poolUnitLabel1;
	}

	public String getPoolDecibNb1() {
		return poolDecibNb1;
	}

	public void setPoolDecibNb1(String poolDecibNb1) {
		this.poolDecibNb1 = poolDecibNb1;
	}

	public String getCryptogramMac() {
		return cryptogramMac;
	}

	/**
	 * This is the last pair. The class defines no equals, hashCode or toString, so two instances
	 * with equal values still compare unequal.
	 */
	public void setCryptogramMac(String cryptogramMac) {
		this.cryptogramMac = cryptogramMac;
	}

}
