// Stand-in for the IBM 4690 input processor (JIOP) API: the input processor is ready.
package com.ibm.OS4690.jiop;

import java.util.EventObject;

public class IOPReadyEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public IOPReadyEvent(Object source) {
		super(source);
	}
}
