/*
 * Holds one promotion benefit as a plain value object behind IBenefit. Setters fill in the type,
 * order, applied response lines and attributes, and the getters hand them back to promotion-client
 * callers. Positional line lookups read directly from the applied-line list. Attribute lookup by
 * name scans the accumulated attribute list. The combo-participant accessors return null or zero.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import java.util.ArrayList;
import java.util.List;

public class Benefit implements IBenefit{
	
	
	private String benefitType;	
	private Integer order;	
	private List appliedLines;	
	private List attributes;	
	private int appliedLinesSize;	
	private IResponseLine appliedLineByPosition;	
	private IResponseLine appliedLine;	
	private IResponseLine lineParticipant;	
	private int attributesSize;	
	private IAttribute attributeValueByName;

	
	public String getBenefitType() {
		return this.benefitType;
	}

	
	public Integer getOrder() {
		return this.order;
	}

	
	public List getAppliedLines() {
		return this.appliedLines;
	}

	
	public int getAppliedLinesSize() {
		// Counts the list set through setAppliedLines rather than the stored appliedLinesSize
		// field, so setAppliedLines must have been called first or size() fails on a null list.
		return this.appliedLines.size();
	}

	
	public IResponseLine getAppliedLineByPosition(int position) throws PromoClientException {
		// Indexes straight into the applied-line list: a position outside 0..size-1 makes List.get
		// throw IndexOutOfBoundsException instead of PromoClientException.
		return (IResponseLine) this.appliedLines.get(position);
	}

	
	public IResponseLine getAppliedLine(Integer sequence) throws PromoClientException {
		// The sequence argument is not used; this returns whatever setAppliedLine last stored, or
		// null if it was never called.
		return this.appliedLine;
	}

	
	public IResponseLine getLineParticipant(int position) throws PromoClientException {
		// The position is not used; the result is the line last given to setLineParticipant.
		return this.lineParticipant;
	}

	
	public int getAttributesSize() {
		return this.attributes.size();
	}

	
	public List getComboParticipantLines() {
		return null;
	}

	
	public int getComboParticipantLinesSize() {
		return 0;
	}

	
	public IResponseLine getComboParticipantLineByPosition(int position) throws PromoClientException {
		return null;
	}

	
	public IResponseLine getComboParticipantLine(Integer sequence) throws PromoClientException {
		return null;
	}

	
	public IAttribute getAttributeValueByPosition(int position) throws PromoClientException {
		return null;
	}

	
	public IAttribute getAttributeValueByName(String name) throws PromoClientException {
		IAttribute attribute = null;
		// With no attributes set, or an empty list, the loop is skipped and null is returned.
		if(this.attributes!=null && this.attributes.size()>0){
			for(int i=0;i<this.attributes.size();i++){
				// Every stored attribute must be an Attribute instance, or this cast throws
				// ClassCastException.
				Attribute _attributeAux = (Attribute)this.attributes.get(i);
				// The first attribute whose name equals the argument wins, so with duplicate names
				// later entries are never returned; an attribute with a null name fails here.
				if(_attributeAux.getAttribute().equals(name)){
					attribute =_attributeAux;
					break;
				}
			}	
	    } 
		return attribute;
	}

	
	public String getAttributeName(int position) throws PromoClientException {
		return null;
	}

	
	public void setBenefitType(String benefitType) {
		this.benefitType = benefitType;
	}
	
	
	public void setOrder(Integer order) {
		this.order = order;
	}
	
	
	public void setAppliedLines(List appliedLines) {
		this.appliedLines = appliedLines;
	}
	
	
	public void setAppliedLinesSize(int appliedLinesSize) {
		this.appliedLinesSize = appliedLinesSize;
	}
	
	
	public void setAppliedLineByPosition(IResponseLine appliedLineByPosition) {
		this.appliedLineByPosition = appliedLineByPosition;
	}
	
	
	public void setAppliedLine(IResponseLine appliedLine) {
		this.appliedLine = appliedLine;
	}
	
	
	public void setLineParticipant(IResponseLine lineParticipant) {
		this.lineParticipant = lineParticipant;
	}
	
	
	public void setAttributesSize(int attributesSize) {
		this.attributesSize = attributesSize;
	}
	
	
	public void setAttributeValueByName(IAttribute attributeValueByName) {
		this.attributeValueByName = attributeValueByName;
	}
	
	
	public void setAttributes(List attributes) {
		// Appends rather than replaces: two calls with [a] and [b] leave [a, b], and duplicates
		// are kept, which is why name lookup returns the first match.
		if(this.attributes==null)
			this.attributes = new ArrayList();
		this.attributes.addAll(attributes);
	}

	
	/**
	 * @return the attributes
	 */
	public List getAttributes() {
		return attributes;
	}

}
