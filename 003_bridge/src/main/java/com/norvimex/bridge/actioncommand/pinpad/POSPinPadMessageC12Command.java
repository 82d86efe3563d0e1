/*
 * Sends message C12 with the public type string, which callers set before execute; a type never
 * assigned is passed on as null.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;

public class POSPinPadMessageC12Command extends AbstractActionCommand {

  private static final long serialVersionUID = 1L;
                                                                
	public String type;
  
	/**
	 * Not final, unlike most sibling commands, so a subclass may replace this dispatch.
	 */
	public void execute(final IDevice _device) {
		IPOSPinPadEMVBancomer device = (IPOSPinPadEMVBancomer) _device;
		device.sendMessageC12(type);
}

}
