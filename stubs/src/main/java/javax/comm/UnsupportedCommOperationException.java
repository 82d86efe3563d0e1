// Stand-in for the Java Communications API: a serial port error.
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
