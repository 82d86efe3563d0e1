/*
 * Validates a proposed payment against the tender configuration and the current transaction,
 * throwing a business exception at the first rule it breaks. doIt reads the session, tender
 * configurations, amounts and flags from the context. It resolves the transaction from the
 * session's serialized transaction, or else from the context. It then checks, in order: tender
 * enabled, ticket total and paid state, refund permission, amount limits, maximum payments,
 * supervisor authorization, party document and payment uniqueness. The authorization and document
 * checks record requests on the session before throwing, so the caller can gather the missing
 * input and run the rule again.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Post Payment Validator.
 *
 * Checks the following:
 * --
 * Tenders are enabled
 * Max and Min Amounts Allowed
 * Authorization Required
 * Document Required
 * Unique Payment
 */
public class ValidateBasePaymentRule extends BusinessAbstractRule implements Rule {
  public String doIt(Context context) {
    // Only these keys are declared; foreignAmount, approvals, transaction, vtolFieldTrxType and
    // partyIdentificationNumber are read later without being declared here.
    new ContextAssertions(context)
      .mandatory("session", OperatorSession.class)
      .mandatory("tenderConfig", StoreTenderConfig.class)
      .mandatory("terminalTenderConfig", TerminalTenderConfig.class)
      .mandatory("paymentAmount", DecimalNumber.class)
      .optional("voidFlag", Boolean.class);

    OperatorSession session = (OperatorSession) context.get("session");
    Transaction tx = null;

    // A transaction held on the session takes precedence over the "transaction" context entry;
    // validateUniquePayment repeats this same lookup, so both methods check the same transaction.
    if (null != session.getSerializedTransaction()) {
      tx = session.getSerializedTransaction().getTransaction();
    } else {
      tx = (Transaction) context.get("transaction");
    }

    StoreTenderConfig storeTenderConfig = (StoreTenderConfig) context.get("tenderConfig");
    TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
    DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
    DecimalNumber foreignAmount = (DecimalNumber) context.get("foreignAmount");
    Approvals approvals = (Approvals) context.get("approvals");
    Boolean voidFlag = (Boolean) context.get("voidFlag");

    // RULE: Tenders are enabled for the terminal and the store
    if (storeTenderConfig.getTender().isDisabled() || !terminalTenderConfig.isAccepted()) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.DISABLED_TENDER_TIPE);
    }

    // Ticket state is checked only for sales, returns and budgets. The total is taken as an
    // absolute value, so a return whose total is -25.00 counts as 25.00 and passes the non-zero
    // check.
    if (isSaleTransaction((tx.getType())) || isReturnTransaction((tx.getType())) || tx.getType().is(TransactionSubtype.BUDGET)) {
      Ticket ticket = (Ticket) tx;

      // RULE: can only pay a non zero transaction
      DecimalNumber total = ticket.getTotal().abs();
      if (total.equals(DecimalNumber.ZERO)) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.TICKET_TOTAL_AMOUNT_IS_ZERO);
      }

      // RULE: Cant pay more if transaction is already "paid"
      // RULE: payments of a ticket order cannot be voided
      if (!Boolean.TRUE.equals(voidFlag) && ticket.isPaid()) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.TICKET_IS_PAID);
      } else if (ticket.isOrder() && Boolean.TRUE.equals(voidFlag)) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_VOID_NOT_ALLOWED);
      }
    }

    // RULE: Tender must be allowed for refunds on the terminal
    if (isReturnTransaction(tx.getType()) && !terminalTenderConfig.isAllowedInRefunds()) {
      throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_IN_REFUNDS);
    }

    // RULE: Max and Min Amounts Allowed
    validateMaxAndMinAmountAllowed(storeTenderConfig, terminalTenderConfig, amount, foreignAmount, context);

    // RULE: Payment verification method applies above the verification limit
    boolean applyPaymentVerificationMethod = (terminalTenderConfig.getPaymentVerificationMethod() != 0 &&
      amount.compareTo(terminalTenderConfig.getPaymentVerificationLimit()) == 1);

    if (applyPaymentVerificationMethod)
      applyPaymentVerificationMethod();

    // RULE: Tender type 4 requires a positive maximum number of payments
    if (storeTenderConfig.getTender().getType().getId().intValue() == 4) {
      if (terminalTenderConfig.getMaxPayments() <= 0) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.MAX_PAYMENTS_EXCEEDED);
      }
    }

    // Rule: Validate Authorization Requirements
    if (tx instanceof Ticket && !TransactionType.TENDER_CONTROL.is(tx.getType().getParent())) {
      validateAuthorizationRequired(storeTenderConfig, approvals, session, context);
    }

    // The document requirement applies to sales, returns, budgets and tender adjustments, never to
    // voids. A missing or empty document adds an integer field request bounded by the two given
    // limits; a supplied document, or a terminal that needs none, removes any earlier request. The
    // check that follows covers every field request on the session, including ones added
    // elsewhere.
    if (!Boolean.TRUE.equals(voidFlag) && (isSaleTransaction((tx.getType())) || isReturnTransaction((tx.getType())) || tx.getType().is(TransactionSubtype.BUDGET) || tx.getType().is(TransactionSubtype.TENDER_ADJUSTMENT))) {
      String document = (String) context.get("partyIdentificationNumber");
      if((document == null || "".equals(document)) && terminalTenderConfig.isDocumentRequired()) {
        session.addFieldRequest(new FieldRequest("partyIdentificationNumber", FieldRequest.TYPE_INTEGER("99999","99999999999")));
      }
      else {
        session.removeFieldRequest("partyIdentificationNumber");
      }

      if (session.hasFieldRequests()) {
        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
      }
    }

    // The uniqueness check runs last, after the amount limits and the document have been accepted.
    validateUniquePayment(context);

    return null;
  }

  /**
   * A user qualified as "pos-supervisor", or an approvals set that already holds
   * "paymentRequiresAuthorization", passes without a request. Otherwise the request is added and
   * the exception carries the entry method. That method is KYD unless the store options name one,
   * and the name goes through Enum.valueOf, which throws IllegalArgumentException for an unknown
   * name.
   */
  protected void validateAuthorizationRequired(StoreTenderConfig storeTenderConfig, Approvals approvals, OperatorSession session, Context context) {
    // Rule: Validate Authorization Requirements
    if (storeTenderConfig.isSupervisorAuthorizationRequired()) {
      boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
      if ((null == approvals || !approvals.contains("paymentRequiresAuthorization")) && !isSupervisor) {
        session.addAuthorizationRequest(new AuthorizationRequest("paymentRequiresAuthorization"));
        EntryMethodData entryMethod = EntryMethodData.KYD;
        if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
          entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
        }
        throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
      }
    }

    // add approvals
    if (null != approvals && !approvals.getApprovals().isEmpty() && session.getSerializedTransaction() != null) {

      for (Iterator it = approvals.getApprovals().iterator(); it.hasNext();) {
        OperationApproval operationApproval = (OperationApproval) it.next();
        operationApproval.getOperation();
        session.getSerializedTransaction().getTransaction().addApproval(operationApproval);
      }
    }
  }

  /**
   * Foreign-currency cash compares foreignAmount against the terminal limits; every other tender
   * compares amount. Both bounds are inclusive: with a minimum of 10 and a maximum of 500, the
   * values 10 and 500 pass, while 9.99 and 500.01 fail.
   */
  protected void validateMaxAndMinAmountAllowed(StoreTenderConfig storeTenderConfig, TerminalTenderConfig terminalTenderConfig, DecimalNumber amount, DecimalNumber foreignAmount, Context context) {
    if (storeTenderConfig instanceof StoreCashConfig && ((StoreCashConfig) storeTenderConfig).isForeignCurrency()) {
      if (foreignAmount.compareTo(terminalTenderConfig.getMinPaymentAmount()) == -1) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MIN_LIMIT_EXCEPTION);
      }
      if (foreignAmount.compareTo(terminalTenderConfig.getMaxPaymentAmount()) == 1) {
        throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MAX_LIMIT_EXCEPTION);
      }
    } else {

      // When vtolFieldTrxType equals "DevolucionRedencion" the limits are skipped; this exemption
      // exists only in the non-foreign branch.
      if (context.get("vtolFieldTrxType") == null || !context.get("vtolFieldTrxType").equals("DevolucionRedencion")) {
        if (amount.compareTo(terminalTenderConfig.getMinPaymentAmount()) == -1) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MIN_LIMIT_EXCEPTION);
        }
        if (amount.compareTo(terminalTenderConfig.getMaxPaymentAmount()) == 1) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MAX_LIMIT_EXCEPTION);
        }
      }
    }
  }

  private void applyPaymentVerificationMethod() {
    // Intentionally does nothing
  }

  /**
   * When the terminal requires a unique payment, any active payment already on the ticket rejects
   * the new one. Otherwise the amount may not fall below the ticket's balance: with a balance of
   * 100, a payment of 80 fails and 100 passes.
   */
  protected void validateUniquePayment(Context context) {
    OperatorSession session = (OperatorSession) context.get("session");
    Transaction tx = null;

    if (null != session.getSerializedTransaction()) {
      tx = session.getSerializedTransaction().getTransaction();
    } else {
      tx = (Transaction) context.get("transaction");
    }

    if (tx instanceof Ticket) {
      Ticket ticket = (Ticket) tx;
      StoreTenderConfig storeTenderConfig = (StoreTenderConfig) context.get("tenderConfig");
      TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
      DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");

      if (terminalTenderConfig.isUniquePayment()) {
        if (null != ticket.getPayments() && existsPayments(ticket.getPayments())) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MUST_BE_UNIQUE);
        } else if (amount.less(ticket.getTotalBalance())) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.UNIQUE_PAYMENT_AMOUNT_LESS_THAN_TOTAL);
        }
      }
    }
  }

  /**
   * Counts payments that are neither voided nor voiding and reports whether at least one exists;
   * null or empty lists give false.
   */
  protected boolean existsPayments(List payments) {
    if (null != payments && payments.size() > 0) {
      int paymentsCounter = 0;
      for (Iterator it = payments.iterator(); it.hasNext();) {
        PaymentTransaction payment = (PaymentTransaction)it.next();
        if (!payment.isVoided() && !payment.isVoiding()) {
          paymentsCounter++;
        }
      }

      if (paymentsCounter > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matching is delegated to TransactionSubtype.is, so whatever that method accepts for RETURN
   * also counts here.
   */
  protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
    return TransactionSubtype.RETURN.is(transactionSubType);
  }

  protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
    return TransactionSubtype.SALE.is(transactionSubType);
  }
}
