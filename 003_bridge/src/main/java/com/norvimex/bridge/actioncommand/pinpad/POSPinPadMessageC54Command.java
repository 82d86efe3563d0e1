/*
 * Sends message C54 from the authorization, code and tlv string fields, in the order they are
 * declared; any field left unset reaches the device as null.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;

public class POSPinPadMessageC54Command extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;
	
	public String authorization;
	public String code;
	public String tlv;
	
	@Override
	public final void execute(IDevice _device) {
		  
	    IPOSPinPadEMVBancomer device;
	      
	    // A device of another type throws ClassCastException before the send.
	    device = (IPOSPinPadEMVBancomer) _device;
	    
	    device.sendMessageC54(this.authorization,this.code,this.tlv);

	}

}
