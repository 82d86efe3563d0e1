/*
 * Applies a list of percentage and amount discounts to one Liverpool ticket item, taken from the
 * itemTicket and promoDiscountDataList context entries. Each list entry is an Object array whose
 * first element is a map holding discountValue, discountType, tlogMessage, displayMSJ and index.
 * All entries are first field-checked and summed against the extended price. Then each entry is
 * limit-checked and applied in list order, adding a Discount and a PriceModifier and lowering the
 * running price, so later entries are based on the price left by earlier ones.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ApplyItemDiscountsListRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(ApplyItemDiscountsListRule.class);

	/**
	 * Returns null whether or not anything was applied, and a missing item or an empty list does
	 * nothing. A BcException is rethrown, while any other exception is logged and swallowed,
	 * leaving any discounts already added in place.
	 */
	protected String doIt(Context context) {
		try {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) context.get("itemTicket");
			ArrayList promoDiscountDataList = (ArrayList) context.get("promoDiscountDataList");

			if (itemTicket != null && promoDiscountDataList != null && promoDiscountDataList.size() > 0) {
				
				DecimalNumber price = itemTicket.getExtendedPrice();
				String tlogMessage;
				Integer indexObj; 
				DecimalNumber discountObj;
				String displayMsj;
				Integer discountType; 

				//validaciones de campos y descuentos
				validateFieldAndDiscounts(price, promoDiscountDataList);
				
				for (int i=0; i<promoDiscountDataList.size(); i++) {
					Object[] dataListObj = (Object[])promoDiscountDataList.get(i);
					HashMap dataMap = (HashMap)dataListObj[0];
					tlogMessage = (String) dataMap.get("tlogMessage"); 
					indexObj = (Integer) dataMap.get("index");        
					discountObj = (DecimalNumber) dataMap.get("discountValue");
					displayMsj = (String) dataMap.get("displayMSJ");
					discountType = (Integer) dataMap.get("discountType");
					// Limits are checked per entry inside the loop, so when the second entry
					// fails, the first one has already been added to the item.
					validateDiscountLimits(dataMap);

				    //apply discount percentage
					if (discountType.intValue() == 2) {
				      	// The percentage applies to the running price and is rounded to 4 places.
				      	// A price of 200 at 15 gives 30.0000, and a second 10% entry then works on
				      	// 170, giving 17.0000.
				      	DecimalNumber amount = RoundUtils.round(discountObj.mul(price).div(DecimalNumber.HUNDRED), 4);  
				      	Discount discount = new Discount();
				      	discount.setIndex(indexObj);
				      	discount.setType(1);
				      	discount.setPromo(false);
				      	discount.setVoiding(false);
				      	discount.setReasonCode("discountPercentage");
				      	discount.setBaseAmount(price);
				      	discount.setDescription(displayMsj);
				      	discount.setDiscount( amount);
				      	discount.setPercent(discountObj);
				      	discount.setReasonText("discountATG");
				      	PriceModifier priceModifier = new PriceModifier();
				      	priceModifier.setMethodCode("PM");
				      	priceModifier.setReason("0");
				      	priceModifier.setReasonText("NA");
				      	priceModifier.setAction("SB");
				      	priceModifier.setType("PER");
				      	priceModifier.setPercent( discount.getPercent());
						priceModifier.setAmount( discount.getDiscount());
				      	priceModifier.setPromotionNumber(tlogMessage);
				      	priceModifier.setPromotionIDTemp(tlogMessage);
				      
				      	itemTicket.addDiscount(discount);
				      	itemTicket.addPriceModifier( priceModifier);
				      	// Each applied entry marks the item as not allowing further discounts,
				      	// though this loop itself does not read that flag.
				      	itemTicket.setDiscountAllowed(Boolean.FALSE);
				      	// Lowering price here makes the next entry's base amount, and any
				      	// percentage, work on the reduced price.
				      	price = price.sub(amount);
				    }
				    //apply discount amount
					if (discountType.intValue() == 1) {
				      	Discount discount = new Discount();
				      	discount.setIndex(indexObj);
				      	discount.setType(1);
				      	discount.setPromo(false);
				      	discount.setVoiding(false);
				      	discount.setReasonCode("");
				      	discount.setBaseAmount(price);
				      	discount.setDiscount(discountObj);
				      	discount.setDescription(displayMsj);
				      	discount.setReasonText("discountATG");
				      	PriceModifier priceModifier = new PriceModifier();
				      	priceModifier.setMethodCode("PM");
				      	priceModifier.setReason("0");
				      	priceModifier.setReasonText("NA");
				      	priceModifier.setAction("SB");
				      	priceModifier.setType("AMT");
				      	priceModifier.setAmount(discount.getDiscount());
				      	priceModifier.setPromotionNumber(tlogMessage);
				      	priceModifier.setPromotionIDTemp(tlogMessage); 
				      
				      	itemTicket.addDiscount(discount);
				      	itemTicket.addPriceModifier( priceModifier);
				      	itemTicket.setDiscountAllowed(Boolean.FALSE);
				      	price = price.sub(discount.getDiscount());
				    }
				}
			}
		}  catch (BcException bce) {
			throw bce;
		} catch (Exception e) {
			logger.error("error:"+e, e);
		}
	    return null;	
	}	
		
	/*** 
	 * Valida que los campos esten llenos (no sean nulos)
	 */
	private void validaTeField(HashMap dataMap)throws BcException{
		// A null map passes with no checks. Each required key must be present and non-null, and
		// discountValue must also not equal DecimalNumber.ZERO. The first failing key is named in
		// the error.
		if(dataMap!=null){
			if(!dataMap.containsKey("discountValue") || dataMap.get("discountValue") == null || DecimalNumber.ZERO.equals((DecimalNumber) dataMap.get("discountValue"))) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_FIELD_DISCOUNT_REQUIRED).arg("discountValue");
		   	}
			if(!dataMap.containsKey("tlogMessage") || dataMap.get("tlogMessage") == null) {
			   throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_FIELD_DISCOUNT_REQUIRED).arg("tlogMessage");
			}
			if(!dataMap.containsKey("displayMSJ") || dataMap.get("displayMSJ") == null) {
			   throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_FIELD_DISCOUNT_REQUIRED).arg("displayMSJ");
			}
			if(!dataMap.containsKey("index") || dataMap.get("index") == null) {
			   throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_FIELD_DISCOUNT_REQUIRED).arg("index");
			}
			if(!dataMap.containsKey("discountType") || dataMap.get("discountType") == null) {
			   throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_FIELD_DISCOUNT_REQUIRED).arg("discountType");
			}
		}
	}
	/** 
     * Realiza la validacion de los campos y de los descuentos
     */
   private void validateFieldAndDiscounts(DecimalNumber price, ArrayList promoDiscountDataList) {
		// The running total adds every entry's discountValue, percentages included, but it is
		// compared to the price only at amount entries. With a price of 100, a 10% entry followed
		// by an amount of 90 reaches 100 and throws.
		DecimalNumber totalDiscounts = DecimalNumber.ZERO;
		for (int i=0; i<promoDiscountDataList.size(); i++) {
			Object[] dataListObj = (Object[])promoDiscountDataList.get(i);
			HashMap dataMap = (HashMap)dataListObj[0];
			validaTeField(dataMap);
			totalDiscounts = totalDiscounts.add((DecimalNumber) dataMap.get("discountValue"));
			Integer discountType = (Integer) dataMap.get("discountType"); 
		
			if (discountType.intValue() == 1 && totalDiscounts.greaterOrEqual(price))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_GREATER_OR_EQUAL_THAN_EXTENDED_PRICE);
		}
   }
              
   /**
	 * Valida los limites de los descuentos
	 */
	protected void validateDiscountLimits(HashMap context) {
		// The parameter is the entry's data map, not the rule context. storeOptions is read from
		// that same map, and when it is absent the store limits are skipped or defaulted.
		Integer discountType = (Integer) context.get("discountType");
		DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		if (1 == discountType.intValue()) {
			if (discountValue.lessOrEqual(DecimalNumber.ZERO)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_ZERO_OR_LESS);
			}
			if (storeOptions != null && storeOptions.getMaxFixedDiscount() != null
					&& discountValue.greater(storeOptions.getMaxFixedDiscount())) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_MAX_FIXED_INVALID);
			}
		} else if (2 == discountType.intValue()) {
			// The maximum check below uses the newScale() value, while the zero check uses the raw
			// value.
			DecimalNumber percentage = discountValue.newScale();
			if (discountValue.lessOrEqual(DecimalNumber.ZERO)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_PERCENTAGE_INVALID);
			}

			// Without a store maximum the cap is 100, and the check is greater-or-equal, so a 100%
			// entry is rejected. A store maximum of 50 rejects 50 and above.
			DecimalNumber maxPercentageDiscount = DecimalNumber.HUNDRED;
			if (storeOptions != null && storeOptions.getMaxPercentageDiscount() != null) {
				maxPercentageDiscount = storeOptions.getMaxPercentageDiscount();
			}
			if (percentage.greaterOrEqual(maxPercentageDiscount)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_MAX_PERCENTAGE_INVALID);
			}
		}
	}
}
