// Stand-in for the IBM 4690 input processor (JIOP) API: told of scanned or keyed labels.
package com.ibm.OS4690.jiop;

public interface LabelInputListener {

	void labelInput(LabelInputEvent event);

	void invalidKeyedLabel(String label);
}
