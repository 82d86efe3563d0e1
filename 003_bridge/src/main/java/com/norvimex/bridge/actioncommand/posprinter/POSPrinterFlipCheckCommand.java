/*
 * Calls the printer's flipCheck on execute; the device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterFlipCheckCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).flipCheck();
	}

	@Override
	public byte[] getParameters() {

		// Returns null rather than an empty array, so any caller that serializes parameters must
		// handle null for this command.
		return null;
	}

	@Override
	public void setParameters(byte[] arrayOfParameters) {
		
	}

}
