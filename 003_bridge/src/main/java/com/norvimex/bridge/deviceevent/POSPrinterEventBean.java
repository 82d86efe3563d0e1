/*
 * Printer event that carries a String of data. It names printer extended error codes and status
 * update codes, and any code not listed maps to DEFAULT_DESCRIPTION.
 */
package com.norvimex.bridge.deviceevent;

import java.io.Serializable;

public class POSPrinterEventBean extends AbstractPOSDeviceEventBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String data;
	
	protected String translateErrorExtendedEvent(int errorCodeExtended) {
		
		String ret;
		switch(errorCodeExtended){
		
		// Reached only when the base error code is 114. For example, extended 205 gives
		// JPOS_EPTR_SLP_FORM, while 206 falls to the default.
		case 204: ret = "JPOS_EPTR_SLP_EMPTY";break;
		case 205: ret = "JPOS_EPTR_SLP_FORM";break;
		case 207: ret = "JPOS_EPTR_BADFORMAT";break;
		default: 
			ret=DEFAULT_DESCRIPTION;
			break;
		}
		return ret;
	}

	protected String translateStatusExtendedEvent(int statusCode) {
		
		String ret;
		// Codes 21 and 23 are the journal station; 24 and 26 are the receipt station.
		switch(statusCode){
		case 11: ret = "PTR_SUE_COVER_OPEN";break;
		case 12: ret = "PTR_SUE_COVER_OK";break;
		case 21: ret = "PTR_SUE_JRN_EMPTY";break;
		case 23: ret = "PTR_SUE_JRN_PAPEROK";break;
		case 24: ret = "PTR_SUE_REC_EMPTY";break;
		case 26: ret = "PTR_SUE_REC_PAPEROK";break;
		case 27: ret = "PTR_SUE_SLP_EMPTY";break;
		case 28: ret = "PTR_SUE_SLP_NEAREMPTY";break;
		case 29: ret = "PTR_SUE_SLP_PAPEROK";break;
		case 1001: ret = "PTR_SUE_IDLE";break;
	    case 61: ret = "PTR_SUE_JRN_COVER_OK";break;
	    case 62: ret = "PTR_SUE_REC_COVER_OPEN"; break;
	    case 63: ret = "PTR_SUE_REC_COVER_OK"; break;
	    case 64: ret = "PTR_SUE_SLP_COVER_OPEN"; break;
	    case 65: ret = "PTR_SUE_SLP_COVER_OK"; break;
	    // Unlike the other cases, this returns a Spanish sentence rather than a constant name.
	    // Code that compares descriptions with PTR_SUE names will not match it.
	    case 60: ret = "La tapa del rollo testigo de la impresora esta abierta."; break;
	    
		default: 
			ret = DEFAULT_DESCRIPTION;
			break;
		}
		return ret;
		
	}

	/**
	 * @return Returns the data.
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data The data to set.
	 */
	public void setData(String data) {
		this.data = data;
	}


}
