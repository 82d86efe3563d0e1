// Stand-in for the PIN-pad library: hands each request to the simulated PIN pad, which answers the
// listener as an attached PIN pad would (card data from a person, see SimulatedPinpad); not while unconnected.
package com.paradox.PINpad;

import com.paradox.Barcode.Barcode;
import com.paradox.ConnectionManager.ConnectionManagerInterface;

import java.util.HashMap;
import java.util.Map;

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
		return send("text [" + text + "]", null);
	}

	public Errors requestPinPadInfo() {
		return send("pinpad info", () -> listener.replyPinPadInfo(Errors.NO_ERROR, new TokenES(SimulatedPinpad.serial().getBytes())));
	}

	public Errors requestTransportKey() {
		return send("transport key", () -> {
			String[] tokens = SimulatedPinpad.transportKey();
			listener.replyTransportKey(Errors.NO_ERROR, STATUSCODES.SUCCESS, new TokenEW(tokens[0].getBytes()), new TokenES(tokens[1].getBytes()));
		});
	}

	public Errors requestRemoveCard() {
		return send("remove card", null);
	}

	public Errors requestPAN() {
		return send("card number", () -> {
			String[] card = SimulatedPinpad.readCard(false);
			listener.replyCardNumber(Errors.NO_ERROR, card == null ? STATUSCODES.ANOTHER_FLAW_CANCEL_FROM_PINPAD : STATUSCODES.SUCCESS,
					new DataFormat(card == null ? new byte[0] : card[0].getBytes()));
		});
	}

	public Errors sendDUKPTKey(byte[] key) {
		return send("DUKPT key (" + key.length + " bytes)", () -> {
			SimulatedPinpad.injectKey(key);
			listener.replySendDUKPTKey(Errors.NO_ERROR, STATUSCODES.SUCCESS);
		});
	}

	public Errors sendExceptionBINsTable(byte[] tokenET) {
		return send("exception BINs table (" + tokenET.length + " bytes)", () -> listener.replySendExceptionBINsTable(Errors.NO_ERROR, STATUSCODES.SUCCESS));
	}

	public Errors sendTransactionData(TransactionData data) {
		return send(String.valueOf(data), () -> {
			Map tags = SimulatedPinpad.cardTags(SimulatedPinpad.readCard(true));
			listener.replySendTransaction(Errors.NO_ERROR, tags == null ? STATUSCODES.ANOTHER_FLAW_CANCEL_FROM_PINPAD : STATUSCODES.SUCCESS, new TransactionReply(tags));
		});
	}

	public Errors sendTransactionDataLiverpool(CVVRequest cvvRequest) {
		return send("transaction data, CVV " + cvvRequest, () -> {
			String[] card = SimulatedPinpad.readCard(true);
			if (card == null) {
				listener.replyEndSaleLiverpool(Errors.NO_ERROR, STATUSCODES.ANOTHER_FLAW_CANCEL_FROM_PINPAD, null, null, null);
			} else {
				listener.replyEndSaleLiverpool(Errors.NO_ERROR, STATUSCODES.SUCCESS, new DataFormat((card[0] + "=" + card[1]).getBytes()),
						new DataFormat(card[1].getBytes()), new DataFormat(SimulatedPinpad.pinBlock(card).getBytes()));
			}
		});
	}

	public Errors sendAcquirerReply(byte[] type, byte[] authorization, byte[] responseCode, byte[] tag91, byte[] date, byte[] time, byte[] tags) {
		return send("acquirer reply", () -> {
			Map reply = new HashMap();
			reply.put("8A", responseCode);
			reply.put("89", authorization);
			listener.replyEndSale(Errors.NO_ERROR, STATUSCODES.SUCCESS, reply);
		});
	}

	private Errors send(String request, Runnable reply) {
		if (connectionManager == null || !connectionManager.isConnected()) {
			logger.warn("PIN pad not connected, request not sent: " + request);
			return Errors.NOT_CONNECTED;
		}
		logger.debug("PIN pad request: " + request);
		if (reply != null && listener != null) {
			new Thread(reply, "PIN pad").start();
		}
		return Errors.NO_ERROR;
	}
}
