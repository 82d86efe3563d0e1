/*
 * Command that enables or disables a scanner through IPOSSCANNER.setDeviceEnabled; value starts as
 * false, so a command left unset disables the device.
 */
package com.norvimex.bridge.actioncommand.posscanner;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSSCANNER;

public class POSScannersetDeviceEnabled extends AbstractPOSScannerActionCommand {

	public boolean value=false;

	public void execute(IDevice device) {
		((IPOSSCANNER)device).setDeviceEnabled(value);
	}

	public void setParameters(byte[] arrayOfParameters) {
	}
	
	public byte[] getParameters() {
		// One byte: 1 when value is true and 0 otherwise.
		byte[] returnValue = new byte[1];
		int offset=0;
		//value
		if(value) returnValue[offset] = 1;
		else returnValue[offset] = 0;
		offset += 1;
		return returnValue;
	}
}
