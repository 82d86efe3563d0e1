/*
 * Declares paired String accessors for loyalty values; LoyaltyDataDTO implements them, storing
 * each value in its own field. Every value is plain text, so the interface sets no number format,
 * range or unit. Any parsing falls to the caller.
 */
package com.norvimex.vtolConnector.dto;

/**
 * Datos de lealtad de una respuesta del VTOL.
 */
public interface ILoyaltyDataDTO {

	/**
	 * Amount and balance accessors below take and return text, so decimals and padding are
	 * whatever the setter received.
	 */
	public String getAmount();

	public void setAmount(String amount);

	public String getRedeemedPoints();

	public void setRedeemedPoints(String redeemedPoints);

	public String getExpFactor();

	public void setExpFactor(String expFactor);

	public String getAmountAvailable();

	public void setAmountAvailable(String amountAvailable);

	public String getPreviousPointsBalance();

	public void setPreviousPointsBalance(String previousPointsBalance);

	public String getPreviousBalance();

	public void setPreviousBalance(String previousBalance);

	/**
	 * Validity is kept as text, with no date type or format enforced.
	 */
	public String getPromoValidity();

	public void setPromoValidity(String promoValidity);

	public String getRedeemedExpBalance();

	public void setRedeemedExpBalance(String redeemedExpBalance);

	public String getRedeemedExpPointsBalance();

	public void setRedeemedExpPointsBalance(String redeemedExpPointsBalance);

	public String getAvailableExpBalance();

	public void setAvailableExpBalance(String availableExpBalance);

	public String getAvailableExpPointsBalance();

	public void setAvailableExpPointsBalance(String availableExpPointsBalance);

	public String getCardRequest();

	public void setCardRequest(String cardRequest);

	public String getPoolNumber();

	public void setPoolNumber(String poolNumber);

	public String getEcoupNumber();

	public void setEcoupNumber(String ecoupNumber);

	public String getSegmentNumber();

	public void setSegmentNumber(String segmentNumber);

	/**
	 * The numbered names (poolID1, poolAdjustType1, poolUnitLabel1, poolDecibNb1) form a single
	 * pool set; no second set is declared.
	 */
	public String getPoolID1();

	public void setPoolID1(String poolID1);

	public String getPoolAdjustType1();

	public void setPoolAdjustType1(String poolAdjustType1);

	public String getPointsAvailable();

	public void setPointsAvailable(String pointsAvailable);

	public String getPoolUnitLabel1();

	public void setPoolUnitLabel1(String poolUnitLabel1);

	public String getPoolDecibNb1();

	public void setPoolDecibNb1(String poolDecibNb1);

	/**
	 * Held as text like the rest; nothing behind this accessor computes or checks the value.
	 */
	public String getCryptogramMac();

	public void setCryptogramMac(String cryptogramMac);
}
