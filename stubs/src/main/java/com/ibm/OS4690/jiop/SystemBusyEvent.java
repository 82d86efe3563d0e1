// Stand-in for the IBM 4690 input processor (JIOP) API: the application became busy or free.
package com.ibm.OS4690.jiop;

import java.util.EventObject;

public class SystemBusyEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final boolean busy;

	public SystemBusyEvent(Object source, boolean busy) {
		super(source);
		this.busy = busy;
	}

	public boolean isBusy() {
		return busy;
	}
}
