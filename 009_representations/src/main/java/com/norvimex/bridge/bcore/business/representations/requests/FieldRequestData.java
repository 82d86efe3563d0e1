package com.norvimex.bridge.bcore.business.representations.requests;

import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.Map;

/**
 * The Class FieldRequestData.
 */
public class FieldRequestData {

	/** The Constant ERROR_MESSAGE. */
	public static final String ERROR_MESSAGE = "errorMessage";

	/** The Constant TYPE_ALPHANUMERIC. */
	public static final String TYPE_ALPHANUMERIC = "alphanumeric";

	/** The Constant TYPE_INTEGER. */
	public static final String TYPE_INTEGER = "integer";

	/** The Constant TYPE_INTEGER_SIZE. */
	public static final String TYPE_INTEGER_SIZE = "integerSize";

	/** The Constant TYPE_DECIMAL. */
	public static final String TYPE_DECIMAL = "decimal";

	/** The Constant TYPE_DATE. */
	public static final String TYPE_DATE = "date";

	/** The Constant TYPE_COMBOBOX. */
	public static final String TYPE_COMBOBOX = "combobox";

	/** The Constant TYPE_PASSWORD. */
	public static final String TYPE_PASSWORD = "password";

	/** The Constant TYPE_PASSWORD_NUMERIC. */
	public static final String TYPE_PASSWORD_NUMERIC = "passwordNumeric";

	/** The Constant TYPE_PASSWORD_CHANGE. */
	public static final String TYPE_PASSWORD_CHANGE = "passwordChange";

	/** The Constant TYPE_USER_LOV. */
	public static final String TYPE_USER_LOV = "userListOfValues";

	/** The Constant TYPE_SERIALIZED_UNIT_LOV. */
	public static final String TYPE_SERIALIZED_UNIT_LOV = "serializedUnitListOfValues";

	/** The Constant TYPE_BOOLEAN. */
	public static final String TYPE_BOOLEAN = "boolean";

	/** The Constant CUSTOM_MESSAGE. */
	public static final String CUSTOM_MESSAGE = "customMessage";

	/** The field. */
	private String field;

	/** The message. */
	private String message;

	/** The additionalInformation. */
	private Map additionalInformation;

	/** The default Value. */
	private Object defaultValue;

	/**
	 * Gets the field.
	 * 
	 * @return the field
	 */
	public String getField() {
		return field;
	}

	/**
	 * Sets the field.
	 * 
	 * @param field
	 *            the new field
	 */
	public void setField(String field) {
		this.field = field;
	}

	/**
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		String messageResult;

		// With no additional information the plain message is returned, with no suffix and no
		// custom message lookup.
		if (additionalInformation == null) {
			return this.message;
		}

		// A custom message key counts only when it is present and not empty. It then replaces the
		// message and any suffix entirely, and its text is looked up through Messages.
		if (additionalInformation.get(FieldRequestData.CUSTOM_MESSAGE) != null && !"".equals(additionalInformation.get(FieldRequestData.CUSTOM_MESSAGE))) {
			messageResult = Messages.get(additionalInformation.get(FieldRequestData.CUSTOM_MESSAGE).toString());
		} else {
			messageResult = this.message;
			// With no custom message, the "sufixLabel" value is added after a space, e.g. message
			// "Amount" and suffix "USD" give "Amount USD". A null message gives "null USD".
			if (additionalInformation.get("sufixLabel") != null) {
				messageResult = messageResult + " " + additionalInformation.get("sufixLabel");
			}
		}

		return messageResult;
	}

	/**
	 * Sets the message.
	 * 
	 * @param message
	 *            the new message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Gets the additionalInformation.
	 * 
	 * @return the additionalInformation
	 */
	public Map getAdditionalInformation() {
		return additionalInformation;
	}

	/**
	 * Gets the additional information.
	 * 
	 * @param key
	 *            the key
	 * 
	 * @return the additional information
	 */
	public Object getAdditionalInformation(String key) {
		// Returns null both when there is no map and when the key is missing, so callers cannot
		// tell those two cases apart.
		if (additionalInformation != null) {
			return additionalInformation.get(key);
		}

		return null;
	}

	/**
	 * Sets the additionalInformation.
	 * 
	 * @param additionalInformation
	 *            the additionalInformation
	 */
	public void setAdditionalInformation(Map additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	public String toString() {
		String toString = "Field '" + field + "': " + message;
		// The additional information part is added only when the map exists.
		toString += (additionalInformation != null ? "; Additional information: " + additionalInformation : "");
		return toString;
	}

	/**
	 * Detect the text of the data type
	 * 
	 * @return the type like: alphanumeric, combobox,decimal
	 */
	public String getDataType() {
		if (additionalInformation != null) {
			// The cast assumes "dataType" holds a String; any other type throws a
			// ClassCastException. The values are expected to match the TYPE_ constants.
			return (String) additionalInformation.get("dataType");
		}
		return null;
	}

	/**
	 * Returns the default Value.
	 * 
	 * @return the defaultValue
	 */
	public Object getDefaultValue() {
		// Stored and returned as given; nothing here checks it against the data type.
		return defaultValue;
	}

	/**
	 * Set the Default Vale in the objet.
	 * 
	 * @param defaultValue
	 *            the defaultValue to set
	 */
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
}
