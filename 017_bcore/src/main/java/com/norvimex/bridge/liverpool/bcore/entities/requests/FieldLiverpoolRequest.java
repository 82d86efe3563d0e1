package com.norvimex.bridge.liverpool.bcore.entities.requests;

import com.norvimex.bridge.bcore.entities.requests.FieldRequest;

/**
 * Field request with the input field, title, starting value and message arguments.
 */
public class FieldLiverpoolRequest extends FieldRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * Null unless one of the args constructors or setArgs sets it.
	 */
	private Object[] args;
	private String field;
	private String labelTitle;
	private String value;

	public Object[] getArgs() {
		return args;
	}

	/**
	 * Stores the array itself, so changes the caller makes to it later show through.
	 */
	public void setArgs(Object[] args) {
		this.args = args;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getLabelTitle() {
		return labelTitle;
	}

	public void setLabelTitle(String labelTitle) {
		this.labelTitle = labelTitle;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Leaves args, field, labelTitle and value null.
	 */
	public FieldLiverpoolRequest(String key, String dataType) {
		super(key, dataType);
	}

	/**
	 * The third argument is the value the field starts with.
	 */
	public FieldLiverpoolRequest(String key, String dataType, String value) {
		super(key, dataType);
		this.value = value;
	}

	/**
	 * field names the input that receives the answer (an empty one keeps the key) and labelTitle
	 * is the key of the title shown above it.
	 */
	public FieldLiverpoolRequest(String key, String dataType, String field, String labelTitle) {
		super(key, dataType);
		this.field = field;
		this.labelTitle = labelTitle;
	}

	/**
	 * args fill the placeholders of the request message.
	 */
	public FieldLiverpoolRequest(String key, String dataType, Object[] args, String field) {
		super(key, dataType);
		this.args = args;
		this.field = field;
	}

	public FieldLiverpoolRequest(String key, Object[] args, String field) {
		// Defaults the data type to alphanumeric.
		this(key, TYPE_ALPHANUMERIC, args, field);
	}
}
