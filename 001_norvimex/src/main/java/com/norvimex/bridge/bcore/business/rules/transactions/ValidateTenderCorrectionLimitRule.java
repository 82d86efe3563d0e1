/*
 * Checks the payments already on the operator session's transaction against the per-tender
 * correction limit for the tender named in the context. doIt checks the context entries, then
 * scans every payment made with that tender and compares each one's amount to the tender's
 * configured maximum. When a payment is over the limit, the terminal option decides the outcome:
 * with the option off the rule fails with a business error, and with it on the rule asks for
 * supervisor authorization. Authorization is skipped for a supervisor or when the context already
 * carries a matching approval.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateTenderCorrectionLimitRule extends AbstractRule implements Rule {

  public String doIt(Context context) {

    ContextAssertions asserts = new ContextAssertions(context);
    asserts
        .mandatory("session", OperatorSession.class)
        .optional("paymentMethod", Integer.class)
        .optional("tender", Tender.class);

    validateTenderCorrectionLimit(context);

    return null;
  }

  private void validateTenderCorrectionLimit(Context context) {

    // An explicit paymentMethod id takes precedence, and the id of the tender object is used only
    // when paymentMethod is absent.
    Integer tenderId = context.get("paymentMethod") != null ? (Integer) context.get("paymentMethod") : ((Tender)context.get("tender")).getId();

    OperatorSession session = (OperatorSession) context.get("session");
    Transaction transaction = session.getSerializedTransaction().getTransaction();
    List paymentTransactionList = transaction.getPayments();

    TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
    Boolean enabledTenderCorrectionLimit = terminalOptions.getEnabledTenderCorrectionLimit();
    // Every payment with the matching tender is checked in list order. The first one over the
    // limit ends the scan, because both outcomes throw.
    for (int i=0; i<paymentTransactionList.size(); i++) {

      PaymentTransaction paymentTransaction = (PaymentTransaction) paymentTransactionList.get(i);
      TerminalTenderConfig terminalTenderConfig = paymentTransaction.getTender();

      if (terminalTenderConfig.getTender().getId().equals(tenderId)) {

        // A positive foreign amount wins over the local amount. For example, foreign 0 and amount
        // 80 checks 80, while foreign 20 checks 20.
        DecimalNumber correctionAmount = paymentTransaction.getForeignAmount() != null && paymentTransaction.getForeignAmount().greater(DecimalNumber.ZERO) ? paymentTransaction.getForeignAmount() : paymentTransaction.getAmount();

        // A tender with no configured maximum is never limited, and an amount equal to the maximum
        // passes because the test is strictly greater.
        if (terminalTenderConfig.getMaxAuthorizedCorrectionAmount() != null &&
            correctionAmount.greater(terminalTenderConfig.getMaxAuthorizedCorrectionAmount())){

          if(!enabledTenderCorrectionLimit)
            throw  BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_EXCEED_TENDER_CORRECTION_LIMIT);

          sendAutorizathionRequest(context, "exceedTenderCorrectionLimit");

        }
      }

    }
  }


  protected void sendAutorizathionRequest(Context context, String authorizationRequest) {

    OperatorSession session = (OperatorSession) context.get("session");

    boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");

    Approvals approvals = getApprovals(context);

    // The request passes silently for a "pos-supervisor" operator or when the context's approvals
    // already contain this request name. Otherwise the request is queued on the session.
    if (!isSupervisor && !(approvals != null && approvals.contains(authorizationRequest))) {
      session.addAuthorizationRequest(new AuthorizationRequest(authorizationRequest));
      // KYD is the default entry method, and it is replaced only when the store options name one.
      // That name must match an EntryMethodData constant for valueOf to succeed.
      EntryMethodData entryMethod = EntryMethodData.KYD;
      if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)
        entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions()
            .getAuthorizationEntryMethod());
      // The exception carries every authorization request accumulated on the session, not just the
      // one added here.
      throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
    }
  }

  private Approvals getApprovals(Context context) {
    return (Approvals) context.get("approvals");
  }

}
