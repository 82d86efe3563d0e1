/*
 * Sends message C34 from four public fields; the call passes status first, then authorization,
 * code and tlv, which differs from the order the fields are declared.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;

public class POSPinPadMessageC34Command extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;
	
	public String authorization;
	public int status;
	public String code;
	public String tlv;
	
	@Override
	public final void execute(IDevice _device) {
		  
	    IPOSPinPadEMVBancomer device;
	      
	    device = (IPOSPinPadEMVBancomer) _device;
	    // Unset strings are passed as null and an unset status as 0.
	    device.sendMessageC34(this.status, this.authorization, this.code, this.tlv);

	}

}
