/*
 * Builds a scanner message holding one setDeviceEnabled command. A ScannerLockEvent disables the
 * scanner, and any other data enables it; the data is kept as the native message either way.
 */
package com.norvimex.bridge.conn.adapter.interpreter.builder;

import com.norvimex.bridge.actioncommand.posscanner.AbstractPOSScannerActionCommand;
import com.norvimex.bridge.actioncommand.posscanner.POSScannersetDeviceEnabled;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;

import org.apache.log4j.Logger;

import qvs.RPAMEvents.ScannerLockEvent;

public class QVSScannerMessageBuilder extends AbstractBuilder {
	protected static Logger logger = Logger.getLogger(QVSScannerMessageBuilder.class);
	/**
	 * cmd is an instance field and is replaced on every call.
	 */
	AbstractPOSScannerActionCommand cmd = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.conn.core.builder.AbstractBuilder#construct(com.norvimex.bridge.conn.core.MessageBean,
	 *      java.lang.Object)
	 */
	protected void construct(MessageBean msg, Object data) {
		msg.setDirection("TO_DEVICE");
		msg.setDeviceType("SCANNER_DEVICE");
		msg.setNativeMessage(data);

		// Only the runtime type decides the branch. Null or any object that is not a
		// ScannerLockEvent goes to the else branch and sets value to true.
		if (data instanceof ScannerLockEvent) {
			cmd = new POSScannersetDeviceEnabled();
			((POSScannersetDeviceEnabled) cmd).value = false;
			msg.addActionCommand(cmd);
		} else {
			cmd = new POSScannersetDeviceEnabled();
			((POSScannersetDeviceEnabled) cmd).value = true;
			msg.addActionCommand(cmd);
		}
	}

}
