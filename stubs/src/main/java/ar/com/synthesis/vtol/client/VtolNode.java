// Stand-in for the VTOL payment switch client: a terminal's channel to the switch; each transaction is one message sent over
// a TCP connection (a line of wire form), answered by one message.
package ar.com.synthesis.vtol.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class VtolNode {

	private final StaticVtolClient client;
	private final String terminal;
	private NodeStatus status = NodeStatus.AVAILABLE;
	private VtolTransaction currentTransaction;

	VtolNode(StaticVtolClient client, String terminal) {
		this.client = client;
		this.terminal = terminal;
	}

	public NodeStatus getStatus() {
		return status;
	}

	public void setStatus(NodeStatus status) {
		this.status = status;
	}

	public void createTransaction() throws VtolClientException {
		currentTransaction = new VtolTransaction();
		currentTransaction.getRequestMessage().addField(VtolClientConstants.FIELD_NODE, terminal);
	}

	public VtolTransaction getCurrentTransaction() {
		return currentTransaction;
	}

	public void addField(int id, String value) throws VtolClientException {
		if (currentTransaction == null) {
			throw new VtolClientException("No transaction created");
		}
		currentTransaction.getRequestMessage().addField(id, value);
	}

	public void sendTransaction() throws VtolClientException, EncryptionAlgorithmsException, TimeoutClientException {
		currentTransaction.setResponseMessage(send(true));
	}

	public void sendTransactionWithoutResponse() throws VtolClientException, EncryptionAlgorithmsException, TimeoutClientException {
		send(false);
	}

	private Message send(boolean waitResponse) throws VtolClientException, TimeoutClientException {
		if (currentTransaction == null) {
			throw new VtolClientException("No transaction created");
		}
		VtolClientTransactionFormat format = new VtolClientTransactionFormat();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(client.getHost(), client.getPort()), client.getTimeoutMillis());
			socket.setSoTimeout(client.getTimeoutMillis());
			OutputStream out = socket.getOutputStream();
			out.write(format.format(currentTransaction.getRequestMessage()));
			out.write('\n');
			out.flush();
			if (!waitResponse) {
				return null;
			}
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1 && b != '\n') {
				answer.write(b);
			}
			return format.parse(answer.toByteArray());
		} catch (SocketTimeoutException e) {
			throw new TimeoutClientException("VTOL switch timed out: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new VtolClientException(e.getMessage(), e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closing a socket that failed to open
			}
		}
	}
}
