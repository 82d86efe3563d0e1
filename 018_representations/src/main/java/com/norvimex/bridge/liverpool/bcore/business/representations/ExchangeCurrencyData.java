/*
 * Holds one currency entry: a numeric code, a symbol, a valorTipoCambio amount, a name, a factor
 * and a maximum amount, plus a store code and a last-update date. Values are only stored and
 * returned. toString prints five of them and leaves out code, storeCode and lastUpdated.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class ExchangeCurrencyData {
		
	/**
	 * Boxed Integer, null until setCode is called.
	 */
	private Integer code;
	private String currencySymbol;
	private DecimalNumber valorTipoCambio;
	private String nameCurrency;
	/**
	 * factor and maxAmount are boxed Double, so they can be null when unset, and toString then
	 * prints null for them.
	 */
	private Double factor;
	private Double maxAmount;
	
	private String storeCode;
	/**
	 * Date is mutable, and the getter returns the same instance the setter received, so changing
	 * the returned Date changes this object.
	 */
	private Date lastUpdated;

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	/**
	  * @return Returns the valorTipoCambio.
	  */
	public DecimalNumber getValorTipoCambio() {
	  return this.valorTipoCambio;
	}
	/**
	  * @param value The valorTipoCambio to set.
	  */
	 public void setValorTipoCambio(DecimalNumber value) {
		  
		 valorTipoCambio = value;
	   
	 }

	public String getNameCurrency() {
		return nameCurrency;
	}

	public void setNameCurrency(String nameCurrency) {
		this.nameCurrency = nameCurrency;
	}

	public Double getFactor() {
		return factor;
	}

	public void setFactor(Double factor) {
		this.factor = factor;
	}

	public Double getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(Double maxAmount) {
		this.maxAmount = maxAmount;
	}

	/**
	 * Appends the fields in declaration order with StringBuffer, and a null field prints as null.
	 * Example: symbol "$", name "Peso" and nothing else set gives ExchangeCurrencyData
	 * [currencySymbol=$, valorTipoCambio=null, nameCurrency=Peso, factor=null, maxAmount=null].
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer("ExchangeCurrencyData [");
		ret.append("currencySymbol=");
		ret.append(this.currencySymbol).append(", ");
		ret.append("valorTipoCambio=");
		ret.append(this.valorTipoCambio).append(", ");
		ret.append("nameCurrency=");
		ret.append(this.nameCurrency).append(", ");
		ret.append("factor=");
		ret.append(this.factor).append(", ");
		ret.append("maxAmount=");
		ret.append(this.maxAmount).append("]");
		return ret.toString();
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	/**
	 * @return the lastUpdated
	 */
	public Date getLastUpdated() {
		return this.lastUpdated;
	}

	/**
	 * @param lastUpdated the lastUpdated to set
	 */
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

}
