package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * irregularity description.
 * 
 *
 */
public class RefundCause {
	
	/**
	 * code is the cause identifier; it is an Integer and may be null.
	 */
	private Integer code;
	/**
	 * This is a Boolean, so it may be null when the XML omits it; callers must handle null before
	 * unboxing.
	 */
	private Boolean totalMustBeZero;
	private String description;
		
	/**
	 * @return the code
	 */
	public Integer getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(Integer code) {
		this.code = code;
	}
	/**
	 * @return the totalMustBeZero
	 */
	public Boolean getTotalMustBeZero() {
		return totalMustBeZero;
	}
	/**
	 * @param totalMustBeZero the totalMustBeZero to set
	 */
	public void setTotalMustBeZero(Boolean totalMustBeZero) {
		this.totalMustBeZero = totalMustBeZero;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
