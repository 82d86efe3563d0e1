/*
 * Holds an item's original plan data (plan id, tlog message, tender and installments) as plain
 * fields with getters and setters and no logic.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

public class ItemOriginalPlans {
	
	private String item;
	/**
	 * Boxed Integer, so it stays null until a plan is set.
	 */
	private Integer planId;
	private String tlogMessage;
	private String tender;	
	
	private String installments;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getInstallments() {
		return installments;
	}

	public void setInstallments(String installments) {
		this.installments = installments;
	}

	public String getTlogMessage() {
		return tlogMessage;
	}

	public void setTlogMessage(String tlogMessage) {
		this.tlogMessage = tlogMessage;
	}

	public Integer getPlanId() {
		return planId;
	}

	public void setPlanId(Integer planId) {
		this.planId = planId;
	}

	public String getTender() {
		return tender;
	}

	public void setTender(String tender) {
		this.tender = tender;
	}

	
}
