package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Prefijo de monedero sin factura electronica.
 */
public class RangeElectronicInvoiceDisabledWallet {

	/**
	 * Only the prefix is kept; no length or format is checked here.
	 */
	private String prefix;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
