/*
 * Command that casts the device to IPOSPrinter and passes location and data straight to setLogo.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterSetLogoCommand extends AbstractPOSPrinterActionCommand {
	private static final long serialVersionUID = 1L;
public int location;
public String data;

	public void execute(IDevice device) {
		((IPOSPrinter)device).setLogo(location, data);
	}
}
