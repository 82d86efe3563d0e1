package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This rule verify that wether the ticket return has been associated with the client at which the original
 * recovered ticket was sold
 */

public class ValidateOriginalSalesCustomerRule extends BusinessAbstractRule implements Rule {

    /**
     * Rule principal operation
     * @param context Context where information is being recovered.
     * @return null.
     */

    protected String doIt(Context context) {
        OperatorSession session =
                (OperatorSession)context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        StoreOptions storeOptions = session.getSerializedOptions().getStoreOptions();

        if (isReturnTransaction(transaction.getType())) {
            Ticket ticket = (Ticket) transaction;
            
            IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
            Customer customer = transaction.getCustomer();
            // Verifies that the refund customer must be the same customer of the original sale.
            // The original customer code may be empty, in which case nothing is checked.
            ConfigurationValue storeConfiguration = configurationDAO.findByPropertiesKey("store.refundWithOriginalSalesCustomerRequired");
            String originalCustomerCode = ticket.getOriginalCustomerCode();
            // A missing configuration entry, or any value that is not Boolean TRUE, makes the
            // original-customer check optional.
            boolean originalCustomerRequired = (storeConfiguration == null?
            		false:
            		Boolean.TRUE.equals(storeConfiguration.getNewValue()));
            // The ticket counts as recovered only when the original transaction number is non-null
            // and not blank after trimming.
            boolean txrecovered = transaction.getOriginalTrxNumber()!=null && !transaction.getOriginalTrxNumber().trim().equals("");
            // The error is raised when a recovered return has no customer, or a customer whose
            // code differs from the original sale's customer code.
            if(isReturnTransaction(transaction.getType()) && storeOptions.isRefundWithRecovering()
            		&& txrecovered && originalCustomerRequired && originalCustomerCode != null && !originalCustomerCode.equals("") && 
            		(customer == null || !customer.getCode().equals(originalCustomerCode))) {
        	    throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_RETURN_REQUIRED);
            }
            
        }   

        return null;
    }

    /**
     * Verifies that is a return
     * @param transactionSubType transactions.
     * @return true if it is a return.
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType){
        return TransactionSubtype.RETURN.is (transactionSubType);
    }

    /**
     * Verifies that is a sales
     * @param transactionSubType transactions.
     * @return true if it is a sale.
     */
    protected boolean isSaleTransaction(TransactionSubtype transactionSubType){
        return TransactionSubtype.SALE.is (transactionSubType);
    }
}
