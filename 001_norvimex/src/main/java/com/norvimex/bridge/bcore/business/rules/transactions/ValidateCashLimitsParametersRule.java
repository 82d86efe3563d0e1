/*
 * Decides whether the cash held by the current terminal or operator has reached the two cash
 * limits set in the terminal options, and records or enforces the result through the shared
 * context. The cash amount comes from the terminal account when store accounting is "Workstation",
 * and from the operator account otherwise. In both cases it is read by reflection through
 * getPaymentAmount1. For an open transaction with status 1 or a sign-on, the rule only sets the
 * "firstCashLimitExceeded" or "secondCashLimitExceeded" flag. For sales, tender loans, budgets,
 * bill budgets or an unknown subtype, reaching the second limit stops the operation with an
 * exception, and an earlier flag left in the context is reused.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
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

import java.lang.reflect.Method;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCashLimitsParametersRule extends BusinessAbstractRule implements Rule {

    public String doIt(final Context context) {
        // Only the two option objects are asserted; "session" is read without a check and must be
        // present, since its serialized transaction, terminal and user are dereferenced below.
        new ContextAssertions(context).mandatory("storeOptions", StoreOptions.class).mandatory("terminalOptions", TerminalOptions.class);

        OperatorSession session = (OperatorSession) context.get("session");
        StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");

        TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");

        // The limits are rebuilt as DecimalNumber from double values so they can be compared with
        // the amount read from the account through greaterOrEqual.
        DecimalNumber firstCashLimit = new DecimalNumber(terminalOptions.getFirstCashLimitParameter().doubleValue());
        DecimalNumber secondCashLimit = new DecimalNumber(terminalOptions.getSecondCashLimitParameter().doubleValue());

        Transaction transaction = null;

        // A transaction held in the session's serialized transaction wins over the "transaction"
        // context entry, so the context value is used only when nothing is serialized.
        if( null != session.getSerializedTransaction() ) {
        	transaction = session.getSerializedTransaction().getTransaction();
        } else {
        	transaction = (Transaction) context.get("transaction");
        }
        
        DecimalNumber actualCashAmount;
        // Store accounting decides whose cash is measured: "Workstation" looks up the status by
        // terminal id, and any other value looks it up by user id.
        if (storeOptions.getStoreAccounty().equals("Workstation")) {
            TerminalState terminalState;
            Integer code = session.getTerminal().getId();
            ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
            terminalState = terminalStateRemoteDAO.getTerminalStatusById(code);
            Method method;
            try {
                // Any failure in this block is reported as a missing payment amount for the tender
                // configuration. That covers an account without getPaymentAmount1, a null status
                // or account, a failing invocation, or a result that is not a DecimalNumber.
                method = terminalState.getTerminalAccount().getClass().getMethod("getPaymentAmount1", null);
                actualCashAmount = (DecimalNumber) method.invoke(terminalState.getTerminalAccount(), null);
			} catch (Exception e) {
                throw  BcBusinessExceptionFactory.create(ErrorCodes.NO_PAYMENT_AMOUNT_LINKED_TO_TENDER_CONFIGURATION);
			}

        } else {
            OperatorStatus operatorStatus;
            Integer code = session.getUser().getId();
            IOperatorStatusDAO operatorStatusDao = (IOperatorStatusDAO) DaoFactory.create(IOperatorStatusDAO.class);
            operatorStatus = operatorStatusDao.getOperatorStatusById(code);
            Method method;
            try {
                method = operatorStatus.getOperatorAccount().getClass().getMethod("getPaymentAmount1", null);
                actualCashAmount = (DecimalNumber) method.invoke(operatorStatus.getOperatorAccount(), null);
            } catch (Exception e) {
                throw  BcBusinessExceptionFactory.create(ErrorCodes.NO_PAYMENT_AMOUNT_LINKED_TO_TENDER_CONFIGURATION);
            }
        }

        TransactionSubtype transactionSubtype = (TransactionSubtype) context.get("transactionSubtype");
        // Flag-only mode: in this branch the context is marked and nothing is thrown.
        if ((transaction != null && transaction.getStatus() == 1) || (transactionSubtype != null && transactionSubtype.equals(TransactionSubtype.SIGN_ON))) {
            // The second limit is tested first, so at most one flag is set. With limits 1000 and
            // 2000, an amount of 2500 sets the second flag, 1500 sets the first, and 999 sets
            // neither.
            if (actualCashAmount.greaterOrEqual(secondCashLimit)) {
                context.put("secondCashLimitExceeded", Boolean.TRUE);
            } else if (actualCashAmount.greaterOrEqual(firstCashLimit)) {
                context.put("firstCashLimitExceeded", Boolean.TRUE);
            }
        } else {
            // Only sales, tender loans and budgets are blocked once the second limit is reached
            if (transactionSubtype == null || transactionSubtype.equals(TransactionSubtype.SALE) || transactionSubtype.equals(TransactionSubtype.TENDER_LOAN)
                    || transactionSubtype.equals(TransactionSubtype.BUDGET) || transactionSubtype.equals(TransactionSubtype.BILL_BUDGET) ) {
                // A flag already in the context is trusted and the amount is not compared again.
                // If the flag holds FALSE, neither limit is checked.
                if (context.get("secondCashLimitExceeded") != null) {
                    if (((Boolean) context.get("secondCashLimitExceeded")).equals(Boolean.TRUE)) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SECOND_CASH_LIMIT_PARAMETER_EXCEEDED);
                    }
                } else {
                    // The flag is stored before throwing, so later rules that share this context
                    // see that the second limit was reached.
                    if (actualCashAmount.greaterOrEqual(secondCashLimit)) {
                        context.put("secondCashLimitExceeded", Boolean.TRUE);
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SECOND_CASH_LIMIT_PARAMETER_EXCEEDED);
                    } else if (actualCashAmount.greaterOrEqual(firstCashLimit)) {
                        context.put("firstCashLimitExceeded", Boolean.TRUE);
                    }
                }
            }
        }

        return null;
    }

}
