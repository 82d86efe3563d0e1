// Stand-in for the VTOL payment switch client: the wire form of a message, "{id:value;id:value}" in ISO-8859-1, where a
// backslash escapes a ';', '}' or backslash inside a value.
package ar.com.synthesis.vtol.client;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

public class VtolClientTransactionFormat {

	private static final String CHARSET = "ISO-8859-1";

	public byte[] format(Message message) {
		StringBuffer sb = new StringBuffer("{");
		for (Enumeration e = message.getFields(); e.hasMoreElements();) {
			TransactionField field = (TransactionField) e.nextElement();
			if (field.getValue() == null) {
				continue;
			}
			if (sb.length() > 1) {
				sb.append(';');
			}
			sb.append(field.getId()).append(':');
			String value = field.getValue();
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == ';' || c == '}' || c == '\\') {
					sb.append('\\');
				}
				sb.append(c);
			}
		}
		sb.append('}');
		try {
			return sb.toString().getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public Message parse(byte[] data) throws VtolClientException {
		String text;
		try {
			text = new String(data, CHARSET).trim();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (!text.startsWith("{") || !text.endsWith("}")) {
			throw new VtolClientException("Not a VTOL message: " + text);
		}
		Message message = new Message();
		StringBuffer field = new StringBuffer();
		for (int i = 1; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length() - 1) {
				field.append(text.charAt(++i));
			} else if (c == ';' || i == text.length() - 1) {
				if (field.length() > 0) {
					addField(message, field.toString());
				}
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		return message;
	}

	private void addField(Message message, String field) throws VtolClientException {
		int colon = field.indexOf(':');
		try {
			message.addField(Integer.parseInt(field.substring(0, colon)), field.substring(colon + 1));
		} catch (RuntimeException e) {
			throw new VtolClientException("Bad VTOL field: " + field, e);
		}
	}
}
