/*
 * Opens a transaction for the operator session by running a fixed sequence of rules over one
 * shared Context, which passes values under keys such as "session", "transaction" and
 * "transactionSubtype". doitTransacted loads and approves the session, determines and validates
 * the transaction, then creates it. If a transaction was created, further steps depend on its
 * subtype: a bill budget has its promotions and totals re-evaluated, a training-mode transaction
 * is closed and logged, a received-payments report is finished at once, and a return or exchange
 * gets its recovery method. The session is saved at the end in every case.
 */
package com.norvimex.bridge.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.RecoveryMethod;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SelectTransactionOperation extends TlogCommitterOperation {

	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule determineTransactionRule;
	protected Rule createTransactionRule;
	protected Rule initializePromoContextRule;
    protected Rule identifyTransactionRule;
    
    // Transaction Log
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
	protected Rule saveOperatorSessionRule;

	protected Rule addItemTicketPromoRule;
	protected Rule addCustomerPromoRule;
	protected Rule evaluatePromotionsRule;
	protected Rule applyBenefitsRule;
	protected Rule showPromoOptionsRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule finishTransactionRule;
    
	protected Rule generateReceivedPaymentsReportRule;

	// RULE for validate Cash Limits
	protected Rule validateCashLimitsParametersRule;
	
	// RULE for validate Contingency Load
	protected Rule validateContingencyLoadParametersRule;
	
	// RULE for validate Refund Limit Days
	protected Rule validateRefundLimitDaysRule;
	
	protected Rule recoverTransactionScannerRule;
	
	protected Rule validateStockReservationParametersRule;
	
	protected Rule makeStockReservationRule;
	
	/**
	 * Steps run in a fixed order because later rules read what earlier ones put in the context.
	 * The method returns null; results go back through the context and the saved session.
	 */
	protected Object doitTransacted(Context context) {
	    
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);
		recoverTransactionScannerRule.execute(context);
		determineTransactionRule.execute(context);
		
        // The session was loaded by the first rule; "userName" is set before the validation rules
        // run.
        OperatorSession session = (OperatorSession)context.get("session");
		context.put("userName", session.getUser().getName());
		
		// Validate Cash Limits
		validateCashLimits(context);
		
		// Validate Contingency Load
		validateContingencyLoadParametersRule.execute(context);

		// validate refund limit days
		validateRefundLimitDaysRule.execute(context);

		createTransactionRule.execute(context);
		
		
		// createTransactionRule may leave "transaction" null; then everything up to saving the
		// session is skipped.
		if (context.get("transaction") != null){
			identifyTransactionRule.execute(context);
			
	        initializePromoContextRule.execute(context);
	
	        TransactionSubtype type = (TransactionSubtype)context.get("transactionSubtype");
	        
	        // Existing items are re-added to the promotion context from scratch. Each item has its
	        // promotion cleared and its promo sequence set to -1 first, so evaluation does not
	        // start from earlier results.
	        if (type.is(TransactionSubtype.BILL_BUDGET)) {
	        
				// Subtotals are computed before promotions and again after benefits are applied.
				calculateSubtotalsForTicketRule.execute(context);
			
		        Ticket ticket  = (Ticket) context.get("transaction");
		      	for (Iterator it  = ticket.getItems().iterator(); it.hasNext();) {
					ItemTicket itemTicket = (ItemTicket) it.next();
					itemTicket.clearPromotion();
					itemTicket.setPromoSequence(-1);
					// Each item is exposed as "itemTicket" for addItemTicketPromoRule, which runs
					// only when the session has a promo context.
					context.put("itemTicket", itemTicket);
					
					// Add each item ticket to promo context
					if (session.getPromoContext() != null)
						addItemTicketPromoRule.execute(context);
				}
				
				// Add customer to promo context
				if (ticket.getCustomer() != null){
					ticket.getCustomer().setPromoSequence(-1);
					context.put("customer", ticket.getCustomer());
					addCustomerPromoRule.execute(context);
				}
			
				// Evaluate again the promotions
				evaluatePromotionsRule.execute(context);
				
				// And finally apply all promo benefits
				applyBenefitsRule.execute(context);
				
				// Prepare options for the promotions
				showPromoOptionsRule.execute(context);
				
				calculateSubtotalsForTicketRule.execute(context);
				
				calculateTaxesForTicketRule.execute(context);
				
		        calculateTotalsForTicketRule.execute(context);
		        
		        calculateTaxesPerceptionsRule.execute(context);
		        
		        calculateBalanceRule.execute(context);
		        
				// The event is fired after totals and balance are recomputed, so it carries a
				// context holding the new figures.
				context.fire(new AddingItemsEvent(context));
					
	        }
			Transaction transaction = (Transaction)context.get("transaction");
			
			// Training mode start: close it and save its transaction log
			if(transaction != null && TransactionSubtype.TRAINING_MODE.is(transaction.getType()) && !session.isTrainingMode()){
				// Runs only when the session is not yet in training mode. The end time and
				// "transactionId" are set before the log rules run.
				transaction.setEndDateTime(new Date());
				session.set("transactionId", transaction.getTransactionID().getTransactionNumber());
                generateTransactionTlogRule.execute(context);
                saveTransactionTlogRule.execute(context);
			}
			// The promo map version is recorded only when promotions are active and the
			// transaction is not flagged as contingency.
			if(session.getPromoContext() != null && !transaction.getContigencyFlag()){
				transaction.setPromoMapVersion(session.getPromoMapVersion());
			}
	        // Generate Received Payments Report
			TransactionSubtype subType = (TransactionSubtype) context.get("transactionSubtype");
			// A received-payments report is completed within this call: "txVoidFlag" is set false,
			// the report is generated, the transaction is finished, and its log is generated and
			// saved.
			if (TransactionSubtype.RECEIVED_PAYMENTS_REPORT.equals(subType)) {
				context.put("txVoidFlag", Boolean.FALSE);
				generateReceivedPaymentsReportRule.execute(context);				
				session.set("transactionId", transaction.getTransactionID().getTransactionNumber());
				finishTransactionRule.execute(context);
				generateTransactionTlogRule.execute(context);
				saveTransactionTlogRule.execute(context);
			}	        
	        // Returns (as isReturnTransaction decides) and exchanges take the recovery method from
	        // "originalTrxRecoveryMethod". Only a RETURN re-adds its customer to the promotion
	        // context, with sequence -1.
	        if (isReturnTransaction(type)
	                || type.is(TransactionSubtype.EXCHANGE)) {
	            
	            // setear el recovery method aca
	            RecoveryMethod recoveryMethod = (RecoveryMethod)context.get("originalTrxRecoveryMethod");
	            transaction.setRecoveryMethod(recoveryMethod);
	            
	            if (transaction.getCustomer() != null
	                    && type.is(TransactionSubtype.RETURN)){
	                    transaction.getCustomer().setPromoSequence(-1);
	                    context.put("customer", transaction.getCustomer());
	                    addCustomerPromoRule.execute(context);
	                }
	            
	        }
		}

		saveOperatorSessionRule.execute(context);

		return null;
	}

	/**
	 * Copies every entry under "stockReservationList" onto the item. Reservation and customs data
	 * come from entries that have a reservation code, and each entry sets the reserved flag, so
	 * the last one decides it. For example, entries [with code, without code] leave reserved false
	 * but keep the first entry's customs data. The key is cleared afterwards even when the list
	 * was missing or empty.
	 */
	protected void fillStockReservationList(ItemTicket itemTicket, Context context) {
		List stockReservationList = new ArrayList<>();
		stockReservationList = (List) context.get("stockReservationList");
		if (stockReservationList != null && stockReservationList.size() > 0) {
			for (Iterator it = stockReservationList.iterator(); it.hasNext();) {
				ItemTicketStockInformation itemTicketStockInformation = (ItemTicketStockInformation) it.next();
				// An item is reserved only when the stock information carries a reservation code
				if (itemTicketStockInformation.getInventoryReservationCode() != null) {
					itemTicket.setReserved(true);
					itemTicket.setCustomsDate(itemTicketStockInformation.getCustomsDate());
					itemTicket.setCustomsNumber(itemTicketStockInformation.getCustomsNumber());
					itemTicket.setItemSerialNumber(itemTicketStockInformation.getSerialNumber());
					itemTicket.setImportDocNumber(itemTicketStockInformation.getImportDocNumber());
				} else {
					itemTicket.setReserved(false);
				}
				itemTicket.addItemTicketStockInformation(itemTicketStockInformation);
			}
		}
		context.put("stockReservationList", null);
	}
	
	  
	/**
	 * Overridable subtype check; doitTransacted uses it to decide which transactions get the
	 * recovery method.
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	/**
	 * Checks if transaction type is sale transaction.
	 *
	 * @param transactionSubType the transaction type
	 * @return the boolean value
	 */
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}

	/**
	 * Overridable hook around the cash-limit rule. doitTransacted calls it after determining the
	 * transaction and before creating it.
	 */
	protected void validateCashLimits(Context context){
		validateCashLimitsParametersRule.execute(context);
	}
}
