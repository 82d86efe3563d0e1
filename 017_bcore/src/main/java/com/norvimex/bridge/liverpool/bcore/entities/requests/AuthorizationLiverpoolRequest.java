/*
 * Authorization request that adds a lazily created map of extra display values, filled one entry
 * at a time.
 */
package com.norvimex.bridge.liverpool.bcore.entities.requests;

import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import java.util.HashMap;
import java.util.Map;

/**
 * Authorization request that also carries display information.
 */
public class AuthorizationLiverpoolRequest extends AuthorizationRequest {

	private static final long serialVersionUID = 1L;


	private Map additionalInformation;

	public AuthorizationLiverpoolRequest(String key) {
		super(key);
	}

	public void putAdditionalInformation(String key, Object value) {
		// The map is created on the first put, so getAllAdditionalInformation returns null until a
		// value has been added; a repeated key replaces the earlier value.
		if (additionalInformation == null) {
			additionalInformation = new HashMap();
		}
		additionalInformation.put(key, value);
	}

	public Map getAllAdditionalInformation() {
		return additionalInformation;
	}
}
