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
 * Executes the operation of invoice a customer order.
 *
 */
public class InvoiceCustomerOrderOperation extends BaseTransactionalOperation {

    /**
     * All rule fields must be assigned before use. searchCustomerOrdersInformationRule and
     * getItemRule are declared but not executed here.
     */
    protected com.norvimex.bridge.bcore.operations.base.Rule loadConfigurationRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateUserRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateDataForInvoiceOrChargeRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule searchCustomerOrdersInformationRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule createCustomerOrderTransactionRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateItemDataListRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validatePaymentDataListRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateCouponDataListRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateCustomerOrderVersionRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule validateCustomerOrderStateRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule generateCustomerOrderControlTlogRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule saveCustomerOrderControlTlogRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule updateCustomerOrderRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule addCustomerOrderLineItemsRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule updateCustomerOrderStateRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule getItemRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule recoverBalancePaymentTenderRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule performCustomerOrderBalanceTotalRule;

    /**
     * Execute the defined rules.
     *
     * @param context the business context.
     * @return always null.
     */
    protected Object doitTransacted(Context context){
        // Shares terminal "0" with the other customer order operations; the operation name tells
        // the shared rules this is an invoice.
        context.put("terminalCode", "0");
        context.put("customerOrderOperation", "customerOrderInvoice");

        // loads configuration data
        loadConfigurationRule.execute(context);

        // validates the transaction user
        validateUserRule.execute(context);

        // validates the information provided to invoice
        validateDataForInvoiceOrChargeRule.execute(context);

        // Assumes an Integer was left under this key by validateDataForInvoiceOrChargeRule.
        Integer ordNumber = (Integer)context.get("customerOrderNumber");

        ICustomerOrderDAO customerOrderDao = (ICustomerOrderDAO)DaoFactory.create(ICustomerOrderDAO.class);
        List custOrdList = (List)customerOrderDao.findByPrimaryKey(ordNumber);

        // A missing order gives error 10214, the same as in the charge operation. Only the first
        // result is used.
        if ((custOrdList != null) && (!custOrdList.isEmpty())){
            CustomerOrder custOrder = (CustomerOrder)custOrdList.get(0);
            context.put("customerOrder", custOrder);

            // validates the customer order version
            validateCustomerOrderVersionRule.execute(context);

            // validates the customer order state
            validateCustomerOrderStateRule.execute(context);

            // recovers the balance payment tenders
            recoverBalancePaymentTenderRule.execute(context);

            // validates sale item information data list
            validateItemDataListRule.execute(context);

            // validates payments list information
            validatePaymentDataListRule.execute(context);

            // validates payment coupon information
            validateCouponDataListRule.execute(context);

            // performs the customer order balance total
            performCustomerOrderBalanceTotalRule.execute(context);

            // creates in-memory customer order transaction
            createCustomerOrderTransactionRule.execute(context);

            // adds customer order items to the transaction
            addCustomerOrderLineItemsRule.execute(context);

            // puts an empty unsold items map into the context
            Map unsoldItemsMap = new HashMap();
            // Items come from the stored order, so none are unsold; the key must still exist for
            // the rules that read it.
            context.put("unsoldItemsMap", unsoldItemsMap);

            // The state change comes before persistence so that it gets saved.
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

        return null;
    }
}
