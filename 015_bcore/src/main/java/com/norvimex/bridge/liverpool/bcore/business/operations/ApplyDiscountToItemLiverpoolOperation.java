/*
 * Applies a manual item discount and then recomputes the ticket, running rules in sequence on one
 * shared context. Role and credit checks come first, then the discount rules. The session's
 * transaction is then put in the context. Promotion rules run only when Util reports, through the
 * terminal DAO, that promotions apply. Subtotals, totals and balance are then recalculated and the
 * session saved.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.items.ApplyDiscountToItemOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.util.Util;

public class ApplyDiscountToItemLiverpoolOperation extends ApplyDiscountToItemOperation {
    protected Rule evaluateSuggestPromotionRule;
    /**
     * Cached on first use by doitTransacted and reused on later calls.
     */
    static Class iTerminalDaoClass;

    public ApplyDiscountToItemLiverpoolOperation() {
    }

    protected Object doitTransacted(com.norvimex.bridge.bcore.core.Context context) {
        this.loadOperatorSessionRule.execute(context);
        context.put("userRole", "pos-manual-discount");
        context.put("userAuthorizationRequest", "applyDiscount");
        this.validateOperatorRoleRule.execute(context);
        this.controlCreditNotAllowedRule.execute(context);
        this.getItemDiscountsRule.execute(context);
        this.validateItemDiscountRule.execute(context);
        this.validateItemDiscountReasonRule.execute(context);
        this.applyDiscountToItemRule.execute(context);
        OperatorSession session = (OperatorSession)context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        context.put("transaction", transaction);
        // Loads the DAO interface class only once, while the field is still null.
        ITerminalDAO iTerminalDAO = (ITerminalDAO)DaoFactory.create(iTerminalDaoClass == null?(iTerminalDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")):iTerminalDaoClass);
        Boolean aplicarPromociones = Util.isProcessPromotions(context, iTerminalDAO);
        // Boolean.TRUE.equals treats a null result like false, so the promotion step is skipped.
        if(Boolean.TRUE.equals(aplicarPromociones)) {
            // Subtotals are computed here for the promotion rules, and again after the benefits
            // are applied.
            this.calculateSubtotalsForTicketRule.execute(context);
            this.addItemTicketPromoRule.execute(context);
            this.evaluatePromotionsRule.execute(context);
            this.evaluateSuggestPromotionRule.execute(context);
            this.applyBenefitsRule.execute(context);
            this.showPromoOptionsRule.execute(context);
        }

        this.calculateSubtotalsForTicketRule.execute(context);
        this.calculateTotalsForTicketRule.execute(context);
        this.calculateBalanceRule.execute(context);
        this.saveOperatorSessionRule.execute(context);
        return null;
    }

    /**
     * A missing class becomes a NoClassDefFoundError, with the ClassNotFoundException kept as its
     * cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }
}
