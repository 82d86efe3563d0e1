package com.norvimex.bridge.bcore.business.operations.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Executes the operation of charge a customer order.
 *
 */
public class ChargeCustomerOrderOperation extends BaseTransactionalOperation {

    /**
     * The rule fields are not assigned in this class, so each must be set before doitTransacted
     * runs or the first call on it throws a NullPointerException.
     * searchCustomerOrdersInformationRule is declared but never executed here.
     */
    protected com.norvimex.bridge.bcore.operations.base.Rule loadConfigurationRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateUserRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateDataForInvoiceOrChargeRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule searchCustomerOrdersInformationRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule createCustomerOrderTransactionRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validatePaymentDataListRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateCustomerOrderVersionRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateCustomerOrderStateRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule addCustomerOrderLineItemsRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule updateCustomerOrderStateRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule generateCustomerOrderControlTlogRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule saveCustomerOrderControlTlogRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule updateCustomerOrderRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule recoverBalancePaymentTenderRule;

    /**
     * Execute the defined rules.
     *
     * @param context the business context.
     * @return always null.
     */
    protected Object doitTransacted(Context context){
        // Terminal code "0" and the operation name are placed first so every rule that follows
        // reads them from the context, including loadConfigurationRule.
        context.put("terminalCode", "0");
        context.put("customerOrderOperation", "customerOrderCharge");

        // loads configuration data
        loadConfigurationRule.execute(context);

        // validates the transaction user
        validateUserRule.execute(context);

        // validates the data provided to charge the order
        validateDataForInvoiceOrChargeRule.execute(context);

        // The cast assumes validateDataForInvoiceOrChargeRule left an Integer under this key; any
        // other type throws ClassCastException.
        Integer customerOrderNumber = (Integer)context.get("customerOrderNumber");

        ICustomerOrderDAO customerOrderDao = (ICustomerOrderDAO)DaoFactory.create(ICustomerOrderDAO.class);
        List customerOrderFoundList = (List)customerOrderDao.findByPrimaryKey(customerOrderNumber);

        // A null or empty result ends the operation with business error 10214 before any rule
        // touches the order. Only the first element is used when several are returned.
        if ((customerOrderFoundList != null) && (!customerOrderFoundList.isEmpty())){
            CustomerOrder custOrder = (CustomerOrder)customerOrderFoundList.get(0);
            context.put("customerOrder", custOrder);

            // validates the customer order version
            validateCustomerOrderVersionRule.execute(context);

            // validates the customer order state
            validateCustomerOrderStateRule.execute(context);

            // recovers the balance payment tenders
            recoverBalancePaymentTenderRule.execute(context);

            // validates payments list information
            validatePaymentDataListRule.execute(context);

            // creates in-memory customer order transaction
            createCustomerOrderTransactionRule.execute(context);

            // adds customer order items to the transaction
            addCustomerOrderLineItemsRule.execute(context);

            // puts an empty unsold items map into the context
            Map unsoldItemsMap = new HashMap();
            // Charging adds no items one by one, so nothing can be unsold; the empty map is still
            // put because later rules read this key.
            context.put("unsoldItemsMap", unsoldItemsMap);

            // Runs before updateCustomerOrderRule so the new state is part of what gets persisted.
            updateCustomerOrderStateRule.execute(context);

            // persists the transaction and all related entities
            updateCustomerOrderRule.execute(context);

            // generates the control transaction log
            generateCustomerOrderControlTlogRule.execute(context);

            // saves the control transaction log
            saveCustomerOrderControlTlogRule.execute(context);
        }
        else{
            throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ORDER_NOT_FOUND_BY_NUMBER);
        }
        // Failures leave by exception only; a normal return always yields null.
        return null;
    }
}
