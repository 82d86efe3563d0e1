/*
 * Serializable VAT entry: a code and description, an activeFlag and a percentage held as a
 * DecimalNumber, with plain get/set pairs and no arithmetic or checks.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;

public class VatData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean activeFlag;

    public Boolean getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(Boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The setter stores the given DecimalNumber reference and the getter returns that same
     * reference; this class takes no copy of it.
     */
    private DecimalNumber percentage;

    public DecimalNumber getPercentage() {
        return percentage;
    }

    public void setPercentage(DecimalNumber percentage) {
        this.percentage = percentage;
    }
}
