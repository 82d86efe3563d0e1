/*
 * Adds a coupon to the operator's open transaction by running a fixed chain of rules over one
 * shared Context. The session is loaded and its transaction is stored under "transaction". Coupon
 * validation then decides whether the rest runs. An accepted coupon is registered, promotions are
 * re-evaluated when the terminal allows it, and the ticket figures are recomputed before the
 * session is saved.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.util.Util;

/**
 * Ejecuta la operación de agregar cupón.
 * 
 */
public class AddCouponOperation extends BaseTransactionalOperation {
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule evaluatePromotionsRule;
    protected Rule evaluateSuggestPromotionRule;
    protected Rule applyBenefitsRule;
    protected Rule showPromoOptionsRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateBalanceRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateCouponRule;
    protected Rule addCouponPromoRule;
    protected Rule saveCouponRule;
    protected Rule contactEICModuleRule;
    protected Rule processResponseEICCrmRule;

    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);

        //aprobaciones
        approveOperationsRule.execute(context);

        // validaciones del rol del operador
        context.put("userRole", "pos-add-item");
        // The role check is given the add-item permission keys, so adding a coupon is authorized
        // the same way as adding an item.
        context.put("userAuthorizationRequest", "addItem");
        validateOperatorRoleRule.execute(context);

        OperatorSession opSession = (OperatorSession) context.get("session");
        Transaction transaction = opSession.getSerializedTransaction().getTransaction();
        context.put("transaction", transaction);
        
        validateCouponRule.execute(context);

        //si no existe, termina la operacion
        if (context.get("coupon") == null) {
            // A null "coupon" after validation still saves the session but skips registration,
            // promotions and totals.
            saveOperatorSessionRule.execute(context);
            return null;
        }

        // Se verifica si existe un EICRequestType en el contexto para contactar el EICCrmModule
            if(context.get("eicRequestType") != null) {
                    // The CRM module is contacted only when "eicRequestType" is set, and its
                    // response is processed before the coupon promo is added.
                    contactEICModuleRule.execute(context);
                    processResponseEICCrmRule.execute(context);
         }

        addCouponPromoRule.execute(context);
        saveCouponRule.execute(context);

        ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory
                .create(ITerminalDAO.class);
        // A null or FALSE result skips all four promotion rules; only Boolean.TRUE runs them.
        Boolean processPromotions = Util.isProcessPromotions(context, terminalDAO);
        if (Boolean.TRUE.equals(processPromotions)) {
        evaluatePromotionsRule.execute(context);
        evaluateSuggestPromotionRule.execute(context);
        applyBenefitsRule.execute(context);
        showPromoOptionsRule.execute(context);
        }
        
        // Subtotals, totals and balance are recomputed on every path that gets this far, whether
        // or not promotions ran.
        calculateSubtotalsForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateBalanceRule.execute(context);
        saveOperatorSessionRule.execute(context);
        return null;
    }
}
