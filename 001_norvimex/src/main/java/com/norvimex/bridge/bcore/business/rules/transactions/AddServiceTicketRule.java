/*
 * Turns an item entry held in the rule context into a line on the open ticket. doIt checks the
 * expected context keys, then runs three overridable steps in order: createItemTicket makes the
 * line, fillProperties copies item, price, quantity, approval and surcharge data into it, and
 * addToTicket appends it to the ticket held by the operator session. fillProperties may also write
 * back into the shared context: it replaces "item" when a linked item is given, and it rewrites
 * "itemPrice" and "itemExtendedPrice" when a store surcharge applies. The finished line is left in
 * the context under "itemTicket" for the rules that follow.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketProcessMode;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Its protected steps are hooks, so a subclass can change how the line is created, filled or added
 * without redoing the context checks in doIt.
 */
public class AddServiceTicketRule extends BusinessAbstractRule implements Rule {
	
	/**
	 * Joins the parent group code and the item's group code in the merchandise hierarchy path.
	 */
	private static final String SEPARATOR = "-";
	
	public String doIt(Context context) {
		
		// A missing mandatory key fails the rule here. "session" is not checked, but
		// fillProperties and addToTicket both read it, so the context must also hold it.
		ContextAssertions contextAssertions = new ContextAssertions(context);
		
		contextAssertions.mandatory("item", IItem.class);
		contextAssertions.mandatory("insertionMode", ItemInsertionMode.class);
		contextAssertions.mandatory("transaction", Transaction.class);
		contextAssertions.mandatory("itemQty", DecimalNumber.class);
		contextAssertions.mandatory("itemPrice", DecimalNumber.class);
		contextAssertions.mandatory("itemExtendedPrice", DecimalNumber.class);

		contextAssertions.optional("itemMagnitude", DecimalNumber.class);
		contextAssertions.optional("itemSerial", String.class);
		contextAssertions.optional("parentItemTicket", ItemTicket.class);
		contextAssertions.optional("linkedItem", LinkedItem.class);
		contextAssertions.optional("itemEntryMethod", EntryMethodData.class);
				
		// Creating, filling and adding run in this order because addToTicket expects a fully
		// filled line.
		ItemTicket itemTicket = this.createItemTicket();
		
		// gets properties needed from context and set them in item ticket
		this.fillProperties(itemTicket, context);	
				
		// add item ticket into ticket
		this.addToTicket(itemTicket, context);
		
		// Later rules in the same operation can read the new line from here.
		context.put("itemTicket", itemTicket);
				
		return null;
	}
	
	protected ItemTicket createItemTicket() {
		
		return new ItemTicket();
	}
	
