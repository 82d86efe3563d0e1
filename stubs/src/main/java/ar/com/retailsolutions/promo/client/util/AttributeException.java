package ar.com.retailsolutions.promo.client.util;

public class AttributeException extends Exception {
}
