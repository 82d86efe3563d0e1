/*
 * Starts a removal on a printer with the public timeout. The timeout stays 0 unless it is set
 * before execute, and the device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterBeginRemovalCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;

	public int timeout;

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).beginRemoval(this.timeout);
	}

}
