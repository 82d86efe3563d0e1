package com.norvimex.promo.engine.config;

/**
 * How a map is read: whether it is checked against the map parser first.
 */
public class ConfigurationFeatures {

	/**
	 * Validation is on unless it is turned off.
	 */
	private boolean validate = true;

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}
}
