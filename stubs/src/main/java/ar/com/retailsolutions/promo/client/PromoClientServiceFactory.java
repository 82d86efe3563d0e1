// Stand-in for the promotion-engine client API: hands out the client service.
package ar.com.retailsolutions.promo.client;

public class PromoClientServiceFactory {

	public static IPromoClientService getPromoClientService() {
		return new PromoClientService();
	}
}
