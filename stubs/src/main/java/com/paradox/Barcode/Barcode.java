// Stand-in for the PIN-pad library: the PIN pad's barcode scanner; without a connected PIN pad a read fails at once.
package com.paradox.Barcode;

import com.paradox.ConnectionManager.ConnectionManagerInterface;
import com.paradox.PINpad.Errors;

public class Barcode {

	private final ConnectionManagerInterface connection;
	private final BarcodeListener listener;
	private boolean reading;

	public Barcode(ConnectionManagerInterface connection, BarcodeListener listener) {
		this.connection = connection;
		this.listener = listener;
	}

	public void readBarcode() {
		if (!connection.isConnected()) {
			listener.barcodeError(Errors.NOT_CONNECTED);
			return;
		}
		reading = true;
	}

	public void endRead() {
		if (reading) {
			reading = false;
			listener.bdEndRead();
		}
	}
}
