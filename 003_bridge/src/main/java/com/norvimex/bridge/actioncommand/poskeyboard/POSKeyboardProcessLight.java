/*
 * Drives a keyboard light by passing type and action to processLight on an IPOSKeyboard device. It
 * extends AbstractActionCommand directly rather than the keyboard base class.
 */
package com.norvimex.bridge.actioncommand.poskeyboard;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSKeyboard;

public class POSKeyboardProcessLight extends AbstractActionCommand {
	
	/**
	 * type and action have no initializers, so each starts at 0 until the caller sets it.
	 */
	public int type;
	public int action;
	
	private static final long serialVersionUID = -6117588621156120954L;
	
	@Override
	public void execute(IDevice iDevice) {
		((IPOSKeyboard) iDevice).processLight(type, action);
	}

}
