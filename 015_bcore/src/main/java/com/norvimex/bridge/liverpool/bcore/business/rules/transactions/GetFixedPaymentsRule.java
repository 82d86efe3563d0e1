/*
 * Picks a fixed-payment budget plan for a store: reads the customer and employee plan ids and the
 * factor file from the store options, loads matching plans through the factor DAO and drops the
 * second entry. Without a "selectedBudgetPlan" in the context it throws an exception listing the
 * plan descriptions and asking for that integer field; with one, it stores the chosen plan as
 * "budgetPaymentPlan".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.IFactorDAO;
import com.norvimex.bridge.liverpool.bcore.entities.FixedBudgetPlanOption;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class GetFixedPaymentsRule extends BusinessAbstractRule implements Rule {

    @Override
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("storeOptions", StoreOptions.class)
                .optional("selectedBudgetPlan", Integer.class);
        // The cast expects the mandatory storeOptions entry to be a StoreLiverpoolOptions.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        List<FixedBudgetPlanOption> resultPlans = new ArrayList<>();
        List<String> plansDescriptions = new ArrayList<>();
        String idPlanCliente = storeOptions.getCustomerPaymentPlan();
        String idPlanEmpleado = storeOptions.getEmployeePaymentPlan();
        IFactorDAO factorDAO = (IFactorDAO) DaoFactory.create(IFactorDAO.class);
        List<FixedBudgetPlanOption> availablePlans = factorDAO.obtainFixedPayments(context, idPlanCliente, idPlanEmpleado, "PAGOS FIJOS", storeOptions.getFactorFileName());
        // Only a null list is rejected here; an empty list passes.
        if (availablePlans == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_PLANS_NOT_FOUND);
        }

        // The second plan is never offered
        if (availablePlans.size() > 1) {
            availablePlans.remove(1);
        }

        // Descriptions follow the order of resultPlans, so position n in the offered list is index
        // n below.
        for (int i = 0; i < availablePlans.size(); i++) {
            resultPlans.add(availablePlans.get(i));
            plansDescriptions.add(availablePlans.get(i).getPlanDescription());
        }
        if (context.get("selectedBudgetPlan") == null) {
            throw new BcAdditionalDataListRequiredException(plansDescriptions, new FieldRequest("selectedBudgetPlan", "integer"));
        }
        Integer selectedPlan = (Integer) context.get("selectedBudgetPlan");
        // The selection is a zero-based index into the list after removal: with A, B, C loaded the
        // list is A, C, so 1 picks C. An index outside the list makes get throw
        // IndexOutOfBoundsException before the null check.
        FixedBudgetPlanOption plan = resultPlans.get(selectedPlan);
        if (plan != null) {
            context.put("budgetPaymentPlan", plan);
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_PLANS_NOT_FOUND);
        }
        // The result reaches callers only through the context entry.
        return null;
    }
}
