// Stand-in for the promotion-engine client API: raised when an attribute is missing or unreadable.
package ar.com.retailsolutions.promo.client.util;

public class AttributeException extends PromoClientException {

	private static final long serialVersionUID = 1L;

	public AttributeException(String message) {
		super(message);
	}
}
