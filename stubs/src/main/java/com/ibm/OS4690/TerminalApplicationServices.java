// Stand-in for the IBM 4690 OS Java API: terminal services. Only a 4690 machine is a terminal; the screen and key
// services do nothing visible elsewhere.
package com.ibm.OS4690;

public class TerminalApplicationServices {

	/** True when running on the 4690 operating system. */
	public static boolean isTerminal() throws FlexosException {
		return System.getProperty("os.name", "").indexOf("4690") >= 0;
	}

	public static TerminalStatus getTerminalStatus() throws FlexosException {
		if (!isTerminal()) {
			throw new FlexosException("Not a 4690 terminal", 0x80000000);
		}
		return new TerminalStatus(System.getProperty("os4690.terminal", ""));
	}

	public static void switchToJavaScreen() throws FlexosException {
	}

	public static void setTermJavaKeysToJavaPOS() throws FlexosException {
	}
}
