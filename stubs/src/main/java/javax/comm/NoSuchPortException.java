// Stand-in for the Java Communications API: a serial port error.
package javax.comm;

public class NoSuchPortException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchPortException(String message) {
		super(message);
	}
}
