/*
 * Holds one fixed budget plan with the row it came from in its source file, its id and its
 * description, plus an optional factor line. The constructor fills the row, id and description;
 * the factor line is set only through its own setter.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * A fixed budget plan read from the factors file, with its factor line.
 */
public class FixedBudgetPlanOption implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null after construction and stays so until setFactorOptions is called, since the constructor
	 * does not take it.
	 */
	private String factorOptions;
	private int originalFileRow;
	private String planId;
	private String planDescription;

	public String getFactorOptions() {
		return factorOptions;
	}

	public void setFactorOptions(String factorOptions) {
		this.factorOptions = factorOptions;
	}

	public int getOriginalFileRow() {
		return originalFileRow;
	}

	public void setOriginalFileRow(int originalFileRow) {
		this.originalFileRow = originalFileRow;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanDescription() {
		return planDescription;
	}

	public void setPlanDescription(String planDescription) {
		this.planDescription = planDescription;
	}

	public FixedBudgetPlanOption(int originalFileRow, String planId, String planDescription) {
		this.originalFileRow = originalFileRow;
		this.planId = planId;
		this.planDescription = planDescription;
	}
}
