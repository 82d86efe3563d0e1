package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Holds an error code and response message for an incident report.
 */
public class ReporteIncidenteError {

	private String code;
	private String msgResponse;
	
	
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * @return the msgResponse
	 */
	public String getMsgResponse() {
		return msgResponse;
	}
	
	/**
	 * @param msgResponse the msgResponse to set
	 */
	public void setMsgResponse(String msgResponse) {
		this.msgResponse = msgResponse;
	}
	
	
	
}
