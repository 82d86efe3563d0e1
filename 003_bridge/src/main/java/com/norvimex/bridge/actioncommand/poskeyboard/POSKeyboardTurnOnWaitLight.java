/*
 * Turns on the keyboard wait light by casting the device to IPOSKeyboard and calling
 * turnOnWaitLight.
 */
package com.norvimex.bridge.actioncommand.poskeyboard;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSKeyboard;

public class POSKeyboardTurnOnWaitLight extends AbstractActionCommand {

	private static final long serialVersionUID = -3041526113212393308L;

	@Override
	public void execute(IDevice iDevice) {
		((IPOSKeyboard) iDevice).turnOnWaitLight();
	}

}
