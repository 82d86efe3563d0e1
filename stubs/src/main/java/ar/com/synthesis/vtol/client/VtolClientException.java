// Stand-in for the VTOL payment switch client: a client error (bad message, no connection...).
package ar.com.synthesis.vtol.client;

public class VtolClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public VtolClientException(String message) {
		super(message);
	}

	public VtolClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
