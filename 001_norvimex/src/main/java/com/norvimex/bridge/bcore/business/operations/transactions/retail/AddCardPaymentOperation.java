/*
 * Adds or voids a card payment on the operator's open transaction by running a fixed chain of
 * injected rules that all read and write one shared Context. The session is loaded first and its
 * transaction is published, then the operator's role is checked against a role chosen by the void
 * flag. When the tender carries a terminal surcharge, a surcharge item is added or voided and
 * totals recomputed before the payment is recorded; afterwards the payment amount is reread and
 * the surcharge folded in. An interest or promotion surcharge may follow, totals are recomputed
 * again, and in the remote-validation case a failed authorisation takes the payment back out
 * before rethrowing.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.AbstractCardPaymentOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.posnet.DatosPosNet;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddCardPaymentOperation extends AbstractCardPaymentOperation{

	/**
	 * Every Rule field is executed against the shared Context and none is assigned in this class,
	 * so all must be set before doitTransacted runs.
	 */
	protected Rule openVTOLPinpadSessionRule;
	
	protected Rule beginVTOLPinpadPaymentRule;
	
	protected Rule getCardPrefixRule;

	protected Rule getSelectedCardPaymentRule;
	
	protected Rule getPaymentAmountRule;
	
	protected Rule loadOperatorSessionRule;
	
	protected Rule approveOperationsRule;
	
	protected Rule validateOperatorRoleRule;
	
	protected Rule validateBasePaymentRule;
	
	protected Rule validateCardPaymentDataRule;
	
	protected Rule removePerceptionsFromSurchargeRule;
	
	protected Rule validateVoidPaymentTicketRule;
	
	protected Rule addPaymentRule;
	
	protected Rule parseFrankingFormatRule;
	
	protected Rule validateItemRule;
	
	protected Rule calculateExtendedPriceForTicketRule;
	
	protected Rule addItemTicketRule;
	
	protected Rule addItemTicketPromoRule;
	
	protected Rule voidItemsRule;
	
	protected Rule calculateSubtotalsForTicketRule;
	
	protected Rule calculateTaxesForTicketRule;
	
	protected Rule calculateTotalsForTicketRule;
	
	protected Rule calculateTaxesPerceptionsRule;
	
	protected Rule calculateBalanceRule;

	protected Rule calculateChangeRule;
	
	protected Rule recalculatePaymentAmountRule;
	
	protected Rule evaluatePromotionsRule;
	
	protected Rule applyBenefitsRule;
	
	protected Rule showPromoOptionsRule;
	
	protected Rule addPaymentPromoRule;
	
    protected Rule validateCashdrawerOpeningRequiredRule;
	
	protected Rule saveOperatorSessionRule;
	
	protected Rule validateTerminalTenderSurchargeRule;
	
	protected Rule getTerminalTenderSurchargeAmountRule;
	
	protected Rule checkAddCustomerToTicketRule;
	
    protected Rule validatePaymentsLimitRule;
	
	protected Rule completeCardDataByTracksRule;
	
	@Override
	protected Object doitTransacted(Context context) {
		// Must run first: it puts "session" into the context, which the cast below depends on.
		loadOperatorSessionRule.execute(context);
		
		OperatorSession session = (OperatorSession)context.get("session");
		Transaction tx =  session.getSerializedTransaction().getTransaction();
		context.put("transaction", tx);
		
		approveOperationsRule.execute(context);
		// Treated as a void only when exactly Boolean.TRUE, so a missing flag means adding a
		// payment.
		Boolean voidFlag = (Boolean) context.get("voidFlag");
		if (Boolean.TRUE.equals(voidFlag)) {
			// These two keys are what validateOperatorRoleRule checks, so they must be set before
			// it runs.
			context.put("userRole", "pos-cancel-payment-transaction");
			context.put("userAuthorizationRequest", "voidPayment");
		} else {
			context.put("userRole", "pos-payment-transaction");
			context.put("userAuthorizationRequest", "addPaymentToTransaction");
		}
	
		validateOperatorRoleRule.execute(context);
		
		checkAddCustomerToTicketRule.execute(context);
		this.completeCardDataByTracksRule.execute(context);
		
		// Defaults to true and only becomes false through a StoreCardConfig; e.g. paymentMethod 3
		// resolves terminal tender option 3, then the store tender with that tender's id, and if
		// that is a card config with isAccountNumberRequired false the pinpad and remote
		// validation are skipped.
		boolean accountNumberRequired = true;
			Integer tenderConfigId = (Integer)context.get("paymentMethod");
			if(tenderConfigId  != null) {
				TerminalTenderConfig terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderByOptionNumber(tenderConfigId);
				if(terminalTenderConfig != null) {
					StoreTenderConfig tenderConfig = session.getSerializedOptions().getStoreOptions().getTenderByTenderId(terminalTenderConfig.getTender().getId());
					if(tenderConfig instanceof StoreCardConfig) {
						accountNumberRequired = ((StoreCardConfig) tenderConfig).isAccountNumberRequired();
					}				
				}
			}				
		
		
		context.put("cardAccountRequired", accountNumberRequired);
		
		// si es un presupuesto o contingencia el pan se pide desde el pos
		if (! session.getSerializedTransaction().getTransaction().getType().equals(TransactionSubtype.BUDGET) &&
			! session.getSerializedTransaction().getTransaction().getContigencyFlag() &&
			accountNumberRequired) {
			// Guarded by the same three conditions as the remote validation near the end, so the
			// pinpad session is opened only when it will be used.
			openVTOLPinpadSessionRule.execute(context);
			beginVTOLPinpadPaymentRule.execute(context);
			getCardPrefixRule.execute(context);
		}
		
		// esto recobra de la configuracion de la terminal el tipo de tender y el  valor 
		getSelectedCardPaymentRule.execute(context);
		
		getPaymentAmountRule.execute(context);
		
        validateTerminalTenderSurchargeRule.execute(context);
		validateVoidPaymentTicketRule.execute(context);
		// Must already be in the context here, because its surcharge type is read directly below.
		TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
		// Runs when the tender defines a surcharge type or the payment being voided had an
		// original surcharge; the recompute chain goes subtotals, taxes, totals, perceptions,
		// balance because each step uses the previous one's result.
		if((terminalTenderConfig.getSurchargeType() != null) || context.get("originalPaymentSurcharge") != null) {
			getTerminalTenderSurchargeAmountRule.execute(context);
			//Agrego el recargo
			if(!Boolean.TRUE.equals(voidFlag)) {
				validateItemRule.execute(context);
				calculateExtendedPriceForTicketRule.execute(context);
				addItemTicketRule.execute(context);
			} else {
				voidItemsRule.execute(context);
			}
			
			calculateSubtotalsForTicketRule.execute(context);
			calculateTaxesForTicketRule.execute(context);
			calculateTotalsForTicketRule.execute(context);
			calculateTaxesPerceptionsRule.execute(context);
			calculateBalanceRule.execute(context);
		}
		
		// Payment validation runs only after any terminal surcharge has changed the balance, so it
		// checks against the updated amounts.
		validateBasePaymentRule.execute(context);
		validateCardPaymentDataRule.execute(context);
		this.removePerceptionsFromSurchargeRule.execute(context);
		addPaymentRule.execute(context);
		
		if(terminalTenderConfig.getSurchargeType() != null) {
			//A PARTIR DE AHORA SE DEBE TRABAJAR ASUMIENDO QUE EL MONTO CON EL RECARGO
			//APLICADO ES EL MONTO DEL PAGO EN SI, PERO SIN INCLUIR EL TERMINAL TENDER
			//SURCHARGE ITEM.
			context.remove("paymentAmount");
			// The old amount is removed first so the rule does not see the pre-surcharge value.
			this.getPaymentAmountRule.execute(context);			
			PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");			
			ItemTicket itemTicketTerminalSurcharge;
			// In add mode the surcharge line is the "itemTicket" left by addItemTicketRule; in
			// void mode it is the first entry of "voidItems" left by voidItemsRule.
			if(!Boolean.TRUE.equals(voidFlag)) {
				itemTicketTerminalSurcharge = (ItemTicket) context.get("itemTicket");
			} else {
				itemTicketTerminalSurcharge = ((ArrayList<ItemTicket>)context.get("voidItems")).get(0);
			}
			// Storing the sequence number on the payment lets a later void find this surcharge
			// line.
			payment.putAdditionalData("surchargeTerminalTenderItemSeqNumber", itemTicketTerminalSurcharge.getSequenceNumber());
			if(!Boolean.TRUE.equals(voidFlag)) {
				if(tx instanceof Ticket) {
					// For a Ticket the surcharge is added only while the balance is not zero;
					// otherwise only while the payment is below the total, e.g. total 100, payment
					// 90, surcharge 5 gives a payment of 95.
					if ( ! ((Ticket) tx).getTotalBalance().equals(DecimalNumber.ZERO)) {
						payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
					}
				}else {
					if ( ! payment.getAmount().greaterOrEqual(tx.getTotal()))
						payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
				}
			}
			
			// Revalidated because the payment amount may have just changed.
			validateCardPaymentDataRule.execute(context);
			this.removePerceptionsFromSurchargeRule.execute(context);
		}
		// A value supplied in the context overrides the terminal's default option.
		Boolean processPromotions = (Boolean)context.get("processPromotions");
		if(processPromotions == null){
			processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluatePaymentsInput();
		}
		
		//Si existe un contexto de promociones válido y están activas las opciones de evaluación de promociones
		//se evalúan los cambios.
		processPromotions = !(session.getPromoContext()==null) && processPromotions && 
		(session.getSerializedTransaction().getTransaction() == null || 
			!session.getSerializedTransaction().getTransaction().getContigencyFlag());
		// From here processPromotions is true only with a promo context, the flag set, and a
		// transaction that is null or not in contingency.
		if(!Boolean.TRUE.equals(voidFlag)) {				
			//se agrega el item del recargo por interes (en caso de corresponder)
			String planType = (String) context.get("cardPaymentPlanType");
			// CONFIGURED plans add an interest line when interestAmount is above zero; PROMO plans
			// run the promotion rules and then add a line for any surchargeItemAmount left on the
			// transaction.
			if ("CONFIGURED".equals(planType)) {
				DecimalNumber surcharge = (DecimalNumber) context.get("interestAmount");
				if(surcharge.greater(DecimalNumber.ZERO)) {
					addSurchargeItem(context, tx, surcharge, processPromotions);
				}
			}
			
			else if ("PROMO".equals(planType) &&
				Boolean.TRUE.equals(processPromotions)) {
			
				addPaymentPromoRule.execute(context);				
				evaluatePromotionsRule.execute(context);
				applyBenefitsRule.execute(context);
				
				if (tx.get("surchargeItemAmount") != null) {
					DecimalNumber surcharge = (DecimalNumber) tx.get("surchargeItemAmount");
					if(surcharge.greater(DecimalNumber.ZERO)) {
						addSurchargeItem(context, tx, surcharge, processPromotions);
					}
				}
				
				showPromoOptionsRule.execute(context);
				
			}
			
			// Change is computed only when adding; both branches end by recalculating the payment
			// amount from the new totals.
			calculateSubtotalsForTicketRule.execute(context);
			calculateTaxesForTicketRule.execute(context);
			calculateTotalsForTicketRule.execute(context);
			calculateTaxesPerceptionsRule.execute(context);
			calculateBalanceRule.execute(context);
			calculateChangeRule.execute(context);
			recalculatePaymentAmountRule.execute(context);
		} else {		
			// Voids the interest surcharge line recorded on the payment being voided, if it has
			// one.
			voidSurchargeItem(context, processPromotions);
			Integer voidSurchergeItemSequence = (Integer) ((PaymentTransaction) context.get("paymentToVoid")).getAdditionalData("surchargeItemSeqNumber");
			List<ItemTicket> voidItems = (ArrayList<ItemTicket>) context.get("voidItems");
			if(voidItems != null) {
				Iterator i = voidItems.iterator();
				while(i.hasNext()) {
					ItemTicket voidedItem = (ItemTicket) i.next();
					// Links the new payment to the void line whose first voided item is the old
					// surcharge line, so the reversal keeps the same surchargeItemSeqNumber
					// pairing.
					if(((ItemTicket) voidedItem.getVoidedItems().get(0)).getSequenceNumber().equals(voidSurchergeItemSequence)) {
						PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
						payment.putAdditionalData("surchargeItemSeqNumber", voidedItem.getSequenceNumber());
					}
				}	
				context.put("voidItems", voidItems);
			}
			
			if(Boolean.TRUE.equals(processPromotions)) {
				addPaymentPromoRule.execute(context);
				evaluatePromotionsRule.execute(context);				
				applyBenefitsRule.execute(context);
				showPromoOptionsRule.execute(context);
			}
			
			calculateSubtotalsForTicketRule.execute(context);
			calculateTaxesForTicketRule.execute(context);
			calculateTotalsForTicketRule.execute(context);
			calculateTaxesPerceptionsRule.execute(context);
			calculateBalanceRule.execute(context);
			recalculatePaymentAmountRule.execute(context);
		}

		// Same condition as the pinpad block: budgets, contingency transactions and tenders
		// without a required account number are not validated remotely.
		if(! tx.getType().equals(TransactionSubtype.BUDGET) &&
				! tx.getContigencyFlag() &&
				accountNumberRequired) {
			try {
				parseFrankingFormatRule.execute(context);
				// The response is read from the context: "vtolCodeResponse" and/or
				// "posNetResponse".
				doCardPaymentRemoteValidation(context); //llama a VTOL o posnet
				PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");

				VtolCode vtolCode = (VtolCode) context.get("vtolCodeResponse");
				if(null != vtolCode) {
					payment.setVtolCode(vtolCode);
					payment.putAdditionalData("authorization_code", vtolCode);
					// Both the payment and the transaction keep the VTOL code, and it is also
					// stored as "authorization_code".
					tx.addPendingVtolCode(vtolCode); 
				}
				
				DatosPosNet datosPosNet = (DatosPosNet) context.get("posNetResponse");
				if(null != datosPosNet) {
					payment.putAdditionalData("authorization_code", datosPosNet);
				}
			} catch (BcBusinessException e) {
				// On a rejected authorisation the payment is removed and totals recomputed so the
				// transaction matches its payments, then the same exception is rethrown.
				tx.removePaymentTransaction();
				calculateSubtotalsForTicketRule.execute(context);
				calculateTaxesForTicketRule.execute(context);
				calculateTotalsForTicketRule.execute(context);
				calculateTaxesPerceptionsRule.execute(context);
				calculateBalanceRule.execute(context);
				throw e;
			}
		}
		// Cleared so a later payment does not add this promotion surcharge again.
		tx.set("surchargeItemAmount", null);
		validatePaymentsLimitRule.execute(context);
		validateCashdrawerOpeningRequiredRule.execute(context);

		// Saved only after every change and validation has succeeded; the event fires after the
		// save.
		saveOperatorSessionRule.execute(context);
		
		context.fire(new AddingItemsEvent(context));
		return null;
	}
	
	/**
	 * Builds the surcharge line from the generic item with a localized description and the
	 * surcharge as price, then feeds it through the normal item rules via context keys. Insertion
	 * mode is SALE for sales, budgets, orders, payments on account, recharges, or exchanges with
	 * total at or above zero, and RETURN for returns, recharge refunds, or exchanges below zero,
	 * e.g. an exchange totalling -20 gets RETURN; any other subtype leaves whatever mode the
	 * context already held. The resulting line is flagged as a surcharge and its sequence number
	 * stored on "newPayment".
	 */
	protected void addSurchargeItem(Context context, Transaction tx, DecimalNumber surcharge, Boolean processPromotions) {
		IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
		Item item = (Item) itemDAO.getGenericItem();
		if (item == null){
			// Without a generic item there is nothing to price the surcharge on, so the operation
			// fails here.
			throw new BcBusinessException("error.GENERIC_ITEM_NOT_FOUND", 10463);
		}
		item.setDescription(Messages.get("label.payment.surchargeItemDescription"));
		item.setPrice(surcharge);
		context.put("itemPrice", surcharge);
		
		context.put("item", item);
		context.put("itemQty", null);
		context.put("itemEntryMethod",EntryMethodData.SYS);
		boolean isExchangeReturn = tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE);
		if (isSaleTransaction(tx.getType()) ||
				tx.getType().is(TransactionSubtype.BUDGET) ||
				tx.getType().is(TransactionSubtype.ORDER) ||
				tx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
				tx.getType().is(TransactionSubtype.RECHARGE_MONEDERO) ||
				(isExchangeReturn && tx.getTotal().greaterOrEqual(DecimalNumber.ZERO))) {
			context.put("insertionMode",ItemInsertionMode.SALE);
		} else if (isReturnTransaction(tx.getType()) || tx.getType().is(TransactionSubtype.REFUND_RECHARGE_MONEDERO)
			|| (isExchangeReturn && tx.getTotal().less(DecimalNumber.ZERO))) {
			context.put("insertionMode",ItemInsertionMode.RETURN);
		}
		validateItemRule.execute(context);
		calculateExtendedPriceForTicketRule.execute(context);
		addItemTicketRule.execute(context);
		// Subtotals are refreshed before the promotion rule so it sees the surcharge line.
		if (Boolean.TRUE.equals(processPromotions)){
			calculateSubtotalsForTicketRule.execute(context);
			addItemTicketPromoRule.execute(context);
		}
		
		PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
		ItemTicket itemTicketSurcharge = (ItemTicket) context.get("itemTicket");
		itemTicketSurcharge.setSurcharge(true);
		payment.putAdditionalData("surchargeItemSeqNumber", itemTicketSurcharge.getSequenceNumber());
	}
	
	/**
	 * Does nothing when the payment being voided has no surchargeItemSeqNumber. Otherwise it looks
	 * up the live line on the ticket, voids it through voidItemsRule using "itemsToVoid", and,
	 * with promotions on, feeds each resulting void line to the promotion rule as "itemTicket"
	 * after refreshing subtotals.
	 */
	protected void voidSurchargeItem(Context context, Boolean processPromotions) {
		PaymentTransaction payment = (PaymentTransaction) context.get("paymentToVoid");
		Integer surchargeItemSeqNumber = (Integer) payment.getAdditionalData("surchargeItemSeqNumber");
		if(surchargeItemSeqNumber != null) {
			Ticket ticket = (Ticket) context.get("transaction");
			ItemTicket surchargeItem = getItemBySequenceNumber(surchargeItemSeqNumber , ticket.getItems());
			List itemsToVoid = new ArrayList<ItemTicket>();
			itemsToVoid.add(surchargeItem);
			context.put("itemsToVoid", itemsToVoid);
			context.put("itemQty", null);
			voidItemsRule.execute(context);
			List<ItemTicket> voidItems = (List<ItemTicket>) context.get("voidItems");
			Iterator j = voidItems.iterator();
			while(j.hasNext()) {
				ItemTicket voidItem = (ItemTicket) j.next();
				if(Boolean.TRUE.equals(processPromotions)){
					//calculo los subtotales para aplicar promociones
					context.put("itemTicket", voidItem);
					calculateSubtotalsForTicketRule.execute(context);
					addItemTicketPromoRule.execute(context);
				}
			}
		}
		
	}
	
	/**
	 * Linear search by sequence number that never returns null: it throws
	 * INVALID_SEQUENCE_NUMBER_TO_VOID both when no item matches and when the match is already
	 * voiding or voided.
	 */
	protected ItemTicket getItemBySequenceNumber(Integer sequenceNumber, List<ItemTicket> items) {
		Iterator i = items.iterator();
		while(i.hasNext()) {
			ItemTicket itemTicket = (ItemTicket)i.next();
			if (sequenceNumber.equals(itemTicket.getSequenceNumber())) {
				if(itemTicket.isVoiding() || itemTicket.isVoidFlag())
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
				else 
					return itemTicket;
			}
		}
		throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
	}
	
	/**
	 * Together with isSaleTransaction, these overridable checks decide the insertion mode in
	 * addSurchargeItem.
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.RETURN);
	}
	
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.SALE);
	}

}
