// Stand-in for the IBM 4690 input processor (JIOP) API: a state of the input state table, with its prompt.
package com.ibm.OS4690.jiop;

public class State {

	private final int id;
	private final String prompt;
	private final int promptRow;

	public State(int id, String prompt, int promptRow) {
		this.id = id;
		this.prompt = prompt;
		this.promptRow = promptRow;
	}

	public int getID() {
		return id;
	}

	public String getPrompt() {
		return prompt;
	}

	public int getPromptRow() {
		return promptRow;
	}
}
