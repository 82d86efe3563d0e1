package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule that validates the maximum number of payments allowed for each tender
 * in the current transaction.
 */
public class ValidatePaymentsLimitRule extends AbstractRule implements Rule {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	public String doIt(Context context) {

		new ContextAssertions(context).
		mandatory("session", OperatorSession.class);	
		if(canProcessRule(context)){
			validatePaymentsLimit(context);
		}
		
		return null;
	}

	/**
	 * Checks the number of payments of each tender against its maximum, rejecting
	 * or requesting an authorization when it is exceeded
	 * 
	 * @param context Context with session information
	 */
	private void validatePaymentsLimit(Context context){

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		List paymentTransactionList = transaction.getPayments();
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();

		Boolean enabledPaymentsLimit = terminalOptions.getEnabledPaymentsLimit();
		Map paymentMap = new HashMap();

		// Payments are counted per tender in list order, so the limit is exceeded on the first
		// payment whose running count for its tender passes the maximum.
		for(int i=0; i < paymentTransactionList.size(); i++){	
			PaymentTransaction paymentTransaction = (PaymentTransaction) paymentTransactionList.get(i);
			TerminalTenderConfig terminalTenderConfig = paymentTransaction.getTender();
			Integer tenderId = terminalTenderConfig.getTender().getId();

			// Running count is 1-based: with a maximum of 2, the third payment of the same tender
			// gives 3 and triggers the check.
			Integer accumulatedPaymentsForTender = getAccumulatedPaymentsForTender(tenderId, paymentMap);
			// If the maximum limit was exceded for the current isertion and a previous one, check if the features for letting the limit to be exceded are active 
			if (accumulatedPaymentsForTender.intValue() > terminalTenderConfig.getMaxPayments()){
				//If the flag exceedMaxPaymentLimit is disabled throw an exception
				if(!enabledPaymentsLimit){
					throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_EXCEED_TENDER_MAX_PAYMENT_LIMIT);
				}else{
					// If the flag exceedMaxPaymentLimit is enabled verify if the user has enough permissions to let the limit to be exceded
					// If the user has enough permissions continue, else request for an authorization
					sendAutorizathionRequest(context, "exceedTenderMaxPaymentLimit");
				}

			}
		}
	}

	/*
	 * Increment the number of payments inserted for this tender.
	 */
	private Integer getAccumulatedPaymentsForTender(Integer tenderId, Map paymentMap){
		Integer accumulatedPaymentsForTender = (Integer)paymentMap.get(tenderId);	
		if (accumulatedPaymentsForTender == null){
			// The first payment seen for a tender starts its count at 1.
			accumulatedPaymentsForTender = new Integer(1);
		}else{
			accumulatedPaymentsForTender = new Integer(accumulatedPaymentsForTender.intValue() + 1);
		}
		paymentMap.put(tenderId, accumulatedPaymentsForTender);

		return accumulatedPaymentsForTender;
	}
	
	
	/*
	 * Determines if the rule performing must be applied
	 */
	private boolean canProcessRule(Context context){
		OperatorSession session = (OperatorSession) context.get("session");
	    Transaction transaction = session.getSerializedTransaction().getTransaction();
	    Boolean txtVoidFlag = transaction.getVoidedFlag();
	    // The void flag is unboxed only after the null check; a transaction with a null void flag
	    // is never validated.
	    boolean validationNeeded = txtVoidFlag != null && 
		    	      transaction != null &&
		    		  !txtVoidFlag &&
		    		  !transaction.getContigencyFlag() &&
		    		  !transaction.getType().equals(TransactionSubtype.BUDGET);
			
	    return validationNeeded;
	}
	
	/**
	 * Send request authorization
	 */
	protected void sendAutorizathionRequest(Context context, String authorizationRequest){
		OperatorSession session = (OperatorSession) context.get("session");
		boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");

		Approvals approvals = getApprovals(context);

		// Supervisors and operators whose approvals already include this request continue;
		// everyone else gets an authorization request.
		if ((isSupervisor == false) && ((approvals == null) || (approvals.contains(authorizationRequest) == false))) {
			session.addAuthorizationRequest(new AuthorizationRequest(authorizationRequest));
			// Keyed entry is the default when the store sets no authorization entry method.
			EntryMethodData entryMethod = EntryMethodData.KYD;
			if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
				entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
			}
			throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
		}
	}

	private Approvals getApprovals(Context context) {
		return (Approvals) context.get("approvals");
	}


}
