/*
 * Serializable bean describing a payment plan tied to a tender. It holds identifiers, on/off flags
 * for the plan and for employee and customer use, an interest flag, prefix filters, display and
 * print descriptions, and installment data. No method interprets any value: getters return what
 * setters stored, and nothing checks that the fields agree with each other.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

public class TenderPlan  implements Serializable {
    /**
     * The primitive id defaults to 0 when unset, while planId is an Integer that stays null until
     * set. Callers can therefore tell an unset plan id, but not an unset id.
     */
    private int id;
    private String tenderId;
    /**
     * The boolean flags default to false. A freshly built plan is disabled, barred for employees
     * and customers, and interest-free until the setters are called.
     */
    private boolean enabled;
    /**
     * The transaction list and the prefix lists are single strings, so any separator or matching
     * rule belongs to whoever reads them.
     */
    private String includedTransactions;
    private boolean enabledEmployee;
    private boolean enabledCustomer;
    private boolean interest;
    private String excludedPrefixes;
    private String includedPrefixes;
    private Integer planId;
    private String displayDescription;
    private String printDescription;
    /**
     * Installments is text rather than a number, so a count has to be parsed by the caller.
     */
    private String installments;
    private String tipoPlan;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTenderId() {
        return tenderId;
    }

    public void setTenderId(String tenderId) {
        this.tenderId = tenderId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getIncludedTransactions() {
        return includedTransactions;
    }

    public void setIncludedTransactions(String includedTransactions) {
        this.includedTransactions = includedTransactions;
    }

    public boolean isEnabledEmployee() {
        return enabledEmployee;
    }

    public void setEnabledEmployee(boolean enabledEmployee) {
        this.enabledEmployee = enabledEmployee;
    }

    public boolean isEnabledCustomer() {
        return enabledCustomer;
    }

    public void setEnabledCustomer(boolean enabledCustomer) {
        this.enabledCustomer = enabledCustomer;
    }

    public boolean isInterest() {
        return interest;
    }

    public void setInterest(boolean interest) {
        this.interest = interest;
    }

    public String getExcludedPrefixes() {
        return excludedPrefixes;
    }

    public void setExcludedPrefixes(String excludedPrefixes) {
        this.excludedPrefixes = excludedPrefixes;
    }

    public String getIncludedPrefixes() {
        return includedPrefixes;
    }

    public void setIncludedPrefixes(String includedPrefixes) {
        this.includedPrefixes = includedPrefixes;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public String getPrintDescription() {
        return printDescription;
    }

    public void setPrintDescription(String printDescription) {
        this.printDescription = printDescription;
    }

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public String getTipoPlan() {
        return tipoPlan;
    }

    public void setTipoPlan(String tipoPlan) {
        this.tipoPlan = tipoPlan;
    }
}
