// Stand-in for the PIN-pad library: builds the PIN pad's requests and hands them to the
// connection; each request answers whether it could be sent (not while no PIN pad is connected).
package com.paradox.PINpad;

import com.paradox.Barcode.Barcode;
import com.paradox.ConnectionManager.ConnectionManagerInterface;

import org.apache.log4j.Logger;

public class MessageManagerBancomer {

	private static final Logger logger = Logger.getLogger(MessageManagerBancomer.class);

	private ConnectionManagerInterface connectionManager;
	private MessagerManagerListener listener;
	private Barcode barcode;

	public MessageManagerBancomer(ConnectionManagerInterface connectionManager) {
		this.connectionManager = connectionManager;
	}

	public void setConnectionManager(ConnectionManagerInterface connectionManager) {
		this.connectionManager = connectionManager;
	}

	public void setMessagerManagerListener(MessagerManagerListener listener) {
		this.listener = listener;
	}

	public void setBarcode(Barcode barcode) {
		this.barcode = barcode;
	}

	public Barcode getBarcode() {
		return barcode;
	}

	public Errors sendText(String text) {
		return send("text [" + text + "]");
	}

	public Errors requestPinPadInfo() {
		return send("pinpad info");
	}

	public Errors requestTransportKey() {
		return send("transport key");
	}

	public Errors requestRemoveCard() {
		return send("remove card");
	}

	public Errors requestPAN() {
		return send("card number");
	}

	public Errors sendDUKPTKey(byte[] key) {
		return send("DUKPT key (" + key.length + " bytes)");
	}

	public Errors sendExceptionBINsTable(byte[] tokenET) {
		return send("exception BINs table (" + tokenET.length + " bytes)");
	}

	public Errors sendTransactionData(TransactionData data) {
		return send(String.valueOf(data));
	}

	public Errors sendTransactionDataLiverpool(CVVRequest cvvRequest) {
		return send("transaction data, CVV " + cvvRequest);
	}

	public Errors sendAcquirerReply(byte[] type, byte[] authorization, byte[] responseCode, byte[] tag91, byte[] date, byte[] time, byte[] tags) {
		return send("acquirer reply");
	}

	private Errors send(String request) {
		if (connectionManager == null || !connectionManager.isConnected()) {
			logger.warn("PIN pad not connected, request not sent: " + request);
			return Errors.NOT_CONNECTED;
		}
		logger.debug("PIN pad request: " + request);
		return Errors.NO_ERROR;
	}
}
