/*
 * Minimal IResponseLine that stores only a sequence number and attribute values keyed by name; the
 * line type, attribute count and every positional accessor return null or 0, whatever has been
 * added.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import java.util.HashMap;
import java.util.Map;

public class ResponseLineLiverpool implements IResponseLine {

	private int sequence;
	/**
	 * Created on the first add, so lookups before any add return null; adding the same name twice
	 * keeps the last value.
	 */
	private Map attribute;
	

	public String getLineType() {
		return null;
	}

	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	
	public int getSequence() {
		return sequence;
	}

	
	public int getAttributesSize() {
		return 0;
	}

	
	public void addAttributeValueByName(String name, Object value) {
		if (attribute == null) {
			attribute = new HashMap();
		}
		attribute.put(name, value);
	}

	
	public IAttribute getAttributeAtPosition(int position) throws PromoClientException {
		return null;
	}

	
	public String getAttributeName(int position) throws PromoClientException {
		return null;
	}


	
	public Object getAttributeValueByName(String name) throws PromoClientException {
		if (attribute != null) {
			return attribute.get(name);
		}
		return null;
	}

	
	public Object getAttributeValueByPosition(int position) throws PromoClientException {
		return null;
	}


}
