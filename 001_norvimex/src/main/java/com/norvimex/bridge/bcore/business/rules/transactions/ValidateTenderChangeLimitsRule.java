/*
 * Checks, for each payment of the session's current transaction, whether the change given exceeds
 * the tender's maximum authorized change amount. The check runs only when canProcessRule finds the
 * transaction not voided, not contingency and not of budget type. When the terminal option for
 * tender change limits is off, an excess is refused outright. When it is on,
 * sendAutorizathionRequest lets a supervisor or an existing approval through, and otherwise
 * records an authorization request in the session and throws to ask for it. The session must
 * already hold a serialized transaction, because both private steps read it without a null check.
 */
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

import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 *Validate Change Limits 
 * It is validated against the limits set in TerminalTenderConfig.MaxAuthorizedChangeAmount
 *  
 */
public class ValidateTenderChangeLimitsRule extends	AbstractRule implements Rule {

	public ValidateTenderChangeLimitsRule() {
		super();
	}
	
	public String doIt(Context context) {

		new ContextAssertions(context).mandatory("session", OperatorSession.class);

    	if (canProcessRule(context)){
			validateTenderChangeLimits(context);    		
    	}

		return null;

	}
	private void validateTenderChangeLimits(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		List paymentTransactionList = transaction.getPayments();
		
		TerminalOptions terminalOptions = session.getSerializedOptions()
				.getTerminalOptions();
		Boolean enabledTenderChangeLimits = terminalOptions.getEnabledTenderChangeLimits();
		
		// Payments are checked in list order, and the first one that needs an authorization stops
		// the loop by throwing; payments passed by a supervisor or an approval let the loop
		// continue.
		for (int i = 0; i < paymentTransactionList.size(); i++) {
			PaymentTransaction paymentTransaction = (PaymentTransaction)paymentTransactionList.get(i);
			TerminalTenderConfig terminalTenderConfig = paymentTransaction.getTender();
			// Tenders that do not allow change are skipped, whatever their change amount.
			if(terminalTenderConfig.isChangeAllowed() && paymentTransaction.getChange().greater(terminalTenderConfig.getMaxAuthorizedChangeAmount())){
				//Validate if terminal is set to have enabled tender limits
				if(!enabledTenderChangeLimits){
					throw  BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_EXCEED_TENDER_CHANGE_LIMIT);
				}
				sendAutorizathionRequest(context, "exceedTenderChangeLimit");
			}
			
		}
	}

	/**
	 * Valid if the rule can run.
	 * <P>The rule can not execute for:</P>
	 * <li> Voided transactions.
	 * <li> Contingency transactions.
	 * <li> Budget transactions.
	 */
    private boolean canProcessRule(Context context) {
        OperatorSession session = (OperatorSession)context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();

		Boolean txtVoidFlag = transaction.getVoidedFlag();
		// A null voided flag counts as not needing validation, so the rule is skipped for such
		// transactions.
		boolean validationNeeded =  txtVoidFlag != null && transaction != null && !txtVoidFlag.booleanValue() 
		&& !transaction.getContigencyFlag()
				&& !transaction.getType().equals(TransactionSubtype.BUDGET);

		return validationNeeded;
    }
    
	/** 
	 * Request for authorization. If the operator is not a supervisor and the context has no
	 * approval for the request, an authorization request is added to the session and reported
	 * through an exception.
	 */
	protected void sendAutorizathionRequest(Context context, String authorizationRequest) {
		OperatorSession session = (OperatorSession) context.get("session");
		boolean isSupervisor = UserHelper.isOperatorQualified(session
				.getUser(), "pos-supervisor");

		Approvals approvals = getApprovals(context);
		// The approval key is the same string as the request name, so once an
		// exceedTenderChangeLimit approval is in the context, an excess passes for every payment.
		if (approvals == null || !approvals.contains(authorizationRequest)) {
			
			if (!isSupervisor) {
				
				// The request is added to the session before throwing, and the exception carries
				// every request the session holds, not only this one.
				session.addAuthorizationRequest(new AuthorizationRequest(authorizationRequest));

				// The entry method defaults to KYD unless the store options name one, which is
				// converted with valueOf.
				EntryMethodData entryMethod = EntryMethodData.KYD;
				if (session.getSerializedOptions().getStoreOptions()
						.getAuthorizationEntryMethod() != null)
					entryMethod = EntryMethodData.valueOf(session
							.getSerializedOptions().getStoreOptions()
							.getAuthorizationEntryMethod());
				throw new BcAuthorizationRequiredException(session
						.getAuthorizationRequests(), entryMethod);
			}
		}
	}

	/**
	 * Get approvals from current context
	 * @param context
	 * @return
	 */
	private Approvals getApprovals(Context context) {
		return (Approvals) context.get("approvals");
	}
}
