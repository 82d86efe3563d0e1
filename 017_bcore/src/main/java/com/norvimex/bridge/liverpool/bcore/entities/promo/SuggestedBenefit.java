package com.norvimex.bridge.liverpool.bcore.entities.promo;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;
import java.util.List;

/**
 * Suggested benefit that can be cloned through ICloneable. It declares no serialVersionUID.
 */
public class SuggestedBenefit implements ICloneable,Serializable {
		
	private String plan;
	private String tender;
	private String prefixes;
	private String excludedPrefixes;
	private boolean used;
	private List benefits;
	private String printerMessage;
	private String displayMessage; 
	private String tlogMessage; 
	/**
	 * The percentage is a string, and its format is not checked here.
	 */
	private String percentMinLimit;
	private String installments;
	
	/**
	 * The boolean field carries the is prefix, so its accessors are isHipotecaVerde and
	 * setHipotecaVerde.
	 */
	private boolean isHipotecaVerde;
	
	/**
	 * Shallow-clones first and then replaces the string fields with nullOrCopy results. If
	 * super.clone throws CloneNotSupportedException, this returns null instead of throwing, so
	 * callers must handle a null copy.
	 */
	public Object clone(){
		SuggestedBenefit toCopy = null;
		try {
			// super.clone here resolves to Object.clone. That call succeeds only when the class is
			// Cloneable, which depends on ICloneable.
			toCopy = (SuggestedBenefit)super.clone();
		} catch (CloneNotSupportedException e) {						
			return null;
		}
		// The benefits list is not reassigned here, so the copy keeps the same list reference that
		// the shallow clone gave it.
		toCopy.setPlan(CopyUtil.nullOrCopy(getPlan()));
		toCopy.setTender(CopyUtil.nullOrCopy(getTender()));
		toCopy.setPrefixes(CopyUtil.nullOrCopy(getPrefixes()));
		toCopy.setExcludedPrefixes(CopyUtil.nullOrCopy(getExcludedPrefixes()));
		// Primitive flags were already copied by the shallow clone. Setting them again has no
		// effect on the result.
		toCopy.setUsed(isUsed());						
		toCopy.setPrinterMessage(CopyUtil.nullOrCopy(getPrinterMessage()));
		toCopy.setDisplayMessage(CopyUtil.nullOrCopy(getDisplayMessage()));
		toCopy.setTlogMessage(CopyUtil.nullOrCopy(getTlogMessage()));
		toCopy.setPercentMinLimit(CopyUtil.nullOrCopy(getPercentMinLimit()));
		toCopy.setInstallments(CopyUtil.nullOrCopy(getInstallments()));
		toCopy.setHipotecaVerde(isHipotecaVerde());
		
		return toCopy;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public List getBenefits() {
		return benefits;
	}

	public void setBenefits(List benefits) {
		this.benefits = benefits;
	}
	
	/**
	 * @return the displayMessage
	 */
	public String getDisplayMessage() {
		return displayMessage;
	}

	/**
	 * @param displayMessage
	 *            the displayMessage to set
	 */
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	/**
	 * @return the tlogMessage
	 */
	public String getTlogMessage() {
		return tlogMessage;
	}

	/**
	 * @param tlogMessage
	 *            the tlogMessage to set
	 */
	public void setTlogMessage(String tlogMessage) {
		this.tlogMessage = tlogMessage;
	}
	
	/**
	 * @return the installments
	 */
	public String getInstallments() {
		return installments;
	}
	
	/**
	 * @param installments the installments to set
	 */
	public void setInstallments(String installments){
		this.installments = installments;
	}
	
	/**
	 * @return the percentMinLimit
	 */
	public String getPercentMinLimit() {
		return percentMinLimit;
	}
	
	/**
	 * @param percentMinLimit the percentMinLimit to set
	 */
	public void setPercentMinLimit(String percentMinLimit){
		this.percentMinLimit = percentMinLimit;
	}

	/**
     * @return plan
     */
	public String getPlan() {
		return plan;
	}

	/**
     * @param plan the plan to set
     */
	public void setPlan(String plan) {
		this.plan = plan;
	}

	/**
     * @return tender
     */
	public String getTender() {
		return tender;
	}

	/**
     * @param tender the tender to set
     */
	public void setTender(String tender) {
		this.tender = tender;
	}

	/**
     * @return prefixes
     */
	public String getPrefixes() {
		return prefixes;
	}

	/**
     * @param prefixes the prefixes to set
     */
	public void setPrefixes(String prefixes) {
		this.prefixes = prefixes;
	}

	/**
     * @return excludedPrefixes
     */
	public String getExcludedPrefixes() {
		return excludedPrefixes;
	}

	/**
     * @param excludedPrefixes the excludedPrefixes to set
     */
	public void setExcludedPrefixes(String excludedPrefixes) {
		this.excludedPrefixes = excludedPrefixes;
	}

	/**
	 * @return  printerMessage
	 */
	public String getPrinterMessage() {
		return printerMessage;
	}

	/**
	 * @param printerMessage
	 */
	public void setPrinterMessage(String printerMessage) {
		this.printerMessage = printerMessage;
	}

	/**
	 * @return isHipotecaVerde
	 */
	public boolean isHipotecaVerde() {
		return isHipotecaVerde;
	}

	/**
	 * @param hipotecaVerde
	 */
	public void setHipotecaVerde(boolean hipotecaVerde) {
		isHipotecaVerde = hipotecaVerde;
	}
	
}
