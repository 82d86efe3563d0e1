/*
 * Sends a TESTER_RESPONSE message to the device when a transaction finishes. Unlike the other
 * device models, it registers no listener with the facade and ignores incoming messages.
 */
package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.devices.ITesterModel;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;

public class TesterModel extends AbstractDeviceModel implements ITesterModel {

	public TesterModel(POSInterfaceFacade communicator) {
		super(communicator);
	}

	public void listen(MessageBean message) 
	{
	}

	public void finishTransactionTester(TicketData ticket) {
		MessageToDevice message = new MessageToDevice("TESTER_RESPONSE");
		// The data parameter is always null, and the ticket argument is not read.
		message.putParameter("data", null);
		sendMessageToDevice(message);
		
	}

}
