// Stand-in for the IBM 4690 OS Java API: the status of the terminal the program runs on.
package com.ibm.OS4690;

public class TerminalStatus {

	private final String terminalNumber;

	public TerminalStatus(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}

	public String getTerminalNumber() {
		return terminalNumber;
	}
}
