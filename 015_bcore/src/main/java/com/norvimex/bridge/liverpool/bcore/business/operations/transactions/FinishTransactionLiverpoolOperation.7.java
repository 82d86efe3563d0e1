package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Finish-transaction steps share state only through Context keys, such as "transaction", so the
 * order of puts and removes around each rule matters.
 */
public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {
	
	protected Rule sendMessageVtolStoreRule;
	
	protected Rule updateNvramRule;
	
	protected Rule processAbonoMonederoResponseRule;
	
	protected Rule generateAbonoMonederoMessageRule;
	
	protected Rule updateTransactionNumberRule;
	
	protected Rule addPrintingInformationRule;	
	
	protected Rule processNvramRule;
	
	protected Rule evaluateSuggestPromotionRule;
	
	protected Rule contactEICModuleRule;

	protected Rule updateNvramRetrieveRule;
	
	protected Rule buildCrmDilisaCouponRule;
	
	protected Rule generateBlackHawkMessageRule;
	
	protected Rule processBlackHawkMessageRule;
	
	protected Rule evaluatePromotionsRule;
	
	protected Rule processResponseEICMesaRegaloRule;
	
	protected Rule processResponseEICOrdenVentaRule;
	
	protected Rule applyBenefitsRule;
	
	protected Rule validateItemsPrepaidCardRule;
	
	protected Rule processBlackHawkFailedRule;
	
	protected Rule validateOmnicanalOffLineRule;
	
	private void sendMessageConfirmPrepaidCard(Context context) {
		
		Boolean isAceptedTicketDigital = (Boolean) context.get("isAcceptedInvitation");
		// The prepaid card loop runs only when "isAcceptedInvitation" is absent from the context.
		if(isAceptedTicketDigital == null){
			TicketLiverpool _ticket = (TicketLiverpool) context.get("transaction");				
		
			for ( final Iterator it = _ticket.getItemsWithoutAnnulled().iterator(); it.hasNext(); ) {
				final ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) it.next();
				// Published before the checks so the rules below act on the current item.
				context.put("prepaidCardItem", itemTicket);
				// When an item barcode is in the context, a previously failed card is retried.
				if(context.get("itemBarcode")!= null && itemTicket.isPrepaidCardOfFail()){
					itemTicket.setPrepaidCardOfFail(false);
				}
				// A card is sent only once: it needs a code, no authorization yet, no failed flag
				// and no registered flag.
				if (!StringUtils.isBlank(itemTicket.getPrepaidCardCode()) && StringUtils.isEmpty(itemTicket.getBhAuthorizationCode()) && !itemTicket.isPrepaidCardOfFail() && !itemTicket.isRegistrado()){
					context.put("thisOperation", FinishTransactionLiverpoolOperation.class.getName());
					validateItemsPrepaidCardRule.execute(context);
					// Removed after validation so that, for the rest of the loop, line 78 no
					// longer clears the failed flag of later items.
					context.remove("itemBarcode");
					generateBlackHawkMessageRule.execute(context);
					sendMessageVtol(context, false);
					// Marked registered before the response is processed, so the item is not sent
					// again even if processBlackHawkMessageRule throws.
					itemTicket.setRegistrado(true);
					processBlackHawkMessageRule.execute(context);
					OperatorSession session = (OperatorSession) context
							.get("session");
					// The session's stored transaction is refreshed after each registered card.
					session.getSerializedTransaction().setTransaction(_ticket);
				}
				// Checked after the send block, so an item whose failed flag is set during this
				// same iteration is handled here too.
				if(itemTicket.isPrepaidCardOfFail()){
					processBlackHawkFailedRule.execute(context);
				}						
			}
		}
		
	}

	private void cleanContextToFinishReversePayments(Context context) {
		context.remove("cardPaymentResponseDto");
		context.remove("cardPaymentNormalReverse");
		context.remove("paymentAmount");
		context.remove("authorizationCode");
		context.remove("isPuntosBancomerCard");
		context.remove("isPuntosMasterCard");
	}

	private void sendMessageVtol(Context context, boolean isRemoveKey) {
		try {
			logger.error("context.get(ContextKeysLiverpool.VTOL_STORE_MESSAGE):"
							+ context.get("vtolStoreMessage"));
			if (context.get("vtolStoreMessage") != null) {
				sendMessageVtolStoreRule.execute(context);
				// With isRemoveKey false the message stays in the context, so it can be reused or
				// resent.
				if (isRemoveKey) {
					context.remove("vtolStoreMessage");
				}
			}
		} catch (final BcBusinessException exception) {
			logger.error("Error sendMessageVtol:" + exception,exception);
			// A send error is not rethrown. Later response rules see a no-response message in
			// "vtolStoreResponse" instead.
			context.put("vtolStoreResponse",ProcessMessageAbstractRule.getNoResponseMessage());
		}
		
	}
	
	private void processNvram(Context context) {
		updateNvramRule.execute(context);
		updateNvramRetrieveRule.execute(context);
		processNvramRule.execute(context);
	}

	private void processMesaVirtual(Context context, TicketLiverpool ticketLiverpool) {
		boolean isEventOrganizer = false;
		if(ticketLiverpool.getGiftsPlan()!=null){
			isEventOrganizer = ticketLiverpool.getGiftsPlan().isEventOrganizer();
		}
		if (isAbonoForMesaRegalo(ticketLiverpool, isEventOrganizer) && ticketLiverpool.getGiftsPlan() != null
				&& ticketLiverpool.getGiftsPlan().getEventoMES() != null
				&& ticketLiverpool.getGiftsPlan().getEventoMES().getVirtualAccountNumber() != null) {
			// Amount credited to the virtual account is the total minus the amount already paid,
			// e.g. total 1000 with montoAbonar 300 puts 700.
			context.put("paymentAmountVirtual", ticketLiverpool.getTotal()
					.sub(ticketLiverpool.getMontoAbonar()));
			context.put("accountVirtual", ticketLiverpool.getGiftsPlan().getEventoMES()
					.getVirtualAccountNumber());
			context.put("accountTypeMonedero", ConstantsLiverpool.AccountTypeMonedero.MONEDERO_VIRTUAL);
			context.put("entryMethod", EntryMethodData.SYS);
			context.put("isAbonoPromo", Boolean.FALSE);
			generateAbonoMonederoMessageRule.execute(context);
			sendMessageVtol(context,false);
			processAbonoMonederoResponseRule.execute(context);
			// On rejection the message is regenerated and sent again with its key removed, then
			// error 11013 is raised with the response code followed by the message. A null or
			// blank message is replaced by the localized default.
			if(context.getBool("rejectedTransaction")){
				generateAbonoMonederoMessageRule.execute(context);
				sendMessageVtol(context,true);
				Integer responseCode = (Integer)context.get("responseCode");
				String responseMessage = (String)context.get("responseMessage");
				responseMessage = (responseMessage == null || responseMessage.trim().equals(""))?Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE"):responseMessage;
				List resp = new ArrayList();
				resp.add(responseCode);
				resp.add(new String(responseMessage));
				throw BcBusinessExceptionFactory.create(11013,resp.toArray());
			}
		}
	}
	
	/**
	 * Plan types "2" and "3" (case-insensitive) count as abono. A virtual split counts too, unless
	 * the plan owner is the event organizer.
	 */
	private boolean isAbonoForMesaRegalo(TicketLiverpool ticketLiverpool,boolean isEventOrganizer) {
		boolean isAbono = false;
		if (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan() != null) {
			isAbono = ticketLiverpool.getGiftsPlan().getTypePlan()
					.equalsIgnoreCase("2")
					|| ticketLiverpool.getGiftsPlan().getTypePlan()
							.equalsIgnoreCase("3");
		}
		if(!isAbono && ticketLiverpool.isVirtualSplit() && !isEventOrganizer){
			isAbono = true;
		}
		return isAbono;
	}

	private void processMesaConfirma(TicketLiverpool ticketLiverpool,Context context) {
		// Nothing to confirm without a gifts plan. Cancel transactions are skipped as well.
		if (ticketLiverpool.getGiftsPlan() == null) {
			return;
		}
		if (ticketLiverpool != null && ticketLiverpool.getType() != null
				&& ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			return;
		} else {

			if (ticketLiverpool.getGiftsPlan().getTypePlan() != null
					&& ticketLiverpool.getGiftsPlan().getTypePlan()
							.equals("4")) {
				// Plan type "4" is confirmed here only for tickets that are not virtual splits.
				if(!ticketLiverpool.isVirtualSplit()){
					if(ticketLiverpool.getSomsOrder()==null||ticketLiverpool.getSomsOrder().getSomsAccountNumber()==null){
						context.put("eicRequestType", new Integer(14));						
						contactEICModuleRule.execute(context);
						processResponseEICOrdenVentaRule.execute(context);
					}				
					// Not an else: the EIC request-14 response may have filled in the SOMS order,
					// and confirmation then runs in this same call.
					if(ticketLiverpool.getSomsOrder()!=null&&ticketLiverpool.getSomsOrder().getSomsAccountNumber()!=null){
						sendMessageConfirmSoms(context,ticketLiverpool);
					}
				}
				
			}
			if (ticketLiverpool.getGiftsPlan().getTypePlan() != null
					&& ticketLiverpool.getGiftsPlan().getTypePlan()
							.equals("5")) {
				logger.debug("INGRESO MESA DE REGALO 5");
			}
		}
		
		// Sale and refund gift-plan subtypes are always reported with EIC request 13, whatever the
		// plan type.
		if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)){
			context.put("eicRequestType", new Integer(13));
			context.put("transaction", ticketLiverpool);						
			contactEICModuleRule.execute(context);
			processResponseEICMesaRegaloRule.execute(context);
		}		
		
	}
	
	private void processSplitMesa(Context context, Transaction transaction, OperatorSession session) {
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			// The parent's void flag is saved here and restored after the loop, because per-split
			// processing can overwrite the "txVoidFlag" key.
			Boolean txVoidedFlag = (Boolean) context.get("txVoidFlag");
			for (int i = 0; i < ticketLiverpool.getSplitTicketsMesaMES().size(); i++) {
				Boolean voidedFlag = Boolean.FALSE;
				TicketLiverpool ticketSplit = (TicketLiverpool) ticketLiverpool.getSplitTicketsMesaMES().get(i);
				context.put("transaction", ticketSplit);
				evaluatePromotionsRule.execute(context);
				evaluateSuggestPromotionRule.execute(context);
				applyBenefitsRule.execute(context);
				processTaxes(context, false);
				ticketSplit.setEndDateTime(new Date());
				
				// The split inherits the parent plan's contact and greeting data, but only when
				// both tickets have a gifts plan.
				if(ticketLiverpool.getGiftsPlan()!=null && ticketSplit.getGiftsPlan()!=null){
					GiftsPlan giftsPlan = ticketLiverpool.getGiftsPlan();
					ticketSplit.getGiftsPlan().setFatherSurname(giftsPlan.getFatherSurname());
					ticketSplit.getGiftsPlan().setEmail(giftsPlan.getEmail());
					ticketSplit.getGiftsPlan().setMotherSurname(giftsPlan.getMotherSurname());
					ticketSplit.getGiftsPlan().setName(giftsPlan.getName());
					ticketSplit.getGiftsPlan().setMsgFelicitacion(giftsPlan.getMsgFelicitacion());
					ticketSplit.getGiftsPlan().setMsgFelicitacionTxt(giftsPlan.getMsgFelicitacionTxt());
				}
				
				context.put("transaction", ticketSplit);
				context.put("transactionSplit", ticketSplit);
				processFactura(context,ticketLiverpool,false);
				processPaqueteria(context,ticketSplit,true);
				processMesaVirtual(context,ticketSplit);
				try {
					// Only a confirmation failure is turned into a warning. An error from
					// processMesaVirtual just above leaves this method.
					processMesaConfirma(ticketSplit,context);
				} catch (BcBusinessException swex) {
					logger.debug("Error processSplitMesa:" + swex,swex);
					// A voided split gets no CRM coupon and is later picked up by
					// reversePaymentsSplit.
					voidedFlag = Boolean.TRUE;
					List warningListTest = new ArrayList();
					// The warning list is created when absent and otherwise appended to, so
					// warnings from earlier splits are kept.
					if (context.get("warningList") != null) { 
						warningListTest = (java.util.List)context.get("warningList");
					}
					Warning warningTest = new Warning();
					warningTest.setMessage(swex.getMessage());
					warningListTest.add(warningTest);
					context.put("warningList", warningListTest);
					boolean isEventOrganizer = false;
					if(ticketLiverpool.getGiftsPlan()!=null){
						isEventOrganizer = ticketLiverpool.getGiftsPlan().isEventOrganizer();
					}
					if (isAbonoForMesaRegalo(ticketLiverpool,isEventOrganizer)) {
						context.put("rejectedTransaction", Boolean.TRUE);
						generateAbonoMonederoMessageRule.execute(context);
						sendMessageVtol(context, true);
					}
				}
				// Cleared so the next split cannot reuse this split's virtual account amount.
				context.remove("paymentAmountVirtual");
				context.remove("accountVirtual");
				// The split inherits the parent's invoicing flag before its own invoice step.
				ticketSplit.setFacturable(ticketLiverpool.isFacturable());
				context.put("transaction", ticketSplit);
				processFactura(context,ticketSplit,false);
				context.put("transaction", ticketSplit);
				addPrintingInformationRule.execute(context);
				ticketSplit.setVoidedFlag(voidedFlag);
				if(!voidedFlag){
					buildCrmDilisaCouponRule.execute(context);
				}
				context.put("transaction", ticketSplit);
				updateTransactionNumberRule.execute(context);
				session.set("transactionId",
						ticketSplit.getTransactionID().getTransactionNumber());
				
			}
			context.put("txVoidFlag", txVoidedFlag);
			// The context and the session's transaction id are pointed back to the parent ticket
			// once all splits are numbered.
			context.put("transaction", ticketLiverpool);
			session.set("transactionId",
					ticketLiverpool.getTransactionID().getTransactionNumber());
		}
	}
	
	private void processSplitSeguros(Context context, Transaction transaction, OperatorSession session) {
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			Boolean txVoidedFlag = (Boolean) context.get("txVoidFlag");
			for (int i = 0; i < ticketLiverpool.getSplitTicketsSeguros().size(); i++) {
				// Nothing here sets this flag, so insurance splits always get the CRM coupon.
				Boolean voidedFlag = Boolean.FALSE;
				TicketLiverpool ticketSplit = (TicketLiverpool) ticketLiverpool.getSplitTicketsSeguros().get(i);
				ticketSplit.setSimServicesAvailable(ticketLiverpool.isSimServicesAvailable());
				ticketSplit.setSimActivationAccepted(ticketLiverpool.isSimActivationAccepted());
				context.put("transaction", ticketSplit);
				evaluatePromotionsRule.execute(context);
				evaluateSuggestPromotionRule.execute(context);
				applyBenefitsRule.execute(context);
				processTaxes(context, false);
				ticketSplit.setEndDateTime(new Date());
				
				context.put("transaction", ticketSplit);
				context.put("transactionSplit", ticketSplit);
				
				// An insurance split is never invoiced. Any other split is invoiced and loses its
				// policy.
				if(isTicketSeguro(ticketSplit)){
					ticketSplit.setFacturable(false);
				}else{
					ticketSplit.setFacturable(true);
					ticketSplit.setPolizaSeguro(null);
				}
				context.remove("paymentAmountVirtual");
				context.remove("accountVirtual");
				context.put("transaction", ticketSplit);
				if(ticketSplit.isFacturable()){
					processFactura(context,ticketSplit,false);
				}
				context.put("transaction", ticketSplit);
				addPrintingInformationRule.execute(context);
				ticketSplit.setVoidedFlag(voidedFlag);
				if(!voidedFlag){
					buildCrmDilisaCouponRule.execute(context);
				}
				context.put("transaction", ticketSplit);
				updateTransactionNumberRule.execute(context);
				session.set("transactionId",
						ticketSplit.getTransactionID().getTransactionNumber());
				
			}
			context.put("txVoidFlag", txVoidedFlag);
			context.put("transaction", ticketLiverpool);
			session.set("transactionId",
					ticketLiverpool.getTransactionID().getTransactionNumber());
		}
	}
	
	private void processSplitMarketPlace(Context context, Transaction transaction, OperatorSession session) {
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			Boolean txVoidedFlag = (Boolean) context.get("txVoidFlag");
			for (int i = 0; i < ticketLiverpool.getSplitTicketsMKP().size(); i++) {
				Boolean voidedFlag = Boolean.FALSE;
				TicketLiverpool ticketSplit = (TicketLiverpool) ticketLiverpool.getSplitTicketsMKP().get(i);
				// The split copies the parent's SIM, marketplace option and omnicanal data before
				// promotions are evaluated.
				ticketSplit.setSimServicesAvailable(ticketLiverpool.isSimServicesAvailable());
				ticketSplit.setSimActivationAccepted(ticketLiverpool.isSimActivationAccepted());
				ticketSplit.setOptionSelectedMarketplacePos(ticketLiverpool.getOptionSelectedMarketplacePos());
				ticketSplit.setOmnicanal(ticketLiverpool.getOmnicanal());
				context.put("transaction", ticketSplit);
				evaluatePromotionsRule.execute(context);
				evaluateSuggestPromotionRule.execute(context);
				applyBenefitsRule.execute(context);
				processTaxes(context, false);
				ticketSplit.setEndDateTime(new Date());
				
				context.put("transaction", ticketSplit);
				context.put("transactionSplit", ticketSplit);
				processPaqueteria(context,ticketSplit,true);
				// The flag is set on the parent ticket, not the split.
				ticketLiverpool.setEnvioMsgOmnicanal(true);
				
				if(isTicketSeguro(ticketSplit)){
					ticketSplit.setFacturable(false);
				}else{
					ticketSplit.setFacturable(true);
					ticketSplit.setPolizaSeguro(null);
				}
				context.remove("paymentAmountVirtual");
				context.remove("accountVirtual");
				context.put("transaction", ticketSplit);
				if(ticketSplit.isFacturable()){
					processFactura(context,ticketSplit,false);
				}
				context.put("transaction", ticketSplit);
				addPrintingInformationRule.execute(context);
				ticketSplit.setVoidedFlag(voidedFlag);
				if(!voidedFlag){
					buildCrmDilisaCouponRule.execute(context);
				}
				
				logger.info("---- STARTING CALLING TO ORDER LOAD [ MKP CHANGE INVENTORY ] ---- ");
				// Three EIC requests are sent in a fixed order, 81, 79 then 80, before the offline
				// check.
				context.put("eicRequestType", new Integer(81));						
				contactEICModuleRule.execute(context);
				logger.info("---- STARTING CALLING TO ORDER LOAD [ CREA ACTUALIZA OVREM MKP ] ---- ");
				context.put("eicRequestType", new Integer(79));						
				contactEICModuleRule.execute(context);
				logger.info("---- STARTING CALLING TO ORDER LOAD [ MKP CREATE MARKETPLACE ] ---- ");
				context.put("eicRequestType", new Integer(80));						
				contactEICModuleRule.execute(context);
				validateOmnicanalOffLineRule.execute(context);
				
				context.put("transaction", ticketSplit);
				updateTransactionNumberRule.execute(context);
				session.set("transactionId",
						ticketSplit.getTransactionID().getTransactionNumber());
				
			}
			context.put("txVoidFlag", txVoidedFlag);
			context.put("transaction", ticketLiverpool);
			session.set("transactionId",
					ticketLiverpool.getTransactionID().getTransactionNumber());
			// Unlike the other split handlers, this one also stores the parent in the session's
			// serialized transaction.
			session.getSerializedTransaction().setTransaction(ticketLiverpool);
		}
	}

	private void reversePaymentsSplit(Context context, List splitTicketsList, OperatorSession session,Boolean voidTrx) {
		for (int i = 0; i < splitTicketsList.size(); i++) {
			TicketLiverpool ticketSplit = (TicketLiverpool) splitTicketsList.get(i);
			// Operator precedence groups this as (split flagged voided) OR (voidTrx is TRUE), so a
			// TRUE voidTrx reverses every split, while a null or FALSE voidTrx reverses only the
			// flagged ones.
			if (ticketSplit.getVoidedFlag() != null && (ticketSplit.getVoidedFlag().booleanValue())|| 
					(voidTrx!=null && voidTrx)) {
				context.put("transaction", ticketSplit);
				reversePayments(ticketSplit,context);
				ticketSplit.setVoidedFlag(Boolean.TRUE);
				ticketSplit.setEndDateTime(new Date());
				context.put("transaction", ticketSplit);
				updateTransactionNumberRule.execute(context);
				session.set("transactionId",
						ticketSplit.getTransactionID().getTransactionNumber());
			}
		}
	}
}
