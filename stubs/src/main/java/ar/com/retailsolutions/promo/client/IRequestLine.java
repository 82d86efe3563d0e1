// Stand-in for the promotion-engine client API: a transaction line sent to the engine (type, sequence and attributes).
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

public interface IRequestLine {

	String getLineType();

	int getSequence();

	void addAttribute(String name, String value) throws PromoClientException;

	Object getAttributeValueByName(String name) throws PromoClientException;

	Object getAttributeValueByPosition(int position) throws PromoClientException;
}
