// Stand-in for the IBM 4690 input processor (JIOP) API: the field the operator is typing into.
package com.ibm.OS4690.jiop;

public class InputSequenceFormatter {

	private final StringBuffer currentInputField = new StringBuffer();

	public String getCurrentInputField() {
		return currentInputField.toString();
	}

	public void clearCurrentInputField() {
		currentInputField.setLength(0);
	}
}
