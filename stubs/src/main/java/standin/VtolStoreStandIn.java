// Stand-in for the VTOL Store channel (the store's host for Liverpool cards, monedero and the
// other VTOL Store messages): listens on localhost, reads each framed message (4-byte length,
// 2 bytes, payload), and keeps the monedero balance of each account: a credit (abono, refund)
// adds the amount, a payment or transfer takes it out when the balance covers it, an amount of
// zero asks the balance. Accounts start from setting vtolStore.balances ("account:cents,...");
// an unknown account is answered "91". Answers carry the request's terminal and message number.
// It also keeps the optica orders (setting vtolStore.orders, "order:item*qty/item*qty,..."; an item may
// carry its refund price in cents, "item*qty@cents"): the order query of a sale (72) or return (74)
// finds the order with its items and numbers an authorization, as its confirmation or cancellation (73
// and 75 to 77) does; an unknown order is answered "05".
// A card sale (60) is decided as the payment switch decides it (VtolSwitchStandIn.decline) from the
// card's track 2 in the PIN pad reply it carries and its amount, against the limit of setting
// vtolStore.limit (default 50000.00): approved ("00" and a numbered authorization) or declined.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ar.com.synthesis.vtol.client.VtolSwitchStandIn;

public class VtolStoreStandIn implements Runnable {

	private static final Logger logger = Logger.getLogger(VtolStoreStandIn.class);
	private static final List<Integer> CREDITS = Arrays.asList(new Integer[] {0x52, 0x25, 0x35, 0x32, 0x26, 0x36});
	private static final List<Integer> DEBITS = Arrays.asList(new Integer[] {0x02, 0x23, 0x33, 0x22, 0x24, 0x34});
	private static final int ANSWER_LENGTH = 67;
	private static final List<Integer> ORDER_QUERIES = Arrays.asList(new Integer[] {0x72, 0x74});
	private static final List<Integer> ORDER_CLOSES = Arrays.asList(new Integer[] {0x73, 0x75, 0x76, 0x77});

	private final ServerSocket server;
	private final Map<String, Long> balances = new HashMap<String, Long>();
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private int authorization;

