// Stand-in for the VTOL payment switch client: a message, its fields kept in field number order.
package ar.com.synthesis.vtol.client;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

public class Message {

	private final Map fields = new TreeMap();

	/** Sets the field, replacing an earlier value. */
	public void addField(int id, String value) {
		fields.put(new Integer(id), new TransactionField(id, value));
	}

	/** The field, or null when the message lacks it. */
	public TransactionField getField(int id) {
		return (TransactionField) fields.get(new Integer(id));
	}

	public Enumeration<TransactionField> getFields() {
		return Collections.enumeration(fields.values());
	}

	public String toString() {
		return new String(new VtolClientTransactionFormat().format(this));
	}
}
