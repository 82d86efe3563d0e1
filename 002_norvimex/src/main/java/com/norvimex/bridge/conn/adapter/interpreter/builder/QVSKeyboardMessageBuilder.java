/*
 * Builds a keyboard message whose single action command sets alpha entry mode from the incoming
 * data, which is also stored as the native message.
 */
package com.norvimex.bridge.conn.adapter.interpreter.builder;

import com.norvimex.bridge.actioncommand.poskeyboard.AbstractPOSKeyboardActionCommand;
import com.norvimex.bridge.actioncommand.poskeyboard.POSKeyboardSetAlphaEntryModeCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;

import org.apache.log4j.Logger;

public class QVSKeyboardMessageBuilder extends AbstractBuilder {
	protected static Logger logger = Logger
			.getLogger(QVSKeyboardMessageBuilder.class);
	AbstractPOSKeyboardActionCommand cmd = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.conn.core.builder.AbstractBuilder#construct(com.norvimex.bridge.conn.core.MessageBean,
	 *      java.lang.Object)
	 */
	protected void construct(MessageBean msg, Object data) {
		msg.setDirection("TO_DEVICE");
		msg.setDeviceType("KEYBOARD_DEVICE");
		msg.setNativeMessage(data);

		// The data must be a Boolean. Any other type makes the cast below throw
		// ClassCastException, after the direction, device type and native message have already
		// been set.
		cmd = new POSKeyboardSetAlphaEntryModeCommand();
		((POSKeyboardSetAlphaEntryModeCommand) cmd).value = (Boolean) data;
		msg.addActionCommand(cmd);

	}

}
