/*
 * Builds request lines for a promotion-engine context. Each method takes a new typed line from the
 * context, then adds attributes for an item, customer, coupon, event or item change. Fixed-width
 * codes are made by keeping the rightmost N characters and left-padding with zeros. Quantity,
 * magnitude and price fall back to "0" when absent.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;

import org.apache.commons.lang.StringUtils;

public class PromoUtilLiverpool {

	public static IRequestLine addItem(IContext promoContext, IItem item, DecimalNumber actualUnitPrice, DecimalNumber magnitude, String qty,
			DecimalNumber xprice, Integer storeId, Integer itemSellingPriceNumber, boolean isDiscountable) throws PromoClientException {

		IRequestLine line = promoContext.getNewLine("item");

		// The cast requires the concrete item subtype; any other IItem implementation throws
		// ClassCastException.
		ItemLiverpool itemLiverpool = (ItemLiverpool) item;

		if (item.getInternalCode() != null) {
			// Keeps the last 12 characters and pads with zeros: "1234567890123456" becomes
			// "567890123456", and "987" becomes "000000000987".
			line.addAttribute("code", StringUtils.leftPad(StringUtils.right(item.getInternalCode(), 12), 12, "0"));
		}

		// An explicit price wins. Otherwise the store price is looked up when both ids are given,
		// and no unitprice is sent if that lookup returns null. If either id is missing, "0" is
		// sent.
		if (actualUnitPrice != null) {
			line.addAttribute("unitprice", actualUnitPrice.toString());
		} else if (storeId != null && itemSellingPriceNumber != null) {
			DecimalNumber currentPrice = item.getCurrentPrice(itemSellingPriceNumber, storeId);
			if (currentPrice != null) {
				line.addAttribute("unitprice", currentPrice.toString());
			}
		} else {
			line.addAttribute("unitprice", "0");
		}

		if (xprice != null) {
			// xprice goes through abs() before it is sent, so the sign of the argument does not
			// reach the line.
			line.addAttribute("xprice", xprice.abs().toString());
		}

		if (qty != null) {
			line.addAttribute("qty", qty);
		} else {
			line.addAttribute("qty", "0");
		}

		MerchandiseHierarchyGroup mGroup = item.getHierarchyGroup();
		if (mGroup != null && mGroup.getCode() != null) {
			// Department code: the last 6 characters, left-padded with zeros.
			line.addAttribute("dept", StringUtils.leftPad(StringUtils.right(mGroup.getCode().toString(), 6), 6, "0"));
		}

		if (magnitude != null) {
			line.addAttribute("magnitude", magnitude.toString());
		} else {
			line.addAttribute("magnitude", "0");
		}

		// Sent as "true" or "false".
		line.addAttribute("discountable", Boolean.valueOf(isDiscountable).toString());

		if (item.getBrand() != null) {
			// Uses the last 4 characters of the brand name; getName() must be non-null once a
			// brand exists.
			line.addAttribute("brand", StringUtils.leftPad(StringUtils.right(item.getBrand().getName().toString(), 4), 4, "0"));
		}

		if (item.getSupplier() != null) {
			// Supplier name: the last 10 characters, zero-padded.
			line.addAttribute("supplier", StringUtils.leftPad(StringUtils.right(item.getSupplier().getName().toString(), 10), 10, "0"));
		}

		if (itemLiverpool.getGroup() != null) {
			line.addAttribute("group", StringUtils.leftPad(StringUtils.right(itemLiverpool.getGroup().toString(), 6), 6, "0"));
		}

		if (itemLiverpool.getGeneric() != null) {
			line.addAttribute("generic", itemLiverpool.getGeneric());
		}

		if (itemLiverpool.getTagPromo() != null) {
			line.addAttribute("tagPromo", itemLiverpool.getTagPromo());
		}

		return line;
	}

	/**
	 * @param line
	 * @param account
	 * @param customerType
	 * @throws PromoClientException
	 */
	public static void populatePromoCustomer(IRequestLine line, String account, String customerType) throws PromoClientException {

		if (account != null) {
			line.addAttribute("id", account);
		}

		// The type is always added, even when customerType is null; the id is optional.
		line.addAttribute("type", customerType);

	}

	/**
	 * @param promoContext
	 * @param coupon
	 * @return
	 * @throws PromoClientException
	 */
	public static IRequestLine addPromoCoupon(IContext promoContext, String coupon) throws PromoClientException {

		IRequestLine line = promoContext.getNewLine("coupon");

		if (coupon != null) {
			line.addAttribute("id", coupon);
		}

		return line;
	}

	/**
	 * @param promoContext
	 * @param event
	 * @return
	 * @throws PromoClientException
	 */
	public static IRequestLine addPromoEvent(IContext promoContext, Event event) throws PromoClientException {

		IRequestLine line = promoContext.getNewLine("event");

		if (event.getId() != null) {
			line.addAttribute("id", event.getId());
		}

		// The event type is always added, while the id is added only when present.
		line.addAttribute("type", event.getType());

		return line;
	}

	/**
	 * @param promoContext
	 * @param optionGroup
	 * @param option
	 * @return
	 * @throws PromoClientException
	 */
	public static IRequestLine populatePromoItemChange(IContext promoContext, String optionGroup, String option) throws PromoClientException {

		// Uses the two-argument getNewLine with "Change", unlike the plain item line built in
		// addItem.
		IRequestLine line = promoContext.getNewLine("item", "Change");

		if (optionGroup != null) {
			line.addAttribute("optionGroup", optionGroup);
		}

		if (option != null) {
			line.addAttribute("option", option);
		}

		return line;
	}

}
