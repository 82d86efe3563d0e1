package ar.com.retailsolutions.promo.client;

public interface IOption {
}
