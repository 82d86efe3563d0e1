/*
 * Checks whether an item may be added to the current ticket, stopping the flow by throwing a
 * business exception or by asking the operator for more data. doIt runs the checks in a fixed
 * order: marketplace, gift plan and omnichannel rules, then duty-free store departments, refund
 * and not-for-sale flags, price and quantity, and finally magnitude, maximum price and a gift-plan
 * refund warning. The helpers share state through the Context: validateWarrantyPrice writes
 * itemPrice, validateMagnitude may default itemQty and itemMagnitude, and later steps read those
 * values. Missing operator input is gathered as field requests on the OperatorSession and raised
 * together in a BcAdditionalDataRequiredException.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.items.ValidateItemRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Extends ValidateItemRule, reusing its validateHourItemForSale and overriding
 * validateNotForRefundFlag and validateMagnitude.
 */
public class ValidateItemLiverpoolRule extends ValidateItemRule {

	@SuppressWarnings("unchecked")
	public String doIt(Context context) {
		
		// Checks that each key is present with the right type before the casts below; a failed
		// assertion raises a BcBusinessException, which validateMagnitude relies on when it
		// catches one.
		new ContextAssertions(context)
							.mandatory("item", ItemLiverpool.class)
							.mandatory("transaction", TicketLiverpool.class)
							.optional("warratiesList", List.class)
							.mandatory("session", OperatorSession.class);
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		// When Util.isSuburbiaTerminal is true, every check below is skipped and the item is
		// accepted.
		if (Util.isSuburbiaTerminal(context, terminalDao)) {
			return null;
		}
		
		OperatorSession session = (OperatorSession) context.get("session");
		ItemLiverpool item = (ItemLiverpool) context.get("item");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		IStoreLiverpoolDAO storeLiverpoolDAO = (IStoreLiverpoolDAO) DaoFactory.create(IStoreLiverpoolDAO.class);
		// Pads store codes to four digits with zeros (for example "15" becomes "0015") before the
		// lookup; the store found may be null, and only the duty-free branch handles that.
		String storeCode = StringUtils.leftPad(ticket.getStoreCode(), 4, "0");
		StoreLiverpool store = (StoreLiverpool) (Object) storeLiverpoolDAO.getStoreByCode(storeCode);

		// Defaults to false when the context has no allowsAddMKP entry.
		Boolean allowsAddMKP = context.getBoolean("allowsAddMKP", false);
		//VALIDACION PARA MARKETPLACE
		if (item != null && item.isMarketPlace() && ticket.getAdditionalSubType().is(TransactionSubtype.RETURN)
				&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)
				&& !allowsAddMKP){
			// A marketplace item on a return ticket is rejected unless the subtype is a
			// marketplace refund or allowsAddMKP is set.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRANSACTION_DEV_MARKETPLACE);
		}

