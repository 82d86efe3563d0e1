// Stand-in for the promotion-engine client API: an attribute (name/value) of a promotion response element.
package ar.com.retailsolutions.promo.client;

public interface IAttribute {

	String getValue();

	void setValue(String value);
}
