/*
 * Holds a list of terminal settings, the index of the one in use, a response port, and two long
 * values, reqValidationTO and backValidationTO, which read 0 until set. getTerminalVtolStore
 * combines terminals and terminalIndex, so both must be set before it can return a terminal.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

public class VtolStore{

	private List terminals;
	private Integer terminalIndex;
	private Integer serverPortResponse;
	private long	reqValidationTO;
	private long	backValidationTO;

	/**
	 * Returns null while terminalIndex is unset; otherwise it does a zero-based lookup, so index 1
	 * with two terminals gives the second. An out-of-range index throws IndexOutOfBoundsException,
	 * a null list throws NullPointerException, and an element of another type throws
	 * ClassCastException.
	 */
	public TerminalVtolStore getTerminalVtolStore() {
		if (terminalIndex != null)
			return (TerminalVtolStore) terminals.get(terminalIndex);
		else
			return null;
	}

	
	/**
	 * @return the reqValidationTO
	 */
	public long getReqValidationTO() {
		return reqValidationTO;
	}


	
	/**
	 * @param reqValidationTO the reqValidationTO to set
	 */
	public void setReqValidationTO( long reqValidationTO ) {
		this.reqValidationTO = reqValidationTO;
	}

	
	/**
	 * @return the backValidationTO
	 */
	public long getBackValidationTO() {
		return backValidationTO;
	}

	
	/**
	 * @param backValidationTO the backValidationTO to set
	 */
	public void setBackValidationTO( long backValidationTO ) {
		this.backValidationTO = backValidationTO;
	}

	public void setTerminals(List terminals) {
		this.terminals = terminals;
	}

	public List getTerminals() {
		return terminals;
	}

	public void setServerPortResponse(Integer serverPortResponse) {
		this.serverPortResponse = serverPortResponse;
	}

	public Integer getServerPortResponse() {
		return serverPortResponse;
	}

	public void setTerminalIndex(Integer terminalIndex) {
		this.terminalIndex = terminalIndex;
	}

	public Integer getTerminalIndex() {
		return terminalIndex;
	}

	
}
