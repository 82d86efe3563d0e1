// Stand-in for the IBM 4690 OS Java API: an operating system error with its return code.
package com.ibm.OS4690;

import java.io.IOException;

public class FlexosException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int returnCode;

	public FlexosException(String message, int returnCode) {
		super(message + " (rc=" + Integer.toHexString(returnCode) + ")");
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