	protected void fillProperties(ItemTicket itemTicket, Context context) {
		// A linked item swaps its own item into the context, so the rest of this method and later
		// rules price and describe the linked item. Its quantity becomes a whole number through
		// intValue.
		LinkedItem linkedItem = (LinkedItem)context.get("linkedItem");
		if(linkedItem != null){
			context.put("item", linkedItem.getItem());
			itemTicket.setLinkedQuantity(new DecimalNumber(linkedItem.getQuantity().intValue()));
		}
		IItem item = (IItem) context.get("item");
		OperatorSession session = (OperatorSession) context.get("session");
		Terminal terminal = session.getTerminal();
		
		Integer storeId = terminal.getStoreId();
		ItemInsertionMode insertionMode = (ItemInsertionMode) context.get("insertionMode");
		DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");
		DecimalNumber itemMagnitude = (DecimalNumber) context.get("itemMagnitude");
		String unitOfMeasureCode = (String) context.get("itemMeasureUnitCode");
		DecimalNumber itemPrice = (DecimalNumber) context.get("itemPrice");
		DecimalNumber extendedPrice = (DecimalNumber) context.get("itemExtendedPrice");
		String serialNumber = (String) context.get("itemSerial");
		String sellerId = (String) context.get("itemSeller");
		ItemTicket parentItemTicket = (ItemTicket) context.get("parentItemTicket");
		EntryMethodData entryMethod = (EntryMethodData) context.get("itemEntryMethod");
		Approvals approvals = (Approvals) context.get("approvals");
		
		// The store options decide below whether a surcharge is added to the prices.
		StoreOptions storeOptions = session.getSerializedOptions().getStoreOptions();
		
		itemTicket.setDescription(item.getDescription());
		
		if (item.getUnitOfMeasure() != null) {
			itemTicket.setUnitOfMeasureCode(item.getUnitOfMeasure().getCode());
		}
		
		if(item.getHierarchyGroup() != null){
			itemTicket.setMerchandiseHierarchy(getHierarchyGroup(item.getHierarchyGroup().getCode(),item.getHierarchyGroup().getParent()));
			itemTicket.setMerchandiseHierarchyId(item.getHierarchyGroup().getId());
		}		
		
		// When the barcode has a description, it replaces the item description set above. When the
		// barcode has a unit count, that count multiplies the extended price.
		if (item.getBarcode() != null) {
			if (item.getBarcode().getDescription() != null) {
				itemTicket.setDescription(item.getBarcode().getDescription());
			}
			if (item.getBarcode().getUnits() != null) {
				DecimalNumber units = new DecimalNumber(item.getBarcode().getUnits().toString());
				itemTicket.setUnits(units);
				// For example, an extended price of 10 with a barcode for 6 units becomes 60.
				extendedPrice = extendedPrice.mul(units);
			}
		}
		
		// A magnitude overwrites the units taken from the barcode. The extended price keeps the
		// barcode multiplication already applied to it.
		if(itemMagnitude != null){
			itemTicket.setMagnitude(itemMagnitude);
			itemTicket.setUnits(itemMagnitude);
		}
		
		// A unit code in "itemMeasureUnitCode" overrides the item's own unit code; when it is
		// absent the item's own code is kept.
		if (unitOfMeasureCode != null) {
			itemTicket.setUnitOfMeasureCode(unitOfMeasureCode);
		}
		
		// With a linked quantity of 3 and an entered quantity of 2, the line quantity is 6.
		if (itemTicket.getLinkedQuantity() != null) {
			itemTicket.setQuantity(itemQty.mul(itemTicket.getLinkedQuantity()));
		} else {
			itemTicket.setQuantity(itemQty);
		}
		
		// When no entry method is given, the line is recorded as entered through the KYD method.
		if(entryMethod != null) {
			itemTicket.setEntryMethodCode(entryMethod.toString());
		} else {
			itemTicket.setEntryMethodCode(EntryMethodData.KYD.toString());
		}
		
		// The checks run in order, so an item that needs both a price and a magnitude, and has a
		// hierarchy group, gets DEPARTMENT.
		if (item.getPriceRequired() && item.getHierarchyGroup() != null) {
			itemTicket.setItemProcessMode(ItemTicketProcessMode.DEPARTMENT);
		} else if (item.getMagnitudeRequired()) {			
			itemTicket.setItemProcessMode(ItemTicketProcessMode.MAGNITUDE);
		} else {
			itemTicket.setItemProcessMode(null);
		}
		
		// Every approval collected for this operation is attached to the line as an authorization.
		if(approvals != null && !approvals.getApprovals().isEmpty()) {
			Iterator i = approvals.getApprovals().iterator();			
			while(i.hasNext()) {
				OperationApproval oa = (OperationApproval) i.next();
				itemTicket.getAuthorizations().add(oa);
			}
		}				
		
		itemTicket.setItem(item);
		
		Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);
		Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();
		// The regular price comes from the item's current price for the terminal's store. It uses
		// the customer's special price list when there is one and falls back to the default list.
		DecimalNumber regularUnitPrice = item.getCurrentPrice(storeId)
			.forCustomerSpecialList(specialSellingPriceNumber)
			.withDefaultList(defaultSellingPriceNumber)
			.get();

