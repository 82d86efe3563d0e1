/*
 * Extends the jurisdiction tax-type category with one extra String code. Its accessor pair stores
 * and returns that code exactly as given.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

public class ProtheusTaxCategory extends TaxJurisdictionTaxTypeCategory {
	private static final long serialVersionUID = -7067555376568317741L;
	private String protheusCode;

	public String getProtheusCode() {
		return protheusCode;
	}

	public void setProtheusCode(String protheusCode) {
		this.protheusCode = protheusCode;
	}
}
