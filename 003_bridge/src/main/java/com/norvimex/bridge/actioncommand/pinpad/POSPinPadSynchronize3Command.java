/*
 * Triggers synchronize3 on the pin pad device after casting it; a device of another type throws
 * ClassCastException before any call is made.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;

public class POSPinPadSynchronize3Command extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;
	
	@Override
	public final void execute(IDevice _device) {
		  
	    IPOSPinPadEMVBancomer device;
	      
	    device = (IPOSPinPadEMVBancomer) _device;
	    
		device.synchronize3();

	}

}
