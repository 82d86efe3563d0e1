// Stand-in for the IBM 4690 input processor (JIOP) API: the initialization status of the input processor.
package com.ibm.OS4690.jiop;

public class IOPInitStatus {

	private final int status;

	public IOPInitStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
