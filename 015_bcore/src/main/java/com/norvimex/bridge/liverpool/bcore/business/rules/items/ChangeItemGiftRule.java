/*
 * Marks or unmarks a single ticket item as a gift. The request is rejected when the transaction
 * subtype does not allow gifts, or when the item is a prepaid card or belongs to the Biaani item
 * group. The current ticket is taken from the operator session, and the item is located among its
 * non-annulled items by the "sequenceNumber" context value. The chosen item is put into the
 * context as "itemTicket" before its gift flag is set, and every refusal is raised as a business
 * exception built by BcBusinessExceptionFactory.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule to validate and change item gift
 */
public class ChangeItemGiftRule extends BusinessAbstractRule {
	
	protected String doIt(Context context) {
		
		new ContextAssertions(context)
		.mandatory("session", OperatorSession.class)
		.mandatory("giftItem", Boolean.class);
		
		OperatorSession operatorSession = (OperatorSession) context.get("session");
		TicketLiverpool currentTicket = (TicketLiverpool) operatorSession.getSerializedTransaction().getTransaction();
		//Validamos que el tipo de trasanccion actual permita regalar items.
		if(Util.isAllowsGiftTicket(currentTicket.getAdditionalSubType().getCode())){
			List itemTickets = currentTicket.getNotAnnulledItems();
			Integer sequenceNumber = (Integer) context.get("sequenceNumber");
			// A missing sequence number fails before any item lookup.
			if(null == sequenceNumber){
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER);
			}
			ItemTicket itemTicket = getItemBySequenceNumber(context, itemTickets);
			// Prepaid-card and Biaani items cannot be gifts and produce the same error as a
			// transaction that disallows gifts.
			if(isItemTarjetaPrepago(context,itemTicket)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_GIFT_TRANSACTION);
			}
			context.put("itemTicket", itemTicket);
			// Setting false clears an earlier gift mark on the same item.
			Boolean giftItem = context.getBoolean("giftItem", Boolean.FALSE);
			itemTicket.setGiftItem(giftItem);
		}else{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_GIFT_TRANSACTION);			
		}
		return null;
	}
	
	/**
	 * Returns true when the item's internal code matches the store's prepaid-card lists or its
	 * group equals the Biaani group; an item with no internal code is never treated as prepaid.
	 */
	private boolean isItemTarjetaPrepago(Context context, ItemTicket itemTicket) {
		boolean isItunesOrBianni = false;
		StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		if (itemTicket.getItem().getInternalCode() != null) {
			// Verificar si el itemcode es de una tarjeta de prepago
			if( storeLiverpoolOptions!=null){
				if (storeLiverpoolOptions.getUpcItunesList() != null) {
					isItunesOrBianni = Util.isPrepaidCardSku(itemTicket.getItem().getInternalCode(),
							storeLiverpoolOptions.getUpcItunesList(),
							storeLiverpoolOptions.getSkuBlackHawk());
				}
			}
			
			// Verificar si el item pertenece al grupo biaani:
			ItemLiverpool il = (ItemLiverpool) itemTicket.getItem();
			// The group check can set the result to true even when the SKU check returned false.
			if (il != null && il.getGroup() != null && il.getGroup().equals(storeLiverpoolOptions.getBiaaniItemGroup())) {
				isItunesOrBianni = true;
			}
		}
		return isItunesOrBianni;
	}

	/**
	 * Walks the items in list order and returns the first whose original sequence number, or
	 * failing that whose own sequence number, equals the requested one; e.g. asking for 5 matches
	 * an item renumbered to 9 whose original number is 5.
	 */
	private ItemTicket getItemBySequenceNumber(Context context,List itemTickets) {
		Integer sequenceNumber = (Integer) context.get("sequenceNumber");
		for(Iterator i = itemTickets.iterator(); i.hasNext(); ) {
			ItemTicket itemTicketTemp = (ItemTicket) i.next();
			if(itemTicketTemp.getOriginalSequenceNumber() != null && sequenceNumber.equals(itemTicketTemp.getOriginalSequenceNumber())) {
				return itemTicketTemp;
			}
			if(sequenceNumber.equals(itemTicketTemp.getSequenceNumber())) {
				return itemTicketTemp;
			}
		}
		// Reached only when no item matched either number.
		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_SEQUENCE_NUMBER_FOR_GIFT);
	}
}
