/*
 * Runs a terminal transfer through rules named for validating and accounting it, then
 * re-identifies the transaction. For retail tickets it rebuilds promotions and recomputes totals
 * from scratch. Every rule reads and writes the same Context, so the order of calls matters. The
 * session is saved and cash limit parameters are checked last, whatever the transaction type.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.control;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;

public class TransferTerminalOperation extends BaseTransactionalOperation {
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateTransferRule;
    protected Rule accountTransferRule;
    protected Rule identifyTransactionRule;
    protected Rule initializePromoContextRule;
    protected Rule addItemTicketPromoRule;
    protected Rule addCustomerPromoRule;
    protected Rule evaluatePromotionsRule;
    protected Rule applyBenefitsRule;
    protected Rule showPromoOptionsRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateCashLimitsParametersRule;

    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);

        approveOperationsRule.execute(context);

        validateTransferRule.execute(context);
        accountTransferRule.execute(context);

        identifyTransactionRule.execute(context);

        // cargo sequencia de ejecucion de promociones en cada item
        // re-calculo de promociones y calculo de stotales
        initializePromoContextRule.execute(context);
        Transaction tx = (Ticket)context.get("transaction");
        // Only RETAIL transactions get their promotions and totals recomputed; any other type goes
        // straight to saving the session.
        if(tx.getType().is(TransactionType.RETAIL)) {
            Ticket ticket = (Ticket)tx;
            for(Iterator i = ticket.getItems().iterator(); i.hasNext(); ){
                ItemTicket item = (ItemTicket)i.next();
                // Each item's earlier promotion is cleared and its sequence reset to -1 before the
                // item is put in the context as itemTicket and registered again, so promotions are
                // rebuilt from nothing rather than stacked on old ones.
                item.clearPromotion();
                item.setPromoSequence(-1);
                context.put("itemTicket", item);
                addItemTicketPromoRule.execute(context);
            }

            // The customer is optional; when present, it is reset to sequence -1 and registered
            // the same way under the customer key.
            if(ticket.getCustomer() != null) {
                ticket.getCustomer().setPromoSequence(-1);
                context.put("customer", ticket.getCustomer());
                addCustomerPromoRule.execute(context);
            }

            // Promotions are evaluated only after every item and the customer are registered;
            // subtotals, taxes, totals, perceptions and balance then follow in that fixed order.
            evaluatePromotionsRule.execute(context);
            applyBenefitsRule.execute(context);

            showPromoOptionsRule.execute(context);
            calculateSubtotalsForTicketRule.execute(context);
            calculateTaxesForTicketRule.execute(context);
            calculateTotalsForTicketRule.execute(context);
            calculateTaxesPerceptionsRule.execute(context);
            calculateBalanceRule.execute(context);
        }

        // Runs for retail and non-retail transactions alike, after any recalculation.
        saveOperatorSessionRule.execute(context);
        validateCashLimitsParametersRule.execute(context);
        return null;
    }

}
