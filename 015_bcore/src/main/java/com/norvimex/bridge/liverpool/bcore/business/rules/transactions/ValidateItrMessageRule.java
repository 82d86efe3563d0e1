/*
 * Decides whether a ticket should send an ITR message and stores that decision on the ticket. doIt
 * takes the items the ticket reports for ITR under the store options and checks the first of them
 * for inventory. For a non-inventory item it combines three permission checks from Util, on
 * transaction subtype, terminal type and store type, and isSalesTrxOmsBt lets OMS sales skip the
 * terminal-type check. Whatever the outcome, the ticket is written back to the context and to the
 * session's serialized transaction.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

/**
 * Validar el comercio que puede enviar el mensaje ITR
 */
public class ValidateItrMessageRule extends BusinessAbstractRule {

    protected String doIt(Context context) {
        // Fails before any work if the session, store options, terminal and store codes or the
        // ticket are absent or of another type.
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .mandatory("storeOptions", StoreLiverpoolOptions.class)
                .mandatory("terminalCode", String.class)
                .mandatory("storeCode", String.class)
                .mandatory("transaction", TicketLiverpool.class);

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        List itemsItr = ticket.getItemsItrMessage(storeOptions);

        if (ticket != null && itemsItr != null && !itemsItr.isEmpty()) {
            // Only the first ITR item decides the flag for the whole ticket.
            ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) itemsItr.get(0);
            boolean isInventoryItem = Util.validateItemInventory(itemTicket);

            // An inventory item turns the flag off; only non-inventory items go through the
            // permission checks.
            if (!isInventoryItem) {
                ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                TerminalLiverpool terminal = Util.getTerminal(context, terminalDao);
                StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");

                boolean isTerminalTypeAllowed = false;
                boolean isTrxAllowed = Util.isItrMessageTransactionAllowed(ticket.getAdditionalSubType(), slo);
                isTerminalTypeAllowed = Util.isItrMessageTerminalTypeAllowed(terminal, slo);
                boolean isStoreTypeAllowed = Util.isItrMessageStoreTypeAllowed(terminal, slo);

                // For an OMS sale with subtype SALE_SOMS the terminal-type result is overridden,
                // so only subtype and store type still decide.
                if (isSalesTrxOmsBt(ticket)) {
                    isTerminalTypeAllowed = true;
                }

                // All three checks must pass; for example, an allowed subtype and terminal with a
                // disallowed store type gives FALSE.
                if (isTrxAllowed && isTerminalTypeAllowed && isStoreTypeAllowed) {
                    ticket.setSendItrMessage(Boolean.TRUE);
                } else {
                    ticket.setSendItrMessage(Boolean.FALSE);
                }
            } else {
                ticket.setSendItrMessage(Boolean.FALSE);
            }
        }
        // Runs even when there were no ITR items, in which case the send flag is left as it was.
        context.put("transaction", ticket);
        session.getSerializedTransaction().setTransaction(ticket);

        return null;
    }

    /**
     * Valida si el ticket es una venta OMS (subtipo SALE_SOMS).
     */
    protected boolean isSalesTrxOmsBt(TicketLiverpool ticket) {
        // True only when the ticket is marked OMS and its additional subtype has the same code as
        // SALE_SOMS; a null subtype gives false.
        if (ticket.isTrxOms() && ticket.getAdditionalSubType() != null &&
                ticket.getAdditionalSubType().getCode() == TransactionSubtypeLiverpool.SALE_SOMS.getCode()) {
            return true;
        }
        return false;
    }
}
