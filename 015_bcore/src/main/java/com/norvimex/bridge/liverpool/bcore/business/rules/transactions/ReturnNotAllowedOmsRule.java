/*
 * Blocks voiding an OMS refund: when the void flag is set and both the context ticket and the
 * session's serialized transaction are OMS, with the latter of additional subtype REFUND_NORMAL,
 * the rule throws business error 11590; otherwise it returns null and lets the operation continue.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

public class ReturnNotAllowedOmsRule extends BusinessAbstractRule {

   protected String doIt(final Context context) {

      TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
      OperatorSession session = (OperatorSession) context.get("session");
      Boolean voidTrx = (Boolean) context.get("txVoidFlag");
      context.getBoolean("returnToSelect", Boolean.FALSE);

      // The refund check runs only after the void flag and the context ticket's OMS flag pass, so
      // the session transaction is read only in that case.
      if(voidTrx && ticketLiverpool.isTrxOms() && isTrxRefundOMS(context))
         throw BcBusinessExceptionFactory.create(11590);

      return null;
   }

   private boolean isTrxRefundOMS(Context context){

      OperatorSession session = (OperatorSession) context.get("session");
      Transaction transaction = session.getSerializedTransaction().getTransaction();
      TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;

      // A null additional subtype gives false.
      if(ticketLiverpool.isTrxOms()
            && ticketLiverpool.getAdditionalSubType() != null
            && ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_NORMAL)){

         return true;
      }
      return false;
   }
}
