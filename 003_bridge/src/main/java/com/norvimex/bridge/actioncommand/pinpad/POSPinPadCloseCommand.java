/*
 * Closes the pin pad link: execute casts the given device to IPOSAdapterDevice and calls close,
 * passing no data.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSAdapterDevice;

/**
 *
 * PinPad Adapter Commands
 * */

public class POSPinPadCloseCommand extends AbstractActionCommand{

	private static final long serialVersionUID = 1L;
	
	public final void execute(final IDevice _device) {
		// Any other device type throws ClassCastException here, before close runs.
		IPOSAdapterDevice device = (IPOSAdapterDevice) _device;
		device.close();
	}
}
