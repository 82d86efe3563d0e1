/*
 * Adds or voids a monedero payment on the open transaction through a long chain of rules sharing
 * one Context. It loads the session, sets role keys for payment or void, resolves card, amount and
 * terminal tender surcharge (adding or voiding an item for it and recomputing totals), tags the
 * VTOL transaction type, validates and adds the payment, then handles interest surcharges and
 * promotions before recomputing totals. Unless the transaction is a budget or contingency invoice,
 * it fires ProcessingPaymentEvent and runs franking and remote validation, undoing the payment on
 * a business exception. It ends with payment-limit and cash drawer rules and saves the session.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.ProcessingPaymentEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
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
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddRedemptionMonederoOperation extends BaseTransactionalOperation {

    /**
     * Every Rule field here is read but never assigned in this class, so each must be set before
     * doitTransacted runs; several are executed more than once per call.
     */
    protected Rule getCardPrefixRule;

    protected Rule getSelectedCardPaymentRule;

    protected Rule getPaymentAmountRule;

    protected Rule loadOperatorSessionRule;

    protected Rule approveOperationsRule;

    protected Rule validateOperatorRoleRule;

    protected Rule validateBasePaymentRule;

    protected Rule validateMonederoDataRule;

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

    protected Rule monederoRemoteValidationRule;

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

    @Override
    protected Object doitTransacted(Context context) {

        loadOperatorSessionRule.execute(context);

        // The session must be loaded first; its serialized transaction is published as
        // "transaction" so later rules and voidSurchargeItem read the same object.
        OperatorSession session = (OperatorSession)context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();
        context.put("transaction", tx);
        // The subtype is captured before any other rule runs and later picks the VTOL transaction
        // type string.
        TransactionSubtype trxSubtype = tx.getType();

        
        approveOperationsRule.execute(context);
        
        // voidFlag comes from the caller; TRUE selects the void path in every branch below, while
        // null or FALSE means adding a payment.
        Boolean voidFlag = (Boolean)context.get("voidFlag");
        

        if (Boolean.TRUE.equals(voidFlag)) {
            context.put("userRole", "pos-cancel-payment-transaction");
            context.put("userAuthorizationRequest", "voidPayment");
        } else {
            context.put("userRole", "pos-payment-transaction");
            context.put("userAuthorizationRequest", "addPaymentToTransaction");
        }

        validateOperatorRoleRule.execute(context);
		
		checkAddCustomerToTicketRule.execute(context);


        // The card prefix rule runs only when the transaction is neither a budget nor flagged as
        // contingency.
        if (!session.getSerializedTransaction().getTransaction().getType().equals(TransactionSubtype.BUDGET) && !session.getSerializedTransaction().getTransaction().getContigencyFlag()){
            getCardPrefixRule.execute(context);
        }

        getSelectedCardPaymentRule.execute(context);

        getPaymentAmountRule.execute(context);

        validateTerminalTenderSurchargeRule.execute(context);
        // validateTerminalTenderSurchargeRule must leave a TerminalTenderConfig under
        // "terminalTenderConfig"; it is read here and again after addPaymentRule.
        TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig)context.get("terminalTenderConfig");
        // The surcharge item block runs when the tender has a surcharge type or when the context
        // holds originalPaymentSurcharge; otherwise it is skipped entirely.
        if (terminalTenderConfig.getSurchargeType() != null || context.get("originalPaymentSurcharge") != null) {

            getTerminalTenderSurchargeAmountRule.execute(context);

            // Adding validates, prices and adds the surcharge item and then recomputes totals;
            // voiding runs voidItemsRule instead, followed by the same recomputation.
            if (!Boolean.TRUE.equals(voidFlag)) {

                validateItemRule.execute(context);

                session.removeFieldRequest("itemPrice");

                calculateExtendedPriceForTicketRule.execute(context);

                addItemTicketRule.execute(context);

                calculateSubtotalsForTicketRule.execute(context);
                calculateTaxesForTicketRule.execute(context);
                calculateTotalsForTicketRule.execute(context);
                calculateTaxesPerceptionsRule.execute(context);
                calculateBalanceRule.execute(context);

            } else {
                voidItemsRule.execute(context);
                calculateSubtotalsForTicketRule.execute(context);
                calculateTaxesForTicketRule.execute(context);
                calculateTotalsForTicketRule.execute(context);
                calculateTaxesPerceptionsRule.execute(context);
                calculateBalanceRule.execute(context);
            }
        }

        // vtolFieldTrxType  -- Type of Transaction in the VTOL Info string parameter
        if(trxSubtype.is(TransactionSubtype.SALE) || trxSubtype.is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) {
            // SALE and PAYMENT_ON_ACCOUNT map to "Redencion" and RETURN to "DevolucionRedencion";
            // any other subtype leaves vtolFieldTrxType as the context already held it.
            context.put("vtolFieldTrxType", "Redencion");
        } else if(trxSubtype.is(TransactionSubtype.RETURN)) {  // Trx Type Return
            context.put("vtolFieldTrxType", "DevolucionRedencion");
        }

        // addPaymentRule must leave the new payment under "newPayment", since the surcharge, void
        // and franking steps below all read it.
        validateBasePaymentRule.execute(context);

        validateMonederoDataRule.execute(context);

        validateVoidPaymentTicketRule.execute(context);

        addPaymentRule.execute(context);

        // With a tender surcharge, paymentAmount is removed so getPaymentAmountRule runs again
        // without the value from its first call, now that the surcharge item has changed the
        // totals.
        if (terminalTenderConfig.getSurchargeType() != null) {
            context.remove("paymentAmount");

            getPaymentAmountRule.execute(context);

            PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");

            ItemTicket itemTicketTerminalSurcharge;
            // The surcharge line is the itemTicket just added or, when voiding, the first entry of
            // voidItems; its sequence number is stored on the payment.
            if (!Boolean.TRUE.equals(voidFlag)) {
                itemTicketTerminalSurcharge = (ItemTicket)context.get("itemTicket");
            }
            else {
                itemTicketTerminalSurcharge = (ItemTicket)((ArrayList)context.get("voidItems")).get(0);
            }

            payment.putAdditionalData("surchargeTerminalTenderItemSeqNumber", itemTicketTerminalSurcharge.getSequenceNumber());

            // When adding, the surcharge price is added to the payment amount: on a Ticket unless
            // the total balance is exactly zero, on other transactions only while the amount is
            // below the total. Example: amount 100, total 120, surcharge 5 gives 105.
            if (!Boolean.TRUE.equals(voidFlag)) {
                if (tx instanceof Ticket) {
                    if (!((Ticket)tx).getTotalBalance().equals(DecimalNumber.ZERO)) {
                        payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
                    }
                }
                // Si no se alcanza a cubrir el total con este pago, se agrega el costo del surcharge del terminal_tender al monto del pago
                else if (!payment.getAmount().greaterOrEqual(tx.getTotal())){
                    payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
                }
            }

            // Monedero data is validated again because the payment amount may have changed above.
            validateMonederoDataRule.execute(context);
        }

        Boolean processPromotions = (Boolean) context.get("processPromotions");

        // A processPromotions value already in the context takes precedence; otherwise the
        // terminal's promo-evaluate-payments option is used.
        if (processPromotions == null){
            processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluatePaymentsInput();
        }

        // Si es una factura contigencia no evaluamos las promociones
        processPromotions = session.getPromoContext() != null &&
                processPromotions &&
                (session.getSerializedTransaction().getTransaction() == null || !(session.getSerializedTransaction().getTransaction().getContigencyFlag()));


        if (!Boolean.TRUE.equals(voidFlag)) {

            // cardPaymentPlanType selects the branch: CONFIGURED adds an item for a positive
            // interestAmount, PROMO runs the promotion rules only when promotions are enabled, and
            // any other value, including null, goes straight to the recalculation.
            String planType = (String) context.get("cardPaymentPlanType");

            if ("CONFIGURED".equals(planType)) {

                // interestAmount must be present for CONFIGURED plans; a zero or negative value
                // adds no item.
                DecimalNumber surcharge = (DecimalNumber) context.get("interestAmount");
                if (surcharge.greater(DecimalNumber.ZERO)) {
                    addSurchargeItem(context, tx, surcharge, processPromotions);
                }
            } else if ("PROMO".equals(planType) && Boolean.TRUE.equals(processPromotions)) {

                addPaymentPromoRule.execute(context);

                evaluatePromotionsRule.execute(context);

                applyBenefitsRule.execute(context);

                //In case any surcharge items were added from the promotions service
                if (tx.get("surchargeItemAmount") != null) {
                    // This amount is read from the transaction rather than the context and is
                    // reset to null near the end, so a later payment does not pick it up again.
                    DecimalNumber surcharge = (DecimalNumber) tx.get("surchargeItemAmount");
                    if (surcharge.greater(DecimalNumber.ZERO)) {
                        addSurchargeItem(context, tx, surcharge, processPromotions);
                    }
                }

                showPromoOptionsRule.execute(context);
            }

            // The subtotal-to-balance sequence used after every item change in this method runs
            // here, followed by change and payment amount recalculation.
            calculateSubtotalsForTicketRule.execute(context);
            calculateTaxesForTicketRule.execute(context);
            calculateTotalsForTicketRule.execute(context);
            calculateTaxesPerceptionsRule.execute(context);
            calculateBalanceRule.execute(context);
            calculateChangeRule.execute(context);
            recalculatePaymentAmountRule.execute(context);
        } else {
            // The void path first voids the surcharge item recorded on the payment being voided,
            // if there is one.
            voidSurchargeItem(context, processPromotions);

            // paymentToVoid must be in the context; when it carries no surchargeItemSeqNumber this
            // value is null and no void line matches in the loop below.
            Integer voidSurchergeItemSequence = (Integer) ((PaymentTransaction) context.get("paymentToVoid")).getAdditionalData("surchargeItemSeqNumber");
            List voidItems = (ArrayList) context.get("voidItems");

            if (voidItems != null) {
                Iterator i = voidItems.iterator();
                while (i.hasNext()) {
                    ItemTicket voidedItem = (ItemTicket) i.next();
                    // A void line whose first voided item has the old surcharge sequence number
                    // gets its own sequence number recorded on the new payment as
                    // surchargeItemSeqNumber.
                    if (((ItemTicket) voidedItem.getVoidedItems().get(0)).getSequenceNumber().equals(voidSurchergeItemSequence)) {
                        PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
                        payment.putAdditionalData("surchargeItemSeqNumber", voidedItem.getSequenceNumber());
                    }
                }
                context.put("voidItems", voidItems);
            }

            // On a void, promotions are re-evaluated without regard to the plan type, but only
            // when enabled.
            if (Boolean.TRUE.equals(processPromotions)) {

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
        }

        // Recharge and refund-of-recharge transactions always end in this exception after all the
        // steps above have run, so the session save below is never reached for them.
        if (tx.getType().equals(TransactionSubtype.RECHARGE_MONEDERO) || tx.getType().equals(TransactionSubtype.REFUND_RECHARGE_MONEDERO)) {
            // No se permite pagar una transaccion con una tarjeta monedero en la cual se agrego la carga.
            throw BcBusinessExceptionFactory.create(ErrorCodes.DISABLED_TENDER_TIPE);
        }
        // Budgets and contingency invoices skip the event, franking and remote validation, so
        // their payment gets no VTOL code.
        if (tx.getType().equals(TransactionSubtype.BUDGET)  || tx.getContigencyFlag()) {
            // No enviamos por franking en caso de un presupuesto o una factura de contingencia
        } else {
            //Cuando se conecta a vtol, notificiamos a triggers con el evento
            try {
                // The event fires inside the try, so a BcBusinessException thrown by the fire call
                // is handled by the catch below as well.
                context.fire(new ProcessingPaymentEvent(context));

                parseFrankingFormatRule.execute(context);

                monederoRemoteValidationRule.execute(context);
                PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
                // A VTOL code is attached only if one is left under vtolCodeResponse: it is set on
                // the payment, stored as authorization_code and queued on the transaction as
                // pending.
                VtolCode vtolCode = (VtolCode) context.get("vtolCodeResponse");
                if (null != vtolCode) {
                    payment.setVtolCode(vtolCode);
                    payment.putAdditionalData("authorization_code", vtolCode);
                    tx.addPendingVtolCode(vtolCode);
                }
            }catch(BcBusinessException e){
                // removePaymentTransaction is called on the transaction and the
                // subtotal-to-balance sequence is rerun before the same exception is rethrown.
                tx.removePaymentTransaction();
                calculateSubtotalsForTicketRule.execute(context);
                calculateTaxesForTicketRule.execute(context);
                calculateTotalsForTicketRule.execute(context);
                calculateTaxesPerceptionsRule.execute(context);
                calculateBalanceRule.execute(context);
                throw e;
            }
        }

        //Clear the surcharge amount recently set.
        tx.set("surchargeItemAmount", null);

		// Payment-limit and cash drawer rules run after franking, and the session is saved last so
		// it holds every change made above.
		validatePaymentsLimitRule.execute(context);
		
        validateCashdrawerOpeningRequiredRule.execute(context);

        saveOperatorSessionRule.execute(context);

        return null;
    }

    //este metodo agrega al ticket el item generico que corresponde al recargo
    private void addSurchargeItem(Context context, Transaction tx, DecimalNumber surcharge, Boolean processPromotions){
        // Builds the surcharge line from the generic item by overwriting its description and
        // price, then passes it through the same item, itemQty and itemEntryMethod keys to the
        // validate, price and add rules.
        IItemDAO itemDAO = (IItemDAO)DaoFactory.create(IItemDAO.class);

        Item item = (Item)itemDAO.getGenericItem();
        // A missing generic item raises a business exception with code 10463 before the context is
        // touched.
        if (item == null){
            throw new BcBusinessException("error.GENERIC_ITEM_NOT_FOUND", 10463);
        }

        item.setDescription(Messages.get("label.payment.surchargeItemDescription"));
        item.setPrice(surcharge);
        context.put("item", item);
        context.put("itemQty", null);
        context.put("itemEntryMethod", EntryMethodData.SYS);

        // itemPrice is removed and insertionMode is set from the subtype: SALE or BUDGET give SALE
        // and RETURN gives RETURN; other subtypes keep whatever insertionMode the context held.
        context.remove("itemPrice");
        if (isSaleTransaction(tx.getType()) || tx.getType().is(TransactionSubtype.BUDGET)){
            context.put("insertionMode", ItemInsertionMode.SALE);
        }
        else if (isReturnTransaction(tx.getType())){
            context.put("insertionMode", ItemInsertionMode.RETURN);
        }

        validateItemRule.execute(context);

        calculateExtendedPriceForTicketRule.execute(context);

        addItemTicketRule.execute(context);

        // With promotions on, subtotals are refreshed and the new line is passed to the promo
        // rule.
        if (Boolean.TRUE.equals(processPromotions)){
            calculateSubtotalsForTicketRule.execute(context);
            addItemTicketPromoRule.execute(context);
        }
        PaymentTransaction payment;
        ItemTicket itemTicketSurcharge;

        // newPayment and itemTicket must be present; the added line is marked as a surcharge and
        // its sequence number is saved as surchargeItemSeqNumber, which voidSurchargeItem later
        // reads back.
        payment = (PaymentTransaction) context.get("newPayment");
        itemTicketSurcharge = (ItemTicket)context.get("itemTicket");

        itemTicketSurcharge.setSurcharge(true);

        payment.putAdditionalData("surchargeItemSeqNumber", itemTicketSurcharge.getSequenceNumber());
    }

    //Este metodo permite quitar del ticket el item generico que correponde al recargo
    private void voidSurchargeItem(Context context, Boolean processPromotions){
        // When paymentToVoid has no surchargeItemSeqNumber nothing is voided; otherwise the
        // matching live ticket item is voided through voidItemsRule with itemQty null.
        PaymentTransaction payment = (PaymentTransaction) context.get("paymentToVoid");
        Integer surchargeItemSeqNumber = (Integer)payment.getAdditionalData("surchargeItemSeqNumber");
        if (surchargeItemSeqNumber != null){
            // The transaction in the context must be a Ticket here, or the cast fails.
            Ticket ticket = (Ticket)context.get("transaction");

            ItemTicket surchargeItem = getItemBySequenceNumber(surchargeItemSeqNumber, ticket.getItems());

            List itemsToVoid = new ArrayList();
            itemsToVoid.add(surchargeItem);
            context.put("itemsToVoid", itemsToVoid);
            context.put("itemQty", null);

            voidItemsRule.execute(context);

            List voidItems = (List)context.get("voidItems");

            //Volver a calcular las promociones cuando se anula un item
            Iterator j = voidItems.iterator();
            // Each resulting void line is sent to the promo rule when promotions are on, with
            // subtotals refreshed before each one.
            while( j.hasNext()){
                ItemTicket voidItem = (ItemTicket) j.next();
                if (Boolean.TRUE.equals(processPromotions)){
                    context.put("itemTicket", voidItem);
                    calculateSubtotalsForTicketRule.execute(context);
                    addItemTicketPromoRule.execute(context);
                }
            }

            // The ticket's payments surcharge total drops by the voided item's actual unit price;
            // for example, a total of 15 and a unit price of 5 leave 10.
            ticket.setPaymentsSurchargeTotal(ticket.getPaymentsSurchargeTotal().sub(surchargeItem.getActualUnitPrice()));
        }

    }

    /**
     * Linear search by sequence number: the first match decides, and a match that is voiding or
     * already voided throws INVALID_SEQUENCE_NUMBER_TO_VOID, as does finding no match at all.
     */
    private ItemTicket getItemBySequenceNumber(Integer sequenceNumber, List items){

        Iterator iterator = items.iterator();

        while (iterator.hasNext()){
            ItemTicket itemTicket = (ItemTicket) iterator.next();
            if (sequenceNumber.equals(itemTicket.getSequenceNumber())) {
                if (!itemTicket.isVoiding() && !itemTicket.isVoidFlag()) {
                    return itemTicket;
                }
                else{
                    throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
                }
            }
        }

        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
    }

    /**
     * Protected, so a subclass may override which subtypes count as return or sale;
     * addSurchargeItem consults both checks.
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return transactionSubType.is(TransactionSubtype.RETURN);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return transactionSubType.is(TransactionSubtype.SALE);
    }
}
