package com.norvimex.bridge.bcore.entities.retrieve;

import com.norvimex.fwk.util.encode.Base64;

import java.io.Serializable;

/**
 * Wraps the transaction as Base64-encoded XML, kept as given.
 */
public class IXRetailTransaction implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long idTransaction = null;
	//base 64 coded xml with the transaction data
	
	private String xml = null;	

	public Long getIdTransaction() {
		return idTransaction;
	}

	public void setIdTransaction(Long idTransaction) {
		this.idTransaction = idTransaction;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}	
	//convenience method to decode the Base64 xml
	public String decode64() {
		return new String( Base64.decode( xml ) );
	}	
	
	
}
