/*
 * Creates a new customer and records it as a customer transaction in the transaction log. The
 * operator is checked only when validateStartedSessionRule reports a started session; otherwise
 * only configuration is loaded. Creation is refused when a session ticket has an original
 * customer, the recovery method is not NO_REFERENCE and the store requires refunds with the
 * original sales customer. After the code lookup proves the customer is new, mapping fills it, it
 * replaces the ticket's customer, and the tlog rules generate, identify and save the transaction.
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
import com.norvimex.bridge.bcore.entities.transactions.RecoveryMethod;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CreateCustomersOperation extends TlogCommitterOperation {

    protected Rule generateErpCodeRule;
    protected Rule loadOperatorSessionRule;
    protected Rule loadConfigurationRule;
    protected Rule createTransactionRule;
    protected Rule validateStartedSessionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule identifyTransactionRule;
    protected Rule validateOperatorRoleRule;
    protected Rule approveOperationsRule;
    protected Rule mappingCustomerDataRule;
    protected Rule validateCustomerDataRule;

    @Override
    protected Object doitTransacted(Context context) {

        validateStartedSessionRule.execute(context);

        Boolean startedSession = (Boolean) context.get("sessionStarted");
        // A null sessionStarted is treated as no session, so only configuration is loaded.
        if (startedSession != null && startedSession) {

            loadOperatorSessionRule.execute(context);

            approveOperationsRule.execute(context);

            context.put("userRole", "pos-customer-create");
            context.put("userAuthorizationRequest", "createCustomer");
            validateOperatorRoleRule.execute(context);
        } else {
            loadConfigurationRule.execute(context);
        }
        // Can be null without a started session; transaction below is only set when session is
        // non-null, so later session uses sit behind the transaction check.
        OperatorSession session = (OperatorSession) context.get("session");

        // Stored before createTransactionRule runs, so the subtype is already in the context for
        // it.
        context.put("transactionSubtype", TransactionSubtype.NEW_CUSTOMER);

        // If there is a ticket in the session it must has a customer created for him
        Transaction transaction = null;
        if (session != null && session.getSerializedTransaction() != null) {
            transaction = session.getSerializedTransaction().getTransaction();
        }

        if (transaction != null) {
            RecoveryMethod recoveryMethod = (RecoveryMethod) context.get("originalTrxRecoveryMethod");

            // A null recovery method is not equal to NO_REFERENCE, so it still leads to the store
            // option check.
            if (!RecoveryMethod.NO_REFERENCE.equals(recoveryMethod) && transaction.getOriginalCustomerCode() != null) {
                if (session.getSerializedOptions().getStoreOptions().isRefundWithOriginalSalesCustomerRequired()) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.RETURN_REFERENCE_NOT_ADD_CUSTOMER);
                }
            }
        }

        CustomerData customerData = (CustomerData) context.get("customerData");

        // customerData was read before these rules run, so the lookup uses whatever code that same
        // object holds after them.
        createTransactionRule.execute(context);

        generateErpCodeRule.execute(context);

        validateCustomerDataRule.execute(context);

        ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);

        Customer customer = customerDAO.findCustomerByCode(customerData.getCode());
        // An existing code fails with CUSTOMER_ALREADY_EXISTS before any mapping, so nothing is
        // written for a duplicate.
        if (customer != null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ALREADY_EXISTS);
        } else {
            customer = new Customer();
        }

        // Put in the context before mappingCustomerDataRule runs.
        context.put("customer", customer);

        try {

            mappingCustomerDataRule.execute(context);

            if (transaction != null) {
                // The previous ticket customer's promo sequence is copied onto the new customer;
                // with no previous customer the new one keeps its own value.
                int promoSequence;
                Customer oldCustomer = transaction.getCustomer();
                if (oldCustomer != null) {
                    promoSequence = transaction.getCustomer().getPromoSequence();
                    customer.setPromoSequence(promoSequence);
                }
                transaction.setCustomer(customer);
                // The changed ticket is written back into the session's serialized transaction.
                session.getSerializedTransaction().setTransaction(transaction);
            }

            // Expects createTransactionRule to have stored a CustomerTransaction under
            // "transaction"; any other type throws ClassCastException, which is wrapped below.
            CustomerTransaction customerTransaction = (CustomerTransaction) context.get("transaction");
            customerTransaction.setNewCustomer(customer);

            generateTransactionTlogRule.execute(context);

            identifyTransactionRule.execute(context);

            saveTransactionTlogRule.execute(context);

        } catch (BcException e) {
            // Business exceptions pass through unchanged; any other exception, such as a
            // ClassCastException, becomes CANNOT_CREATE_CUSTOMER with the cause kept.
            throw e;
        } catch (Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_CREATE_CUSTOMER, e);
        }

        return null;
    }


}
