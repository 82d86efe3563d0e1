/*
 * Links a customer to the current ticket by tax data, then recalculates the ticket. After session
 * loading, approvals, the credit control and the role check, the tax data is validated, fetched,
 * checked against item prices and linked, followed by the exempt-customer check. Unless
 * autocancelTransaction is then set, promotions may run, and subtotals, taxes, totals, perceptions
 * and balance are recomputed in that order. The session is then saved, a
 * CustomerLinkedWithTaxDataEvent is fired, and the session is saved again.
 */
package com.norvimex.bridge.bcore.business.operations.customers;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.CustomerLinkedWithTaxDataEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class LinkCustomerWithTaxDataOperation extends BaseTransactionalOperation {

    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateCustomerTaxDataRule;
    protected Rule validateCustomerItemSellingPriceRule;
    protected Rule getCustomerTaxDataRule;
    protected Rule linkCustomerWithTaxDataRule;
    protected Rule addCustomerPromoRule;
    protected Rule evaluatePromotionsRule;
    protected Rule applyBenefitsRule;
    protected Rule showPromoOptionsRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule validateTicketTypeForContigencyRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateTaxConditionCustomerDataRule;
    protected Rule controlCreditNotAllowedRule;
    protected Rule validateExempCustomerRule;


    @Override
    protected Object doitTransacted(Context context) {

        loadOperatorSessionRule.execute(context);

        approveOperationsRule.execute(context);

        context.put("userRole", "pos-customer-transaction");
        context.put("userAuthorizationRequest", "addCustomer");

        // userRole and userAuthorizationRequest are set above but validated only after the credit
        // control runs.
        controlCreditNotAllowedRule.execute(context);

        validateOperatorRoleRule.execute(context);

        validateCustomerTaxDataRule.execute(context);

        getCustomerTaxDataRule.execute(context);

        validateCustomerItemSellingPriceRule.execute(context);

        linkCustomerWithTaxDataRule.execute(context);

        validateExempCustomerRule.execute(context);

        // Any non-null autocancelTransaction value, even false, skips everything below, including
        // both session saves.
        if (context.get("autocancelTransaction") == null) {

            addCustomerPromoRule.execute(context);

            OperatorSession session = (OperatorSession) context.get("session");
            // Exposes the session ticket as "transaction" for the rules below and for the Ticket
            // cast after the recalculation.
            context.put("transaction", session.getSerializedTransaction().getTransaction());

            // A context value overrides the terminal option; promotions still require a promo
            // context and a transaction that is missing or not in contingency.
            Boolean processPromotions = (Boolean) context.get("processPromotions");
            if (processPromotions == null) {
                processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluateCustomersInput();
            }
            // Promotions are skipped without a promo context or for contingency transactions
            processPromotions = session.getPromoContext() != null && processPromotions &&
                    (session.getSerializedTransaction().getTransaction() == null ||
                     !session.getSerializedTransaction().getTransaction().getContigencyFlag());

            if (Boolean.TRUE.equals(processPromotions)) {
                evaluatePromotionsRule.execute(context);

                applyBenefitsRule.execute(context);

                showPromoOptionsRule.execute(context);
            }
            // The ticket figures are recomputed after any promotion benefits were applied.
            calculateSubtotalsForTicketRule.execute(context);

            validateTicketTypeForContigencyRule.execute(context);

            calculateTaxesForTicketRule.execute(context);

            calculateTotalsForTicketRule.execute(context);

            calculateTaxesPerceptionsRule.execute(context);

            calculateBalanceRule.execute(context);

            saveOperatorSessionRule.execute(context);

            Ticket ticket = (Ticket) context.get("transaction");
            // A null flag is left as it is; only true is reset to false.
            if (ticket.getAddCustomerRequired() != null && ticket.getAddCustomerRequired()) {
                ticket.setAddCustomerRequired(false);
            }

            context.put("addCustomerToAutocancel", false);

            context.fire(new CustomerLinkedWithTaxDataEvent(context));

            // Saved again after the event, so session changes made while it is handled are also
            // persisted.
            saveOperatorSessionRule.execute(context);
        }

        return null;
    }

}
