// Stand-in for the IBM 4690 input processor (JIOP) API: the input queue was locked or unlocked.
package com.ibm.OS4690.jiop;

import java.util.EventObject;

public class QueueStatusChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final boolean locked;

	public QueueStatusChangeEvent(Object source, boolean locked) {
		super(source);
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}
}
