/*
 * Additional-data display event that also carries a response code and a tokens string on top of
 * what ShowAdditionalDataEvent holds.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosBusinessException;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

public class AdditionalDataEvent extends ShowAdditionalDataEvent {

	private String responseCode;
	private String tokens;

	public AdditionalDataEvent(VtolDirectPosBusinessException exception, String isoCode,
			VtolCrDbRequestMessage requestMessage, String responseCode, String tokens) {
		super(exception, isoCode, requestMessage);
		this.responseCode = responseCode;
		this.tokens = tokens;
	}

	/**
	 * Overrides the parent's accessor, so callers get the code passed to this constructor, not
	 * whatever the parent would supply.
	 */
	@Override
	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getTokens() {
		return tokens;
	}

	public void setTokens(String tokens) {
		this.tokens = tokens;
	}

}
