/*
 * Creates or updates a customer from the context's customerData. Empty list elements are cleared
 * and the data and ERP code are validated. The customer is then looked up by code and mapped, and
 * createOrUpdateCustomerRule persists it. On any exception the base handling runs and the
 * transaction is rolled back.
 */
package com.norvimex.bridge.bcore.business.operations.customers;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class CreateOrUpdateCustomersOperation extends BaseTransactionalOperation {

    protected Rule validateCustomerDataRule;
    protected Rule validateErpCodeRule;
    protected Rule clearEmptyListElementCustomerRule;
    protected Rule mappingCustomerDataRule;
    protected Rule createOrUpdateCustomerRule;

    @Override
    protected Object doitTransacted(Context context) {

        clearEmptyListElementCustomerRule.execute(context);

        validateCustomerDataRule.execute(context);

        validateErpCodeRule.execute(context);

        CustomerData customerData = (CustomerData) context.get("customerData");
        ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);

        // Null when the code is unknown; the null is still put in the context for the mapping and
        // create-or-update rules.
        Customer customer = customerDAO.findCustomerByCode(customerData.getCode());

        context.put("customer", customer);

        mappingCustomerDataRule.execute(context);

        createOrUpdateCustomerRule.execute(context);

        return null;
    }

    /**
     * Adds an explicit rollback after the base exception handling.
     */
    @Override
    protected void onException(Context context, Exception e) {
        super.onException(context, e);

        rollback(context, e);

    }

}
