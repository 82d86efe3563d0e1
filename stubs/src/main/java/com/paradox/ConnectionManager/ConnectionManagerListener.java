// Stand-in for the PIN-pad library: told of the state of the PIN pad connection.
package com.paradox.ConnectionManager;

import com.paradox.PINpad.Errors;

public interface ConnectionManagerListener {

	void cmDeviceDetected();

	void cmDeviceDisconnected();

	void cmDeviceIsReady();

	void cmError(Errors errors);
}
