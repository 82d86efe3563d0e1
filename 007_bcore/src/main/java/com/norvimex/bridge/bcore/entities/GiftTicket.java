/*
 * Serializable entity for one gift: its id and type, a quantity kept as text, separate messages
 * for the log, the display and the printer, and the promotion and benefit numbers it relates to.
 * It has only plain getters and setters with no validation, so every field starts null and takes
 * whatever value is set.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class GiftTicket extends ExtensibleEntity implements Serializable
{
	private static final long serialVersionUID = 3857423774944060280L;

	protected String giftId;
	protected String giftType;
	/**
	 * Kept as a String; callers that need a count must parse it themselves.
	 */
	protected String qty;
	protected String tlogMessage;
	protected String displayMessage;
	protected String printerMessage;
	/**
	 * Stored as text alongside benefitNumber, with no check that the two belong together.
	 */
	protected String promotionNumber;
	protected String benefitNumber;
	
	public String getGiftId() {
		return giftId;
	}
	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}
	public String getGiftType() {
		return giftType;
	}
	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}
	public String getQty() {
		return qty;
	}
	public void setQty(String qty) {
		this.qty = qty;
	}
	public String getTlogMessage() {
		return tlogMessage;
	}
	public void setTlogMessage(String tlogMessage) {
		this.tlogMessage = tlogMessage;
	}
	public String getDisplayMessage() {
		return displayMessage;
	}
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}
	public String getPrinterMessage() {
		return printerMessage;
	}
	public void setPrinterMessage(String printerMessage) {
		this.printerMessage = printerMessage;
	}
	public String getPromotionNumber() {
		return promotionNumber;
	}
	public void setPromotionNumber(String promotionNumber) {
		this.promotionNumber = promotionNumber;
	}
	public String getBenefitNumber() {
		return benefitNumber;
	}
	public void setBenefitNumber(String benefitNumber) {
		this.benefitNumber = benefitNumber;
	}
	
}
