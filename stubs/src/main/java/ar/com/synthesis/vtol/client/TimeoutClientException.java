// Stand-in for the VTOL payment switch client: the switch did not answer in time.
package ar.com.synthesis.vtol.client;

public class TimeoutClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public TimeoutClientException(String message) {
		super(message);
	}

	public TimeoutClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
