// Stand-in for the VTOL payment switch client: a numbered field of a message.
package ar.com.synthesis.vtol.client;

import java.util.Arrays;
import java.util.List;

public class TransactionField {

	/** Separates the elements of a list value. */
	public static final String LIST_SEPARATOR = "|";

	private final int id;
	private final String value;

	public TransactionField(int id, String value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	/** The value split into its list elements. */
	public List getListValue() {
		return value == null ? null : Arrays.asList(value.split("\\" + LIST_SEPARATOR, -1));
	}
}
