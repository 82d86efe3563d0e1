/*
 * Builds one customer order line item from item, quantity and price values in the context. It
 * appends the item to the transaction and publishes it as customerOrderItem. fillProperties
 * derives the description, units, extended price, regular unit price and quantity, taking barcode
 * and linked-item data into account. The create, fill and append steps are protected and can be
 * overridden separately.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class AddItemCustomerOrderRule extends BusinessAbstractRule implements Rule {

	private final static String SEPARATOR = "-";
	
	public String doIt(Context context) {

		new ContextAssertions(context).
			mandatory("item", IItem.class).
			mandatory("itemQty", DecimalNumber.class).
			mandatory("itemPrice", DecimalNumber.class).
			mandatory("itemExtendedPrice", DecimalNumber.class).			
		
			optional("itemMagnitude", DecimalNumber.class).
			optional("itemSerial", String.class).
			optional("parentItemTicket", ItemTicket.class).			
			optional("linkedItem", LinkedItem.class).			
			optional("itemEntryMethod", EntryMethodData.class);

		// The line item is already in the transaction when it is put under customerOrderItem.
		CustomerOrderControlTransactionLineItem itemOrder = createItemOrder();

		fillProperties(itemOrder, context);

		addToCustomerOrderControlTransaction(itemOrder, context);

		context.put("customerOrderItem", itemOrder);
		
		return null;
	}

	protected CustomerOrderControlTransactionLineItem createItemOrder() {
		return new CustomerOrderControlTransactionLineItem();
	}

	
	protected void fillProperties(CustomerOrderControlTransactionLineItem itemOrder, Context context) {

		IItem item = (IItem)context.get("item");
		DecimalNumber itemQty = (DecimalNumber)context.get("itemQty");
		DecimalNumber itemMagnitude = (DecimalNumber)context.get("itemMagnitude");
		DecimalNumber itemPrice = (DecimalNumber)context.get("itemPrice");
		DecimalNumber extendedPrice = (DecimalNumber)context.get("itemExtendedPrice");
		
		// The item description is only a default; a barcode description, when present, replaces
		// it.
		itemOrder.setItemDescription(item.getDescription());
		
		itemOrder.setItemPrice(itemPrice);
		
		if(item.getBarcode() != null) {
			if (item.getBarcode().getDescription() != null) {
				itemOrder.setItemDescription(item.getBarcode().getDescription());
			}
			if (item.getBarcode().getUnits() != null) {
				// Barcode units scale the extended price. For example, an extended price of 10
				// with barcode units 6 gives 60.
				DecimalNumber units = new DecimalNumber(item.getBarcode().getUnits().toString());
				itemOrder.setUnits(units);
				extendedPrice = extendedPrice.mul(units);
			}
			
		}
		
		// A magnitude overwrites the units taken from the barcode, but the extended price keeps
		// the barcode multiplication made above.
		if (itemMagnitude != null) {
			itemOrder.setMagnitude(itemMagnitude);
			itemOrder.setUnits(itemMagnitude);
		}
		
		// storeId and the two selling price numbers feed the price chain below, which yields
		// regularUnitPrice. That value is kept apart from itemPrice, the passed-in price stored as
		// both the actual unit price and the item price.
		OperatorSession session = (OperatorSession) context.get("session");
		Integer storeId = AlgorithmsUtils.getStoreId(session,context);
		Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);
		Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();
		
		itemOrder.setItem(item);
		
		// Obtiene el precio actual del item
		DecimalNumber regularUnitPrice = item.getCurrentPrice(storeId).forCustomerSpecialList(specialSellingPriceNumber).withDefaultList(defaultSellingPriceNumber).get();
		
		itemOrder.setItemId(item.getId());
		itemOrder.setActualUnitPrice(itemPrice);
		itemOrder.setItemCode(item.getInternalCode());
		itemOrder.setItemPrice(itemPrice);
		itemOrder.setRegularUnitPrice(regularUnitPrice);
		itemOrder.setExtendedPrice(extendedPrice);
		itemOrder.setOriginalExtendedPrice(extendedPrice);
		
		
		// With a linked item, the context key item is replaced by the linked item's item, while
		// the line item keeps the original item set earlier. The linked quantity is converted
		// through intValue.
		LinkedItem linkedItem = (LinkedItem)context.get("linkedItem");
		if (linkedItem != null) {
			// hay un item vinculado
			context.put("item", linkedItem.getItem());
			itemOrder.setLinkedQuantityOrdered(new DecimalNumber(linkedItem.getQuantity().intValue()));
		}
		
		// With a linked quantity set, quantity is itemQty times that quantity; for example,
		// itemQty 2 and linked quantity 3 give 6. Otherwise itemQty is used as given.
		if (itemOrder.getLinkedQuantityOrdered() != null) {
			itemOrder.setQuantity(itemQty.mul(itemOrder.getLinkedQuantityOrdered()));
		}
		else {
			itemOrder.setQuantity(itemQty);
		}
		
		
	}

	/**
	 * The transaction is read from the context key transaction and the line item is appended to
	 * it.
	 */
	protected void addToCustomerOrderControlTransaction(CustomerOrderControlTransactionLineItem itemOrder, Context context) {

		CustomerOrderControlTransaction transaction = (CustomerOrderControlTransaction)context.get("transaction");		

		transaction.addCustomerOrderControlTransactionLineItems(itemOrder);

	}

	// Antepone recursivamente los códigos de los grupos padre, separados por SEPARATOR
	protected String getHierarchyGroup(String cadena, MerchandiseHierarchyGroup group) {
		if(group == null) {
			return cadena;
		}
		// Example: cadena X with group B whose parent is A gives B-X, then A-B-X. Recursion stops
		// at a group with no parent.
		cadena = SEPARATOR.concat(cadena);
		cadena = group.getCode().concat(cadena);
		
		if(group.getParent() != null){
			return getHierarchyGroup(cadena, group.getParent());
		}
		return cadena;
	}
}
