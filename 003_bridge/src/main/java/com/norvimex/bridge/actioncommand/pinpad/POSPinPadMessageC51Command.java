/*
 * Sends message C51 with three flags and an amount; all four are public fields set by the caller,
 * defaulting to false and 0 when not assigned.
 */
package com.norvimex.bridge.actioncommand.pinpad;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;

public class POSPinPadMessageC51Command extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;
	
	public boolean venta;
	public boolean cancelacion;
	public boolean inyection;
	public int amount;
	
	@Override
	public final void execute(IDevice _device) {
		  
	    IPOSPinPadEMVBancomer device;
	      
	    device = (IPOSPinPadEMVBancomer) _device;
	    
	    // The three flags are passed independently; nothing here checks how many of them are set.
	    device.sendMessageC51(this.venta, this.cancelacion,
				this.inyection, this.amount);

	}

}
