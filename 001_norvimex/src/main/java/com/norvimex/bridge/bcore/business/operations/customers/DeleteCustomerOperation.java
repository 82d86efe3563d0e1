/*
 * Soft-deletes a customer. It looks the customer up by customerAccountCode and fails with
 * CUSTOMER_NOT_FOUND when none matches. Otherwise it marks the party as disabled and updates the
 * stored customer rather than removing it.
 */
package com.norvimex.bridge.bcore.business.operations.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class DeleteCustomerOperation extends BaseTransactionalOperation {

    @Override
    protected Object doitTransacted(Context context) {

        String customerCode = (String) context.get("customerAccountCode");

        ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);
        Customer customer = customerDAO.findCustomerByCode(customerCode);

        if (customer == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_FOUND);
        }

        // The record is kept; disabling the party is the only change the update below saves.
        customer.getParty().setDisabled(Boolean.TRUE);

        customerDAO.update(customer);

        return null;
    }

}
