/*
 * Extends Representation with a tokenTlv91 string and an UpdateScripts object; both start null and
 * are only stored and returned.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

public class ExceptionCardPaymentRepresentation extends Representation{

	private String tokenTlv91;
	private UpdateScripts scripts;
	
	public String getTokenTlv91() {
		return tokenTlv91;
	}
	public void setTokenTlv91(String tokenTlv91) {
		this.tokenTlv91 = tokenTlv91;
	}

	public UpdateScripts getScripts() {
		return scripts;
	}
	public void setScripts(UpdateScripts scripts) {
		this.scripts = scripts;
	}
	
	
}
