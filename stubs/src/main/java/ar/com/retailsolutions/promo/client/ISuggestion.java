// Stand-in for the promotion-engine client API: a promotion suggested to the customer.
package ar.com.retailsolutions.promo.client;

public interface ISuggestion {

	String getId();

	String getDescriptor();
}
