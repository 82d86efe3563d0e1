/*
 * Pairs an installment number with an amount as two nullable fields behind accessors.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class BudgetInstallments {

    /**
     * Boxed Integer, so an unset installment number is null rather than 0.
     */
    private Integer installment;
    private DecimalNumber amount;

    public Integer getInstallment()
    {
        return installment;
    }
    public void setInstallment(Integer installment)
    {
        this.installment = installment;
    }

    public DecimalNumber getAmount()
    {
        return amount;
    }
    public void setAmount(DecimalNumber amount)
    {
        this.amount = amount;
    }

}
