/*
 * Forwards the tagEX string field to sendMessageZ11; the command carries nothing else, and the
 * inherited getParameters still returns null.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;

public class POSPinPadMessageZ11Command extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;
	
	public String tagEX;
  
	@Override
	public final void execute(IDevice _device) {
		  
	    IPOSPinPadEMVBancomer device;
	      
	    device = (IPOSPinPadEMVBancomer) _device;
	    device.sendMessageZ11(this.tagEX);

	}

}