		itemTicket.setRegularUnitPrice(regularUnitPrice);
		// The actual price is the one entered or resolved into the context, so it can differ from
		// the regular price.
		itemTicket.setActualUnitPrice(itemPrice);
		itemTicket.setReturned(insertionMode.equals(ItemInsertionMode.RETURN));
		itemTicket.setSellerID(sellerId);
		itemTicket.setVoiding(false);
		itemTicket.setParentItemTicket(parentItemTicket);
		itemTicket.setExtendedPrice(extendedPrice);
		// Both the extended price and the original extended price start from the same value; the
		// surcharge branch updates each one separately.
		itemTicket.setOriginalExtendedPrice(extendedPrice);
		itemTicket.setItemSerialNumber(serialNumber);
		
		// Surcharges apply only to items that are not generic, and only when the store option for
		// surcharged prices is on.
		if (!((Item) itemTicket.getItem()).getGenericItem() && storeOptions.isPricesWithSurcharges()) {
			DecimalNumber surChargePercentage = storeOptions.getSurchargePercentage();
			Integer roundingMode = session.getSerializedOptions().getTerminalOptions().getDiscountRoundingModeParameter();
			
			// A zero percentage leaves every price as it is. A negative percentage rejects the
			// item.
			if (surChargePercentage.greaterOrEqual(DecimalNumber.ZERO)) {
				if (surChargePercentage.greater(DecimalNumber.ZERO)) {
					// Each price becomes p + p × pct / 100, rounded with the terminal's discount
					// rounding mode. For example, 10.00 with 5% gives 10.00 + 0.50 = 10.50.
					DecimalNumber newActualPrice = 
						itemPrice.newScale()
						.add(
							new DecimalNumber(itemPrice.newScale().mul(surChargePercentage).div(
								DecimalNumber.HUNDRED,
								roundingMode)));

					DecimalNumber newExtendedPrice = 
						extendedPrice
						.add(
							new DecimalNumber(extendedPrice.mul(surChargePercentage).div(DecimalNumber.HUNDRED,roundingMode)))
							.newScale();
					
					DecimalNumber newRegularUnitPrice = 
						regularUnitPrice.newScale()
						.add(
							new DecimalNumber(regularUnitPrice.newScale().mul(surChargePercentage).div(
								DecimalNumber.HUNDRED,
								roundingMode)));					
	
					DecimalNumber newOriginalExtendedPrice =
						itemTicket.getOriginalExtendedPrice()
						.add(
							new DecimalNumber(itemTicket.getOriginalExtendedPrice().mul(surChargePercentage)
								.div(DecimalNumber.HUNDRED,
								roundingMode))).newScale();
					
					// The surcharged prices are written back to the context, so later rules work
					// with the surcharged values.
					context.put("itemPrice", newActualPrice.newScale(4));
					context.put("itemExtendedPrice", newExtendedPrice);
					
					itemTicket.setRegularUnitPrice(newRegularUnitPrice.newScale(4));
					itemTicket.setActualUnitPrice(newActualPrice.newScale(4));
					itemTicket.setExtendedPrice(newExtendedPrice);
					itemTicket.setOriginalExtendedPrice(newOriginalExtendedPrice);
				}
				
			} else {				
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE_SURCHARGE_PERCENTAGE);
			}
		}
	}
	
	protected void addToTicket(ItemTicket itemTicket, Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		// The line goes onto the ticket held by the session, while the ring time is set on the
		// transaction from the context.
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		Transaction transaction = (Transaction) context.get("transaction");
		
		// An empty ticket means this is the first line, so the ring start time is set before
		// addItem makes the ticket non-empty.
		if (ticket.getItems().isEmpty()){
			transaction.setRingElapsedTime(System.currentTimeMillis());
		}
		ticket.addItem(itemTicket);
	}
	
	/**
	 * Only one parent level is added. For a group "12" with parent "3" the result is "3-12", and
	 * with no parent it is just "12".
	 */
	protected String getHierarchyGroup(String cadena, MerchandiseHierarchyGroup group){
		if(group == null) return cadena;
		cadena = SEPARATOR.concat(cadena);
		cadena = group.getCode().concat(cadena);
		return cadena;
	}
	
}
