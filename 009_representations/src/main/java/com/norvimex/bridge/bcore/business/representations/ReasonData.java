/*
 * Holds a reason code and description with two boolean flags, disabled and validateReasonTextFlag.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class ReasonData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Primitive boolean, so an unset flag reads false rather than null; the same holds for
     * validateReasonTextFlag.
     */
    private boolean disabled;

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    private String reasonCode;

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    private boolean validateReasonTextFlag;

    public boolean isValidateReasonTextFlag() {
        return validateReasonTextFlag;
    }

    public void setValidateReasonTextFlag(boolean validateReasonTextFlag) {
        this.validateReasonTextFlag = validateReasonTextFlag;
    }
}
