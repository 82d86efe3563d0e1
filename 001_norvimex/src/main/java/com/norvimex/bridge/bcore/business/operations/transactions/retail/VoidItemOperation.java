/*
 * Voids one or more items from the current ticket by running injected rules in a fixed order over
 * one shared Context: it loads the operator session, checks approval and role, validates the
 * items, undoes warranty, stock-reservation and bottle entries, then voids the items. It then
 * rebuilds promotion state for each voided item, may re-evaluate promotions, recalculates totals,
 * fires AddingItemsEvent and saves the session. Subclasses can hook in through the two empty
 * extension methods and can override calculateTotals or fireAddingItemsEvent.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;

/**
 * This operation voids items from the current ticket.
 * When promotions are enabled, they are evaluated again after the items are voided,
 * and the ticket totals are recalculated.
 */
public class VoidItemOperation extends BaseTransactionalOperation {

    /**
     * No rule field is assigned in this class, so each must be non-null before doitTransacted or
     * calculateTotals runs.
     */
    protected Rule loadOperatorSessionRule;

    protected Rule approveOperationsRule;

    protected Rule validateOperatorRoleRule;

    protected Rule validateItemsToVoidRule;

    protected Rule voidItemsRule;

    protected Rule voidBottleItemsRule;

    protected Rule addItemTicketPromoRule;

    protected Rule evaluatePromotionsRule;

    protected Rule applyBenefitsRule;

    protected Rule showPromoOptionsRule;

    protected Rule calculateSubtotalsForTicketRule;

    protected Rule calculateTaxesForTicketRule;

    protected Rule calculateTotalsForTicketRule;

    protected Rule calculateTaxesPerceptionsRule;

    protected Rule calculateBalanceRule;

    protected Rule saveOperatorSessionRule;

    protected Rule voidControlWarrantyRule;

    protected Rule voidStockReservationRule;


    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doitTransacted(Context context) {

        loadOperatorSessionRule.execute(context);

        approveOperationsRule.execute(context);

        // The role and authorization keys go into the context right before the role check and stay
        // there for every later step.
        context.put("userRole", "pos-cancel-item");
        context.put("userAuthorizationRequest", "voidItem");

        validateOperatorRoleRule.execute(context);

        extensionMethodBarcodeValidation(context);

        validateItemsToVoidRule.execute(context);

        extensionMethodAddItemInfo(context);

        voidControlWarrantyRule.execute(context);

        OperatorSession session = (OperatorSession)context.get("session");
        // AddingItemsEvent.getTicket reads this "transaction" entry when the event is fired.
        context.put("transaction", session.getSerializedTransaction().getTransaction());

        // Stock reservations are released only outside training mode, and only for transactions
        // that are neither BUDGET nor RETURN.
        if (!session.isTrainingMode()
                && !session.getSerializedTransaction().getTransaction().getType().is(TransactionSubtype.BUDGET)
                && !session.getSerializedTransaction().getTransaction().getType().is(TransactionSubtype.RETURN)){
            voidStockReservationRule.execute(context);
        }

        voidBottleItemsRule.execute(context);

        voidItemsRule.execute(context);

        // A value already stored under processPromotions wins; the terminal option is the fallback
        // only when that key is absent.
        Boolean processPromotions = (Boolean) context.get("processPromotions");
        if(processPromotions == null){
            processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluateItemsInput();
        }

        // se habilitan las promociones
        processPromotions = session.getPromoContext() != null &&
                processPromotions &&
                (session.getSerializedTransaction().getTransaction() == null ||
                        !session.getSerializedTransaction().getTransaction().getContigencyFlag());

        // primero debo configurar el contexto de las promociones
        List<ItemTicket> voidItems = (List<ItemTicket>)context.get("voidItems");
        // Each voided item is stored as itemTicket before the subtotal and item-promo rules run,
        // so that key ends up holding the last item. This setup runs whenever a promo context
        // exists, even if processPromotions is false. Example: context flag absent, terminal
        // option true, promo context present, contingency flag true gives false, so the loop runs
        // but the promotion rules below are skipped.
        for(Iterator<ItemTicket> i = voidItems.iterator(); i.hasNext();){
            ItemTicket voidItem = i.next();
            if(session.getPromoContext() != null){
                context.put("itemTicket", voidItem);
                calculateSubtotalsForTicketRule.execute(context);

                addItemTicketPromoRule.execute(context);
            }
        }

        if(Boolean.TRUE.equals(processPromotions)){
            // ahora que el contexto de las promociones esta configurado puedo ejecutar las interacciones pertinentes
            evaluatePromotionsRule.execute(context);
            applyBenefitsRule.execute(context);
            showPromoOptionsRule.execute(context);
        }

        calculateTotals(context);

        fireAddingItemsEvent(context);

        saveOperatorSessionRule.execute(context);

        return null;
    }

    /**
     * Overriding this replaces the whole recalculation chain that runs after voiding and
     * promotions.
     */
    protected void calculateTotals(Context context){
        calculateSubtotalsForTicketRule.execute(context);

        calculateTaxesForTicketRule.execute(context);

        calculateTotalsForTicketRule.execute(context);

        calculateTaxesPerceptionsRule.execute(context);

        calculateBalanceRule.execute(context);
    }

    /**
     * Extension point to override the barcode validation.
     */
    protected void extensionMethodBarcodeValidation(Context context) {
    }

    /**
     * Extension point to add item info.
     */
    protected void extensionMethodAddItemInfo(Context context) {
    }

    /**
     * Fires the corresponding {@link AddingItemsEvent}
     */
    protected void fireAddingItemsEvent(Context context) {
        context.fire(new AddingItemsEvent(context));
    }

}
