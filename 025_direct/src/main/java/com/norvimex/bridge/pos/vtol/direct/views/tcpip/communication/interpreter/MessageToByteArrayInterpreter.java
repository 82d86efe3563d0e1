/*
 * Serializes an outgoing VTOL Message into bytes for sending and logs a text copy of those bytes
 * with fields 6 and 9 masked. The returned array is the formatted output itself. Masking touches
 * only the logged string, so the bytes that are sent keep the real field values.
 */
package com.norvimex.bridge.pos.vtol.direct.views.tcpip.communication.interpreter;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientTransactionFormat;

import com.norvimex.fwk.interpreter.IInterpreter;
import com.norvimex.fwk.interpreter.InterpreterException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MessageToByteArrayInterpreter implements IInterpreter {

	static final Logger logger = Logger.getLogger(MessageToByteArrayInterpreter.class);

	private VtolClientTransactionFormat transactionFormat = new VtolClientTransactionFormat();
	private String name;

	public MessageToByteArrayInterpreter(String name) {
		this.name = name;
	}
	
	public MessageToByteArrayInterpreter() {
		this("Response [ToByteArray]");
	}

	public Class getInputType() {
		return Message.class;
	}

	public Class getOutputType() {
		return byte[].class;
	}
	
	public Object transform(Object _message) throws InterpreterException {
		byte[] message = transactionFormat.format((Message)_message);
		// The bytes are decoded with the platform default charset, and the result is used only for
		// the log line.
		String messageToLog = new String(message);
		messageToLog = sacaCampoVtol(messageToLog, 6);
		messageToLog = sacaCampoVtol(messageToLog, 9);
		logger.info(this.name + ":" + messageToLog);
		return message;
	}
	
	// Replaces the value of field i with asterisks so it is not written to the log
	private String sacaCampoVtol(String messageToLog, int i) {
		int index = -1;
		String busca = "{" + i + ":";
		if (messageToLog.startsWith(busca)) {
			index = 0;
		} else { 
			busca = ";" + i + ":";
			index = messageToLog.indexOf(busca);
		}
		if (index >= 0) {
			int offset = index + busca.length();
			// The value ends at the next ";" or, for the last field, at the closing "}". For
			// example, "...;9:55}" becomes "...;9:**}".
			int offsetFin = messageToLog.indexOf(";", offset);
			if (offsetFin < 0) {
				offsetFin = messageToLog.indexOf("}", offset);
			}
			// The number of asterisks equals the value's length, so the logged message keeps its
			// original length and field layout.
			messageToLog = messageToLog.substring(0, offset) + StringUtils.repeat("*", offsetFin - offset) + messageToLog.substring(offsetFin);
		}
		return messageToLog;
	}
}
