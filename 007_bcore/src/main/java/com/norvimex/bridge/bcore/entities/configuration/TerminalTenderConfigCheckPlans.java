/*
 * One check payment plan attached to a TerminalTenderConfig, carrying a plan code, a description,
 * a number of installments, a day interval and a DecimalNumber surcharge. Every field is boxed or
 * an object, so any of them can be null, and nothing here checks ranges or works out dates or
 * amounts.
 */
package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * A payment plan in checks: how many checks, days between them and the surcharge.
 */
public class TerminalTenderConfigCheckPlans extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * A text business code kept apart from the Integer id; both may be set independently.
	 */
	private String planId;
	private String description;
	/**
	 * Installment count and day interval are plain Integers; nothing here requires them to be
	 * positive or non-null.
	 */
	private Integer installment;
	private Integer dayInterval;
	/**
	 * Stored as given; no range is checked.
	 */
	private DecimalNumber surcharge;
	/**
	 * Reference to the TerminalTenderConfig this plan belongs to; setting it does not register the
	 * plan anywhere else.
	 */
	private TerminalTenderConfig terminalTenderConfig;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getInstallment() {
		return installment;
	}

	public void setInstallment(Integer installment) {
		this.installment = installment;
	}

	public Integer getDayInterval() {
		return dayInterval;
	}

	public void setDayInterval(Integer dayInterval) {
		this.dayInterval = dayInterval;
	}

	public DecimalNumber getSurcharge() {
		return surcharge;
	}

	public void setSurcharge(DecimalNumber surcharge) {
		this.surcharge = surcharge;
	}

	public TerminalTenderConfig getTerminalTenderConfig() {
		return terminalTenderConfig;
	}

	public void setTerminalTenderConfig(TerminalTenderConfig terminalTenderConfig) {
		this.terminalTenderConfig = terminalTenderConfig;
	}
}
