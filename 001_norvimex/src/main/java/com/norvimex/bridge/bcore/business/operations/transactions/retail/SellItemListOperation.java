/*
 * Adds a batch of items to the operator's current transaction, each item given as a barcode, a
 * quantity and a map of extra values. After loading the session, approving the operation and
 * checking the operator role, it runs the item rules for each entry against the shared Context. A
 * BcBusinessException for one item is caught and recorded by barcode so the rest of the list still
 * runs. Promotions are evaluated once for the whole list, then ticket totals are recalculated, an
 * AddingItemsEvent is fired and the session is saved.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Executes the necessary sales rules for a list of items.
 */
public class SellItemListOperation extends BaseTransactionalOperation {

    /**
     * Each rule reads its inputs from and writes its results to the shared Context passed to
     * doitTransacted; none of these fields is assigned in this class.
     */
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateItemListRule;
    protected Rule getItemRule;
    protected Rule validateItemRule;
    protected Rule getUnitOfMeasureConversionRateRule;
    protected Rule calculateExtendedPriceForTicketRule;
    protected Rule addItemTicketRule;
    protected Rule addItemTicketPromoRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule evaluatePromotionsRule;
    protected Rule applyBenefitsRule;
    protected Rule showPromoOptionsRule;
    protected Rule saveOperatorSessionRule;
    protected Rule checkExceedLimitRule;
    protected Rule validateReasonSaleReturnRule;
    protected Rule checkItemGiftRule;
    protected Rule recoverInformationStockLinkedItemRule;
    protected Rule validateItemWithThrowExceptionRule;

