package com.norvimex.bridge.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.FiscalAuditTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Commits the transaction held in the operator session, either as a void when txVoidFlag is TRUE
 * or as a normal finish when it is FALSE.
 */
public class AutoCancelTransactionOperation extends TlogCommitterOperation {

  //Rules
  /**
   * Rule that loads operator's session. Uses
   * LoadSessionRule::execute(Context)
   */
  protected Rule loadOperatorSessionRule;
  /**
   * Rule that approves the pending operations. Uses
   * ApproveOperationsRule::execute(Context)
   */
  protected Rule approveOperationsRule;
  /**
   * Rule that validates that operator has the requested role.
   * Uses <code>PoliciesValidatorRule</code>
   */
  protected Rule validateOperatorRoleRule;
  /**
   * Rule that adds <code>Promotion</code> transactions for provided
   * <code>Ticket</code> when applicable. Uses
   * AddPromotionsForTicketRule::execute(Context)
   */
  protected Rule addPromotionsForTicketRule;
  /**
   * Rule that finishes the active transaction. Uses
   * FinishTransactionRule::execute(Context)
   */
  protected Rule finishTransactionRule;
  /**
   * Rule that generates a transaction TLOG. Uses
   * GenerateTransactionTlogRule::execute(Context)
   */
  protected Rule generateTransactionTlogRule;
  /**
   * Rule that generates a customer order control transaction TLOG. Uses
   * GenerateCustomerOrderControlTlogRule::execute(Context)
   */
  protected Rule generateCustomerOrderControlTlogRule;

  /**
   * Rule that saves a transaction in the TLOG. Uses
   * SaveTransactionTlogRule::execute(Context)
   */
  protected Rule saveTransactionTlogRule;
  /**
   * Rule that saves operator's session. Uses
   * SaveSessionRule::execute(Context)
   */
  protected Rule saveOperatorSessionRule;
  /**
   * Rule that saves the pending VTOL codes. Uses
   * SavePendingVTOLCodesRule::execute(Context)
   */
  protected Rule savePendingVTOLCodesRule;
  protected Rule processVTOLCodesRule;
  /**
   * Rule that verifies it is StoreManager making StoreClose and
   * confirms closing of the day. Uses CheckStoreCloseRule::execute(Context)
   */
  protected Rule checkStoreCloseRule;
  /**
   * Rule that updates the current status and available payment methods of the
   * terminal. Uses UpdateTerminalStatusRule::execute(Context)
   */
  protected Rule updateTerminalStatusRule;
  /**
   * Rule that updates operator's currency store status. Uses
   * UpdateOperatorStatusRule::execute(Context)
   */
  protected Rule updateOperatorStatusRule;
  protected Rule validateCashLimitsParametersRule;
  protected Rule terminalCloseRecognitionRule;
  protected Rule transformTicketToCustomerOrderControlTransactionRule;

  /**
   * The no-argument constructor only calls the parent constructor.
   */
  public AutoCancelTransactionOperation() {
    super();
  }

