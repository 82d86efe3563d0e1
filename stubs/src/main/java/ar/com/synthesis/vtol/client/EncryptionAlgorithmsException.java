// Stand-in for the VTOL payment switch client: the configured encryption cannot be used.
package ar.com.synthesis.vtol.client;

public class EncryptionAlgorithmsException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptionAlgorithmsException(String message) {
		super(message);
	}

	public EncryptionAlgorithmsException(String message, Throwable cause) {
		super(message, cause);
	}
}
