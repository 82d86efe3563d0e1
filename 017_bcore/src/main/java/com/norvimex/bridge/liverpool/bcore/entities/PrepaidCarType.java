package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Pairs a prepaid card type code with its message text. Neither value is validated.
 */
public class PrepaidCarType {

	private String prepaidCarTypeCode;
	private String prepaidCarTypeCodeMsg;
	
	/**
	 * @return the prepaidCarTypeCode
	 */
	public String getPrepaidCarTypeCode() {
		return prepaidCarTypeCode;
	}
	
	/**
	 * @param prepaidCarTypeCode the prepaidCarTypeCode to set
	 */
	public void setPrepaidCarTypeCode(String prepaidCarTypeCode) {
		this.prepaidCarTypeCode = prepaidCarTypeCode;
	}
	
	/**
	 * @return the prepaidCarTypeCodeMsg
	 */
	public String getPrepaidCarTypeCodeMsg() {
		return prepaidCarTypeCodeMsg;
	}
	
	/**
	 * @param prepaidCarTypeCodeMsg the prepaidCarTypeCodeMsg to set
	 */
	public void setPrepaidCarTypeCodeMsg(String prepaidCarTypeCodeMsg) {
		this.prepaidCarTypeCodeMsg = prepaidCarTypeCodeMsg;
	}
	
}