  /**
   * Order matters here: the session is loaded before it is read, role checks and data checks run
   * before the transaction is finished, the TLOG is written before the session is saved, and the
   * close rules run last.
   */
  protected Object doitTransacted(final Context context) {

    // loads the operator Session
    loadOperatorSessionRule.execute(context);

    // approves the pending operations
    approveOperationsRule.execute(context);

    // gets the Session for provided operator code
    OperatorSession session = (OperatorSession) context.get("session");

    // gets the transaction to be committed from the operator session
    Transaction transaction = session.getSerializedTransaction().getTransaction();

    // Later rules read the transaction from the context, so it must be stored here before any of
    // them run.
    context.put("transaction", transaction);

    // change flow according to authorizations

    final Boolean voidTrx = ((Boolean) context.get("txVoidFlag"));
    // A null txVoidFlag matches neither TRUE nor FALSE, so both the role checks and the data
    // checks are skipped.
    if (Boolean.TRUE.equals(voidTrx)) {
      if (isSaleTransaction(transaction.getType()) || transaction.getType().is(TransactionSubtype.BUDGET)) {
    		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
    		Boolean anulationLimits = terminalOptions.getEnabledAnulationLimits();
    		// The comparison is strict, so a total equal to the limit takes the normal cancel
    		// role. A null limits flag or limit value makes this line throw.
    		if (anulationLimits.equals(Boolean.TRUE) && (transaction.getTotal().greater(new DecimalNumber(terminalOptions.getAnulTransactionLimitParameter().doubleValue())))) {
    			// The role and the authorization request are put in the context as a pair, because
    			// validateOperatorRoleRule reads both.
    			context.put("userRole", "pos-sup-excede-limite-anulacion-trx");
    			context.put("userAuthorizationRequest", "cancelSaleTransactionWhenLimitExceeded");
    			validateOperatorRoleRule.execute(context);
  			} else {
  				context.put("userRole", "pos-cancel-transaction");
    			context.put("userAuthorizationRequest", "cancelSaleTransaction");
  				validateOperatorRoleRule.execute(context);
  			}
      }
    	else if (isReturnTransaction(transaction.getType())) {
        context.put("userRole", "pos-cancel-devolucion");
        context.put("userAuthorizationRequest", "cancelReturnTransaction");
        validateOperatorRoleRule.execute(context);
      }
      else if (transaction.getType().is(TransactionSubtype.TENDER_COUNT)) {
        context.put("userRole", "pos-cancel-arqueo");
        context.put("userAuthorizationRequest", "cancelTenderCountTransaction");
        validateOperatorRoleRule.execute(context);
      }

      else if (transaction.getType().is(TransactionSubtype.TENDER_LOAN)) {
        context.put("userRole", "pos-cancel-dotacion");
        context.put("userAuthorizationRequest", "cancelTenderLoanTransaction");
        validateOperatorRoleRule.execute(context);
      }
      else if (transaction.getType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
        context.put("userRole", "pos-cancel-retiro");
        context.put("userAuthorizationRequest", "cancelTenderWithdrawalTransaction");
        validateOperatorRoleRule.execute(context);
      }
      else if (transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {
        context.put("userRole", "pos-cancel-cambio-valores");
        context.put("userAuthorizationRequest", "cancelTenderAdjustmentTransaction");
        validateOperatorRoleRule.execute(context);
      }
    }

    // These checks run only on a normal finish and throw before anything has been finished or
    // logged.
    if (Boolean.FALSE.equals(voidTrx)) {
      if (transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {
        final List payments = transaction.getPayments();
        // A tender adjustment needs exactly two payments.
        if (payments.size() != 2) {
          throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_FINISH_TENDER_ADJUSTMENT_WITH_ONLY_ONE_PAYMENT);
        }
      }
      else if (transaction.getType().is(TransactionSubtype.BUDGET)) {
    	  // This cast assumes every BUDGET transaction is a Ticket.
    	  Ticket ticket = (Ticket)transaction;
  		if (ticket.getCustomer() == null) {
  			throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_FINISH_TRANSACTION_WITHOUT_LINKED_CUSTOMER);
  		} 
  		// Taking the absolute value rejects a total of zero whatever its sign.
  		DecimalNumber total = ticket.getTotal().abs();
  		if (total.equals(DecimalNumber.ZERO)) {
  			throw BcBusinessExceptionFactory.create(ErrorCodes.TICKET_TOTAL_AMOUNT_IS_ZERO);
  		}
      }
    }

    // adds Promotion transactions for provided Ticket when applicable
    addPromotionsForTicketRule.execute(context);

    // finishes the active transaction
    finishTransactionRule.execute(context);
    // a cancelled budget or order gets the cancelled customer order state
    if ( Boolean.TRUE.equals(voidTrx)
        && (transaction.getType().is(TransactionSubtype.BUDGET) || transaction.getType().is(
                                                                                                      TransactionSubtype
                                                                                                        .ORDER))) {
    	// The state code is set after finishTransactionRule, so the TLOG rules below receive the
    	// cancelled state.
    	transaction.set("customerOrderStateCode", "canc");
    }

    // Fiscal audit transactions write no TLOG and save or process no VTOL codes.
    if ( !(transaction instanceof FiscalAuditTransaction)) {

      // send current transaction details to the TLOG

      if (transaction.getType().is(TransactionSubtype.BUDGET) ) {
        IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);

    	  ConfigurationValue storeConfiguration = configurationDAO.findByPropertiesKey("store.customerOrderAvailability");

    	  // The stored value must parse as an integer; if it does not, the conversion throws.
    	  Integer availability = new Integer(storeConfiguration.getNewValue());
        // The date is today plus the configured number of days, for example 3 days from the 10th
        // of a month gives the 13th.
        context.put("estimatedAvailabilityDate", calculateAvailabilityDate(availability));
        // The ticket is transformed before the control TLOG is generated, because that TLOG is
        // built from the transformed transaction.
        transformTicketToCustomerOrderControlTransactionRule.execute(context);
        generateCustomerOrderControlTlogRule.execute(context);
      }
      else {
	      generateTransactionTlogRule.execute(context);
	    }

      // The VTOL codes are saved before they are processed, and both happen only after the TLOG
      // has been saved.
      saveTransactionTlogRule.execute(context);
      savePendingVTOLCodesRule.execute(context);
      processVTOLCodesRule.execute(context);

    }

    // Terminal or operator status and cash limits are updated only on a normal finish, not on a
    // void.
    if (Boolean.FALSE.equals(voidTrx)) {
      StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
      // A null store accounty value makes this line throw.
      if (storeOptions.getStoreAccounty().equals("Workstation")) {
        // updates the current status and available payment methods of the terminal
        updateTerminalStatusRule.execute(context);
      }
      else {
        updateOperatorStatusRule.execute(context);
      }
      // validates the cash limits for sale, budget, tender loan and tender adjustment transactions
      if (transaction.getType().is(TransactionSubtype.SALE) || transaction.getType().is(TransactionSubtype.BUDGET) ||
          transaction.getType().is(TransactionSubtype.TENDER_LOAN) || transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {
        validateCashLimitsParametersRule.execute(context);
      }

    }

    // When the sign-on parameter is TRUE, the session is signed off automatically and any
    // automatic transaction type is ignored.
    if(Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().
            getSignOnParameter())){
          context.put("automaticSignoff", Boolean.TRUE);
      }else{
          if(Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().
                  getAutomaticTransactionEnabledParameter())){
              Integer trxType = session.getSerializedOptions().getTerminalOptions().
                      getAutomaticTransactionTypeParameter();
              context.put("automaticTransactionTypeCode", trxType);
          }
      }
    // saves the operator session
    saveOperatorSessionRule.execute(context);

    // A POS daily close runs terminal close recognition; every other type runs the store close
    // check.
    if (transaction.getType().is(TransactionSubtype.POS_DAILY_CLOSE)) {
      terminalCloseRecognitionRule.execute(context);
    } else {
      checkStoreCloseRule.execute(context);
    }

    // returns the committed transaction
    return context.get("transaction");
  }

	    /**
	     * Calendar.add rolls over into the following months or years as needed, and a negative
	     * number of days moves the date back.
	     */
	    private Date calculateAvailabilityDate(Integer days) {
	    	Calendar c = Calendar.getInstance();
	        c.setTime(new Date());
	        c.add(Calendar.DATE, days);
	        return c.getTime();
	    }


	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.RETURN);

	}

	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.SALE);
	}



}
