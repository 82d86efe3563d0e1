/*
 * Event carrying a supervisor's name, password, the operations to approve and an entry method. All
 * four are set once in a constructor and read back through getters.
 */
package com.norvimex.bridge.pos.messages.authorization.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;

public class AuthorizationAcceptedEvent extends Event {

    private String supervisorName;
    private String supervisorPassword;
    private String operationsToApprove;
    /**
     * Holds the string form of EntryMethodData.KYD when the three-argument constructor is used,
     * otherwise whatever string the caller passed, null included.
     */
    private String entryMethod;

    /**
     * Fills the entry method with EntryMethodData.KYD's string form, so callers that give only
     * three values still get an entry method set.
     */
    public AuthorizationAcceptedEvent(String supervisorName, String supervisorPassword, String operationsToApprove) {
        this(supervisorName, supervisorPassword, operationsToApprove, EntryMethodData.KYD.toString());
    }

    public AuthorizationAcceptedEvent(String supervisorName, String supervisorPassword, String operationsToApprove, String entryMethod) {
        this.supervisorName = supervisorName;
        this.supervisorPassword = supervisorPassword;
        this.operationsToApprove = operationsToApprove;
        this.entryMethod = entryMethod;
    }

	public String getSupervisorName() {
		return supervisorName;
	}

	public String getSupervisorPassword() {
		return supervisorPassword;
	}

    public String getOperationsToApprove() {
        return operationsToApprove;
    }

    public String getEntryMethod() {
        return entryMethod;
    }

}
