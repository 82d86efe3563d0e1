/*
 * Persistence exception that only wraps an underlying cause, adding no state of its own.
 */
package com.norvimex.bridge.bcore.exceptions;

import com.norvimex.fwk.persistence.PersistenceException;

public class CommunicationLinkFailure extends PersistenceException {
	private static final long serialVersionUID = 1L;
	
	public CommunicationLinkFailure(Throwable throwable) {
		super(throwable);
	}
}
