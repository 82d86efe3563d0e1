/*
 * Ends a removal on a MICR device. execute throws ClassCastException unless the device implements
 * IPOSMICR.
 */
package com.norvimex.bridge.actioncommand.posmicr;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSMICR;

public class POSMICREndRemovalCommand extends AbstractPOSMICRActionCommand {

	@Override
	public void execute(IDevice device) {		
		((IPOSMICR)device).endRemoval();
	}

}
