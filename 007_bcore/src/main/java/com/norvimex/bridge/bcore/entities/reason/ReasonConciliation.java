/*
 * Holds one conciliation reason: an id, a description, a type string, and two flags, disabled and
 * validateReasonTextFlag. SURPLUS_TYPE and MISSING_TYPE give the type strings. Because the class
 * is final it cannot be subclassed, so its protected fields are reachable only from its own
 * package.
 */
package com.norvimex.bridge.bcore.entities.reason;

import java.io.Serializable;

public final class ReasonConciliation implements Serializable {
	
	private static final long serialVersionUID = -1507061321321176562L;	
	
	protected Integer idReasonConciliation;
	protected String description;
	/**
	 * A plain String that is not tied to the two constants, so any value can be set. Compare it
	 * with SURPLUS_TYPE or MISSING_TYPE using equals.
	 */
	protected String reasonConciliationType;
	/**
	 * Primitive flags default to false until set, unlike the Integer id, which stays null.
	 */
	protected boolean disabled;		
        protected boolean validateReasonTextFlag;
    	public static final String SURPLUS_TYPE = "Sobrante";
	public static final String MISSING_TYPE = "Faltante";       
                

    public Integer getIdReasonConciliation() {
        return idReasonConciliation;
    }

    public void setIdReasonConciliation(Integer idReasonConciliation) {
        this.idReasonConciliation = idReasonConciliation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReasonConciliationType() {
        return reasonConciliationType;
    }

    public void setReasonConciliationType(String reasonConciliationType) {
        this.reasonConciliationType = reasonConciliationType;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isValidateReasonTextFlag() {
        return validateReasonTextFlag;
    }

    public void setValidateReasonTextFlag(boolean validateReasonTextFlag) {
        this.validateReasonTextFlag = validateReasonTextFlag;
    }
}
