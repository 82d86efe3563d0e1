/*
 * Voids items on the operator's open ticket. The session is loaded, approval and the
 * "pos-cancel-item" role are checked, tickets with marketplace splits are rejected, and the items
 * are validated and voided. Stock reservations are cancelled only outside contingency mode when
 * "makeStockReservation" is set. After voiding, the warranty message and care list are updated,
 * promotions are optionally re-evaluated per voided item and for the whole ticket, and subtotals,
 * totals and balance are recalculated. The session is saved last. The rules exchange data through
 * Context keys such as "session", "transaction" and "voidItems".
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.VoidItemOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class VoidItemLiverpoolOperation extends	VoidItemOperation{

	protected Rule evaluateSuggestPromotionRule;
	protected Rule validateTrxHipotecaVerde;
	protected Rule validateItemHipotecaVerdeRule;
	protected Rule validateDownloadableItemRule;

	

	protected Object doitTransacted(Context currentCtx) {

		loadOperatorSessionRule.execute(currentCtx);

		approveOperationsRule.execute(currentCtx);

		currentCtx.put("userRole", "pos-cancel-item");
		currentCtx.put("userAuthorizationRequest", "voidItem");
		validateOperatorRoleRule.execute(currentCtx);

		OperatorSession session = (OperatorSession) currentCtx.get("session");
		Transaction tx = session.getSerializedTransaction()
				.getTransaction();
		currentCtx.put("transaction", tx);

		validateVoidItemsMKP(currentCtx);
		validateItemsToVoidRule.execute(currentCtx);
		voidControlWarrantyRule.execute(currentCtx);
		
		if (session.getSerializedTransaction().getTransaction().getContigencyFlag() == false && currentCtx.get("makeStockReservation") != null) {
			voidStockReservationRule.execute(currentCtx);
		}

		voidItemsRule.execute(currentCtx);
		validateWarrantyMessage(session);
		updateStatusCareList(currentCtx);
		// "transaction" is put again from the session after voiding, so the promotion and total
		// rules below work on the session's current transaction.
		currentCtx.put("transaction", session.getSerializedTransaction()
				.getTransaction());

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
		.create(ITerminalDAO.class);
		// The result may be null; Boolean.TRUE.equals below treats null the same as false.
		Boolean processPromotions = Util.isProcessPromotions(currentCtx, terminalDao);

		List voidItems  = (List) currentCtx.get("voidItems");
		Iterator i = voidItems.iterator();
		while(i.hasNext()) {
			ItemTicket voidItem = (ItemTicket)i.next();
		    if(Boolean.TRUE.equals(processPromotions)) {
		    	currentCtx.put("itemTicket",voidItem);
				calculateSubtotalsForTicketRule.execute(currentCtx);
				addItemTicketPromoRule.execute(currentCtx);
			}
		}

		if(Boolean.TRUE.equals(processPromotions)) {
			validateDownloadableItemRule.execute(currentCtx);
			validateTrxHipotecaVerde.execute(currentCtx);
			validateItemHipotecaVerdeRule.execute(currentCtx);
			evaluatePromotionsRule.execute(currentCtx);
			evaluateSuggestPromotionRule.execute(currentCtx);
			applyBenefitsRule.execute(currentCtx);
			showPromoOptionsRule.execute(currentCtx);
		}
		// Subtotals, totals and balance are recalculated whether or not promotions ran, so the
		// ticket reflects the voided items.
		calculateSubtotalsForTicketRule.execute(currentCtx);
		calculateTotalsForTicketRule.execute(currentCtx);
		calculateBalanceRule.execute(currentCtx);

		fireAddingItemsEvent(currentCtx);

		saveOperatorSessionRule.execute(currentCtx);
		return null;
	}    

	/**
	 * Scans the ticket for voided items (void flag set and not currently voiding) and keeps the
	 * tipoSeguro of the last one seen. If a voided item that is a seguro item still has remaining
	 * quantity above zero, the scan stops and the message is left as is. Otherwise the popup is
	 * cleared and a "no" message is chosen by type: 1 gets the moto label, and any other positive
	 * type gets the celular label. For example, a single voided item of type 2 with no remaining
	 * quantity gives the celular message.
	 */
	private void validateWarrantyMessage(OperatorSession session) {
		TicketLiverpool ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
		boolean activeWarranties = false;
		Integer tipoSeguro = null;
		for (int i = 0; i < ticket.getItems().size(); i++) {
			ItemTicketLiverpool item = (ItemTicketLiverpool) ticket.getItems().get(i);
			if(item.isVoidFlag() && ! item.isVoiding() ) {
				tipoSeguro = item.getTipoSeguro();
				if(item.isItemSeguro() && item.getRemainingQuantity().greater(DecimalNumber.ZERO)) {
					activeWarranties = true;
					break;
				}
			}
		}
		if(activeWarranties == false && tipoSeguro != null && tipoSeguro > 0) {
			ticket.setMessageWarrantyAssurancePopup(null);
			switch(tipoSeguro) {
			case 1:
				ticket.setMessageWarrantyAssurance(Messages.get("label.venta.cruzada.seguros.moto.no"));
				break;
			default: 
				ticket.setMessageWarrantyAssurance(Messages.get("label.venta.cruzada.seguros.celular.no"));
			}
		}
	}
	
	/**
	 * For each voided item, reads the sequence number of its first voided entry and its barcode.
	 * It then removes the first care entry whose sku and sequence number both match, at most one
	 * per voided item. For example, voiding barcode X whose voided entry has sequence 3 removes
	 * the first care entry with sku X and sequence 3. Care entries with a null sku or sequence are
	 * never removed.
	 */
	public void updateStatusCareList(Context context) {
		
		List voidItems  = (List) context.get("voidItems");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		List careInfo = ticketLiverpool.getInfoCareList();
		if(careInfo!=null && careInfo.size()!=0){
			Iterator i = voidItems.iterator();
			while(i.hasNext()) {
				ItemTicket voidItem = (ItemTicket)i.next();
				Integer secuencenumber = null;
				if(voidItem.getVoidedItems().get(0)!=null){
					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)voidItem.getVoidedItems().get(0);
					secuencenumber = itemTicketLiverpool.getSequenceNumber();
				}
				String  sku = voidItem.getBarcode();
				for(int j=0;j<careInfo.size();j++){
					CareInfo care = (CareInfo)careInfo.get(j);
					if(care!=null && care.getSku()!=null && care.secuenceNuber()!=null){
						if(care.getSku().equals(sku) && care.secuenceNuber().equals(secuencenumber)) {
							careInfo.remove(j);
							break;
						}
					}
				}
			}
		}
		// The list is stored back on the ticket even when nothing matched or the list was null or
		// empty.
		ticketLiverpool.setInfoCareList(careInfo);
		
	}
	
	/**
	 * Passes without checking when the context has no transaction or it is not a TicketLiverpool.
	 */
	public void validateVoidItemsMKP(Context context) {
		
		if(context.get("transaction")!=null && context.get("transaction") instanceof TicketLiverpool){
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			// items cannot be voided once the ticket has marketplace splits
			if(ticketLiverpool.getSplitTicketsMKP()!=null && ticketLiverpool.getSplitTicketsMKP().size()!=0
					|| ticketLiverpool.isExistSplitsMkp()){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ADD_VOID_ITEMS_MKP);
			}
		}
		
	}
	
}
