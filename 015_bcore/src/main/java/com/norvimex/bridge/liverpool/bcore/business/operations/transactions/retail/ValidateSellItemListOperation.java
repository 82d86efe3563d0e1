/*
 * Validates a list of items to sell by running each entry of "itemDataList" through the inherited
 * sell-item processing, one entry at a time, on the shared Context. For each entry, the barcode,
 * quantity and property map are loaded into the context, the price is resolved, and refund care
 * checks run before processOperation. The context is cleared after every entry. Additional-data
 * exceptions are collected with the entry's position rather than stopping the loop, and are thrown
 * together as one list exception once all entries are done.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.operations.SellItemLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


public class ValidateSellItemListOperation extends SellItemLiverpoolOperation {

    protected Rule validateItemUpcRule;

    public Object doitTransacted(Context currentCtx) {
        initOperation(currentCtx);
        WarningHelper.closeWarning();
        validateItemUpcRule.execute(currentCtx);
        validateListCheckBoxRule.execute(currentCtx);
        TicketLiverpool ticket = (TicketLiverpool)currentCtx.get("transaction");
		if (ticket != null && ticket.getItemsWithoutAnnulled() != null
				&& ticket.getItemsWithoutAnnulled().size() > 0) {
			// Flags that the ticket already holds at least one item that is not annulled before
			// this list is processed.
			currentCtx.put("secondItemDataList",Boolean.TRUE);
		}
		int index = 0;
		List additionalExceptions = new ArrayList();
        List items = (List) currentCtx.get("itemDataList");
        Iterator it = items.iterator();
        while (it.hasNext()) {
        	// Sets "itemOriginal" to the entry after the one about to be read; for the last entry
        	// it is left unchanged.
        	if(index + 1 < items.size())
        		currentCtx.put("itemOriginal",items.get(index+1));
        	// The index is incremented before the entry is read, so positions recorded for
        	// exceptions are 1-based: the first entry gets 1.
        	index++;
            Object[] item = (Object[])it.next();
            String barcode = (String) item[0];
            // leading zeros are stripped except for 30-character barcodes
            if (barcode.length() !=30)
            	barcode = barcode.replaceFirst("^0*", "");
            DecimalNumber quantity = (DecimalNumber)item[1];
            Map properties = new HashMap();
            // The properties are copied into a new map, so the remove below does not change the
            // caller's item[2] map.
            properties.putAll((Map)item[2]);
            try {
                currentCtx.putAll(properties);
                currentCtx.put("itemBarcode", barcode);
                currentCtx.put("itemQty", quantity);
    			DecimalNumber itemDepartmentPrice = (DecimalNumber)properties.remove("itemDepartmentPrice");
    			if(itemDepartmentPrice == null) {
    				itemDepartmentPrice = (DecimalNumber)currentCtx.remove("itemDepartmentPrice");
    			}
    			// A nonzero department price overrides itemPrice, whatever its sign. For example,
    			// -5 has abs 5 > 0, so itemPrice becomes -5.
    			if(itemDepartmentPrice != null && itemDepartmentPrice.abs().greater(DecimalNumber.ZERO)) {
	    			currentCtx.put("itemPrice",itemDepartmentPrice);
	    		} 
	        	// An itemPrice of zero, such as one left by the properties, is cleared to null
	        	// instead of being sold at zero.
	        	if (currentCtx.get("itemPrice") != null  && currentCtx.get("itemPrice") instanceof DecimalNumber && 
	        			((DecimalNumber)currentCtx.get("itemPrice")).abs().lessOrEqual(DecimalNumber.ZERO)) {
	        		
	        		currentCtx.put("itemPrice",null);
	        	}
				if(currentCtx.get("itemBarcode")!=null){
					if (Util.existsItemAppleCare(currentCtx, currentCtx.get("itemBarcode").toString())
							&& ticket != null && ticket.getAdditionalSubType().is(
									TransactionSubtypeLiverpool.REFUND_NORMAL)) {
						logger.error("Solicitando SN o IMEI en una devolucion normal");
						requestSerialNumberAppleCareRule.execute(currentCtx);
					}
					if (currentCtx.getBool("requestContactDetails")&& ticket.getAdditionalSubType().is(
							TransactionSubtypeLiverpool.REFUND_NORMAL)) {
						currentCtx.put("eicRequestType", new Integer(73));
						contactEICModuleRule.execute(currentCtx);
						processResponseEICValidateRefundCareRule.execute(currentCtx);
					}
					validateRefunNormalSamsungCareRule.execute(currentCtx);
				}
				try{
					// Sell processing is skipped for Samsung refunds and for entries carrying a
					// marketplace offer id.
					if (!currentCtx.getBool("isSamsungDevo") && currentCtx.get("mkpOfferId") == null) {
						processOperation(currentCtx,true);
					}
				}catch(BcBusinessException bce){
					// business error 51207 is ignored for items in the list
					if(bce.getCode() != 51207){
						throw bce;
					}
				}
			} catch (BcAdditionalDataRequiredException e) {
				logger.error("error:"+e,e);
				// Records the 1-based position of the failing entry so each collected exception
				// can be matched to its list entry.
				e.getAdditionalDataRepresentation().setExceptionIndex(new Integer(index));
				additionalExceptions.add(e);
				OperatorSession session = (OperatorSession) currentCtx.get("session");
				// Pending field requests are dropped so the next entry starts without this entry's
				// requests.
				session.clearFieldRequests();
			} finally {
				// Runs after every entry, including failures and exceptions that propagate, so
				// values do not leak into the next entry.
				clearContext(currentCtx);
			}
    	}
		// Only additional-data exceptions are deferred to this point; any other exception leaves
		// the loop at once.
		if (additionalExceptions.size() > 0) {
			throw new BcAdditionalListRequiredException(additionalExceptions);
		}
		if(currentCtx.get("prepaidCardCode")!=null){
			currentCtx.remove("prepaidCardCode");
		}
		return null;
    }
}
