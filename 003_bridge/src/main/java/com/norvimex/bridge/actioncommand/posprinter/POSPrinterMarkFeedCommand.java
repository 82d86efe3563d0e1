/*
 * Calls the printer's markFeed with the side field, which defaults to 0 until it is set; the
 * device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterMarkFeedCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int side;
	
	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).markFeed(this.side);
	}

}
