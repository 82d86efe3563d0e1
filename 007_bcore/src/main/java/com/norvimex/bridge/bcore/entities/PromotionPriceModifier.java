/*
 * Extends a price modifier with a promotion identifier and three message texts, and copies them in
 * clone on top of the parent's copy. The fields have plain getters and setters with no checks, so
 * any of them may be null.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.CopyUtil;

public class PromotionPriceModifier extends PriceModifier
{
	private static final long serialVersionUID = -3656387439875393394L;

	private String promotionID;
	/**
	 * Protected rather than private, so subclasses and classes in the same package can read or set
	 * the messages without the accessors.
	 */
	protected String tlogMessage;
	protected String displayMessage;
	protected String printerMessage;

	public String getPromotionID()
	{
		return promotionID;
	}

	public void setPromotionID(String promotionID)
	{
		this.promotionID = promotionID;
	}

	public String getTlogMessage()
	{
		return tlogMessage;
	}

	public void setTlogMessage(String tlogMessage)
	{
		this.tlogMessage = tlogMessage;
	}

	public String getDisplayMessage()
	{
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage)
	{
		this.displayMessage = displayMessage;
	}

	public String getPrinterMessage()
	{
		return printerMessage;
	}

	public void setPrinterMessage(String printerMessage)
	{
		this.printerMessage = printerMessage;
	}

	public Object clone()
	{
		PromotionPriceModifier aCopy = (PromotionPriceModifier)super.clone();

		// Only promotionID goes through CopyUtil.nullOrCopy. The message Strings are assigned as
		// references, and because String is immutable, the copy and the original cannot change
		// each other's text.
		aCopy.setPromotionID(CopyUtil.nullOrCopy(this.getPromotionID()));
		aCopy.setDisplayMessage(this.displayMessage);
		aCopy.setTlogMessage(this.tlogMessage);
		aCopy.setPrinterMessage(this.printerMessage);

		return aCopy;
	}
}
