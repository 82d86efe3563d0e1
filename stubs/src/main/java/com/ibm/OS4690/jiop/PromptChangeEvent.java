// Stand-in for the IBM 4690 input processor (JIOP) API: the operator prompt changed at a row and column.
package com.ibm.OS4690.jiop;

import java.util.EventObject;

public class PromptChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String prompt;
	private final int row;
	private final int column;

	public PromptChangeEvent(Object source, String prompt, int row, int column) {
		super(source);
		this.prompt = prompt;
		this.row = row;
		this.column = column;
	}

	public String getPrompt() {
		return prompt;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
