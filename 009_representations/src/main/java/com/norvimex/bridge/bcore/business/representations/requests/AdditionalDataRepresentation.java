package com.norvimex.bridge.bcore.business.representations.requests;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class AdditionalDataRepresentation.
 */
public class AdditionalDataRepresentation extends Representation {

	/** The field requests. */
	private List fieldRequests = new ArrayList();

	/** The additional parameters. */
	private Map aditionalParameters = new HashMap();

	/** The exception index. */
	private Integer exceptionIndex;

	/**
	 * Gets the field requests.
	 * 
	 * @return the field requests
	 */
	public List getFieldRequests() {
		return fieldRequests;
	}

	/**
	 * Sets the field requests.
	 * 
	 * @param fields
	 *            the new field requests
	 */
	public void setFieldRequests(List fields) {
		// Replaces the default empty list with the caller's list as is, so a null here reaches
		// toString.
		this.fieldRequests = fields;
	}

	/**
	 * Gets the additional parameters.
	 * 
	 * @return Map
	 */
	public Map getAditionalParameters() {
		return aditionalParameters;
	}

	/**
	 * Sets the additionalParameters
	 * 
	 * @param aditionalParametersArg
	 *            the new aditional parameters
	 */
	public void setAditionalParameters(Map aditionalParametersArg) {
		// Replaces the default empty map; no check for null is made.
		this.aditionalParameters = aditionalParametersArg;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();

		// The list is expected to be non-null: after setFieldRequests(null) this check throws a
		// NullPointerException. An empty list gives an empty string.
		if (!this.fieldRequests.isEmpty()) {
			// The exception index is printed only when set, e.g. index 2 gives "[ExcepcionIndex: 2
			// FieldRequests: [...]]".
			if (this.exceptionIndex == null) {
				str.append("[FieldRequests: ").append(this.fieldRequests).append("]");
			} else {
				str.append("[ExcepcionIndex: ").append(this.exceptionIndex).append(" FieldRequests: ")
				.append(this.fieldRequests).append("]");
			}
		}
		return str.toString();
	}

	/**
	 * Gets the exceptionIndex
	 * 
	 * @return Integer
	 */
	public Integer getExceptionIndex() {
		return exceptionIndex;
	}

	/**
	 * Sets the exceptionIndex
	 * 
	 * @param exceptionIndex
	 *            the new exception Index
	 */
	public void setExceptionIndex(Integer exceptionIndex) {
		this.exceptionIndex = exceptionIndex;
	}

}
