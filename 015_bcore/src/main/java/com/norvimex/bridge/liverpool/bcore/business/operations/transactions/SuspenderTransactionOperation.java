/*
 * Suspends the operator's current transaction. After loading the session and running the suspend
 * rule, it adds a payment, recomputes totals, and produces a printer document and transaction log.
 * It then sets "isTransactionSuspended" in the context and prints the suspension ticket. The
 * helpers run in this fixed order inside one try block, and any exception from them is replaced by
 * the ERROR_TRANSACTION_SUSPEND business error.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class SuspenderTransactionOperation extends BaseTransactionalOperation {

	public static final Logger logger = Logger.getLogger(SuspenderTransactionOperation.class);

	protected Rule suspendTransactionRule;

	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule validateOperatorRoleRule;
	protected Rule saveOperatorSessionRule;
	protected Rule generatePrinterDocumentRule;
	protected Rule getSelectedPaymentRule;
	protected Rule getPaymentAmountRule;
	protected Rule addPaymentRule;
	protected Rule calculateSubtotalsForTicketRule;
	protected Rule calculateTotalsForTicketRule;
	protected Rule calculateBalanceRule;
	protected Rule calculateChangeRule;
	protected Rule validateTenderChangeLimitsRule;
	protected Rule validatePaymentsLimitRule;
	protected Rule identifyTransactionRule;
	protected Rule generateTlogGSALiverpoolRule;
	protected Rule generatePrintTicketTransactionSuspendRule;

	protected Object doitTransacted(Context context) {
		
		// Store and terminal codes are read here only to be logged.
		String storeCode = context.getString("storeCode");
		String terminalCode = context.getString("terminalCode");
		logger.error("terminalCode: "+terminalCode);
		logger.error("storeCode: "+storeCode);
		try {
			
			loadOperatorSessionRule.execute(context);
			suspendTransactionRule.execute(context);
			addPayment(context);
			generatePrinter(context);
			
			// The flag is set just before the ticket rule, after payment, printing and logging
			// have all succeeded.
			context.put("isTransactionSuspended", Boolean.TRUE);
			generatePrintTicketTransactionSuspendRule.execute(context);
			
		} catch (Exception e) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TRANSACTION_SUSPEND);
		}
		return null;
	}


	protected void addPayment(Context context){
		
        // A payment is selected, its amount is read and added, and totals are then recalculated so
        // the balance and change include it.
        getSelectedPaymentRule.execute(context);
        getPaymentAmountRule.execute(context);
        addPaymentRule.execute(context);
        calculateTotals(context);
	}
	
    protected void calculateTotals(Context context) {
        calculateSubtotalsForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateBalanceRule.execute(context);
        // Change is computed after the balance, and both limit checks run last, against the final
        // figures.
        calculateChangeRule.execute(context);
        validateTenderChangeLimitsRule.execute(context);
        validatePaymentsLimitRule.execute(context);

    }


	protected void generatePrinter(Context context){
	    
	    identifyTransactionRule.execute(context);
        // Station type 3 and printer type name "1004" are placed in the context immediately before
        // the document rule runs.
        context.put("printerStationType", new Integer(3));
        context.put("printerTypeName", String.valueOf("1004"));

        generatePrinterDocumentRule.execute(context);
	    
	    // A missing "transaction" entry would throw here, and the caller turns that into
	    // ERROR_TRANSACTION_SUSPEND. The end time is stamped after the printer document and before
	    // the transaction log.
	    Transaction transaction = (Transaction) context
	    .get("transaction");
        transaction.setEndDateTime(new Date());
        
        generateTlogGSALiverpoolRule.execute(context);
	}
	
	
}
