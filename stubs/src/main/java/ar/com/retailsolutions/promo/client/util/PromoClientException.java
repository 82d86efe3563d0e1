package ar.com.retailsolutions.promo.client.util;

public class PromoClientException extends Exception {
}
