/*
 * Uses the base disconnection validation but overrides the enabled-terminal check with an empty
 * method, so that step does nothing.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.rules.session.ValidateDisconnectionRule;
import com.norvimex.bridge.bcore.entities.TerminalState;

public class ValidateDisconnectionLiverpoolRule extends ValidateDisconnectionRule {

	// Enabled-terminal check is skipped for this rule.
	protected void validateEnabledTerminal(TerminalState terminalState){
		
	}
}
