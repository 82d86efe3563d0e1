package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Tipos de pagos para realizar un Redeem generico.
 * Adaptado para Liverpool
 * 
 *
 */
public class ServiceTransaction{
	
	private String id;
	private String serviceTitleDescription;
	/**
	 * When this is true, the service applies to all tenders, so allowedPrefixes is expected to be
	 * irrelevant.
	 */
	private boolean allowAllTenders;
	/**
	 * This is initialized to an empty list so readers get an empty list rather than null, unless
	 * setAllowedPrefixes(null) is called.
	 */
	private List allowedPrefixes = new ArrayList();
	/**
	 * This is null when no maximum is configured.
	 */
	private Double serviceMaxAmount;
	/**
	 * The percentage is stored as text and must be parsed by the consumer.
	 */
	private String benefitPercentage;	
	/**
	 * increaseAmountMethod and discountAmountMethod are independent flags; nothing here prevents
	 * both from being true.
	 */
	private boolean increaseAmountMethod;
	private boolean discountAmountMethod;
	
	public ServiceTransaction(){}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the allowedPrefixes
	 */
	public List getAllowedPrefixes() {
		return allowedPrefixes;
	}
	/**
	 * @param allowedPrefixes the allowedPrefixes to set
	 */
	public void setAllowedPrefixes(List allowedPrefixes) {
		this.allowedPrefixes = allowedPrefixes;
	}	
	/**
	 * @return the serviceMaxAmount
	 */
	public Double getServiceMaxAmount() {
		return serviceMaxAmount;
	}
	/**
	 * @param serviceMaxAmount the serviceMaxAmount to set
	 */
	public void setServiceMaxAmount(Double serviceMaxAmount) {
		this.serviceMaxAmount = serviceMaxAmount;
	}
	/**
	 * @return the benefitPercentage
	 */
	public String getBenefitPercentage() {
		return benefitPercentage;
	}
	/**
	 * @param benefitPercentage the benefitPercentage to set
	 */
	public void setBenefitPercentage(String benefitPercentage) {
		this.benefitPercentage = benefitPercentage;
	}

	/**
	 * @return the serviceTitleDescription
	 */
	public String getServiceTitleDescription() {
		return serviceTitleDescription;
	}

	/**
	 * @param serviceTitleDescription the serviceTitleDescription to set
	 */
	public void setServiceTitleDescription(String serviceTitleDescription) {
		this.serviceTitleDescription = serviceTitleDescription;
	}

	/**
	 * ¿Debe incrementar el monto?
	 * @return the increaseAmountMethod
	 */
	public boolean isIncreaseAmountMethod() {
		return increaseAmountMethod;
	}

	/**
	 * ¿Incremente el monto de canje a la transacción?
	 * @param incrementaMonto the increaseAmountMethod to set
	 */
	public void setIncreaseAmountMethod(boolean incrementaMonto) {
		this.increaseAmountMethod = incrementaMonto;
	}

	/**
	 * ¿Debe descontar el monto?
	 * @return the discountAmountMethod
	 */
	public boolean isDiscountAmountMethod() {
		return discountAmountMethod;
	}

	/**
	 * ¿Descontar el monto de canje a la transacción?
	 * @param discountAmountMethod the discountAmountMethod to set
	 */
	public void setDiscountAmountMethod(boolean discountAmountMethod) {
		this.discountAmountMethod = discountAmountMethod;
	}

	/**
	 * ¿Canjear TODOS los tipos de pago?
	 * @return the allowAllTenders
	 */
	public boolean isAllowAllTenders() {
		return allowAllTenders;
	}

	/**
	 * ¿Canjear TODOS los tipos de pago?
	 * @param todosTiposDePago the allowAllTenders to set
	 */
	public void setAllowAllTenders(boolean todosTiposDePago) {
		this.allowAllTenders = todosTiposDePago;
	}

}
