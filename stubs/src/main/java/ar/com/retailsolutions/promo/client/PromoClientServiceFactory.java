package ar.com.retailsolutions.promo.client;

public class PromoClientServiceFactory {
}
