/*
 * Opens the pin pad connection by casting the device to IPOSAdapterDevice and calling open, the
 * counterpart of the close command in this package.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSAdapterDevice;

public class POSPinPadOpenCommand extends AbstractActionCommand{

	private static final long serialVersionUID = 1L;

	@Override
	public final void execute(IDevice _device) {
		
		/*Connect to Pinpad POS*/
		IPOSAdapterDevice device;
		
		device = (IPOSAdapterDevice) _device;
        device.open();      
		
	}

}
