/*
 * Starts an insertion on a MICR device using a stored timeout. execute casts the device, so a
 * device that does not implement IPOSMICR throws ClassCastException.
 */
package com.norvimex.bridge.actioncommand.posmicr;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSMICR;

public class POSMICRBeginInsertionCommand extends AbstractPOSMICRActionCommand {

	/**
	 * The no-argument constructor keeps this default of 5000; the other constructor replaces it.
	 */
	public int timeout=5000;
	
	public POSMICRBeginInsertionCommand() {
		super();
	}
	
	public POSMICRBeginInsertionCommand(int _timeout) {
		super();
		this.timeout = _timeout;
	}
	
	@Override
	public void execute(IDevice device) {		
		((IPOSMICR)device).beginInsertion(this.timeout);
	}

}
