/*
 * Turns a two-row display event into one display-text action command for the display device. The
 * event is kept as the native message and is also cast to DisplayExEvent, so data of any other
 * type throws ClassCastException after the header fields are set.
 */
package com.norvimex.bridge.conn.adapter.interpreter.builder;

import com.norvimex.bridge.actioncommand.posdisplay.AbstractPOSDisplayActionCommand;
import com.norvimex.bridge.actioncommand.posdisplay.POSDisplaydisplayTextCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;

import org.apache.commons.lang.StringUtils;

import qvs.RPAMEvents.DisplayExEvent;

public class QVSDisplayExMessageBuilder extends AbstractBuilder {
	AbstractPOSDisplayActionCommand cmd = null;
	DisplayExEvent event = null;
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.conn.core.builder.AbstractBuilder#construct(com.norvimex.bridge.conn.core.MessageBean, java.lang.Object)
	 */
	protected void construct(MessageBean msg, Object data) {
		msg.setDirection("TO_DEVICE");
		msg.setDeviceType("DISPLAY_DEVICE");
		msg.setNativeMessage(data);
		// For example, Row1Text "TOTAL" becomes "TOTAL" plus 15 spaces, and Row2Text follows it.
		// rightPad does not cut a first row longer than 20 characters, so in that case the second
		// row starts mid-line.
		event = (DisplayExEvent) data;
		
		// The first row is padded to the display width, so the second row's text starts on the
		// second line.
		cmd = new POSDisplaydisplayTextCommand();
		((POSDisplaydisplayTextCommand)cmd).data = new StringBuffer()
										 .append(StringUtils.rightPad(event.Row1Text, 20))
										 .append(event.Row2Text)
										 .toString();
		((POSDisplaydisplayTextCommand)cmd).attribute = 1;
		msg.addActionCommand(cmd);
	}

}
