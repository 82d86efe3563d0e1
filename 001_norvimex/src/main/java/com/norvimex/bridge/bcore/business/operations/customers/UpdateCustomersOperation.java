/*
 * Edits an existing customer and records the edit as a customer transaction in the transaction
 * log. As in creation, a started session triggers operator loading, approvals and the role check,
 * while without one only configuration is loaded. The transaction is created with subtype
 * EDIT_CUSTOMER before the data is cleaned and validated. The stored customer is then looked up by
 * code, mapped, attached to any session ticket and logged. The edited customer is returned in a
 * one-element customerList, and any failure rolls the transaction back.
 */
package com.norvimex.bridge.bcore.business.operations.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class UpdateCustomersOperation extends TlogCommitterOperation {

    protected Rule validateCustomerDataRule;
    protected Rule validateErpCodeRule;
    protected Rule clearEmptyListElementCustomerRule;
    protected Rule mappingCustomerDataRule;
    protected Rule loadOperatorSessionRule;
    protected Rule loadConfigurationRule;
    protected Rule createTransactionRule;
    protected Rule validateStartedSessionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule identifyTransactionRule;
    protected Rule validateOperatorRoleRule;
    protected Rule approveOperationsRule;

    @Override
    protected Object doitTransacted(Context context) {

        validateStartedSessionRule.execute(context);

        Boolean startedSession = (Boolean) context.get("sessionStarted");
        if (startedSession != null && startedSession) {

            loadOperatorSessionRule.execute(context);

            approveOperationsRule.execute(context);

            // The create-customer role and request are checked for edits as well.
            context.put("userRole", "pos-customer-create");
            context.put("userAuthorizationRequest", "createCustomer");
            validateOperatorRoleRule.execute(context);
        } else {
            loadConfigurationRule.execute(context);
        }

        OperatorSession session = (OperatorSession) context.get("session");
        context.put("transactionSubtype", TransactionSubtype.EDIT_CUSTOMER);

        // If there is a ticket in the session it must has a customer created for him
        Transaction transaction = null;
        if (session != null && session.getSerializedTransaction() != null) {
            transaction = session.getSerializedTransaction().getTransaction();
        }

        // Unlike creation, the transaction is created before the customer data is cleaned and
        // validated.
        createTransactionRule.execute(context);

        clearEmptyListElementCustomerRule.execute(context);

        validateCustomerDataRule.execute(context);

        validateErpCodeRule.execute(context);

        CustomerData customerData = (CustomerData) context.get("customerData");
        ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);

        // The lookup result, null included, is put in the context unchanged for
        // mappingCustomerDataRule.
        Customer customer = customerDAO.findCustomerByCode(customerData.getCode());

        context.put("customer", customer);

        try {

            mappingCustomerDataRule.execute(context);

            if (transaction != null) {
                int promoSequence;
                Customer oldCustomer = transaction.getCustomer();
                // The previous ticket customer's promo sequence is copied onto the edited
                // customer; with no previous customer, it keeps its own value.
                if (oldCustomer != null) {
                    promoSequence = transaction.getCustomer().getPromoSequence();
                    customer.setPromoSequence(promoSequence);
                }
                transaction.setCustomer(customer);
                session.getSerializedTransaction().setTransaction(transaction);
            }

            // Expects createTransactionRule to have stored a CustomerTransaction under
            // "transaction"; the edited customer is set as its new customer.
            CustomerTransaction customerTransaction = (CustomerTransaction) context.get("transaction");
            customerTransaction.setNewCustomer(customer);

            generateTransactionTlogRule.execute(context);

            identifyTransactionRule.execute(context);

            saveTransactionTlogRule.execute(context);

            // Handed back to callers through the context as a single-element list.
            List<Customer> customerList = new ArrayList<Customer>();
            customerList.add(customer);

            context.put("customerList", customerList);

        } catch (BcException e) {
            // Business exceptions are rethrown as they are; others are wrapped with
            // CANNOT_CREATE_CUSTOMER and their cause, the same code that creation uses.
            throw e;
        } catch (Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_CREATE_CUSTOMER, e);
        }

        return null;
    }

    /**
     * Runs the base exception handling, then rolls the transaction back with the same exception.
     */
    @Override
    protected void onException(Context context, Exception e) {
        super.onException(context, e);

        rollback(context, e);

    }

}
