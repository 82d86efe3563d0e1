/*
 * One payment plan tied to a tender id: plan id, description, installments, a surcharge type and a
 * DecimalNumber surcharge amount, all set and read unchanged.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;

public class CheckPlanData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String surchargeType;

    public String getSurchargeType() {
        return surchargeType;
    }

    public void setSurchargeType(String surchargeType) {
        this.surchargeType = surchargeType;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Installments are text, not a number, so any arithmetic needs a parse first.
     */
    private String installments;

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    private String planId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Amount uses the project's DecimalNumber type rather than a double; surchargeType is stored
     * beside it but not interpreted here.
     */
    private DecimalNumber surchargeAmount;

    public DecimalNumber getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(DecimalNumber surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    private Integer tenderId;

    public Integer getTenderId() {
        return tenderId;
    }

    public void setTenderId(Integer tenderId) {
        this.tenderId = tenderId;
    }
}
