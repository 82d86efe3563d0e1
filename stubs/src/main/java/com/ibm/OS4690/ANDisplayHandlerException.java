// Stand-in for the IBM 4690 OS Java API: an error of a redirected alphanumeric display.
package com.ibm.OS4690;

public class ANDisplayHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ANDisplayHandlerException(String message) {
		super(message);
	}
}
