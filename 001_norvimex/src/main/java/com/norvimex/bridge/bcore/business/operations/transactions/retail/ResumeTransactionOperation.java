package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.CustomerLinkedWithTaxDataEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;

/**
 * Operation that resumes (retrieves) a previous suspended transaction to the current open operator session
 */
public class ResumeTransactionOperation extends BaseTransactionalOperation {

    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateResumeTransactionRule;
    protected Rule addResumeTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule initializePromoContextRule;      //promociones
    protected Rule addItemTicketPromoRule;          //promociones
    protected Rule addCustomerPromoRule;            //promociones
    protected Rule evaluatePromotionsRule;          //promociones
    protected Rule applyBenefitsRule;               //promociones
    protected Rule showPromoOptionsRule;            //promociones
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateCashLimitsParametersRule;
    protected Rule resumeTransactionScannerRule;
    protected Rule validateOperationInOfflineModeRule;
    protected Rule deleteSuspendedTransactionRule;

    /**
     * Resumes a previous suspended transaction for the current operator session
     *
     * @param context the context to be used by the operation
     * @return a null object
     */
    protected Object doitTransacted(Context context) {
        // The offline-mode check runs before the session is loaded, so a disallowed resume stops
        // before any session work.
        validateOperationInOfflineModeRule.execute(context);

        loadOperatorSessionRule.execute(context);
        approveOperationsRule.execute(context);

        OperatorSession session = (OperatorSession) context.get("session");

        // A supervisor role is required only when the terminal option is explicitly TRUE; null
        // means no check.
        Boolean requiresAuthorization = session.getSerializedOptions().getTerminalOptions().getTxRecoveringRequiresSupervisorKey();
        if (Boolean.TRUE.equals(requiresAuthorization)) {
            context.put("userRole", "pos-recover-transaction");
            context.put("userAuthorizationRequest", "resumeTransaction");
            validateOperatorRoleRule.execute(context);
        }

        //get the suspended transaction
        resumeTransactionScannerRule.execute(context);

        // Cash limits are validated before the suspended transaction replaces the current one.
        validateCashLimitsParametersRule.execute(context);

        //validate suspended transaction
        validateResumeTransactionRule.execute(context);

        //get a copy of the suspended transaction and replace the current one
        addResumeTransactionRule.execute(context);

        //identify transaction (new transaction id)
        identifyTransactionRule.execute(context);

        //inicializar el contexto, debido a que la transaccion puede haber tenido promociones antes y de no existir, el contexto se debe crear
        initializePromoContextRule.execute(context); //debe correr antes de devolverle un secuencial al cliente y los items

        // From here on, the context transaction is assumed to be a Ticket; any other type fails
        // the cast.
        Ticket ticket = (Ticket) context.get("transaction");

        if (ticket.getCustomer() != null) {
            // A sequence of -1 marks the customer as not yet registered in the promo context, so
            // it is added again.
            ticket.getCustomer().setPromoSequence(-1);
            context.put("customer", ticket.getCustomer());
            addCustomerPromoRule.execute(context);

            context.fire(new CustomerLinkedWithTaxDataEvent(context));
        }

        // Each item has its old promotion cleared and is re-registered as new. This lets
        // promotions be evaluated from scratch against the current rules.
        for (Iterator i = ticket.getItems().iterator(); i.hasNext(); ) {
            ItemTicket itemTicket = (ItemTicket) i.next();
            itemTicket.clearPromotion();
            itemTicket.setPromoSequence(-1);
            itemTicket.setNew(true);
            context.put("itemTicket", itemTicket);
            addItemTicketPromoRule.execute(context);
        }

        // Promotions are evaluated only after every item and the customer are registered, then
        // applied, then the totals are recalculated.
        evaluatePromotionsRule.execute(context);
        applyBenefitsRule.execute(context); //se aplican promociones aqui
        showPromoOptionsRule.execute(context);

        calculateSubtotalsForTicketRule.execute(context);
        calculateTaxesForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateTaxesPerceptionsRule.execute(context);
        calculateBalanceRule.execute(context);

        // The event fires after the totals are final so listeners see the recalculated ticket.
        context.fire(new AddingItemsEvent(context));

        //persist session
        saveOperatorSessionRule.execute(context);

        //Elimina la transaccion de las suspendidas de la BD
        deleteSuspendedTransactionRule.execute(context);

        return null;
    }
}
