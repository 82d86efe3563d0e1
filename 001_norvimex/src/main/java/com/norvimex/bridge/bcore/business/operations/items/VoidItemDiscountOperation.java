/*
 * Voids an item discount by running a chain of rules over one shared Context: it loads the
 * operator session, approves and checks the operator's role, runs the discount lookup, validation
 * and void rules, then optionally reruns promotions and always recomputes subtotals, taxes,
 * totals, perceptions and balance before saving the session. The session loaded first supplies the
 * transaction and the terminal options read later, so loadOperatorSessionRule must run before
 * anything reads "session". The transaction is published under "transaction" only after the void
 * rule has run.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class VoidItemDiscountOperation extends BaseTransactionalOperation {

    protected Rule loadOperatorSessionRule;

    protected Rule approveOperationsRule;

    protected Rule validateOperatorRoleRule;

    protected Rule getItemDiscountsRule;

    protected Rule validateVoidItemDiscountRule;

    protected Rule voidItemDiscountRule;

    protected Rule calculateSubtotalsForTicketRule;

    protected Rule calculateTaxesForTicketRule;

    protected Rule calculateTotalsForTicketRule;

    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;


    protected Rule addItemTicketPromoRule;

    protected Rule evaluatePromotionsRule;

    protected Rule applyBenefitsRule;

    protected Rule showPromoOptionsRule;


    protected Rule saveOperatorSessionRule;


    @Override
    protected Object doitTransacted(Context context) {

        loadOperatorSessionRule.execute(context);



        approveOperationsRule.execute(context);


        // Both keys are put after approveOperationsRule and before validateOperatorRoleRule, which
        // runs next with them in the context.
        context.put("userRole", "pos-cancel-discount");
        context.put("userAuthorizationRequest", "voidItemDiscount");

        validateOperatorRoleRule.execute(context);

        getItemDiscountsRule.execute(context);

        validateVoidItemDiscountRule.execute(context);

        voidItemDiscountRule.execute(context);

        OperatorSession session = (OperatorSession)context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();
        context.put("transaction", tx);

        // A processPromotions value already in the context takes precedence; the terminal's
        // promo-evaluate-items option is used only when that value is null.
        Boolean processPromotions = (Boolean) context.get("processPromotions");

        if (processPromotions == null){
            processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluateItemsInput();
        }
        // Si es una factura contigencia no evaluamos las promociones
        processPromotions = session.getPromoContext() != null &&
            processPromotions &&
            (session.getSerializedTransaction().getTransaction() == null || !(session.getSerializedTransaction().getTransaction().getContigencyFlag()));


        // The promotion pass is preceded by its own subtotal call, and the subtotal-to-balance
        // sequence below runs either way, so totals include any benefit applied.
        if (Boolean.TRUE.equals(processPromotions)){
            calculateSubtotalsForTicketRule.execute(context);
            addItemTicketPromoRule.execute(context);
            evaluatePromotionsRule.execute(context);
            applyBenefitsRule.execute(context);
            showPromoOptionsRule.execute(context);
        }
        calculateSubtotalsForTicketRule.execute(context);
        calculateTaxesForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateTaxesPerceptionsRule.execute(context);
        calculateBalanceRule.execute(context);

        saveOperatorSessionRule.execute(context);

        return null;

    }
}
