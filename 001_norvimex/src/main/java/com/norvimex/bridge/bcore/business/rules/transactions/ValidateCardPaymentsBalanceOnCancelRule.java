/*
 * Guards the voiding of a whole ticket that holds card payments. shouldValidate runs doValidation
 * only for a voided, non-contingency, non-budget Ticket held on the session. doValidation treats
 * the ticket as unbalanced when any active card payment has verification method 3 or 8. An
 * unbalanced ticket then needs the "cancelTransactionWhenUnbalancedCardPayments" approval. With
 * the approval present, the rule records forceCancelTrxWithUnbalancedCardPayments in the context
 * for later steps; without it, the rule adds an authorization request and throws.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;

import java.util.Iterator;

public class ValidateCardPaymentsBalanceOnCancelRule extends BusinessAbstractRule {
  protected String doIt(Context context) {
    if(shouldValidate(context)) {
      doValidation(context);
    }
    return null;
  }

  /**
   * The flag, the session and a Ticket must all be present, so doValidation can assume that both
   * the session and the ticket exist. A null txVoidFlag or a missing session gives false rather
   * than an error.
   */
  protected boolean shouldValidate(Context context) {
    Boolean txtVoidFlag = (Boolean)context.get("txVoidFlag");
    OperatorSession session = (OperatorSession)context.get("session");
    Transaction transaction =  (session!=null && session.getSerializedTransaction() != null) ? session.getSerializedTransaction().getTransaction() : null ;

    boolean validationNeeded =
        txtVoidFlag != null && transaction != null && transaction instanceof Ticket &&
        txtVoidFlag &&
        !(transaction.getContigencyFlag()) && !(transaction.getType().equals(TransactionSubtype.BUDGET));
    return validationNeeded;
  }

  private void doValidation(Context context) {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket)session.getSerializedTransaction().getTransaction();
    boolean isBalanced = true;
    // Payments whose tender is not a card configuration are skipped, as are voided and voiding
    // ones. The loop stops at the first card payment with method 3 or 8, since one is enough to
    // mark the ticket unbalanced.
    for(Iterator iterator = ticket.getPayments().iterator(); iterator.hasNext();) {
      PaymentTransaction payment = (PaymentTransaction)iterator.next();
      if(!(payment.getTender() instanceof TerminalCardConfig) || payment.isVoiding() || payment.isVoided())
        continue;
      TerminalCardConfig terminalCardConfig = (TerminalCardConfig)payment.getTender();
      int paymentVerificationMethod = terminalCardConfig.getPaymentVerificationMethod();
      if(paymentVerificationMethod == 3 || paymentVerificationMethod == 8) {
        isBalanced = false;
        break;
      }
    }

    if(isBalanced)
      return;
    Approvals approvals = (Approvals)context.get("approvals");
    if(approvals != null && approvals.contains("cancelTransactionWhenUnbalancedCardPayments"))
      context.put("forceCancelTrxWithUnbalancedCardPayments", Boolean.TRUE);
    else {
      // The entry method defaults to KYD unless the store options name one, using the same
      // resolution as payment authorization.
      session.addAuthorizationRequest(new AuthorizationRequest("cancelTransactionWhenUnbalancedCardPayments"));
      EntryMethodData entryMethod = EntryMethodData.KYD;
      if(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)
        entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
      throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
    }
  }
}
