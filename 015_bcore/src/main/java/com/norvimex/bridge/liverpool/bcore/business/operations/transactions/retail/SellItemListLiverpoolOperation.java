/*
 * Sells a list of items in one transacted operation, where each entry is an array of barcode,
 * quantity and a map of extra values. After the list and refund checks, it loops over the entries
 * and puts each item's values into the shared context. It skips care-schema SKUs, sells each
 * remaining item and its linked items, and clears the context after each entry. Transaction-wide
 * promotions, totals and the adding-items event then run once in finalizeOperation, which receives
 * the collected per-item maps.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.operations.SellItemLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SellItemListLiverpoolOperation extends SellItemLiverpoolOperation {


	/**
	 * Runs in initOperation, after the base initialization.
	 */
	protected Rule validateItemListRule;
	/**
	 * Runs for each item right after it is processed, before its linked items are added.
	 */
	protected Rule validateInsuranceListNoPosRule;

	public Object doitTransacted(Context context) {
		initOperation(context);

		// retrive items list from context
		List items = (List) context.get("itemDataList");
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		TicketLiverpool currentTicket = (TicketLiverpool) context.get("transaction");
		// Refund checks apply only when a CDP refund is available and a cause is set. An empty
		// list fails with 11580. An equal-price exchange with more than one item fails with 11575,
		// but only on terminals that validateChangeListSize limits.
		if (currentTicket.getCDPRefoundAvailable() && currentTicket.getRefundCause() != null) {
			if (items.isEmpty()) {
				throw new BcBusinessException(Messages.get("label.dev.robust.empty.item.list"),
						11580);
			} 
			if(ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(currentTicket.getRefundCause()) && items.size() > 1){
				if (validateChangeListSize(context, terminalDao)) {
					throw new BcBusinessException(Messages.get("label.dev.robust.change.item.limit"),
							11575);
				}
			}
		}
		// Reset before the loop, so only a value set while selling this list can redirect a
		// barcode below.
		context.put("originalItemBarcode", null);
		// Read once for the whole loop; finalizeOperation reads it again for itself.
		Boolean processPromotions = Util.isProcessPromotions(context, terminalDao);
		List itemDataList = new ArrayList();
		// sell each item one by one
		int index = 0;
		for (Iterator it = items.iterator(); it.hasNext();) {
			// One-based position of the entry, counted before any skip, so a failure on the third
			// entry reports 3.
			index++;
			Object[] itemData = (Object[]) it.next();
			
			String barcode = (String) itemData[0];
			// Leading zeros are stripped unless the barcode is exactly 30 characters long, so
			// "000123" becomes "123".
			if(barcode.length() != 30) barcode = barcode.replaceFirst("^0*", "");
			// original item validation
			String originalbarcode = (String) context.get("originalItemBarcode");
			// If a rule set originalItemBarcode and this barcode matches it, the barcode left in
			// the context as itemBarcode is sold instead.
			if (originalbarcode != null && barcode.equals(originalbarcode)){
				barcode = (String) context.get("itemBarcode");
			}

			DecimalNumber qty = (DecimalNumber) itemData[1];
			Map extraArg = new HashMap();
			extraArg.putAll((Map) itemData[2]);
			try {
				// put item data into context
				context.putAll(extraArg);
				context.put("itemBarcode", barcode);
				context.put("itemQty", qty);
				extraArg.put("itemBarcode",barcode);
				extraArg.put("itemQty",qty);
				
				// A care-schema SKU is neither sold nor collected; the finally block still clears
				// the context.
				if (existsItemCare(context, barcode)){
					continue;
				}
				 
				// used when the item price isn't configured at item level
				DecimalNumber itemDepPrice = (DecimalNumber) extraArg.remove("itemDepartmentPrice");
				if (itemDepPrice == null) {
					itemDepPrice = (DecimalNumber) context.remove("itemDepartmentPrice");
				}
				if (itemDepPrice != null && itemDepPrice.abs().greater(DecimalNumber.ZERO)) {
					context.put("itemPrice", itemDepPrice);
				}

				// abs <= 0 holds only for zero, so a 0.00 price is cleared rather than used.
				if (context.get("itemPrice") != null && ((DecimalNumber) context.get("itemPrice")).abs().lessOrEqual(DecimalNumber.ZERO)) {
					context.put("itemPrice", null);
				}
				// The steps after this read "item" and "itemTicket" from the context.
				processOperation(context, false);

				validateInsuranceListNoPosRule.execute(context);

				// when linked items are present this is the item ticket corresponding to the parent
				context.put("parentItemTicket", context.get("itemTicket"));

				ItemLiverpool item = (ItemLiverpool) context.get("item");
				// Each linked item gets its own priced ticket line, plus per-line subtotals and
				// promotions when promotions are enabled.
				for (Iterator i = item.getLinkedItems().iterator(); i.hasNext();) {
					LinkedItem linkedItem = (LinkedItem) i.next();

					context.put("linkedItem", linkedItem);

					// evaluate item price calculation rule
					calculateExtendedPriceForTicketRule.execute(context);

					// create ticket line
					addItemTicketRule.execute(context);

					if (Boolean.TRUE.equals(processPromotions)) {
						// calculate subtotals for ticket
						calculateSubtotalsForTicketRule.execute(context);
						// add ticket item promotions
						addItemTicketPromoRule.execute(context);
					}
				}
				// The collected map now carries itemBarcode, itemQty and item, and no longer
				// carries itemDepartmentPrice.
				extraArg.put("item", item);
				itemData[2] = extraArg;
				itemDataList.add(extraArg);

			} catch (BcAdditionalDataRequiredException e) {
				logger.error("error:" + e, e);
				// Only this exception gets the entry index before it is rethrown; any other
				// exception propagates without it.
				e.getAdditionalDataRepresentation().setExceptionIndex(new Integer(index));
				throw e;
			} finally {
				// clear context
				clearContext(context);
			}
		}

		finalizeOperation(context, itemDataList);
		return null;
	}

	// only terminals that are neither web, kiosk nor mobile limit the price change list size
	private boolean validateChangeListSize(Context context, ITerminalDAO terminalDao) {
		// Returns true only for terminals that are not web, kiosk or mobile.
		boolean validation = Boolean.FALSE;
		if (!Util.isWebTerminal(context, terminalDao) && !Util.isKioskoTerminal(context, terminalDao)
				&& !Util.isMobileTerminal(context, terminalDao)) {
			validation = Boolean.TRUE;
		} else {
			logger.error("this terminal type doesn't validate price change list size");
		}
		return validation;
	}

	protected void initOperation(Context context) {
		super.initOperation(context);

		// validate item list
		validateItemListRule.execute(context);
	}

	protected void fireAddingItemsEvent(Context context) {
		context.fire(new AddingItemsEvent(context));
	}

	protected void finalizeOperation(Context context, List itemDataList) {
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		Boolean processPromotions = Util.isProcessPromotions(context, terminalDao);
		// Transaction-wide promotions run once, after every item is on the ticket, and before the
		// totals are calculated.
		if (Boolean.TRUE.equals(processPromotions)) {
			evaluatePromotionsRule.execute(context);
			evaluateSuggestPromotionRule.execute(context);
			applyBenefitsRule.execute(context);
			showPromoOptionsRule.execute(context);
		}
		// calculate transaction values
		calculateTransaction(context);

		// store item data after the items have been sold
		context.put("itemDataList", itemDataList);

		// notify that items were added
		fireAddingItemsEvent(context);

		// Runs last, after the itemDataList in the context has been replaced by the collected
		// per-item maps.
		super.finalizeOperation(context, itemDataList);
	}

	/**
	 * Requires storeOptions in the context. Each SKU in the care schema has its leading zeros
	 * stripped before it is compared with the barcode, so SKU "00045" matches barcode "45". Null
	 * entries and null SKUs are skipped.
	 */
	public static boolean existsItemCare(Context context, String itemBarCode) {
		boolean existsItemCare = Boolean.FALSE;
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		List samsungCare = storeOptions.getSamsungCareSchema();
		String esquemaSku = null;
		if (samsungCare != null) {
			for (int i = 0; i < samsungCare.size(); i++) {
				EsquemaSamsung esquemaSamsung = (EsquemaSamsung) samsungCare.get(i);
				if (esquemaSamsung != null && esquemaSamsung.getSku() != null) {
					esquemaSku = esquemaSamsung.getSku();
					// remove zeros
					esquemaSku = esquemaSku.replaceFirst("^0*", "");
					if (itemBarCode.equals(esquemaSku)) {
						return true;
					} 
				}
			}
		}
		// Reached when the schema list is null or no SKU matches.
		return existsItemCare;
	}
}
