package com.norvimex.bridge.bcore.business.operations.order;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Executes the operation of create a customer order.
 *
 */
public class CreateCustomerOrderOperation extends BaseTransactionalOperation {

    /**
     * None of these rule fields are assigned here; each must be set before doitTransacted runs.
     * The base transactional operation wraps the whole sequence in one transaction.
     */
    protected Rule loadConfigurationRule;

    protected Rule createCustomerOrderTransactionRule;

    protected Rule readAndValidateCustomerOrderDataForCreateRule;
    protected Rule readAndValidateCustomerOrderDataForCalculateRule;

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

    protected Rule validateUserRule;

    protected Rule initializePromoContextRule;
    protected Rule addItemCustomerOrderPromoRule;

    protected Rule evaluatePromotionsForCustomerOrderRule;
    protected Rule applyBenefitsForCustomerOrderRule;
    protected Rule addPromotionsForCustomerOrderRule;

    protected Rule validateCustomerOrderUnsoldItemsRule;

    protected Rule initializePromoRule;
    protected Rule validateTerminalStartupRule;

    /**
     * Execute the defined rules.
     *
     * @param context the business context.
     * @return always null.
     */
    protected Object doitTransacted(Context context){

        // Read before any rule runs; a null list makes the item loop throw a NullPointerException
        // after earlier rules have already executed.
        List items = (List)context.get("customerOrderItems");

        context.put("terminalCode", "0");
        context.put("customerOrderOperation", "customerOrderCreate");

        // When true, the order is only priced: totals are computed, but no control log is
        // generated or saved and the order is not persisted.
        boolean calculate = context.getBool("customerOrderCalculate", false);

        ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
        // The terminal is looked up by the fixed code "0", the same value put under
        // "terminalCode", and stored before configuration is loaded.
        Terminal terminal = terminalDao.findByTerminalCode("0");
        context.put("terminal", terminal);

        // loads configuration data
        loadConfigurationRule.execute(context);

        // Assumes loadConfigurationRule put terminal options into the context; if it did not, the
        // next line throws a NullPointerException.
        TerminalOptions terminalOptions = (TerminalOptions)context.get("terminalOptions");

        // promotions are always enabled for customer orders
        terminalOptions.setPromoEnabled(true);

        Boolean processPromotions = (Boolean)context.get("processPromotions");
        // Boolean.TRUE.equals treats a missing or null flag as false, so promotion rules run only
        // when the flag is explicitly TRUE.
        if (Boolean.TRUE.equals(processPromotions)) {
            initializePromoRule.execute(context);
        }

        // reads and validates the customer order transaction data
        if (!calculate) {
            readAndValidateCustomerOrderDataForCreateRule.execute(context);
        }
        else {
            readAndValidateCustomerOrderDataForCalculateRule.execute(context);
        }
        
        // validates the transaction user
        validateUserRule.execute(context);

        // creates in-memory customer order transaction
        createCustomerOrderTransactionRule.execute(context);

        CustomerOrderControlTransaction transaction = (CustomerOrderControlTransaction)context.get("transaction");
        // Writes back the same object that was just read; the context entry does not change.
        context.put("transaction", transaction);

        // for each item line in the transaction, executes the rules to add item to
        // the transaction
        // if some operation fails with a BcBusinessException, the item barcode and the
        // exception are added to a separate map of unsold items.
        // The process continues with the rest of items to be added to the transaction

        initializePromoContextRule.execute(context);

        // Keyed by barcode, so when two lines share a barcode and both fail, only the later
        // exception is kept.
        HashMap unsoldItemsMap = new HashMap();
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            Map itemMap = (Map)iterator.next();
            String itemBarcode = (String)itemMap.get("itemBarcode");
            DecimalNumber itemQty = (DecimalNumber)itemMap.get("itemQty");
            DecimalNumber itemPrice = (DecimalNumber)itemMap.get("itemPrice");

            // Only BcBusinessException is caught, so a failing item is recorded and the loop moves
            // on; any other exception ends the whole operation.
            try {
                context.put("itemBarcode", itemBarcode);
                context.put("itemQty", itemQty);
                context.put("itemPrice", itemPrice);
                // The whole item map is copied after the three typed keys, so its own entries
                // overwrite them, and any extra keys stay in the context for later items unless
                // the finally block clears them.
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

                // Saves the ticket of the main line so each linked item added below can refer to
                // its parent line.
                context.put("parentItemTicket", context.get("itemTicket"));

                // gets the linked items list from the item and for each one (if there is some)
                // executes the item addition rules to post the line to the transaction
                Item item = (Item) context.get("item");
                // If a linked item fails, the exception is recorded under the parent barcode, and
                // lines already added for that item stay in the transaction.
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
                unsoldItemsMap.put(itemBarcode, e);
            }
            finally {
                // clears the per-item context entries
                context.put("item", null);
                // Runs whether the item succeeded or failed, so one item's values never leak into
                // the next. Keys copied from itemMap are not cleared here.
                context.put("linkedItem", null);
                context.put("itemExtendedPrice", null);
                context.put("insertionMode", null);
                context.put("parentItemTicket", null);
                context.put("itemTicket", null);
            }
        }

        context.put("unsoldItemsMap", unsoldItemsMap);

        // Runs after all items are tried, so the unsold items can be checked together.
        validateCustomerOrderUnsoldItemsRule.execute(context);

        if (Boolean.TRUE.equals(processPromotions)) {
            // Promotions are evaluated only after every line is in the transaction, and before the
            // final subtotals, taxes and totals are worked out.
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

        // Persistence happens only when creating; in calculate mode the order is priced but
        // nothing is stored.
        if (!calculate) {
            // generates the control transaction log
            generateCustomerOrderControlTlogRule.execute(context);

            // saves the control transaction log
            saveCustomerOrderControlTlogRule.execute(context);

            // persists the customer order
            updateCustomerOrderRule.execute(context);
        }

        return null;
    }
}