	public VtolStoreStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		String seed = System.getProperty("vtolStore.balances", "");
		for (String entry : seed.split(",")) {
			if (entry.indexOf(':') > 0) {
				balances.put(digits(entry.substring(0, entry.indexOf(':'))), Long.valueOf(entry.substring(entry.indexOf(':') + 1).trim()));
			}
		}
		for (String entry : System.getProperty("vtolStore.orders", "").split(",")) {
			if (entry.indexOf(':') > 0) {
				orders.put(digits(entry.substring(0, entry.indexOf(':'))), entry.substring(entry.indexOf(':') + 1).trim().split("/"));
			}
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		logger.info("VTOL Store stand-in on port " + getPort());
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					byte[] header = new byte[6];
					in.readFully(header);
					int length = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 24;
					byte[] payload = new byte[length];
					in.readFully(payload);
					// the first two bytes tell whether a 7-byte store code leads the message
					int offset = payload[0] == 7 ? 9 : 2;
					byte[] answer = answer(Arrays.copyOfRange(payload, offset, payload.length));
					byte[] frame = new byte[answer.length + 6];
					frame[0] = (byte) answer.length;
					frame[1] = (byte) (answer.length >> 8);
					System.arraycopy(answer, 0, frame, 6, answer.length);
					OutputStream out = socket.getOutputStream();
					out.write(frame);
					out.flush();
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				if (!server.isClosed()) {
					logger.error("VTOL Store stand-in error", e);
				}
			}
		}
	}

	synchronized byte[] answer(byte[] request) {
		int code = request[8] & 0xff;
		long amount = Long.parseLong(unpack(request, 10, 4));
		String account = digits(unpack(request, 14, 12));
		if (ORDER_QUERIES.contains(new Integer(code)) || ORDER_CLOSES.contains(new Integer(code))) {
			return order(request, account);
		}
		if (code == 0x60) {
			return card(request);
		}
		Long balance = balances.get(account);
		int result = 1;
		String text;
		if (CREDITS.contains(new Integer(code)) && amount > 0) {
			balance = new Long((balance == null ? 0 : balance.longValue()) + amount);
			balances.put(account, balance);
			text = "00 ABONO APLICADO";
		} else if (balance == null) {
			result = 2;
			text = "91 CUENTA INEXISTENTE";
		} else if (DEBITS.contains(new Integer(code)) && amount > 0) {
			if (amount > balance.longValue()) {
				result = 2;
				text = "51 SALDO INSUFICIENTE";
			} else {
				balance = new Long(balance.longValue() - amount);
				balances.put(account, balance);
				text = "00 CARGO APLICADO";
			}
		} else {
			text = "00 SALDO DISPONIBLE";
		}
		logger.info("VTOL Store stand-in: code " + Integer.toHexString(code) + " account " + account + " amount " + amount + " -> " + text);
		byte[] answer = new byte[ANSWER_LENGTH];
		System.arraycopy(request, 0, answer, 0, Math.min(29, request.length));
		answer[9] = pack(result, 1)[0];
		System.arraycopy(pack(balance == null ? 0 : balance.longValue(), 4), 0, answer, 10, 4);
		byte[] message = String.format("%-38s", text).getBytes();
		System.arraycopy(message, 0, answer, 29, 38);
		return answer;
	}

	/**
	 * The card sale: the amount is packed at byte 11 (5 bytes), the PIN pad reply ("C53", status, two
	 * length bytes, then 0xC1 fields of tag, length and value) follows at byte 44, its third field
	 * the track 2 "<number>=<YYMM>". The answer's code is at byte 9 and its text (EBCDIC) at 31.
	 */
	private byte[] card(byte[] request) {
		int at = 44 + 7;
		for (int i = 0; i < 2 && at + 1 < request.length; i++) {
			at += 2 + (request[at + 1] & 0xff);
		}
		String track2 = at + 1 < request.length && (request[at] & 0xff) == 0xC1
				? new String(request, at + 2, Math.min(request[at + 1] & 0xff, request.length - at - 2), StandardCharsets.ISO_8859_1) : "";
		String number = track2.indexOf('=') > 0 ? track2.substring(0, track2.indexOf('=')) : track2;
		String expiry = track2.indexOf('=') > 0 ? track2.substring(track2.indexOf('=') + 1, Math.min(track2.length(), track2.indexOf('=') + 5)) : "";
		long limit = new BigDecimal(System.getProperty("vtolStore.limit", "50000.00")).movePointRight(2).longValue();
		long amount = Long.parseLong(unpack(request, 11, 5));
		String decline = number.length() == 0 ? "14 TARJETA INVALIDA" : VtolSwitchStandIn.decline(number, expiry, amount, limit);
		String text = decline != null ? decline : String.format("00 %08d APROBADA", ++authorization);
		logger.info("VTOL Store stand-in: card sale " + (number.length() > 4 ? number.substring(number.length() - 4) : "") + " amount " + amount + " -> " + text);
		byte[] answer = new byte[69];
		System.arraycopy(request, 0, answer, 0, 9);
		answer[9] = pack(decline == null ? 1 : 2, 1)[0];
		System.arraycopy(String.format("%-38s", text).getBytes(Charset.forName("Cp1047")), 0, answer, 31, 38);
		return wire(answer);
	}

	/** On the wire an answer longer than 67 bytes carries two more bytes at 67 and 68, which the till drops. */
	private static byte[] wire(byte[] answer) {
		byte[] wire = new byte[answer.length + 2];
		System.arraycopy(answer, 0, wire, 0, 67);
		System.arraycopy(answer, 67, wire, 69, answer.length - 67);
		return wire;
	}

	/** The order query: the items of the order (code, quantity, refund price, delivery date), 14 bytes each from byte 79 as the till reads it. */
	private byte[] order(byte[] request, String order) {
		String[] items = orders.get(order);
		boolean query = ORDER_QUERIES.contains(new Integer(request[8] & 0xff));
		byte[] answer = new byte[items == null || !query ? ANSWER_LENGTH : 79 + 14 * items.length];
		System.arraycopy(request, 0, answer, 0, Math.min(29, request.length));
		String text;
		if (items == null) {
			answer[9] = pack(2, 1)[0];
			text = "05 ORDEN INEXISTENTE";
		} else {
			// a query answers the order's items; a confirmation or cancellation only the authorization
			answer[9] = pack(1, 1)[0];
			text = String.format("00 %08d ORDEN %s", ++authorization, order);
		}
		if (items != null && query) {
			System.arraycopy(pack(Long.parseLong(System.getProperty("vtolStore.orderEmployee", "10008")), 4), 0, answer, 74, 4);
			answer[78] = pack(items.length, 1)[0];
			long delivery = Long.parseLong(new SimpleDateFormat("ddMMyyyy").format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
			for (int i = 0; i < items.length; i++) {
				String[] item = items[i].split("[*@]");
				BigDecimal qty = new BigDecimal(item.length > 1 ? item[1] : "1");
				int at = 79 + 14 * i;
				System.arraycopy(pack(Long.parseLong(item[0].trim()), 5), 0, answer, at, 5);
				System.arraycopy(pack(qty.longValue(), 2), 0, answer, at + 5, 2);
				System.arraycopy(pack(qty.remainder(BigDecimal.ONE).movePointRight(2).longValue(), 1), 0, answer, at + 7, 1);
				if ((request[8] & 0xff) == 0x74) {
					System.arraycopy(pack(item.length > 2 ? Long.parseLong(item[2]) : 0, 5), 0, answer, at + 8, 5);
				} else {
					System.arraycopy(pack(delivery, 4), 0, answer, at + 10, 4);
				}
			}
		}
		logger.info("VTOL Store stand-in: order message " + Integer.toHexString(request[8] & 0xff) + " order " + order + " -> " + text);
		System.arraycopy(String.format("%-38s", text).getBytes(), 0, answer, 29, 38);
		return answer.length == ANSWER_LENGTH ? answer : wire(answer);
	}

	private static String digits(String value) {
		String d = value.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
		return d.length() == 0 ? "0" : d;
	}

	/** The packed decimal digits, two a byte. */
	static String unpack(byte[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length && i < data.length; i++) {
			sb.append(Character.forDigit((data[i] >> 4) & 0x0f, 16)).append(Character.forDigit(data[i] & 0x0f, 16));
		}
		String value = sb.toString().replaceAll("[^0-9]", "");
		return value.length() == 0 ? "0" : new BigInteger(value).toString();
	}

	static byte[] pack(long value, int length) {
		String digits = String.format("%0" + (length * 2) + "d", value);
		byte[] packed = new byte[length];
		for (int i = 0; i < length; i++) {
			packed[i] = (byte) ((digits.charAt(2 * i) - '0') << 4 | (digits.charAt(2 * i + 1) - '0'));
		}
		return packed;
	}
}
