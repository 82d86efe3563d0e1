/*
 * Describes a budget as an amount, a plan name and a list of installments. The list is created
 * lazily, so the getter never returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

public class BudgetData {

    private DecimalNumber budgetAmount;
    private String planName;
    private List budgetInstallments; // lista de parcialidades

    public DecimalNumber getBudgetAmount()
    {
        return budgetAmount;
    }
    public void setBudgetAmount(DecimalNumber budgetAmount)
    {
        this.budgetAmount = budgetAmount;
    }

    public String getPlanName() {
        return planName;
    }
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * Lazy creation lets a caller add to getBudgetInstallments() without setting a list first.
     * Setting null only resets it, and the next get makes a fresh empty list.
     */
    public List getBudgetInstallments() {
        if (budgetInstallments == null)
        {
            budgetInstallments = new ArrayList();
        }
        return budgetInstallments;
    }
    public void setBudgetInstallments(List budgetInstallments) {
        this.budgetInstallments = budgetInstallments;
    }

}
