/*
 * Records a withdrawal confirmation through IConfirmWithdrawalDAO: it derives a status from the
 * transaction type, stores it in the context as statusWithdrawal and, outside laboratory stores
 * and training mode, saves a confirmation entry for the transaction's user, terminal and number.
 * DAO failures are logged and rethrown as IllegalStateException.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.daos.IConfirmWithdrawalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveConfirmWithdrawalRule extends BusinessAbstractRule {
   private static final Logger logger = LoggerFactory.getLogger(ValidateTenderWithdrawalRule.class);

   protected String doIt(final Context context) {

      ContextAssertions asserts = new ContextAssertions(context);
      asserts.mandatory("transaction", Transaction.class)
         .mandatory("userName", String.class)
         .mandatory("storeOptions", StoreLiverpoolOptions.class);

      StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
      String userName = (String) context.get("userName");

      Transaction transaction = (Transaction) context.get("transaction");

      // Status is "P" by default and becomes "C" when the transaction type is CANCEL_TRANSACTION.
      String statusWithdrawal = "P";

      if (transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
         statusWithdrawal = "C";

      // Put in the context before the store check, so it is set even when nothing is saved below.
      context.put("statusWithdrawal", statusWithdrawal);

      IConfirmWithdrawalDAO confirmWithdrawalDAO = (IConfirmWithdrawalDAO) DaoFactory.create(IConfirmWithdrawalDAO.class);

      if (!storeOptions.isLaboratoryStore() && !transaction.isTrainingModeFlag()) {
         try {

            // The user name sent is the transaction's own, and the transaction number goes as its
            // string form, for example 125 becomes "125".
            confirmWithdrawalDAO.saveConfirma( storeOptions.getConfirmaFileName(),
                  transaction.getUserName(),
                  transaction.getTerminalCode(),
                  transaction.getTransactionID().getTransactionNumber().toString(), statusWithdrawal);
         } catch (Exception e) {

            logger.error("Error al conectarse con Agente", e);
            throw new IllegalStateException("Error al conectarse con Agente", e);
         }
      }
      return null;
   }
}
