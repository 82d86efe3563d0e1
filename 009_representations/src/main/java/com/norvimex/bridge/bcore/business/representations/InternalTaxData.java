/*
 * Holds one tax definition: a code, a description, several Boolean flags, a DecimalNumber amount
 * and an active flag. Two of the flags, the on-value flag and the fixed-value flag, are written
 * together by both of their setters. The two getters for that pair read the same field but treat
 * null differently.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class InternalTaxData
{
	private String code;
	
	private String description;
	private Boolean taxFixedValueFlag;
	private Boolean taxOnValueFlag;
	private Boolean taxOnNetAmountFlag;
	private Boolean taxOnTotalAmountFlag;
	private Boolean taxOnCost;
    private DecimalNumber amount;
    /**
     * A new instance starts with this set to TRUE, so it counts as active until it is changed. The
     * setter still accepts null.
     */
    private Boolean activeFlag = Boolean.TRUE;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    // taxOnValueFlag and taxFixedValueFlag are kept in sync by both setters
    public Boolean getTaxOnValueFlag()
    {
        // This reads taxFixedValueFlag, not taxOnValueFlag. Unlike getTaxFixedValueFlag, it
        // returns null when neither setter has been called.
        return this.taxFixedValueFlag;
    }

    public void setTaxOnValueFlag(Boolean taxOnValueFlag)
    {
    	this.taxOnValueFlag = taxOnValueFlag;
        this.taxFixedValueFlag = taxOnValueFlag;
    }
    
    public Boolean getTaxFixedValueFlag()
    {
        // An unset flag comes back as FALSE here. So after setTaxOnValueFlag(null), this getter
        // returns FALSE while getTaxOnValueFlag returns null.
        return this.taxFixedValueFlag!=null ? this.taxFixedValueFlag : Boolean.FALSE;
    }

    public void setTaxFixedValueFlag(Boolean taxFixedValueFlag)
    {
    	this.taxOnValueFlag = taxFixedValueFlag;
        this.taxFixedValueFlag = taxFixedValueFlag;
    }

	public Boolean getTaxOnNetAmountFlag()
	{
		return this.taxOnNetAmountFlag;
	}

	public void setTaxOnNetAmountFlag(Boolean taxOnNetAmountFlag)
	{
		this.taxOnNetAmountFlag = taxOnNetAmountFlag;
	}

	public Boolean getTaxOnTotalAmountFlag()
	{
		return this.taxOnTotalAmountFlag;
	}

	public void setTaxOnTotalAmountFlag(Boolean taxOnTotalAmountFlag)
	{
		this.taxOnTotalAmountFlag = taxOnTotalAmountFlag;
	}

	public Boolean getTaxOnCost()
	{
		return this.taxOnCost;
	}

	public void setTaxOnCost(Boolean taxOnCost)
	{
		this.taxOnCost = taxOnCost;
	}

	public DecimalNumber getAmount()
    {
        return amount;
    }

    public void setAmount(DecimalNumber amount)
    {
        this.amount = amount;
    }

    public Boolean getActiveFlag()
    {
        return this.activeFlag;
    }

    public void setActiveFlag(Boolean activeFlag)
    {
        this.activeFlag = activeFlag;
    }
}
