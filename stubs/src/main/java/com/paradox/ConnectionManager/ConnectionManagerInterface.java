// Stand-in for the PIN-pad library: a connection to the PIN pad.
package com.paradox.ConnectionManager;

import com.paradox.PINpad.MessageManagerBancomer;

public interface ConnectionManagerInterface {

	void setListener(ConnectionManagerListener listener);

	void setDataListener(MessageManagerBancomer dataListener);

	void connect();

	boolean isConnected();
}
