/*
 * Adds an index entry for a transaction through ITransactionIndexDAO, keyed by its terminal code
 * and original transaction number and written to the store's index file name. Laboratory stores
 * and transactions in training mode are skipped, and the rule always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.daos.ITransactionIndexDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;

public class SaveIndexTlogRule extends BusinessAbstractRule implements Rule {


   protected String doIt(Context context) {
      (new ContextAssertions(context))
      .mandatory("transaction", Transaction.class)
      .mandatory("storeOptions", StoreLiverpoolOptions.class);

      Transaction transaction = (Transaction) context.get("transaction");
      StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

      if( !storeOptions.isLaboratoryStore() && !transaction.isTrainingModeFlag()) {

         // The original transaction number is used as the index entry
         String numTrx = "0";
         if( transaction instanceof TicketLiverpool ){
            numTrx = ((TicketLiverpool) transaction).getOriginalTrxNumber();
         }else{
            // Any transaction that is not a TicketLiverpool is cast to TransactionLiverpool; one
            // of neither type fails here with a ClassCastException.
            numTrx = ((TransactionLiverpool) transaction).getOriginalTrxNumber();
         }
         ITransactionIndexDAO transactionIndexDAO = (ITransactionIndexDAO)DaoFactory.create(ITransactionIndexDAO.class);
         // The context is handed to the DAO along with the terminal code, the number read above
         // and the file name from the store options.
         transactionIndexDAO.addIndexTransaction(context, transaction.getTerminalCode(), numTrx, storeOptions.getIndexFileName());
      }

      return null;
   }
}
