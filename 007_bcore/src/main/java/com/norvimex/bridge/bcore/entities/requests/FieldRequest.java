/*
 * Describes one input field to request, keyed by a string. The kind of value it expects is stored
 * as a DATA_TYPE entry in an additional-information map. Static helpers build type strings with
 * parameters embedded, such as integer bounds, decimal digit counts, date formats and combobox
 * item lists, and these strings are then passed to a constructor. Every constructor runs through
 * the (key, dataType) one, so the DATA_TYPE entry is always put. The other constructors add a
 * custom message to the map or store an array of extra parameters.
 */
package com.norvimex.bridge.bcore.entities.requests;

import java.util.HashMap;
import java.util.Map;

public class FieldRequest extends DataRequest {
    private static final long serialVersionUID = 1L;

    /**
     * A raw map that is created on the first put. Every constructor puts DATA_TYPE, so the map is
     * non-null once construction ends.
     */
    private Map additionalInformation;

    public static final String DATA_TYPE = "dataType";
	public static final String TYPE_ALPHANUMERIC        = "alphanumeric";
	/**
	 * Wraps one value in brackets: "5" gives integer[5].
	 */
	public static final String TYPE_INTEGER(String minValue)       {
		return new StringBuffer( "integer[" )
		.append( minValue )
		.append( "]" )
		.toString();
		}
	/**
	 * This is the range form: ("1","99") gives integer[1-99]. A null argument is appended as the
	 * text null.
	 */
	public static final String TYPE_INTEGER(String minValue, String maxValue)       {
		return new StringBuffer( "integer[" )
		.append( minValue )
		.append( "-" )
		.append( maxValue )
		.append( "]" )
		.toString();		}
	public static final String TYPE_INTEGER_SIZE(String size) {
		return new StringBuffer( "integerSize[" )
			.append( size )
			.append( "]" )
			.toString();
		}
	private Object[] aditionalParameters;
	public static final String TYPE_INTEGER             = "integer";
	/**
	 * Joins the two digit counts with a comma: (8,2) gives decimal[8,2].
	 */
	public static final String TYPE_DECIMAL(int intDigits, int decDigits) {
		return new StringBuffer( "decimal[" )
			.append( intDigits )
			.append( "," )
			.append( decDigits )
			.append( "]" )
			.toString();
		}
	/**
	 * Quotes the format inside brackets: dd/MM/yyyy gives date["dd/MM/yyyy"].
	 */
	public static final String TYPE_DATE( String format ) {
		return new StringBuffer( "date[\"" )
			.append( format )
			.append( "\"]" )
			.toString();
		}
	public static final String TYPE_PASSWORD            = "password";
	public static final String TYPE_PASSWORD_NUMERIC    = "passwordNumeric";
	public static final String TYPE_PASSWORD_CHANGE     = "passwordChange";
	public static final String TYPE_USER_LOV			= "userListOfValues";
	public static final String TYPE_SERIALIZED_UNIT_LOV	= "serializedUnitListOfValues";
	public static final String TYPE_BOOLEAN             = "boolean";
        public static final String CUSTOM_MESSAGE            = "customMessage";
	/**
	 * Quotes each item and adds a comma after it, then drops the last comma: {"a","b"} gives
	 * combobox["a","b"]. An empty array gives combobox[], and a null array throws
	 * NullPointerException at items.length.
	 */
	public static final String TYPE_COMBOBOX( String[] items ) {
		StringBuffer list = new StringBuffer();
		for(int i = 0; i < items.length; i++) {
			list.append( "\"" ).append( items[i] ).append( "\"," );
		}
		String resultList = list.toString();
		return new StringBuffer( "combobox[" )
			.append( ( list.length() > 0 ) ? resultList.substring( 0, resultList.length() - 1 ) : resultList )
			.append( "]" )
			.toString();
	}
	/**
	 * Produces value=label, for example ("1","Yes") gives 1=Yes. The result is a string that can
	 * be passed as one item to TYPE_COMBOBOX.
	 */
	public static final String COMBOBOX_OPTION(String value, String label) {
		return new StringBuffer()
			.append( value )
			.append( "=" )
			.append( label )
			.toString();
	}
        public FieldRequest(String key) {
		this(key,TYPE_ALPHANUMERIC);
	}
        public FieldRequest(String key, String dataType) {
		super(key);
		putAdditionalInformation(DATA_TYPE,dataType);
	}
        /**
         * Stores the message under CUSTOM_MESSAGE in the same map as DATA_TYPE.
         */
        public FieldRequest(String key, String dataType, String customMessage) {
		this(key,dataType);
		putAdditionalInformation(CUSTOM_MESSAGE,customMessage);
	}


	/**
	 * The extra parameters go into a separate array field, not into the additional-information
	 * map.
	 */
	public FieldRequest(String key, String dataType, Object[] aditionalParameters) {
		this(key,dataType);
		this.setAditionalParameters(aditionalParameters);
	}

	/**
	 * Replaces any value already stored under the same key.
	 */
	public void putAdditionalInformation(String key, Object value) {
		if(additionalInformation == null) {
			additionalInformation = new HashMap();
		}
		additionalInformation.put(key, value);
	}

	/**
	 * Returns null both when the key is missing and when the key was stored with a null value.
	 */
	public Object getAdditionalInformation(String key) {
		if(additionalInformation != null) {
			return additionalInformation.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made by a caller show up in this
	 * request.
	 */
	public Map getAllAdditionalInformation() {
		return additionalInformation;
	}

	public Object[] getAditionalParameters() {
		return aditionalParameters;
	}

	public void setAditionalParameters(Object[] aditionalParameters) {
		this.aditionalParameters = aditionalParameters;
	}
}
