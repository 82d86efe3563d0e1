/*
 * Hands the payment EJ lines gathered so far to the current ticket through addMessageError and
 * then clears them from the session options; nothing happens unless the context's transaction is a
 * TicketLiverpool.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.List;

public class DeleteEJLinesRule extends BusinessAbstractRule {

    @Override
    protected String doIt(final Context context) {
        Transaction trx = (Transaction) context.get("transaction");
        if (trx != null && trx instanceof TicketLiverpool) {
            TicketLiverpool ticketDigital = (TicketLiverpool) trx;
            OperatorSession sesion = (OperatorSession) context.get("session");

            // A list already kept in the session options is extended in place with the context's
            // lines; if the session holds none, the context's list is used on its own.
            List<String> modifiedEjLines = (List<String>) sesion.getSerializedOptions().get("paymentEjLines");
            if (modifiedEjLines == null) {
                modifiedEjLines = (List<String>) context.get("paymentEjLines");
            } else if (context.get("paymentEjLines") != null) {
                modifiedEjLines.addAll((List) context.get("paymentEjLines"));
            }

            ticketDigital.addMessageError(modifiedEjLines);

            // Cleared after use, so a later run starts without these lines.
            sesion.getSerializedOptions().set("paymentEjLines", null);
        }
        return null;
    }
}
