// Stand-in for the IBM 4690 input processor (JIOP) API: a label was scanned or keyed.
package com.ibm.OS4690.jiop;

import java.util.EventObject;

public class LabelInputEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String data;

	public LabelInputEvent(Object source, String data) {
		super(source);
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
