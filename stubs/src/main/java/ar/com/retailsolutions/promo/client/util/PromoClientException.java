// Stand-in for the promotion-engine client API: the error the client raises, with an error code.
package ar.com.retailsolutions.promo.client.util;

public class PromoClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int GENERIC_ERROR = 1;
	public static final int NOT_INITIALIZED = 2;
	public static final int NOT_CONNECTED = 3;

	private int errorCode = GENERIC_ERROR;

	public PromoClientException(String message) {
		super(message);
	}

	public PromoClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public PromoClientException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
