/*
 * Enables or disables an MSR device from the value flag, and also serializes that flag as a single
 * byte.
 */
package com.norvimex.bridge.actioncommand.posmsr;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSMSR;

public class POSMSRsetDeviceEnabled extends AbstractPOSMSRActionCommand {

	public boolean value=false;
	
	
	@Override
	public void execute(IDevice device) {		
		((IPOSMSR)device).setDeviceEnabled(this.value);
	}

	@Override
	public byte[] getParameters() {
		// Writes true as 1 and false as 0 into the one-byte array; for example, value=true gives
		// {1}.
		byte[] serializedParams =  new byte[1];
		int actualPos = 0;
		
		if (value){
			serializedParams[actualPos] = 1; 
		}else{
			serializedParams[actualPos] = 0;
		}
		actualPos++;
		
		return serializedParams;
	}

	@Override
	public void setParameters(byte[] arrayOfParameters) {
		
	}
	
}
