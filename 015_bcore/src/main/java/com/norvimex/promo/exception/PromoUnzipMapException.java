package com.norvimex.promo.exception;

/**
 * A compressed promotion map could not be extracted.
 */
public class PromoUnzipMapException extends PromoException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is the cause's toString, as Throwable(Throwable) sets it.
	 */
	public PromoUnzipMapException(Throwable cause) {
		super(cause);
	}
}
