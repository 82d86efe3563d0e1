/*
 * Blocks tender-withdrawal transactions using a lookup in the withdrawal confirmation data. A
 * CANCEL_TRANSACTION whose additional subtype is TENDER_WITHDRAWAL fails if IConfirmWithdrawalDAO
 * reports the withdrawal as confirmed. Any other transaction with that additional subtype fails if
 * the DAO reports one as pending. Both lookups use the store's configured file name and the
 * transaction's user name and terminal code. Every path that does not throw returns null and
 * leaves the context unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.daos.IConfirmWithdrawalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

// This rule validates tender withdrawals: when cancelling, it fails if the withdrawal is already
// confirmed; otherwise it fails if a withdrawal is still pending. Suburbia kiosk terminals are exempt.
public class ValidateTenderWithdrawalRule extends BusinessAbstractRule {


   private static final Logger logger = Logger.getLogger(ValidateTenderWithdrawalRule.class);

   @Override
   protected String doIt(Context context) {
      // The transaction may be absent, and the rule then checks nothing; storeOptions must be
      // present because both lookups read its confirmation file name from it.
      new ContextAssertions(context).optional("transaction", Transaction.class).
                                     mandatory("storeOptions", StoreLiverpoolOptions.class);

      // A missing transaction, or one of any other Transaction class, passes this rule without any
      // lookup.
      if (context.get("transaction") != null
          && context.get("transaction") instanceof TransactionLiverpool) {
         TransactionLiverpool transactionLiverpool = (TransactionLiverpool) context.
               get("transaction");
         StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
         IConfirmWithdrawalDAO confirmWithdrawalDAO = (IConfirmWithdrawalDAO) DaoFactory.create(IConfirmWithdrawalDAO.class);

         // Cancellation branch: a null type or additional subtype skips it, and the code falls
         // through to the withdrawal branch below or to no check at all.
         if (transactionLiverpool.getType() != null
             && transactionLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
             && transactionLiverpool.getAdditionalSubType() != null
             && transactionLiverpool.getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            boolean isConfirm = false;
            boolean isSBBTerminal = false;
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

            // The exemption needs both Util checks to be true, so a terminal that passes only one
            // of them is still validated; the lookup below runs for exempt terminals too.
            if (Util.isSuburbiaTerminal(context, terminalDao)
                && Util.isKioskoTerminal(context, terminalDao)) {
               isSBBTerminal = true;
            }

            // A lookup failure is logged and treated as confirmed, so the cancellation fails
            // instead of proceeding.
            try {
               isConfirm = confirmWithdrawalDAO.findConfirmWithdrawal(context, storeOptions
                        .getConfirmaFileName(), transactionLiverpool.getUserName(),
                        transactionLiverpool.getTerminalCode());
            } catch (Exception e) {
               logger.error(new StringBuffer().append("Error:").append(e).toString(), e);
               isConfirm = true;
            }

            // This branch throws the cancellation-specific code, while the withdrawal branch
            // throws ERROR_CONFIRM_WITHDRAWAL.
            if (isConfirm && !isSBBTerminal) {
               throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_CONFIRM_WITHDRAWAL);
            }
         } else if (transactionLiverpool.getAdditionalSubType() != null
             && transactionLiverpool.getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            // Reached by any non-cancel transaction, including one with a null type, whose
            // additional subtype is TENDER_WITHDRAWAL.
            boolean isPending = false;
            boolean isSBBTerminal = false;
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

            if (Util.isSuburbiaTerminal(context, terminalDao)
                && Util.isKioskoTerminal(context, terminalDao)) {
               isSBBTerminal = true;
            }

            // As with the confirmation lookup, a lookup failure is logged and treated as pending,
            // so the withdrawal fails instead of proceeding.
            try {
               isPending = confirmWithdrawalDAO.findPendingithdrawal(context, storeOptions
                        .getConfirmaFileName(), transactionLiverpool.getUserName(),
                        transactionLiverpool.getTerminalCode());
            } catch (Exception e) {
               logger.error(new StringBuffer().append("Error:").append(e).toString(), e);
               isPending = true;
            }

            if (isPending && !isSBBTerminal) {
               throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_CONFIRM_WITHDRAWAL);
            }
         }
      }

      // Passing means returning null; every failure is signalled by an exception.
      return null;
   }
}
