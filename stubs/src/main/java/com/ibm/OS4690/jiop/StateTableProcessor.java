// Stand-in for the IBM 4690 input processor (JIOP) API: the input state table; keeps its listeners.
package com.ibm.OS4690.jiop;

import java.util.ArrayList;
import java.util.List;

public class StateTableProcessor {

	private final List stateChangeListeners = new ArrayList();
	private final List inputFieldListeners = new ArrayList();

	public synchronized void addStateChangeListener(StateChangeListener listener) {
		stateChangeListeners.add(listener);
	}

	public synchronized void addInputFieldListener(InputFieldListener listener) {
		inputFieldListeners.add(listener);
	}
}
