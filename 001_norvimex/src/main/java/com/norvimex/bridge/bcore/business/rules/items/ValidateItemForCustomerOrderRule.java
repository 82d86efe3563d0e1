/*
 * Validates a catalog item before it is added to a customer order, taking the Item from the
 * context and throwing a business exception at the first failed check. doIt checks, in order, the
 * not-for-sale flag, the price, the quantity and the magnitude. The price and quantity steps also
 * write values back into the context, a looked-up price and a default quantity of one, so the
 * context holds both once this rule passes.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateItemForCustomerOrderRule extends BusinessAbstractRule implements Rule {
	
	public String doIt(Context context) {
		new ContextAssertions(context)
			.mandatory("item", Item.class);
		Item item = (Item) context.get("item");

		validateNotForSaleFlag(context, item);
		validatePrice(context, item);
		validateQuantity(context, item);
		validateMagnitude(context, item);

		return null;
	}

	protected void validateNotForSaleFlag(Context context, Item item) {

		if (item.getNotForSale()) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOR_SALE /*Item is not for sale*/);
		}
	}

	protected void validatePrice(Context context, Item item) {
		OperatorSession session = (OperatorSession) context.get("session");
		DecimalNumber price = (DecimalNumber) context.get("itemPrice");
		
		// When no price is given, an item that requires a price fails. Otherwise the price is
		// resolved from the store's current price using the special and default selling price list
		// numbers, then saved in the context.
		if(price == null){
			
			if(item.getPriceRequired()){
				throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_PRICE_REQUIRED /*Price is required*/);
			}
			
			Integer storeId = AlgorithmsUtils.getStoreId(session, context);
			Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);
			Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();
			
		    price = item.getCurrentPrice(storeId).forCustomerSpecialList(specialSellingPriceNumber).withDefaultList(defaultSellingPriceNumber).get();
		    context.put("itemPrice", price);
		}
	    
	    // A looked-up price can still be null, zero or negative, and each of these is rejected
	    // just like a supplied price.
	    if (price == null || price.equals(DecimalNumber.ZERO)  || price.less(DecimalNumber.ZERO)) {
	      throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PRICE /*Price must be greater than zero*/);
	    }
	}

	protected void validateQuantity(Context context, Item item) {
		DecimalNumber qty = (DecimalNumber) context.get("itemQty");
		
		// An absent quantity defaults to one unless the item requires a quantity. A supplied
		// quantity is accepted only for items that allow quantities, and it must be above zero.
		if(qty == null){
			if(item.getQuantityRequired()){
				throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_QUANTITY_REQUIRED /*Quantity is required*/);
			}
			context.put("itemQty", DecimalNumber.ONE);

		}else{
			if(!item.getQuantityAllowed()){
				throw BcBusinessExceptionFactory.create(ErrorCodes.QUANTITY_NOT_ALLOWED /*Item must have quantity one*/);
			}
			if(qty.equals(DecimalNumber.ZERO) || qty.less(DecimalNumber.ZERO)){
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY_VALUE /*Quantity must be greater than zero*/);			
			}
			
		}
	}

	protected void validateMagnitude(Context context, Item item) {
		DecimalNumber magnitude = (DecimalNumber) context.get("itemMagnitude");
		
		// Only presence is checked; a supplied magnitude is accepted without any range check here.
		if(magnitude == null){
			if(item.getMagnitudeRequired()){
				throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_MAGNITUDE_REQUIRED /*Magnitude is required*/);
			}
		}
		
	}

	

}
