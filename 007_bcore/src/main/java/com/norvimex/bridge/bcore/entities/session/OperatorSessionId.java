/*
 * A two-part key. equals compares idSession and idTerminal with null-safe checks, and hashCode
 * combines the same two fields, so equal keys hash alike and the class can serve as a HashMap key.
 * The no-argument constructor leaves both parts null until the setters run.
 */
package com.norvimex.bridge.bcore.entities.session;

import java.io.Serializable;

/**
 * Identifies an operator session: the session number (the transaction that opened it) on its terminal.
 */
public class OperatorSessionId implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idSession;
	private Integer idTerminal;

	public OperatorSessionId() {
	}

	public OperatorSessionId(Integer idSession, Integer idTerminal) {
		this.idSession = idSession;
		this.idTerminal = idTerminal;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof OperatorSessionId)) {
			return false;
		}
		OperatorSessionId other = (OperatorSessionId) obj;
		return (idSession == null ? other.idSession == null : idSession.equals(other.idSession))
				&& (idTerminal == null ? other.idTerminal == null : idTerminal.equals(other.idTerminal));
	}

	public int hashCode() {
		// Integer hash codes equal their values, so session 5 on terminal 2 gives 31*5+2 = 157. A
		// null part counts as 0.
		return 31 * (idSession == null ? 0 : idSession.hashCode()) + (idTerminal == null ? 0 : idTerminal.hashCode());
	}

	public String toString() {
		// Puts the terminal first, so that same key prints as 2-5. A null part prints as null.
		return idTerminal + "-" + idSession;
	}

	public Integer getIdSession() {
		return idSession;
	}

	/**
	 * Both setters change fields that hashCode uses, so a key changed while it is stored in a hash
	 * map or set can no longer be found there.
	 */
	public void setIdSession(Integer idSession) {
		this.idSession = idSession;
	}

	public Integer getIdTerminal() {
		return idTerminal;
	}

	public void setIdTerminal(Integer idTerminal) {
		this.idTerminal = idTerminal;
	}
}
