// Stand-in for the IBM 4690 input processor (JIOP) API: the data of the input field changed.
package com.ibm.OS4690.jiop;

import java.util.EventObject;

public class FieldDataUpdatedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String updatedData;
	private final int cursorPosition;
	private final int changeSource;

	public FieldDataUpdatedEvent(Object source, String updatedData, int cursorPosition, int changeSource) {
		super(source);
		this.updatedData = updatedData;
		this.cursorPosition = cursorPosition;
		this.changeSource = changeSource;
	}

	public String getUpdatedData() {
		return updatedData;
	}

	public int getCursorPosition() {
		return cursorPosition;
	}

	public int getChangeSource() {
		return changeSource;
	}
}
