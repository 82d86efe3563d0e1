/*
 * Sends message C31 with the integer amount field; an amount never assigned is sent as 0, the int
 * default.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;

public class POSPinPadMessageC31Command extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;
	
	public int amount;
	
	@Override
	public final void execute(IDevice _device) {
		  
	    IPOSPinPadEMVBancomer device;
	      
	    device = (IPOSPinPadEMVBancomer) _device;
	    // The amount goes out unchanged; no range check is made here.
	    device.sendMessageC31(this.amount);

	}

}
