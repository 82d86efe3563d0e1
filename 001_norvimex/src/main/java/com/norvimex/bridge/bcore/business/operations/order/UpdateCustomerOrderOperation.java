package com.norvimex.bridge.bcore.business.operations.order;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Executes the operation of update a customer order.
 *
 */
public class UpdateCustomerOrderOperation extends BaseTransactionalOperation {

    /**
     * All rule fields must be assigned before use. Unlike the create operation, this one has no
     * calculate-only mode and always persists.
     */
    protected Rule loadConfigurationRule;

    protected Rule createCustomerOrderTransactionRule;

    protected Rule readAndValidateCustomerOrderDataForCreateRule;

    protected Rule validateUserRule;

    protected Rule initializePromoContextRule;
    protected Rule updateCustomerOrderTransactionRule;

    protected Rule getItemRule;
    protected Rule validateItemForCustomerOrderRule;
    protected Rule calculateExtendedPriceForOrderRule;
    protected Rule addItemCustomerOrderRule;
    protected Rule calculateSubtotalsForCustomerOrderRule;
    protected Rule calculateTaxesForCustomerOrderRule;
    protected Rule calculateTotalsForCustomerOrderRule;

    protected Rule generateCustomerOrderControlTlogRule;
    protected Rule saveCustomerOrderControlTlogRule;
    protected Rule updateCustomerOrderRule;

    protected Rule addItemCustomerOrderPromoRule;
    protected Rule evaluatePromotionsForCustomerOrderRule;
    protected Rule applyBenefitsForCustomerOrderRule;
    protected Rule addPromotionsForCustomerOrderRule;

    protected Rule validateCustomerOrderUnsoldItemsRule;

    protected Rule validateCustomerOrderStateRule;
    protected Rule validateCommunicationChannelRule;

    /**
     * Execute the defined rules.
     *
     * @param context the business context.
     * @return always null.
     */
    protected Object doitTransacted(Context context){

        Boolean processPromotions;

        // If there is no item list, the loop throws a NullPointerException after the order state
        // has already been validated and the transaction updated.
        List items = (List)context.get("customerOrderItems");

        context.put("terminalCode", "0");
        context.put("customerOrderOperation", "customerOrderUpdate");

        // loads configuration data
        loadConfigurationRule.execute(context);

        // validates the transaction user
        validateUserRule.execute(context);

        // reads and validates the customer order transaction data
        readAndValidateCustomerOrderDataForCreateRule.execute(context);

        // The communication channel and the order state are checked before any in-memory
        // transaction is built.
        validateCommunicationChannelRule.execute(context);

        validateCustomerOrderStateRule.execute(context);

        // creates in-memory customer order transaction
        createCustomerOrderTransactionRule.execute(context);

        // updates the customer order transaction
        updateCustomerOrderTransactionRule.execute(context);

        // initializes promotion context
        initializePromoContextRule.execute(context);

        // collects the items that could not be sold
        HashMap unsoldItemsMap = new HashMap();

        CustomerOrderControlTransaction transaction = (CustomerOrderControlTransaction)context.get("transaction");
        // Read from the context as given. Unlike the create operation, promotions are not switched
        // on in the terminal options and initializePromoRule is not run here.
        processPromotions = (Boolean)context.get("processPromotions");
        // Puts back the same object that was just read.
        context.put("transaction", transaction);

        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Map itemMap = (Map)iterator.next();

            String itemBarcode = (String)itemMap.get("itemBarcode");
            DecimalNumber itemQty = (DecimalNumber)itemMap.get("itemQty");
            DecimalNumber itemPrice = (DecimalNumber)itemMap.get("itemPrice");

            // A BcBusinessException for one item only records it as unsold; any other exception
            // ends the operation.
            try {
                context.put("itemBarcode", itemBarcode);
                context.put("itemQty", itemQty);
                context.put("itemPrice", itemPrice);
                // The item map is copied after the typed keys and overrides them when it holds the
                // same keys.
                context.putAll(itemMap);

                // searches the item to add
                getItemRule.execute(context);

                // sets the insertion mode to order and validates the item
                context.put("insertionMode", ItemInsertionMode.ORDER);
                validateItemForCustomerOrderRule.execute(context);

                // calculates the total item to be added to the transaction
                calculateExtendedPriceForOrderRule.execute(context);

                // adds item line to the in-memory transaction
                addItemCustomerOrderRule.execute(context);

                // obtains subtotals and adds them to context
                if (Boolean.TRUE.equals(processPromotions)) {
                    calculateSubtotalsForCustomerOrderRule.execute(context);
                    addItemCustomerOrderPromoRule.execute(context);
                }

                // The main line's ticket becomes the parent for every linked line.
                context.put("parentItemTicket", context.get("itemTicket"));

                // gets the linked items list from the item and for each one (if there is some)
                // executes the item addition rules to post the line to the transaction
                Item item = (Item) context.get("item");

                // If a linked item fails, its exception is stored under the parent barcode, and
                // lines added earlier for that item remain.
                Iterator iteratorItems = item.getLinkedItems().iterator();
                while (iteratorItems.hasNext()) {
                    LinkedItem linkedItem = (LinkedItem) iteratorItems.next();
                    context.put("linkedItem", linkedItem);
                    calculateExtendedPriceForOrderRule.execute(context);
                    addItemCustomerOrderRule.execute(context);

                    // obtains subtotals and adds them to context
                    if (Boolean.TRUE.equals(processPromotions)) {
                        calculateSubtotalsForCustomerOrderRule.execute(context);
                        addItemCustomerOrderPromoRule.execute(context);
                    }
                }
            }
            catch (BcBusinessException e) {
                // When a barcode repeats and fails again, the earlier exception is replaced.
                unsoldItemsMap.put(itemBarcode, e);
            }
            finally {
                // clears the per-item context entries
                context.put("item", null);
                // Per-item keys are cleared after success or failure alike, so the next item
                // starts clean.
                context.put("linkedItem", null);
                context.put("itemExtendedPrice", null);
                context.put("insertionMode", null);
                context.put("parentItemTicket", null);
                context.put("itemTicket", null);
            }
        }

        context.put("unsoldItemsMap", unsoldItemsMap);

        // Checked once all items have been tried.
        validateCustomerOrderUnsoldItemsRule.execute(context);

        // Promotions run before the final subtotals, taxes and totals so their benefits are
        // included in them.
        if (Boolean.TRUE.equals(processPromotions)) {
            evaluatePromotionsForCustomerOrderRule.execute(context);
            applyBenefitsForCustomerOrderRule.execute(context);
            addPromotionsForCustomerOrderRule.execute(context);
        }

        // calculates subtotals
        calculateSubtotalsForCustomerOrderRule.execute(context);

        // calculates taxes for all sold items
        calculateTaxesForCustomerOrderRule.execute(context);

        // calculates total amount for the transaction
        calculateTotalsForCustomerOrderRule.execute(context);

        // generates the control transaction log
        generateCustomerOrderControlTlogRule.execute(context);

        // saves the control transaction log
        saveCustomerOrderControlTlogRule.execute(context);

        // persists the customer order
        updateCustomerOrderRule.execute(context);

        return null;
    }
}
