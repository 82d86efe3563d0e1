/*
 * Builds an MSR message holding one setDeviceEnabled command. A MsrLockEvent disables the reader,
 * and any other data enables it.
 */
package com.norvimex.bridge.conn.adapter.interpreter.builder;

import com.norvimex.bridge.actioncommand.posmsr.AbstractPOSMSRActionCommand;
import com.norvimex.bridge.actioncommand.posmsr.POSMSRsetDeviceEnabled;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;

import org.apache.log4j.Logger;

import qvs.RPAMEvents.MsrLockEvent;

public class QVSMSRMessageBuilder extends AbstractBuilder {
	protected static Logger logger = Logger.getLogger(QVSMSRMessageBuilder.class);
	/**
	 * cmd is an instance field and is replaced on every call.
	 */
	AbstractPOSMSRActionCommand cmd = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.conn.core.builder.AbstractBuilder#construct(com.norvimex.bridge.conn.core.MessageBean,
	 *      java.lang.Object)
	 */
	protected void construct(MessageBean msg, Object data) {
		msg.setDirection("TO_DEVICE");
		msg.setDeviceType("MSR_DEVICE");
		msg.setNativeMessage(data);

		// The branch depends only on the type of data. Null or any object that is not a
		// MsrLockEvent lands in the else branch and sets value to true.
		if (data instanceof MsrLockEvent) {
			cmd = new POSMSRsetDeviceEnabled();
			((POSMSRsetDeviceEnabled) cmd).value = false;
			msg.addActionCommand(cmd);
		} else {
			cmd = new POSMSRsetDeviceEnabled();
			((POSMSRsetDeviceEnabled) cmd).value = true;
			msg.addActionCommand(cmd);
		}
	}

}
