// Stand-in for the IBM 4690 input processor (JIOP) API: told when the input state table changes state.
package com.ibm.OS4690.jiop;

public interface StateChangeListener {

	void stateChanged(StateChangeEvent event);
}
