/*
 * Signs an operator on in a fixed order. It loads configuration, checks the user, approval and
 * session, and creates a START_POS transaction only when the first-transaction check returns
 * "success". It then writes a SIGN_ON transaction with its TLOG and creates a new operator
 * session. Once the session has the sign-on number and begin time, an automatic TENDER_LOAN
 * transaction may run before the session is saved and cash limits and VTOL data are handled. All
 * rules share the context, so each key must be set before the rule that reads it.
 */
package com.norvimex.bridge.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorStatusDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.OperatorStatus;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

/**
 * Operation to execute the SignOn Transaction.
 * 
 */
public class SignOnOperation extends TlogCommitterOperation 
{
    protected Rule validateUserRule;
    protected Rule validateOperatorSessionRule;
    protected Rule loadConfigurationRule;
    protected Rule approveOperationsRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule createOperatorSessionRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateCashLimitsParametersRule;
    protected Rule validateFirstTransactionRule;
    protected Rule getSelectedPaymentRule;
    protected Rule getPaymentAmountRule;
    protected Rule validateBasePaymentRule;
    protected Rule addControlPaymentTransactionRule;
    protected Rule validateVoidControlPaymentRule;
    protected Rule validateControlPaymentRule;
    protected Rule addPromotionsForTicketRule;
    protected Rule finishTransactionRule;
    protected Rule savePendingVTOLCodesRule;
    protected Rule processVTOLCodesRule;
    protected Rule checkStoreCloseRule;
    protected Rule updateTerminalStatusRule;
    protected Rule updateOperatorStatusRule;
    protected Rule updateTerminalStateOnClosePeriodRule;
    protected Rule getVTOLConfigurationDataRule;

    /**
     * @see BaseTransactionalOperation#doitTransacted(Context)
     */     
    protected Object doitTransacted(Context context) 
    {
        OperatorSession session;
        
        // Stored as the String "true", not a Boolean, and set before the configuration load so
        // that rule can see it.
        context.put("cleanCacheConfiguration", Boolean.TRUE.toString());
        // load the terminal configuration
        loadConfigurationRule.execute(context);        
        // Validate user
        validateUserRule.execute(context);        
        // approve signOn operation
        approveOperationsRule.execute(context);                
        // Validate the operator session
        validateOperatorSessionRule.execute(context);
        
        // Only an exact "success" result triggers the START_POS block, and any other value skips
        // it. With "success", one call writes two TLOGs, START_POS and SIGN_ON, or three if the
        // automatic loan also runs.
        Object result = validateFirstTransactionRule.execute(context);
        if(result.equals("success")) {
            // the Operation used to load the first transaction
            context.put("transactionSubtype", TransactionSubtype.START_POS);
            // create a new transaction
            createTransactionRule.execute(context);
            // identify the TRANSACTION
            identifyTransactionRule.execute(context);
            // send sign on TLOG to TLOG Manager
            generateTransactionTlogRule.execute(context);
            saveTransactionTlogRule.execute(context);
            // control period management
            updateTerminalStateOnClosePeriodRule.execute(context);            
        }
        
        context.put("transactionSubtype", TransactionSubtype.SIGN_ON);
        // create a new transaction
        createTransactionRule.execute(context);        
        // identify the TRANSACTION
        identifyTransactionRule.execute(context);
        
        // Captured right after the SIGN_ON transaction is identified, before the automatic loan
        // runs the create and identify rules again.
        Transaction transaction = (Transaction)context.get("transaction");
        // send sign on TLOG to TLOG Manager        
        generateTransactionTlogRule.execute(context);
        saveTransactionTlogRule.execute(context);
                
        createOperatorSessionRule.execute(context);
                
        // Read back after the session-creation rule; the lines below call methods on it, so that
        // rule has to leave it under "session".
        session = (OperatorSession)context.get("session");
        // The session keeps the SIGN_ON number from the local variable, not the number of any
        // later loan transaction.
        session.set("transactionId", transaction.getTransactionID().getTransactionNumber());                
        session.setSignBeginTime(new Date());
        
        // check for automatic loan        
        executeAutomaticLoan(session, context);                
                
        // save the operator session
        saveOperatorSessionRule.execute(context);
        // validate the cash limit
        validateCashLimitsParametersRule.execute(context);
        
        getVTOLConfigurationDataRule.execute(context);
        
        return null;
    }    
    
