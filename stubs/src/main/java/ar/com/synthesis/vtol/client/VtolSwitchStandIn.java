// Stand-in for the VTOL payment switch server: listens on localhost (port: first argument or
// setting vtol.switch.port) and answers each request message with an approval, numbering the
// transactions it sees; it keeps no pending transactions.
package ar.com.synthesis.vtol.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class VtolSwitchStandIn implements Runnable {

	private static final Logger logger = Logger.getLogger(VtolSwitchStandIn.class);
	private static final int[] ECHOED = {1, 2, 3, 4, 11, 19};

	private final ServerSocket server;
	private int sequence = 0;

	public VtolSwitchStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("vtol.switch.port", "9000"));
		new VtolSwitchStandIn(port).run();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void run() {
		logger.info("VTOL switch stand-in on port " + getPort());
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				try {
					serve(socket);
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				if (!server.isClosed()) {
					logger.error("VTOL switch stand-in error", e);
				}
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		VtolClientTransactionFormat format = new VtolClientTransactionFormat();
		Message answer = new Message();
		try {
			answer = answer(format.parse(line.toByteArray()));
		} catch (VtolClientException e) {
			answer.addField(26, "Error");
			answer.addField(28, e.getMessage());
		}
		OutputStream out = socket.getOutputStream();
		out.write(format.format(answer));
		out.write('\n');
		out.flush();
	}

	private synchronized Message answer(Message request) {
		int number = ++sequence;
		Message answer = new Message();
		for (int i = 0; i < ECHOED.length; i++) {
			TransactionField field = request.getField(ECHOED[i]);
			if (field != null) {
				answer.addField(field.getId(), field.getValue());
			}
		}
		TransactionField trxId = request.getField(24);
		answer.addField(24, trxId != null ? trxId.getValue() : String.valueOf(number));
		TransactionField date = request.getField(25);
		answer.addField(25, date != null ? date.getValue() : new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		answer.addField(26, "Iso8583");
		answer.addField(27, "00");
		answer.addField(28, "APROBADA");
		answer.addField(22, String.format("%06d", number));
		answer.addField(23, "ONLINE");
		answer.addField(29, request.getField(2) != null ? request.getField(2).getValue() : "");
		answer.addField(30, request.getField(1) != null ? request.getField(1).getValue() : "");
		answer.addField(31, "1");
		answer.addField(32, String.valueOf(number));
		answer.addField(34, "STANDIN");
		logger.info("VTOL switch stand-in: " + request + " -> " + answer);
		return answer;
	}
}
