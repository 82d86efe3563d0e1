/*
 * Holds the data of one issued coupon as a serializable entity: its id, a quantity and base amount
 * kept as text, a DecimalNumber amount, a validity, and separate messages for the log, the display
 * and the printer. Two raw lists record what generated the coupon: item tickets and customer-order
 * line items. Each add method creates its list on the first add. Each clean method empties its
 * list in place and leaves it non-null. Until an add or a setter assigns a list, it stays null.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponIssuedTicket extends ExtensibleEntity implements
		IIssuedCoupon, Serializable
{

	private static final long serialVersionUID = 3857423774944060280L;

	protected String couponId;
	/**
	 * Kept as a String because IIssuedCoupon declares quantity and base amount as text; nothing
	 * here parses or checks it.
	 */
	protected String qty;
	protected String baseAmount;
	protected DecimalNumber amount;
	protected String tlogMessage;
	protected String displayMessage;
	protected String printerMessage;
	protected String vtolId;
	protected String validity;
	/**
	 * Raw list: addGeneratorItem only puts ItemTicket entries in, but setGeneratorsItems accepts a
	 * list of any content.
	 */
	protected List generatorsItems;
	/**
	 * Raw list filled only through addGeneratorsCustomerOrderLineItem, so its entries are
	 * CustomerOrderControlTransactionLineItem objects.
	 */
	protected List generatorsCustomerOrderLineItems;
	protected String promotionNumber;
	protected String benefitNumber;
	
	/**
	 * Creates the list lazily, so the first call works on a fresh ticket. Duplicates are not
	 * filtered: adding the same ticket twice stores it twice.
	 */
	public void addGeneratorItem(ItemTicket itemTicket) {
		if (generatorsItems == null) {
			generatorsItems = new ArrayList();
		}
		generatorsItems.add(itemTicket);
	}
	
	public void addGeneratorsCustomerOrderLineItem(CustomerOrderControlTransactionLineItem coctLineItem) {
		if (generatorsCustomerOrderLineItems ==  null) {
			generatorsCustomerOrderLineItems = new ArrayList();
		}
		generatorsCustomerOrderLineItems.add(coctLineItem);
	}
	
	/**
	 * Clears the existing list instead of replacing it, so a list obtained earlier from
	 * getGeneratorsItems also becomes empty. A null list stays null.
	 */
	public void cleanItemsAssociation() {
		if (generatorsItems !=  null) {
			generatorsItems.clear();
		}
	}
	
	public void cleanGeneratorsCustomerOrderLineItemAssociation() {
		if (generatorsCustomerOrderLineItems != null) {
			generatorsCustomerOrderLineItems.clear();
		}
	}
	
	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(String baseAmount) {
		this.baseAmount = baseAmount;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public String getTlogMessage() {
		return tlogMessage;
	}

	public void setTlogMessage(String tlogMessage) {
		this.tlogMessage = tlogMessage;
	}

	/**
	 * Returns the live list, not a copy. It is null if no item was ever added or set.
	 */
	public List getGeneratorsItems() {
		return generatorsItems;
	}

	public void setGeneratorsItems(List generatorsItem) {
		this.generatorsItems = generatorsItem;
	}

	public String getVtolId() {
		return vtolId;
	}

	public void setVtolId(String vtolId) {
		this.vtolId = vtolId;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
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
