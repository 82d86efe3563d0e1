/*
 * Links a customer to the current transaction using loyalty data. After the session is loaded,
 * approvals run and the operator is checked for adding a customer. The loyalty data is then
 * validated, fetched and checked against item selling prices, linked, and a customer promo is
 * added. Promotions are then optionally evaluated, applied and shown, and the session is saved on
 * every path that reaches the end.
 */
package com.norvimex.bridge.bcore.business.operations.customers;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class LinkCustomerWithLoyaltyDataOperation extends BaseTransactionalOperation {

    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateCustomerLoyaltyDataRule;
    protected Rule getCustomerLoyaltyDataRule;
    protected Rule validateCustomerItemSellingPriceRule;
    protected Rule linkCustomerWithLoyaltyDataRule;
    protected Rule addCustomerPromoRule;
    protected Rule evaluatePromotionsRule;
    protected Rule applyBenefitsRule;
    protected Rule showPromoOptionsRule;
    protected Rule saveOperatorSessionRule;

    @Override
    protected Object doitTransacted(Context context) {

        loadOperatorSessionRule.execute(context);

        approveOperationsRule.execute(context);

        context.put("userRole", "pos-customer-transaction");
        context.put("userAuthorizationRequest", "addCustomer");
        validateOperatorRoleRule.execute(context);

        validateCustomerLoyaltyDataRule.execute(context);

        getCustomerLoyaltyDataRule.execute(context);

        validateCustomerItemSellingPriceRule.execute(context);

        linkCustomerWithLoyaltyDataRule.execute(context);

        addCustomerPromoRule.execute(context);

        OperatorSession session = (OperatorSession) context.get("session");
        Boolean processPromotions = (Boolean) context.get("processPromotions");
        // A processPromotions value in the context overrides the terminal option; only a null
        // falls back to it.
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

        saveOperatorSessionRule.execute(context);

        return null;
    }

}