		// On a gift-plan sale whose plan type is "5", the item is rejected outright when
		// Util.validaBTMesaRegalosOmnicanal is true.
		if (item != null && ticket.getGiftsPlan() != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
		&& ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")
		&& Util.validaBTMesaRegalosOmnicanal(context))
		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_INVALID_TYPE_OMNICANAL);


		// The same gift-plan case, or an omnichannel sale, gets further checks: OMS tickets with a
		// checkBoxList take no items, and other tickets reject a repeated SKU.
		if (item != null && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) 
		|| (ticket.getGiftsPlan() != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
		&& ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")))) {
			if (ticket.isTrxOms() && ticket.get("checkBoxList") != null)
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ADD_ITEMS_SOFTLINE_OMS);
			if (ticket.getItems() != null && ticket.getItemsWithoutAnnulled().size() > 0 && !ticket.isTrxOms()) {
				//SKU sin ceros a la izquierda
				String	skuActual = item.getInternalCode().replaceFirst("^0*","");		
				// Codes are compared with leading zeros stripped, so "000123" and "123" both
				// become "123" and count as a duplicate; a repeat is only allowed when
				// warrantedItemSeq or segurosItemSeq is in the context.
				for( Iterator iter = (ticket.getItemsWithoutAnnulled()).iterator(); iter.hasNext();){
					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)iter.next();
					String skuGuardado = itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*","");
					if(skuGuardado.equals(skuActual) && context.get("warrantedItemSeq") == null && context.get("segurosItemSeq") == null){
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_SKU_DUPLICATE_OMNICANAL);			
					}			
				}
			}
		}
		
		//Se adiciona la validacion de habilitado para duty free.
		if(item != null && item.isDutyFree()){
			
			// A duty-free item needs a store with a department list; without one it is rejected
			// unless the ticket type is a return.
			if(store == null || store.getDutyFreeDepartments() == null){
				//Si no es devolución...
				if(!TransactionSubtype.RETURN.is(ticket.getType())){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_STORE_DUTY_FREE);
				}	
			}
			else if (store.getDutyFreeDepartments() != null && store.getDutyFreeDepartments().equals("-")){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DEPT_DUTY_FREE);			
			}
			else if (store.getDutyFreeDepartments() != null && !store.getDutyFreeDepartments().equals("*")){
											
				// The list here is neither "*" nor "-", so processDepartments returns a map and
				// not null.
				Map departmentMap = processDepartments(store.getDutyFreeDepartments());
				
				String code = null;
				
				if (item != null && item.getHierarchyGroup() != null && item.getHierarchyGroup().getCode() != null) {
					code = item.getHierarchyGroup().getCode();
				}
				
				// The item's hierarchy group code must match a listed entry exactly as written;
				// with the list "10, 20", code "10" passes but "010" does not.
				if (code == null || departmentMap.get(code) == null){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DEPT_DUTY_FREE);
				}
				
			}
		}
		
		/**
		 * Validacion de articulos no permitidos en devolucion
		 */
		if (ticket.getType().is(TransactionSubtype.RETURN))
			super.validateNotForRefundFlag(context, item);
		
		// Runs for every item that reaches this point, whatever the ticket subtype.
		super.validateHourItemForSale(context, item);
		
		//Articulo configurado como no vendible
		if (item.getNotForSale() != null && item.getNotForSale() && item.getNotForSaleUser())
			throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOR_SALE);
		
		//Validar el precio de la garantía.
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA) && item.getItemType()!=null && item.getItemType().getCode().equalsIgnoreCase("WRTY")){
			// Runs before the price-required check, so the warranty price it stores as itemPrice
			// satisfies that check.
			validateWarrantyPrice(context, item);
		}
		//Validar el precio del articulo
				if (item.getPriceRequired() != null && item.getPriceRequired() && context.get("itemPrice") == null ) {
					// A price-required item with no itemPrice adds a decimal field request with a
					// title label, then throws with every field request pending on the session, so
					// the operator is prompted.
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("itemPrice", ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL);
		            
		            fieldRequest.putAdditionalInformation("labelTitle",Messages.get("label.required.labelTitleDataItem"));
		            
		            session.addFieldRequest(fieldRequest);					
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}
		//Validar la cantidad del articulo		
				if (item.getQuantityRequired() != null && item.getQuantityRequired()){
					// Quantity-required items must carry itemQty as a DecimalNumber.
					new ContextAssertions(context).mandatory("itemQty", DecimalNumber.class);
				}
		
		// A missing or empty itemCode ends the rule in the else branch with whatever field
		// requests the session already holds.
		if(context.get("itemCode") != null && !context.get("itemCode").equals("")){
			//Magnitud
			validateMagnitude(context, item);
			// Runs after validateMagnitude, which may have set itemQty to ONE for weighed items.
			validateMaxPriceValue(context, item);
			// storeOptions is not asserted above, so it must already be in the context when
			// itemCode is present.
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
			
			// The subtype is compared by reference with the constant, unlike the is(...) checks
			// used elsewhere.
			if(storeOptions.isPopUpAvisoDevolucionMesaDeRegalos()&& 
					   ticket.getAdditionalSubType()==TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN && ticket.isTrxOms()){
				List warningList = (List)context.get("warningList");
						Warning warning = new Warning();
						// Creates the list when absent; it is stored back in the context only if a
						// message is added.
						if(warningList == null){
							warningList = new ArrayList<>();
						}
						String msg = Messages.get("warning.refund.oms.mesaRegalos");
						// An empty message text adds no warning.
						if (msg.length() > 0){
							warning.setMessage(msg);
							warningList.add(warning);
							context.put("warningList", warningList);
						}	
					
				}
		}else{
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		return null;
	}
	
	//Validar el precio del articulo.
	@SuppressWarnings("unchecked")
	private void validateMaxPriceValue(Context context, ItemLiverpool item){
		
		// Quantity defaults to ONE when the operator gave none.
		DecimalNumber itemQty = context.get("itemQty") != null ? (DecimalNumber) context.get("itemQty") : DecimalNumber.ONE;
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // The context itemPrice is used only when the catalogue price is zero, for example a
        // warranty price written by validateWarrantyPrice.
        DecimalNumber priceItem = item.getPrice().equals(DecimalNumber.ZERO) && context.get("itemPrice") != null ? (DecimalNumber) context.get("itemPrice") : item.getPrice();
        // A price of zero is rejected.
        if(priceItem!=null && priceItem.doubleValue()==0){
        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PRICE_IS_NULL);
        }else if(priceItem!=null && !Util.validatePriceMaxValue(priceItem.mul(itemQty).add(ticket.getTotal().abs()))){
        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MAX_PRICE);
        }
		
	
	}
	//Validar el precio de la garantia
	@SuppressWarnings("unchecked")
	private void validateWarrantyPrice(Context context,ItemLiverpool item){
		// Looks up the warranties of the warranted item and, for each one whose service item code
		// equals itemCode ignoring case, stores that item's price times the percentage divided by
		// 100 as itemPrice; price 2000 at 10 gives 200, and when several match, the last one wins.
		IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);
		String warrantedItem  = (String)context.get("warrantedItem");
		String itemCode = (String)context.get("itemCode");
		ItemLiverpool itemOrig = null;
		//obtenemos el objeto articulo
		IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);
		itemOrig = (ItemLiverpool) itemDao.findByCode(warrantedItem);
		List<WarrantyLiverpool> resultList = warrantyDAO.getWarrantyByItemCode(warrantedItem);
		// Nothing is written when there are no warranties, no itemCode or no warranted item.
		if(resultList!=null && resultList.size() >0 && itemCode!=null && itemOrig!=null){
			Iterator i = resultList.iterator();
			while(i.hasNext()){
				WarrantyLiverpool warranty = (WarrantyLiverpool)i.next();
					if(warranty.getServiceItem()!=null && warranty.getServiceItem().getItem()!=null && warranty.getServiceItem().getItem().getInternalCode().equalsIgnoreCase(itemCode)){
						DecimalNumber priceWarranty = new DecimalNumber(DecimalNumber.ZERO);
				    	DecimalNumber itemPrice = new DecimalNumber(DecimalNumber.ZERO);
			    		if(itemOrig!=null){
			    			itemPrice = itemOrig.getPrice();
			    			// Scales the price before multiplying, then divides by HUNDRED to
			    			// apply the percentage.
			    			priceWarranty = itemPrice.newScale().mul(warranty.getPercentage());
		    			priceWarranty = priceWarranty.div(DecimalNumber.HUNDRED);
		    		}
			    	context.put("itemPrice", priceWarranty);
			    }
			}
		}
	}
	
	/**
	 * Validacion de articulos no permitidos en devolucion.
	 * @param context
	 * @param item
	 */
    protected void validateNotForRefundFlag(Context context, Item item) {
    	// A null flag counts as refund allowed.
    	if (item.getRefundNotAllowed() != null && item.getRefundNotAllowed())
    		throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOR_REFUND);
    }

   
    
    /**
     * Metodo con el cual se hace la validación de Magnitud
     * @param context
     * @param item
     */
    protected void validateMagnitude(Context context, Item item) {
    	// Weighed items must have a quantity of one and carry the amount as itemMagnitude; other
    	// items may only carry a zero magnitude.
    	OperatorSession session = (OperatorSession) context.get("session");
    	if(((ItemLiverpool)item).isRequiredWeight() ) {
    		
    		if(context.get("itemQty") != null) {
	            DecimalNumber qty = (DecimalNumber) context.get("itemQty");
	            // Only a quantity of exactly ONE passes; a missing quantity is set to ONE.
	            if (!qty.equals(DecimalNumber.ONE)) 
	            	throw BcBusinessExceptionFactory.create(ErrorCodes.QUANTITY_NOT_ALLOWED);
    		} else {
	            context.put("itemQty", DecimalNumber.ONE);
            }
            
    		// The ticket is read from the session's serialized transaction, not from the context
    		// key asserted in doIt.
    		TicketLiverpool ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
    		
    		if(ticket.getAdditionalSubType() != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DULCERIA)) {
		    	try {
					// For SALE_DULCERIA tickets the magnitude is mandatory; when it is missing, an
					// itemMagnitude field request is added and the operator is asked for it.
					new ContextAssertions(context).mandatory("itemMagnitude", DecimalNumber.class);
				} catch(BcBusinessException e) {
					session.addFieldRequest(
		                new FieldRequest(
		                        "itemMagnitude", 
		                        ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL
		                )
		            );
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}
				
				DecimalNumber magnitude = (DecimalNumber) context.get("itemMagnitude");
				// Zero, or anything above MAX_QTY_MGNTD_ALLOWED, is rejected.
				if (magnitude.equals(DecimalNumber.ZERO) || magnitude.greater(ConstantsLiverpool.MAX_QTY_MGNTD_ALLOWED)) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_MAGNITUDE_VALUE);
				}				
			} else {
				if (context.get("itemMagnitude") != null) {
		            DecimalNumber magnitude = (DecimalNumber) context.get("itemMagnitude");
		            // For other subtypes, a zero or missing magnitude becomes ONE, while values
		            // above the maximum are still rejected.
		            if(magnitude.equals(DecimalNumber.ZERO)) {
		            	context.put("itemMagnitude", DecimalNumber.ONE);
		            } else if(magnitude.greater(ConstantsLiverpool.MAX_QTY_MGNTD_ALLOWED)) {
		            	throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_MAGNITUDE_VALUE);
		            }
		        } else {
		        	context.put("itemMagnitude", DecimalNumber.ONE);
		        }
			}
		} else if (context.get("itemMagnitude") != null){
            DecimalNumber magnitude = (DecimalNumber) context.get("itemMagnitude");
            // A non-weighed item with a non-zero magnitude is rejected.
            if (! magnitude.equals(DecimalNumber.ZERO))
                throw BcBusinessExceptionFactory.create(ErrorCodes.MAGNITUDE_NOT_REQUIRED);
        }
    }

    //Procesar los departamentos de Duty Free
	public Map processDepartments(String departments){
		
		// Stays null for "*" and "-", which doIt handles before calling.
		HashMap departmentMap = null;
		
		if (!departments.equals("*") && !departments.equals("-")){
			departmentMap = new HashMap();
			// Splits on commas and trims each entry; an entry that is not an integer throws
			// NumberFormatException, a repeated entry just overwrites its key, and doIt reads only
			// the keys.
			String[] depts = departments.split(",");
			for (int i=0; i<depts.length; i++){
				Integer department = Integer.valueOf(depts[i].trim());
				departmentMap.put(depts[i].trim(), department);
			}
		}
		
		return departmentMap;
	}
    
}
