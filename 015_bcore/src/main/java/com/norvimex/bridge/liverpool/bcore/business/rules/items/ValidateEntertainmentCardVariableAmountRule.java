/*
 * Rejects an item whose price falls outside the minimum and maximum set for its group in the store
 * options' entertainment-card list. The check applies only to items that have a group and require
 * a typed price. All other items, and every item in a store whose list is empty, pass untouched.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.xml.config.EntertainmentCardVariableAmount;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * 
 * Regla para validar si el importe del item esta dentro del rango del grupo.
 */
public class ValidateEntertainmentCardVariableAmountRule extends BusinessAbstractRule {

    @Override
	protected String doIt(Context context) {
    	
    	new ContextAssertions(context)
    	.optional("item", ItemLiverpool.class)
    	.mandatory("storeOptions", StoreLiverpoolOptions.class);


    	ItemLiverpool item = context.get("item");
        StoreLiverpoolOptions storeOptions = context.get("storeOptions");
 
        // storeOptions is asserted mandatory above, so the list getter is called on a non-null
        // object; item may still be null and is handled inside.
        isEntertainmentCard(item, storeOptions.getEntertainmentCardVariableAmountList());

        return null;
    }
    
    private void isEntertainmentCard(ItemLiverpool item, List entertainmentCardVariableAmountList){
    	//Validar Grupo de Entretenimiento, validacion de precio por item
    	 if (item!= null && item.getGroup()!=null && item.getPriceRequired()!= null 
         		&& item.getPriceRequired() && !ValidatorUtils.isEmptyOrNull(entertainmentCardVariableAmountList)){
    		 
    		 EntertainmentCardVariableAmount entertainmentCardVariableAmount;
    		 Iterator itEntertainmet = entertainmentCardVariableAmountList.iterator();
    		 
    		 while(itEntertainmet.hasNext()){
    			 entertainmentCardVariableAmount = (EntertainmentCardVariableAmount)itEntertainmet.next();
    			 // Leading zeros are ignored on both sides, so a configured group "007" matches
    			 // item group "7". Only the first matching entry is checked, and a group with no
    			 // entry passes.
    			 if (entertainmentCardVariableAmount.getGroup().replaceFirst("^0*", "").equals(item.getGroup().replaceFirst("^0*", ""))) {
    				 // valida el precio por unidad de grupo
    				 validateAmountLimits(item, entertainmentCardVariableAmount);
    				 break;
    			 } 			 
    		 }
    	 }
    }
    
    /**
     * Both limits are inclusive: with limits 100 and 500, a price of 500 passes, while 500.01 or
     * 99.99 throws ITEM_AMOUNT_INVALID.
     */
    private void validateAmountLimits(ItemLiverpool iItem, EntertainmentCardVariableAmount entertainmentCardVariableAmount) {
		DecimalNumber minLim = new DecimalNumber(entertainmentCardVariableAmount.getMinLimit());
		DecimalNumber maxLim = new DecimalNumber(entertainmentCardVariableAmount.getMaxLimit());
		DecimalNumber priceItem = iItem.getPrice();
		
		if (priceItem.less(minLim) || priceItem.greater(maxLim)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_AMOUNT_INVALID);
		}	
	}
}
