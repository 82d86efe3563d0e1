// Stand-in for the promotion-engine client API: a transaction line as the engine answers it.
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

public interface IResponseLine {

	String getLineType();

	int getSequence();

	int getAttributesSize();

	IAttribute getAttributeAtPosition(int position) throws PromoClientException;

	String getAttributeName(int position) throws PromoClientException;

	Object getAttributeValueByName(String name) throws PromoClientException;

	Object getAttributeValueByPosition(int position) throws PromoClientException;
}
