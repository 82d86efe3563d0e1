/*
 * Wraps a raw List of currency entries in a Representation and prints it through toString.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.List;

public class ExchangeCurrencyRepresentation extends Representation {

	private List exchangeCurrencyListData;

	public List getExchangeCurrencyListData() {
		return exchangeCurrencyListData;
	}

	public void setExchangeCurrencyListData(List exchangeCurrencyListData) {
		this.exchangeCurrencyListData = exchangeCurrencyListData;
	}

	/**
	 * Uses the list's own toString, so each element's text is nested inside; a null list gives
	 * ExchangeCurrencyRepresentation [exchangeCurrencyListData=null].
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer("ExchangeCurrencyRepresentation [");
		ret.append("exchangeCurrencyListData=");
		ret.append(this.exchangeCurrencyListData).append("]");

		return ret.toString();
	}
}
