/*
 * Adds a "warning.exceedLimite" message to the context's "warningList" for sale tickets whose
 * total balance reaches the terminal's printing invoice amount limit. Wallet, wallet PROMASS and
 * PROMASS employee subtypes are excluded, as are tickets already marked by isMensajeAntilavado. An
 * existing list is appended to; otherwise a new one is created.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;


public class AddWarningMessageRule extends BusinessAbstractRule implements Rule {

    protected String doIt(Context context) {

        new ContextAssertions(context)
                .mandatory("transaction", TicketLiverpool.class);

        // The session is not asserted, yet its serialized terminal options must be the Liverpool
        // subclass for the limit lookup.
        OperatorSession session = (OperatorSession)context.get("session");

        TerminalLiverpoolOptions terminalOptions = (TerminalLiverpoolOptions) session.getSerializedOptions().getTerminalOptions();

        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");

        // The limit is inclusive: with a limit of 10000.00, a balance of exactly 10000.00 produces
        // the warning.
        if(ticket!=null && ticket.getType()!=null && ticket.getType().is(TransactionSubtype.SALE)
                && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)
                && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
                && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)
                && !ticket.isMensajeAntilavado()
                && ticket.getTotalBalance().greaterOrEqual(terminalOptions.getPrintingInvoiceAmountLimit())){
            // Appending to any list put there by earlier rules keeps their warnings alongside this
            // one.
            List warningList = (List)context.get("warningList");
            Warning warning = new Warning();
            if(warningList==null){
                warningList = new ArrayList();
            }
            warning.setMessage(Messages.get("warning.exceedLimite"));
            warningList.add(warning);
            context.put("warningList",warningList);
        }

        return null;
    }
}
