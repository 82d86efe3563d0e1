/*
 * Rejects sale or refund marketplace transactions when the ticket has a kiosk store set and Util
 * reports the terminal as a Liverpool terminal, throwing MONEDERO_INVALID_TRANSACTION. The ticket
 * is taken from the context, and its additional subtype must be non-null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * <p>Rule that rejects marketplace transactions for a kiosk store on a Liverpool terminal.</p>
 */
public class ValidateMonederoPaymentKioscoRule extends BusinessAbstractRule {

    private final Logger logger = Logger.getLogger(this.getClass());

    @Override
    protected String doIt(Context context) {
        // These messages are written at error level, so they appear on every call wherever error
        // logging is on.
        logger.error("entrando en doit");
        // The card type is only logged; it takes no part in the decision.
        String cardPaymentCardType = (String)context.get("cardPaymentCardType");
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");

        logger.error("cardPaymentCardType: " + cardPaymentCardType);
        logger.error("TransactionSubtype2: " + ticket.getAdditionalSubType());
        logger.error("ticket.getStoreKiosco: " + ticket.getStoreKiosco());
        // isLiverpoolTerminal is called here for the log and again in the condition below.
        logger.error("isLiverpoolTerminal: " + Util.isLiverpoolTerminal(context, terminalDao));


        // All three parts must hold: a marketplace sale or refund subtype, a kiosk store, and a
        // Liverpool terminal.
        if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION))
                && ticket.getStoreKiosco() != null
                && Util.isLiverpoolTerminal(context, terminalDao)) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MONEDERO_INVALID_TRANSACTION);

        }
        return null;
    }
}
