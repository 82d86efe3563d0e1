// Stand-in for the VTOL payment switch server: listens on localhost (port: first argument or
// setting vtol.switch.port) and decides each request from its fields: a card payment is declined
// when the card number fails its check digit (14), the card has expired (54) or the amount passes
// the limit of setting vtol.switch.limit (61, default 50000.00); the rest is approved with a
// numbered authorization and held pending until the till commits or rolls it back. Gift cards
// (monedero) keep their balance here; the configuration query answers the file of setting
// vtol.switch.conf (version vtol.switch.confVersion); a PIN pad gets a fresh working key for its
// transport key (ResetKeys) and the exception BIN table of setting vtol.switch.exceptionBins.
package ar.com.synthesis.vtol.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VtolSwitchStandIn implements Runnable {

	private static final Logger logger = Logger.getLogger(VtolSwitchStandIn.class);
	private static final int[] ECHOED = {1, 2, 3, 4, 11, 12, 13, 19, 100, 104, 170, 177};

	private final ServerSocket server;
	private final long limit;
	private int sequence = 0;
	/** Approved transactions not yet committed or rolled back, by store and node. */
	private final Map<String, String> pending = new HashMap<String, String>();
	/** Amount of each transaction by id, to answer reversals. */
	private final Map<String, Long> amounts = new HashMap<String, Long>();
	/** Gift card balances in hundredths, by card number. */
	private final Map<String, Long> balances = new HashMap<String, Long>();
	/** The last working key token sent to each PIN pad serial. */
	private final Map<String, String> keys = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	public VtolSwitchStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		limit = new BigDecimal(System.getProperty("vtol.switch.limit", "50000.00")).movePointRight(2).longValue();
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

	private static String value(Message m, int id) {
		TransactionField f = m.getField(id);
		return f == null || f.getValue() == null ? "" : f.getValue();
	}

	private static long cents(String amount) {
		return amount.length() == 0 ? 0 : Long.parseLong(amount.trim());
	}

	synchronized Message answer(Message request) {
		String type = value(request, 11);
		String node = value(request, 1) + "/" + value(request, 2);
		Message answer = new Message();
		for (int i = 0; i < ECHOED.length; i++) {
			TransactionField field = request.getField(ECHOED[i]);
			if (field != null) {
				answer.addField(field.getId(), field.getValue());
			}
		}
		answer.addField(25, value(request, 25).length() > 0 ? value(request, 25) : new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		answer.addField(34, "STANDIN");
		// the till's decision on the transaction left pending
		if (value(request, 19).length() > 0) {
			String trxId = value(request, 24);
			if (trxId.equals(pending.get(node))) {
				pending.remove(node);
			}
			if ("Rollback".equalsIgnoreCase(value(request, 19))) {
				amounts.remove(trxId);
			}
			if ("UnSyncCompletion".equals(type)) {
				return approve(answer, trxId);
			}
		} else if ("True".equalsIgnoreCase(value(request, 71)) && pending.containsKey(node)) {
			answer.addField(26, "TrxIsPending");
			answer.addField(24, pending.get(node));
			return answer;
		}
		if ("PosConfQuery".equals(type)) {
			return configuration(request, answer);
		}
		if ("ResetKeys".equals(type) || "GetExceptionBins".equals(type)) {
			return pinpadTokens(type, request, answer);
		}
		if (request.getField(100) != null) {
			return giftCard(type, request, answer);
		}
		if (request.getField(12) == null) {
			// a control request (pinpad session, key query) carries no payment to decide
			return approve(answer, String.valueOf(++sequence));
		}
		String decline = decline(request);
		if (decline != null) {
			answer.addField(26, "Iso8583");
			answer.addField(24, String.valueOf(++sequence));
			answer.addField(27, decline.substring(0, 2));
			answer.addField(28, decline.substring(3));
			return answer;
		}
		String trxId = String.valueOf(++sequence);
		if (type.startsWith("Void")) {
			// a reversal cancels the original transaction it names
			amounts.remove(value(request, 17));
		}
		amounts.put(trxId, new Long(cents(value(request, 12))));
		pending.put(node, trxId);
		answer.addField(22, String.format("%06d", sequence));
		answer.addField(23, "ONLINE");
		answer.addField(29, value(request, 2));
		answer.addField(30, value(request, 1));
		answer.addField(31, "1");
		answer.addField(32, trxId);
		String card = cardNumber(request);
		answer.addField(75, card.length() > 4 ? card.substring(card.length() - 4) : card);
		logger.info("VTOL switch stand-in: " + type + " " + trxId + " approved");
		return approve(answer, trxId);
	}

	/**
	 * The PIN pad's tokens (field 102, "! XX", 5-digit length, space, value): a fresh working key
	 * ("! EX") for the transport key ("! EW") of a PIN pad serial ("! ES"), kept by serial; or the
	 * exception BIN table ("! ET", setting vtol.switch.exceptionBins) for the PIN pad serial of
	 * field 106. A request without them is refused with ISO code 30 (format error).
	 */
	private Message pinpadTokens(String type, Message request, Message answer) {
		String tokens = value(request, 102);
		String serial = "ResetKeys".equals(type) ? token(tokens, "! ES") : value(request, 106);
		if (serial.length() == 0 || ("ResetKeys".equals(type) && token(tokens, "! EW").length() == 0)) {
			answer.addField(24, String.valueOf(++sequence));
			answer.addField(26, "Iso8583");
			answer.addField(27, "30");
			answer.addField(28, "ERROR DE FORMATO");
			return answer;
		}
		String value;
		if ("ResetKeys".equals(type)) {
			byte[] key = new byte[16];
			random.nextBytes(key);
			value = "! EX" + tokenValue(String.format("%032X", new BigInteger(1, key)));
			keys.put(serial, value);
		} else {
			value = "! ET" + tokenValue(System.getProperty("vtol.switch.exceptionBins", "411111"));
		}
		logger.info("VTOL switch stand-in: " + type + " for PIN pad " + serial);
		answer.addField(102, value);
		return approve(answer, String.valueOf(++sequence));
	}

	private static String tokenValue(String value) {
		return String.format("%05d", value.length()) + " " + value;
	}

	/** The value of a "! XX" token: its 5-digit length, a space, then the value. */
	private static String token(String tokens, String tag) {
		int at = tokens.indexOf(tag);
		if (at < 0 || tokens.length() < at + 10) {
			return "";
		}
		try {
			int length = Integer.parseInt(tokens.substring(at + 4, at + 9));
			return tokens.substring(at + 10, Math.min(tokens.length(), at + 10 + length));
		} catch (NumberFormatException e) {
			return tokens.substring(at + 4).trim();
		}
	}

	private Message approve(Message answer, String trxId) {
		answer.addField(24, trxId);
		answer.addField(26, "Iso8583");
		answer.addField(27, "00");
		answer.addField(28, "APROBADA");
		return answer;
	}

	private static String cardNumber(Message request) {
		String card = value(request, 6);
		String track2 = value(request, 9);
		if (card.length() == 0 && track2.indexOf('=') > 0) {
			card = track2.substring(0, track2.indexOf('='));
		}
		return card.replaceAll("[^0-9]", "");
	}

	/** The ISO code and text of a declined payment, or null to approve it. */
	private String decline(Message request) {
		String expiry = value(request, 7);
		String track2 = value(request, 9);
		if (expiry.length() == 0 && track2.indexOf('=') > 0 && track2.length() >= track2.indexOf('=') + 5) {
			expiry = track2.substring(track2.indexOf('=') + 1, track2.indexOf('=') + 5);
		}
		return decline(cardNumber(request), expiry, cents(value(request, 12)), limit);
	}

	/** The ISO code and text of a declined card payment (card number, expiry YYMM, amount in hundredths), or null to approve it. */
	public static String decline(String card, String expiry, long amount, long limit) {
		if (card.length() > 0 && !luhn(card)) {
			return "14 TARJETA INVALIDA";
		}
		if (expiry.matches("\\d{4}") && expiry.compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0) {
			return "54 TARJETA VENCIDA";
		}
		if (amount > limit) {
			return "61 EXCEDE LIMITE";
		}
		return null;
	}

	static boolean luhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	private Message giftCard(String type, Message request, Message answer) {
		String card = value(request, 100);
		long amount = cents(value(request, 12));
		Long balance = balances.get(card);
		String code = "00";
		if ("Activacion".equals(type)) {
			code = balance != null ? "17" : "00";
			balance = balance != null ? balance : new Long(amount);
		} else if (balance == null) {
			code = "01";
		} else if ("Recarga".equals(type) || "RecargaOffline".equals(type) || "DevolucionRedencion".equals(type)) {
			balance = new Long(balance.longValue() + amount);
		} else if ("Redencion".equals(type) || "DevolucionRecarga".equals(type) || "Transferencia".equals(type)) {
			if (amount > balance.longValue() || ("Transferencia".equals(type) && value(request, 104).length() == 0)) {
				code = "Transferencia".equals(type) && amount <= balance.longValue() ? "11" : "05";
			} else {
				balance = new Long(balance.longValue() - amount);
				if ("Transferencia".equals(type)) {
					Long to = balances.get(value(request, 104));
					balances.put(value(request, 104), new Long((to == null ? 0 : to.longValue()) + amount));
				}
			}
		}
		String trxId = String.valueOf(++sequence);
		answer.addField(24, trxId);
		answer.addField(26, "Iso8583");
		answer.addField(27, code);
		if ("00".equals(code)) {
			balances.put(card, balance);
			answer.addField(12, String.valueOf(balance));
			answer.addField(32, trxId);
			answer.addField(106, trxId);
		}
		answer.addField(28, "00".equals(code) ? "APROBADA" : "RECHAZADA " + code);
		return answer;
	}

	private Message configuration(Message request, Message answer) {
		answer.addField(24, String.valueOf(++sequence));
		answer.addField(26, "Iso8583");
		String file = System.getProperty("vtol.switch.conf");
		long version = Long.parseLong(System.getProperty("vtol.switch.confVersion", "1"));
		long asked = value(request, 137).matches("\\d+") ? Long.parseLong(value(request, 137)) : 0;
		if (file != null && asked < version) {
			try {
				answer.addField(138, Base64.getEncoder().encodeToString(Files.readAllBytes(new File(file).toPath())));
				answer.addField(137, String.valueOf(version));
			} catch (IOException e) {
				answer.addField(26, "Error");
				answer.addField(28, "Configuracion no disponible: " + e.getMessage());
			}
		}
		return answer;
	}
}
