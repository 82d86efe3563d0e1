/*
 * Converts raw bytes received over the connection into a VTOL Message for the interpreter
 * framework. transform logs a text copy of the bytes with the values of fields 6 and 9 masked. It
 * then parses the original, unmasked bytes. A parse failure is logged and the method returns null
 * instead of throwing.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication.interpreter;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolClientTransactionFormat;

import com.norvimex.fwk.interpreter.IInterpreter;
import com.norvimex.fwk.interpreter.InterpreterException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ByteArrayToMessageInterpreter implements IInterpreter {

	static final Logger logger = Logger.getLogger(ByteArrayToMessageInterpreter.class);

	private VtolClientTransactionFormat transactionFormat = new VtolClientTransactionFormat();

	private String name;

	public ByteArrayToMessageInterpreter(String name) {
		this.name = name;
	}

	public ByteArrayToMessageInterpreter() {
		this("Request [ToMessage]");
	}

	public Class getInputType() {
		return byte[].class;
	}

	public Class getOutputType() {
		return Message.class;
	}

	public Object transform(Object _aiMessage) throws InterpreterException {
		Message message = null;
		try {
			String messageToLog = new String((byte[]) _aiMessage);
			// Masking changes only the copy used for logging. For example, "{6:1234;7:ab}" becomes
			// "{6:****;7:ab}", while parse still receives the real bytes.
			messageToLog = sacaCampoVtol(messageToLog, 6);
			messageToLog = sacaCampoVtol(messageToLog, 9);
			logger.info(this.name + ":" + messageToLog);
			message = this.transactionFormat.parse((byte[]) _aiMessage);
		} catch (VtolClientException e) {
			// The exception is not rethrown, so a failed parse gives callers null as the result.
			logger.error("Error transform message.");
		}
		return message;
	}

	// Replaces the value of field i with asterisks so it is not written to the log
	private String sacaCampoVtol(String messageToLog, int i) {
		int index = -1;
		String busca = "{" + i + ":";
		// A field at the very start follows "{" rather than ";", so both prefixes are tried. When
		// neither is found, index stays negative and the string is returned unchanged.
		if (messageToLog.startsWith(busca)) {
			index = 0;
		} else {
			busca = ";" + i + ":";
			index = messageToLog.indexOf(busca);
		}
		if (index >= 0) {
			int offset = index + busca.length();
			// The value ends at the next ";", otherwise at the closing "}", otherwise at the end
			// of the string. This way a last field without a closing brace is still masked to the
			// end.
			int offsetFin = messageToLog.indexOf(";", offset);
			if (offsetFin < 0) {
				offsetFin = messageToLog.indexOf("}", offset);
			}
			if (offsetFin < 0) {
				offsetFin = messageToLog.length();
			}
			messageToLog = messageToLog.substring(0, offset) + StringUtils.repeat("*", offsetFin - offset) + messageToLog.substring(offsetFin);
		}
		return messageToLog;
	}
}
