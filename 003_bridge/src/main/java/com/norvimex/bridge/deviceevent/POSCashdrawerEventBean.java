/*
 * Cash drawer event that carries a raw Map message and names drawer status codes. It uses the
 * JavaPOS CashDrawerConst constants, and because the class implements that interface, the case
 * labels can use them unqualified.
 */
package com.norvimex.bridge.deviceevent;

import java.io.Serializable;
import java.util.Map;

import jpos.CashDrawerConst;

public class POSCashdrawerEventBean extends AbstractPOSDeviceEventBean implements 
		CashDrawerConst, Serializable {

	private static final long serialVersionUID = 1L;

	private Map message;

	/**
	 * Only the default case exists, so every extended error code gets DEFAULT_DESCRIPTION. The
	 * base class reaches this method when the error code is 114.
	 */
	protected String translateErrorExtendedEvent(int errorCodeExtended) {

		String ret;
		switch (errorCodeExtended) {
		default:
			ret = DEFAULT_DESCRIPTION;
			break;
		}
		return ret;
	}

	protected String translateStatusExtendedEvent(int statusCode) {

		String ret;
		switch (statusCode) {
		case CASH_SUE_DRAWERCLOSED:
			ret = "CASH_SUE_DRAWERCLOSED";
			break;
		case CASH_SUE_DRAWEROPEN:
			ret = "CASH_SUE_DRAWEROPEN";
			break;
		default:
			ret = DEFAULT_DESCRIPTION;
			break;
		}
		return ret;

	}

	public Map getMessage() {
		return message;
	}

	public void setMessage(Map message) {
		this.message = message;
	}

}
