// Stand-in for the IBM 4690 input processor (JIOP) API: the state table entered a new state.
package com.ibm.OS4690.jiop;

import java.util.EventObject;

public class StateChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final State state;

	public StateChangeEvent(Object source, State state) {
		super(source);
		this.state = state;
	}

	public State getState() {
		return state;
	}
}