    /**
     * Runs a TENDER_LOAN transaction only when the terminal has automatic loan enabled with a
     * positive amount and the current cash loan amount is not above zero, so a terminal or
     * operator that already holds a loan gets none. Tenders are added, the transaction finished,
     * its TLOG and VTOL codes saved, and a status updated.
     */
    protected void executeAutomaticLoan(OperatorSession session, Context context)
    {
        TerminalOptions terminalOptions = (TerminalOptions) context
                .get("terminalOptions");
        StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
        // check for automatic loan
        if (isAuthomaticLoan(terminalOptions)
                && isCashLoanAmountZero(session, storeOptions))
        {
            // the Operation used for the tender loan transaction
            context.put("transactionSubtype", TransactionSubtype.TENDER_LOAN);
            // create a new transaction
            createTransactionRule.execute(context);
            // identify the TRANSACTION
            identifyTransactionRule.execute(context);
            // add the previous defined tender to the transaction and
            // increase the cash account
            context.put("txVoidFlag", Boolean.FALSE);
            // Both void flags are reset to FALSE before any tender is added, overriding values
            // left in the context.
            context.put("voidFlag", Boolean.FALSE);

            // Tender codes 1, 2 and 3 go with the cash, dollar and euro amounts. Example: cash
            // 100, dollar 0, euro null runs the payment rules once, for code 1.
            loadTender(context, terminalOptions.getAutomaticLoanCash(), new Integer(1));
            loadTender(context, terminalOptions.getAutomaticLoanDollar(), new Integer(2));
            loadTender(context, terminalOptions.getAutomaticLoanEuro(), new Integer(3));

            finishTransactionRule.execute(context);

            // save the tlog and vtols
            generateTransactionTlogRule.execute(context);
            saveTransactionTlogRule.execute(context);
            savePendingVTOLCodesRule.execute(context);
            processVTOLCodesRule.execute(context);

            // update terminal status or operator status            
            if (storeOptions.getStoreAccounty().equals("Workstation")) {
                // Store accounting mode "Workstation" selects the terminal status update and any
                // other value the operator status update, the same split as in
                // isCashLoanAmountZero.
                updateTerminalStatusRule.execute(context);
            } else {
                updateOperatorStatusRule.execute(context);
            }

            // validate the cash limit
            validateCashLimitsParametersRule.execute(context);
        }
    }
    
    /**
     * Returns true unless the stored cash loan amount is greater than 0, so a negative amount also
     * counts. In "Workstation" mode it reads the terminal state by terminal ID, otherwise the
     * operator status by user ID, each through a DAO from DaoFactory. Example: an operator loan of
     * 50 returns false, one of 0 returns true.
     */
    protected boolean isCashLoanAmountZero(OperatorSession session, StoreOptions storeOptions) 
    {
        if (storeOptions.getStoreAccounty().equals("Workstation"))	
    	{
            Integer terminalId = session.getTerminal().getId();
            ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
            TerminalState state = terminalStateRemoteDAO.getTerminalStatusById(terminalId);
    		if(state.getTerminalAccount().getCashLoanAmount().greater(new DecimalNumber(0)))
        		return false;
        }else {
            Integer operatorId = session.getUser().getId();
            IOperatorStatusDAO operatorStatusDao = (IOperatorStatusDAO) DaoFactory.create(IOperatorStatusDAO.class);
            OperatorStatus opStatus = operatorStatusDao.getOperatorStatusById(operatorId);
            if(opStatus.getOperatorAccount().getCashLoanAmount().greater(new DecimalNumber(0)))
                return false;
        }
    	return true;
    }
	
    /**
     * True only when the automatic loan parameter is set and at least one of the cash, dollar or
     * euro amounts is non-null and above zero. Example: parameter on, cash 0, dollar null, euro 20
     * gives true; parameter off gives false whatever the amounts.
     */
    protected boolean isAuthomaticLoan(TerminalOptions terminalOptions)
    {
        DecimalNumber loanCash = terminalOptions.getAutomaticLoanCash();
        DecimalNumber loanDollar = terminalOptions.getAutomaticLoanDollar();
        DecimalNumber loanEuro = terminalOptions.getAutomaticLoanEuro();        
        DecimalNumber zero = new DecimalNumber(0);
        
        return (terminalOptions.getAutomaticLoanParameter() && 
            ((loanCash != null && loanCash.greater(zero)) ||
             (loanDollar != null && loanDollar.greater(zero)) ||
             (loanEuro != null && loanEuro.greater(zero))));
    }
    
	protected void loadTender(Context context, DecimalNumber amount, Integer tenderCode)
    {
        // Both keys are written on every call, even when the tender is skipped, so after the three
        // calls they hold the last tender's code and amount.
        context.put("paymentMethod", tenderCode);
        context.put("paymentAmount", amount);
        
        if(null != amount && amount.greater(new DecimalNumber(0))) {
            getSelectedPaymentRule.execute(context);    
            getPaymentAmountRule.execute(context);    
                   
            // Validate base payment
            validateBasePaymentRule.execute(context);         
            
            // validate control payment
            validateControlPaymentRule.execute(context);
            
            validateVoidControlPaymentRule.execute(context);
            
            addControlPaymentTransactionRule.execute(context); 
        }
    }
}
