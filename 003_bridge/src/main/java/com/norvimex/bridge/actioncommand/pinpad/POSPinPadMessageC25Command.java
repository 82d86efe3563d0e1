/*
 * Passes three strings, type, script and numScript, to sendMessageC25; any left unset go out as
 * null.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;

public class POSPinPadMessageC25Command extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;
	
	public String type;
	public String script;
	public String numScript;
	
	@Override
	public void execute(IDevice _device) {
		  
	    IPOSPinPadEMVBancomer device;
	      
	    device = (IPOSPinPadEMVBancomer) _device;
	    // All three arguments are strings, so swapping their order here would still compile but
	    // send the values in the wrong places.
	    device.sendMessageC25(this.type, this.script, this.numScript);

	}

}
