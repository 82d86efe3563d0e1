/*
 * Adds to LoginActivity a login taking operator number, password and a Map of extra data, plus
 * second-display authorization.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities;

import java.util.Map;

import com.norvimex.bridge.bcore.business.activities.LoginActivity;

/**
 * Login Liverpool.
 */
public interface LoginLiverpoolActivity extends LoginActivity {

	void login(String operatorNumber, String operatorPassword, Map additionalData);

	void authorizeTurnOnOffSecondDisplay(Map additionalData);
}