    public Object doitTransacted(Context context) {

        //########################### validate parameters and user logged ##########################
        loadOperatorSessionRule.execute(context);
        approveOperationsRule.execute(context);

        // The role and authorization request must be in the context before
        // validateOperatorRoleRule runs, since that rule is given nothing else.
        context.put("userRole", "pos-add-item");
        context.put("userAuthorizationRequest", "addItem");
        validateOperatorRoleRule.execute(context);

        // The "session" value is the one loadOperatorSessionRule left in the context; the current
        // transaction is taken from its serialized form.
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();
        context.put("transaction", tx);
        //############################################################################################################

        validateItemListRule.execute(context);
        Map unSoldItems = new HashMap();
        // Each list element is read as an Object[] holding barcode, quantity and extra-argument
        // map at indexes 0, 1 and 2.
        List items = (List) context.get("itemDataList");
        Boolean processPromotions = (Boolean) context.get("processPromotions");
        // With no explicit flag, promotions are on if either the item-input or the totalization
        // terminal option is on. For example, item input false and totalization true gives true.
        if (processPromotions == null) {
            processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluateItemsInput();
	        processPromotions = processPromotions
		        || session.getSerializedOptions().getTerminalOptions().getPromoEvaluateTransactionTotalization();
        }
        // The flag is then forced to false without a promo context, for a contingency transaction,
        // or for EXCHANGE and MANUAL_EXCHANGE. The example's true survives only when a promo
        // context exists and the transaction is none of these.
        processPromotions = session.getPromoContext() != null
		        && processPromotions
		        && (session.getSerializedTransaction().getTransaction() == null
		        || (!session.getSerializedTransaction().getTransaction().getContigencyFlag()
                            && !session.getSerializedTransaction().getTransaction().getType().is(TransactionSubtype.EXCHANGE)
                            && !session.getSerializedTransaction().getTransaction().getType().is(TransactionSubtype.MANUAL_EXCHANGE)));
        for (Iterator it = items.iterator(); it.hasNext(); ) {

            Object[] itemData = (Object[]) it.next();
            String barcode = (String) itemData[0];
            DecimalNumber qty = (DecimalNumber) itemData[1];
            Map extraArg = (Map) itemData[2];

            try {
                context.put("itemBarcode", barcode);
                context.put("itemQty", qty);
                // Every entry of the item's extra map is copied into the context, so those keys
                // can override values set earlier for this item.
                context.putAll(extraArg);

	            DecimalNumber price = (DecimalNumber) extraArg.get("itemPrice");
	            if (price != null) {
		            context.put("itemPrice", price);
	            }

                validateReasonSaleReturnRule.execute(context);
                getItemRule.execute(context);

                // SALE and BUDGET add the item as a sale. RETURN, EXCHANGE and MANUAL_EXCHANGE
                // always add it as a return. Any other subtype leaves insertionMode null, as the
                // previous item's finally block cleared it.
                if (isSaleTransaction(tx.getType()) || tx.getType().is(TransactionSubtype.BUDGET)) {
                    context.put("insertionMode", ItemInsertionMode.SALE);
                } else if (isReturnTransaction(tx.getType()) || tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE)) {
                    context.put("insertionMode", ItemInsertionMode.RETURN);
                }

                validateItemRule.execute(context);
                getUnitOfMeasureConversionRateRule.execute(context);
                calculateExtendedPriceForTicketRule.execute(context);
                addItemTicketRule.execute(context);

                // This check uses only the promo context, not processPromotions, so the main item
                // gets promo ticket data even when evaluation is off.
                if (session.getPromoContext() != null) {
                    calculateSubtotalsForTicketRule.execute(context);
                    addItemTicketPromoRule.execute(context);
                }

                checkItemGiftRule.execute(context);

                // The ticket just added becomes the parent that the linked items below are
                // attached to.
                context.put("parentItemTicket", context.get("itemTicket"));
                Item item = (Item) context.get("item");

                EntryMethodData itemEntryMethod = (EntryMethodData) context.get("itemEntryMethod");
                // Linked items are added only when the entry method is absent or not SYS. Each one
                // gets its own price and stock data and its own ticket line.
                if (itemEntryMethod == null || !EntryMethodData.SYS.equals(itemEntryMethod)) {
	                Iterator i = item.getLinkedItems().iterator();
	                while (i.hasNext()) {
	                    LinkedItem linkedItem = (LinkedItem) i.next();
	                    context.put("linkedItem", linkedItem);
	                    calculateExtendedPriceForTicketRule.execute(context);
	                    recoverInformationStockLinkedItemRule.execute(context);
	                    addItemTicketRule.execute(context);
	                    if (Boolean.TRUE.equals(processPromotions)) {
	                        calculateSubtotalsForTicketRule.execute(context);
	                        addItemTicketPromoRule.execute(context);
	                    }
	                }
                }
            } catch (BcBusinessException e) {
                // Only BcBusinessException is caught; the barcode maps to its exception, and a
                // repeated barcode overwrites the earlier entry. Any other exception ends the
                // whole operation.
                unSoldItems.put(barcode, e);
            } finally {
                // clear the per-item values before the next item is processed
                context.put("item", null);
                // itemBarcode, itemQty, itemEntryMethod and the keys copied from the extra map are
                // not cleared, so they stay until the next item overwrites them.
                context.put("linkedItem", null);
                context.put("itemExtendedPrice", null);
                context.put("insertionMode", null);
                context.put("parentItemTicket", null);
                context.put("itemTicket", null);
                context.put("itemPrice", null);
            }
            // This rule runs outside the try block, so any exception it throws is not recorded in
            // unSoldItems and stops the loop.
            validateItemWithThrowExceptionRule.execute(context);
        }
        // Promotions run once after all items are added, rather than once per item.
        if (Boolean.TRUE.equals(processPromotions)) {
            evaluatePromotionsRule.execute(context);
            applyBenefitsRule.execute(context);
            showPromoOptionsRule.execute(context);
        }

        // Totals are recalculated in this order, subtotals, taxes, totals, perceptions, balance,
        // whatever the outcome of the promotion step.
        calculateSubtotalsForTicketRule.execute(context);
        calculateTaxesForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateTaxesPerceptionsRule.execute(context);
        calculateBalanceRule.execute(context);

        // The failed barcodes are put in the context before the event fires, so listeners
        // receiving the context can read them.
        context.put("unsoldItemsMap", unSoldItems);

        fireAddingItemsEvent(context);

        saveOperatorSessionRule.execute(context);
        return null;
    }

    protected void fireAddingItemsEvent(Context context) {
        context.fire(new AddingItemsEvent(context));
    }

    /**
     * Protected so subclasses can widen which subtypes are treated as returns; the RETURN constant
     * is the receiver of is().
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }

}
