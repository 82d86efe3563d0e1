// Stand-in for the VTOL Store channel (the store's host for Liverpool cards, monedero and the
// other VTOL Store messages): listens on localhost, reads each framed message (4-byte length,
// 2 bytes, payload), and keeps the monedero balance of each account: a credit (abono, refund)
// adds the amount, a payment or transfer takes out as much of it as the balance covers (none left:
// "51"), a reversal (message type 4) undoes the account's last move, an amount of zero asks the
// balance; the answer carries the balance before the move. Accounts start from setting
// vtolStore.balances ("account:cents,..."); an unknown account is answered "91" (an e-wallet's account is
// the monedero token its message carries after the ATG profile). Answers carry the
// request's terminal and message number. The PIN pad's key load (69) is answered with a working key.
// It also keeps the optica orders (setting vtolStore.orders, "order:item*qty/item*qty,..."; an item may
// carry its refund price in cents, "item*qty@cents"): the order query of a sale (72) or return (74)
// finds the order with its items and numbers an authorization, as its confirmation or cancellation (73
// and 75 to 77) does; an unknown order is answered "05".
// The same orders are the SOMS orders, keyed by their account: the query of a sale (93) answers the
// items to deliver, the query of a return (95) the items returned (for a lleva/devuelve order, 93...,
// those carrying a refund price), the confirmation of a lleva/devuelve return (96) the items the customer
// takes instead (those with no price); the other confirmations and the cancellation (94, 96, 97) number
// an authorization; an unknown order is answered "05".
// The confirmation of a CDI sale (90) is accepted for the interior design center's cards of setting
// vtolStore.cdi ("card,card"); another card is answered "02" (the till asks the card again).
// A parcel order (84) gets the next number of the parcel orders, packed at byte 21.
// An air time recharge (86) of a 10-digit phone (its track 2: item code, phone, zeros) gets a
// numbered confirmation (prepayment plan 1 at byte 67); another phone is answered "14".
// The open gift (20) of a gift registry event names the monedero that holds the event's gift money
// (kept under the event's number).
// A store card's payment on account (28, 29) pays what the card owes (kept as its balance): more is
// answered "13".
// A services payment (bank correspondent, 54) finds the bill of its reference (kept as that reference's
// balance): a query answers the amount due, the payment pays it with a numbered authorization.
// MasterCard fidelity points (61) are kept as the card's balance: a query answers them, a debit redeems
// the amount from them.
// A CoDi payment (56) is opened by its request (by phone or by QR, whose text it answers) and approved
// when the till confirms the Banxico folio the request was given.
// A card sale (60) is decided as the payment switch decides it (VtolSwitchStandIn.decline) from the
// card's track 2 in the PIN pad reply it carries and its amount, against the limit of setting
// vtolStore.limit (default 50000.00): approved ("00" and a numbered authorization) or declined. A
// Bancomer points card's sale, points query or sale paid with points (message types 1, 8, 9) is answered
// the card's points too, kept as its balance (a point worth a peso); paid with points, the amount is
// redeemed from them ("51" when they do not cover it).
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import ar.com.synthesis.vtol.client.VtolSwitchStandIn;

public class VtolStoreStandIn implements Runnable {

	private static final Logger logger = Logger.getLogger(VtolStoreStandIn.class);
	private static final List<Integer> CREDITS = Arrays.asList(new Integer[] {0x52, 0x25, 0x35, 0x32, 0x26, 0x36});
	private static final List<Integer> DEBITS = Arrays.asList(new Integer[] {0x02, 0x23, 0x33, 0x22, 0x24, 0x34});
	private static final int ANSWER_LENGTH = 67;
	private static final List<Integer> ORDER_QUERIES = Arrays.asList(new Integer[] {0x72, 0x74});
	private static final List<Integer> ORDER_CLOSES = Arrays.asList(new Integer[] {0x73, 0x75, 0x76, 0x77});
	private static final List<Integer> SOMS = Arrays.asList(new Integer[] {0x93, 0x94, 0x95, 0x96, 0x97});

	private final ServerSocket server;
	private final Map<String, Long> balances = new HashMap<String, Long>();
	private final Map<String, Long> lastMoves = new HashMap<String, Long>();
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private final Map<String, long[]> codiOperations = new HashMap<String, long[]>();
	private final List<String> cdiCards = new ArrayList<String>();
	private final List<String> frankedChecks = new ArrayList<String>();
	private int authorization;
	private long parcels;

	public VtolStoreStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		String seed = System.getProperty("vtolStore.balances", "");
		for (String entry : seed.split(",")) {
			if (entry.indexOf(':') > 0) {
				balances.put(digits(entry.substring(0, entry.indexOf(':'))), Long.valueOf(entry.substring(entry.indexOf(':') + 1).trim()));
			}
		}
		for (String card : System.getProperty("vtolStore.cdi", "").split(",")) {
			if (card.trim().length() > 0) {
				cdiCards.add(digits(card));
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
		if ("0".equals(account) && request.length > 92 && (request[79] & 0xff) != 0xff) {
			// an e-wallet sends no account: its monedero is the token after the ATG profile (byte 85)
			account = digits(unpack(request, 85, 7));
		}
		if (ORDER_QUERIES.contains(new Integer(code)) || ORDER_CLOSES.contains(new Integer(code))) {
			return order(request, account);
		}
		if (code == 0x86) {
			Matcher track2 = Pattern.compile("[0-9]{10}([0-9]{15})0{13}").matcher(new String(request, StandardCharsets.ISO_8859_1));
			String phone = track2.find() ? track2.group(1).replaceFirst("^0+", "") : "";
			if (!phone.matches("[0-9]{10}")) {
				return text(request, 2, "14 TELEFONO INVALIDO");
			}
			byte[] answer = Arrays.copyOf(text(request, 1, String.format("00 %08d RECARGA %s", ++authorization, phone)), 68);
			answer[67] = pack(1, 1)[0];
			return wire(answer);
		}
		if (code == 0x84) {
			byte[] answer = text(request, 1, String.format("00 %08d PAQUETE %d", ++authorization, ++parcels));
			System.arraycopy(pack(parcels, 5), 0, answer, 21, 5);
			return answer;
		}
		if (code == 0x90) {
			boolean held = cdiCards.contains(account);
			return text(request, held ? 1 : 2, held ? String.format("00 %08d CDI %s", ++authorization, account) : "02 TARJETA CDI INEXISTENTE");
		}
		if (SOMS.contains(new Integer(code))) {
			return soms(request, code, account);
		}
		if (code == 0x60) {
			return card(request);
		}
		if (code == 0x56) {
			return codi(request);
		}
		if (code == 0x20) {
			return openGift(request, account);
		}
		if (code == 0x54) {
			return bankCorrespondent(request);
		}
		if (code == 0x61) {
			return points(request);
		}
		if (code == 0x00) {
			return check(request);
		}
		if (code == 0x69) {
			return keys(request);
		}
		if (code == 0x28 || code == 0x29) {
			return storeCard(request, account, amount);
		}
		Long balance = balances.get(account);
		// the till reads the balance before this move (its old balance) and charges what it covers
		long before = balance == null ? 0 : balance.longValue();
		int result = 1;
		String text;
		if (request[2] == '4' && balance != null) {
			// a reversal (message type 4) undoes the account's last move
			Long last = lastMoves.remove(account);
			balance = new Long(before - (last == null ? 0 : last.longValue()));
			balances.put(account, balance);
			text = "00 REVERSO APLICADO";
		} else if (CREDITS.contains(new Integer(code)) && amount > 0) {
			balance = new Long(before + amount);
			balances.put(account, balance);
			lastMoves.put(account, new Long(amount));
			text = "00 ABONO APLICADO";
		} else if (balance == null) {
			result = 2;
			text = "91 CUENTA INEXISTENTE";
		} else if (DEBITS.contains(new Integer(code)) && amount > 0) {
			if (before == 0) {
				result = 2;
				text = "51 SALDO INSUFICIENTE";
			} else {
				balance = new Long(before - Math.min(amount, before));
				balances.put(account, balance);
				lastMoves.put(account, new Long(balance.longValue() - before));
				text = "00 CARGO APLICADO";
			}
		} else {
			text = "00 SALDO DISPONIBLE";
		}
		logger.info("VTOL Store stand-in: code " + Integer.toHexString(code) + " account " + account + " amount " + amount + " -> " + text);
		byte[] answer = new byte[ANSWER_LENGTH + 16];
		System.arraycopy(request, 0, answer, 0, Math.min(29, request.length));
		answer[9] = pack(result, 1)[0];
		System.arraycopy(pack(before, 4), 0, answer, 10, 4);
		byte[] message = String.format("%-38s", text).getBytes();
		System.arraycopy(message, 0, answer, 29, 38);
		// the balance by its origin (promotion, monedero, refund: 5 bytes each): all of it monedero
		System.arraycopy(pack(before, 5), 0, answer, 73, 5);
		return wire(answer);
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
		// a Bancomer points card's sale (message type 1), its points query (8) and its sale paid with points (9)
		char type = (char) request[2];
		boolean points = type == '1' || type == '8' || type == '9';
		long before = balances.containsKey(digits(number)) ? balances.get(digits(number)).longValue() : 0;
		if (decline == null && type == '9' && amount > before) {
			decline = "51 PUNTOS INSUFICIENTES";
		}
		long redeemed = decline == null && type == '9' ? amount : 0;
		if (redeemed > 0) {
			balances.put(digits(number), new Long(before - redeemed));
		}
		String text = decline != null ? decline : String.format("00 %08d APROBADA", ++authorization);
		logger.info("VTOL Store stand-in: card sale type " + type + " " + (number.length() > 4 ? number.substring(number.length() - 4) : "") + " amount " + amount + " -> " + text);
		byte[] answer = new byte[points ? 152 : 69];
		System.arraycopy(request, 0, answer, 0, 9);
		answer[9] = pack(decline == null ? 1 : 2, 1)[0];
		System.arraycopy(String.format("%-38s", text).getBytes(Charset.forName("Cp1047")), 0, answer, 31, 38);
		if (points) {
			// packed: the pesos (cents) and points redeemed at 69 and 75, the pesos left at 81, the points and
			// pesos before at 87 and 92, the points left at 123 (a point worth a peso)
			System.arraycopy(pack(redeemed, 6), 0, answer, 69, 6);
			System.arraycopy(pack(redeemed / 100, 5), 0, answer, 75, 5);
			System.arraycopy(pack(before - redeemed, 6), 0, answer, 81, 6);
			System.arraycopy(pack(before / 100, 5), 0, answer, 87, 5);
			System.arraycopy(pack(before, 6), 0, answer, 92, 6);
			System.arraycopy(pack((before - redeemed) / 100, 5), 0, answer, 123, 5);
		}
		return wire(answer);
	}

	/**
	 * The check authorization (code 00): the amount packed at byte 10 (4 bytes), then at 41 the cashier (4),
	 * the ticket (2), the account's length (1) and the MICR account (31, packed). A check over
	 * -DvtolStore.limit is declined ("61"); the rest is authorized ("00" and a numbered authorization,
	 * read by the till from byte 32 of an answer longer than 67 bytes). Byte 14 0x10 lets the till frank
	 * the check when it asks to (its reference, packed at 14-25, ends in "10") and the check was not
	 * franked before; else "00" (a used check).
	 */
	private byte[] check(byte[] request) {
		long amount = Long.parseLong(unpack(request, 10, 4));
		int length = Integer.parseInt(unpack(request, 47, 1));
		StringBuilder account = new StringBuilder();
		for (int i = 48; i < request.length && account.length() < length; i++) {
			account.append(Character.forDigit((request[i] >> 4) & 0x0f, 16)).append(Character.forDigit(request[i] & 0x0f, 16));
		}
		long limit = new BigDecimal(System.getProperty("vtolStore.limit", "50000.00")).movePointRight(2).longValue();
		boolean declined = amount > limit;
		String text = declined ? "61 EXCEDE LIMITE" : String.format("00 %08d CHEQUE AUTORIZADO", ++authorization);
		logger.info("VTOL Store stand-in: check " + account + " amount " + amount + " -> " + text);
		byte[] answer = new byte[69];
		System.arraycopy(request, 0, answer, 0, 9);
		answer[9] = pack(declined ? 2 : 1, 1)[0];
		System.arraycopy(String.format("%-38s", text).getBytes(), 0, answer, 29, 38);
		if (!declined && request.length > 25 && request[25] == 0x10 && !frankedChecks.contains(account.toString())) {
			frankedChecks.add(account.toString());
			answer[14] = 0x10;
		}
		return wire(answer);
	}

	/**
	 * The PIN pad's key load (69, Alt+F1 at the login): approved, with the text at byte 30 and from
	 * byte 245 the PIN pad's tokens, "! EX" the working key (a new random key each load).
	 */
	private byte[] keys(byte[] request) {
		String text = String.format("00 %08d LLAVES", ++authorization);
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			key.append(Character.forDigit((int) (Math.random() * 16), 16));
		}
		byte[] tokens = ("! EX00032 " + key.toString().toUpperCase()).getBytes(StandardCharsets.ISO_8859_1);
		logger.info("VTOL Store stand-in: key load -> " + text);
		byte[] answer = new byte[245 + tokens.length];
		System.arraycopy(request, 0, answer, 0, 9);
		answer[9] = pack(1, 1)[0];
		System.arraycopy(String.format("%-38s", text).getBytes(), 0, answer, 30, 38);
		System.arraycopy(tokens, 0, answer, 245, tokens.length);
		return wire(answer);
	}

	/**
	 * A payment on account of a store card (28 Dilisa, 29 the store's bank card; the amount packed at
	 * byte 10, the card at 14): the card's balance (vtolStore.balances, "card:cents") is what it owes. A
	 * payment (message type 0) of up to that takes it off with a numbered authorization (text at 29, the
	 * authorization at 32); more than it owes is answered "13", an unknown card "91"; a reversal or a void
	 * (4, 5) owes the amount again.
	 */
	private byte[] storeCard(byte[] request, String card, long amount) {
		Long owed = balances.get(card);
		if (owed == null) {
			return text(request, 2, "91 CUENTA INEXISTENTE");
		}
		if (request[2] == '4' || request[2] == '5') {
			balances.put(card, new Long(owed.longValue() + amount));
			return text(request, 1, "00 REVERSO APLICADO");
		}
		if (amount > owed.longValue()) {
			return text(request, 2, "13 IMPORTE MAYOR AL SALDO");
		}
		balances.put(card, new Long(owed.longValue() - amount));
		return wire(Arrays.copyOf(text(request, 1, String.format("00 %08d PAGO APLICADO", ++authorization)), 68));
	}

	/** An answer of 67 bytes: the request's first 29, the result at 9 and the text at 29. */
	private byte[] text(byte[] request, int result, String text) {
		logger.info("VTOL Store stand-in: code " + Integer.toHexString(request[8] & 0xff) + " -> " + text);
		byte[] answer = new byte[ANSWER_LENGTH];
		System.arraycopy(request, 0, answer, 0, Math.min(29, request.length));
		answer[9] = pack(result, 1)[0];
		System.arraycopy(String.format("%-38s", text).getBytes(), 0, answer, 29, 38);
		return answer;
	}

	/**
	 * A CoDi payment (56): the amount is packed at byte 10 (5 bytes), the phone at 27 (15, padded with
	 * zeros; none for a QR) and the Banxico folio at 58 (20). A request (type 8 by phone, 9 by QR) opens
	 * an operation with its folio and Banxico folio (at 68 and 80 of the answer, the QR text from 100); a
	 * confirmation (type 0 or 1) of a known Banxico folio is approved with the operation's folio, an
	 * unknown one is answered "05". The answer's text is at byte 30.
	 */
	private byte[] codi(byte[] request) {
		char type = (char) request[2];
		long amount = Long.parseLong(unpack(request, 10, 5));
		String banxico = new String(request, 58, 20, StandardCharsets.ISO_8859_1);
		boolean qr = type == '9';
		byte[] answer = new byte[qr ? 600 : 100];
		System.arraycopy(request, 0, answer, 0, 9);
		String text;
		if (type == '8' || qr) {
			String folio = String.format("%012d", ++authorization);
			banxico = new SimpleDateFormat("yyyyMMdd").format(new Date()) + folio;
			codiOperations.put(banxico, new long[] {authorization, amount});
			text = "00 SOLICITUD CODI " + folio;
		} else if (codiOperations.containsKey(banxico)) {
			text = "00 PAGO CODI CONFIRMADO " + codiOperations.get(banxico)[1];
		} else {
			text = "05 OPERACION CODI INEXISTENTE";
		}
		long[] operation = codiOperations.get(banxico);
		answer[9] = pack(operation == null ? 2 : 1, 1)[0];
		System.arraycopy(String.format("%-38s", text).getBytes(), 0, answer, 30, 38);
		if (operation != null) {
			System.arraycopy(String.format("%012d", operation[0]).getBytes(), 0, answer, 68, 12);
			System.arraycopy(banxico.getBytes(StandardCharsets.ISO_8859_1), 0, answer, 80, 20);
		}
		if (qr) {
			byte[] code = String.format("%-500s", "CODI " + banxico + " " + new BigDecimal(amount).movePointLeft(2)).getBytes();
			System.arraycopy(code, 0, answer, 100, 500);
		}
		logger.info("VTOL Store stand-in: CoDi type " + type + " amount " + amount + " -> " + text);
		return wire(answer);
	}

	/**
	 * The open gift (regalo abierto, 20) of a gift registry event: the event's gift money is the monedero
	 * balance kept under the event's number (the request's account). A held event is answered with the
	 * monedero to charge (its 13 digits at the end of the reference at 14) and the event's number packed
	 * at 100 (its type, at 98, is not held here: 0); an event with no gift money is answered "05", an
	 * empty one "51".
	 */
	private byte[] openGift(byte[] request, String event) {
		Long balance = balances.get(event);
		if (balance == null || balance.longValue() == 0) {
			return text(request, 2, balance == null ? "05 EVENTO SIN REGALO ABIERTO" : "51 SALDO INSUFICIENTE");
		}
		byte[] answer = new byte[104];
		System.arraycopy(request, 0, answer, 0, 29);
		answer[9] = pack(1, 1)[0];
		System.arraycopy(pack(balance.longValue(), 4), 0, answer, 10, 4);
		System.arraycopy(pack(Long.parseLong(event), 12), 0, answer, 14, 12);
		System.arraycopy(String.format("%-38s", "00 REGALO ABIERTO " + event).getBytes(), 0, answer, 29, 38);
		System.arraycopy(pack(Long.parseLong(event), 4), 0, answer, 100, 4);
		logger.info("VTOL Store stand-in: open gift of event " + event + " -> balance " + balance);
		return wire(answer);
	}

	/**
	 * A services payment (bank correspondent, 54): the reference its fields carry ("REFERENCIA!value")
	 * is a bill kept as a balance (vtolStore.balances, "reference:cents"). A query (message type 9) is
	 * answered with the fields the till shows from byte 67 ("name!label!mode!length!value", ";" between
	 * them; MONTO, mode 1, the amount due); a payment (0 or 1) pays its amount (the bill, or a withdrawal from an
	 * external card, whose balance is kept the same way) and numbers its authorization (AUTORIZACION); more than the
	 * balance is answered "51"; an unknown or paid reference "05", with the text the till shows.
	 */
	private byte[] bankCorrespondent(byte[] request) {
		// the query carries "REFERENCIA!value", the payment the field as it was answered
		Matcher found = Pattern.compile("REFERENCIA!(?:[^!;]*![0-9]+![0-9]+!)?([0-9A-Za-z]+)").matcher(new String(request, StandardCharsets.ISO_8859_1));
		String reference = found.find() ? found.group(1) : "";
		Long due = balances.get(digits(reference));
		// message type 9 asks for the bill, 0 (the authorization) and 1 pay it
		boolean pays = request[2] == '0' || request[2] == '1';
		// the amount of the payment, packed at byte 10 (4 bytes): the whole bill, or a withdrawal from a card
		long amount = Long.parseLong(unpack(request, 10, 4));
		byte[] answer = new byte[67 + 650];
		Arrays.fill(answer, 29, answer.length, (byte) ' ');
		System.arraycopy(request, 0, answer, 0, 29);
		String text;
		String fields;
		if (pays && due != null && amount > due.longValue()) {
			answer[9] = pack(2, 1)[0];
			text = "51 SALDO INSUFICIENTE";
			fields = guga("MENSAJE", "Mensaje", 0, "SALDO INSUFICIENTE");
		} else if (due == null || due.longValue() == 0) {
			answer[9] = pack(2, 1)[0];
			text = "05 REFERENCIA SIN ADEUDO";
			fields = guga("MENSAJE", "Mensaje", 0, "REFERENCIA SIN ADEUDO");
		} else {
			answer[9] = pack(1, 1)[0];
			String shown = new BigDecimal(due.longValue()).movePointLeft(2).toPlainString();
			// the reference (mode 2) is sent back with the payment; the amount (mode 1) is shown and sent back
			fields = guga("REFERENCIA", "Referencia", 2, reference) + ";" + guga("MONTO", "Monto", 1, shown);
			if (pays) {
				balances.put(digits(reference), new Long(amount > 0 ? due.longValue() - amount : 0));
				fields = fields + ";" + guga("AUTORIZACION", "Autorizacion", 0, String.format("%06d", ++authorization));
			}
			text = "00 " + (pays ? "PAGO APLICADO" : "CONSULTA");
		}
		System.arraycopy(text.getBytes(), 0, answer, 29, text.length());
		System.arraycopy(fields.getBytes(), 0, answer, 67, fields.length());
		logger.info("VTOL Store stand-in: services payment type " + (char) request[2] + " reference " + reference + " amount " + amount + " -> " + text);
		return wire(answer);
	}

	/**
	 * MasterCard fidelity points (61): the amount packed at byte 11 (5 bytes), the card at 16 (15, packed).
	 * The card's points are kept as its balance (vtolStore.balances, "card:cents", a point worth a peso);
	 * a query (message type 0) answers them, a debit (1) redeems the amount from them ("51" when they do not
	 * cover it), a reversal (2) gives the last debit back. The answer (code 1, text at 31) carries from
	 * byte 105 the points (15), their value in pesos (12, "000000500.00"), the authorization (14) and the points
	 * redeemed (15).
	 */
	private byte[] points(byte[] request) {
		char type = (char) request[2];
		long amount = Long.parseLong(unpack(request, 11, 5));
		String card = digits(unpack(request, 16, 15));
		Long balance = balances.get(card);
		long redeemed = 0;
		String text;
		if (balance == null) {
			text = "14 TARJETA SIN PUNTOS";
		} else if (type == '1' && amount > balance.longValue()) {
			text = "51 PUNTOS INSUFICIENTES";
		} else {
			if (type == '1') {
				redeemed = amount;
			} else if (type == '2') {
				Long last = lastMoves.remove(card);
				redeemed = last == null ? 0 : -last.longValue();
			}
			balance = new Long(balance.longValue() - redeemed);
			balances.put(card, balance);
			if (type == '1') {
				lastMoves.put(card, new Long(redeemed));
			}
			text = String.format("00 %08d PUNTOS", ++authorization);
		}
		boolean approved = text.startsWith("00");
		logger.info("VTOL Store stand-in: points type " + type + " card " + card + " amount " + amount + " -> " + text);
		byte[] answer = new byte[236];
		System.arraycopy(request, 0, answer, 0, 9);
		answer[9] = pack(approved ? 1 : 2, 1)[0];
		Arrays.fill(answer, 31, answer.length, (byte) ' ');
		System.arraycopy(text.getBytes(), 0, answer, 31, text.length());
		if (approved) {
			String value = new BigDecimal(balance.longValue()).movePointLeft(2).toPlainString();
			String fields = String.format("%15s%12s%014d  %15s", value, value, authorization, new BigDecimal(Math.abs(redeemed)).movePointLeft(2).toPlainString()).replace(' ', '0');
			System.arraycopy(fields.getBytes(), 0, answer, 105, fields.length());
		}
		return wire(answer);
	}

	private static String guga(String name, String label, int mode, String value) {
		return name + "!" + label + "!" + mode + "!" + value.length() + "!" + value;
	}

	/** On the wire an answer longer than 67 bytes carries two more bytes at 67 and 68, which the till drops. */
	private static byte[] wire(byte[] answer) {
		byte[] wire = new byte[answer.length + 2];
		System.arraycopy(answer, 0, wire, 0, ANSWER_LENGTH);
		System.arraycopy(answer, ANSWER_LENGTH, wire, ANSWER_LENGTH + 2, answer.length - ANSWER_LENGTH);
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

	/**
	 * A SOMS order as the till reads it: order type at 67 (1 to deliver, 3 returned), the count at 73 and
	 * 17-byte items (code, quantity, delivery: none) from 74; a return has its seller at 73, the count at 77
	 * and 13-byte items (code, quantity, refund price) from 78.
	 */
	private byte[] soms(byte[] request, int code, String order) {
		String[] all = orders.get(order);
		boolean exchange = order.startsWith("93");
		List<String> items = new ArrayList<String>();
		for (int i = 0; all != null && i < all.length; i++) {
			boolean priced = all[i].indexOf('@') > 0;
			if (code == 0x93 || code == 0x95 && (priced || !exchange) || code == 0x96 && exchange && !priced) {
				items.add(all[i]);
			}
		}
		boolean refund = code == 0x95;
		int first = refund ? 78 : 74;
		int size = refund ? 13 : 17;
		byte[] answer = new byte[items.isEmpty() ? ANSWER_LENGTH : first + size * items.size()];
		System.arraycopy(request, 0, answer, 0, Math.min(29, request.length));
		String text;
		if (all == null) {
			answer[9] = pack(2, 1)[0];
			text = "05 ORDEN INEXISTENTE";
		} else {
			answer[9] = pack(1, 1)[0];
			text = String.format("00 %08d ORDEN %s", ++authorization, order);
		}
		if (!items.isEmpty()) {
			answer[67] = pack(refund ? 3 : 1, 1)[0];
			if (refund) {
				System.arraycopy(pack(Long.parseLong(System.getProperty("vtolStore.orderEmployee", "10008")), 4), 0, answer, 73, 4);
			}
			answer[first - 1] = pack(items.size(), 1)[0];
			for (int i = 0; i < items.size(); i++) {
				String[] item = items.get(i).split("[*@]");
				BigDecimal qty = new BigDecimal(item.length > 1 ? item[1] : "1");
				int at = first + size * i;
				System.arraycopy(pack(Long.parseLong(item[0].trim()), 5), 0, answer, at, 5);
				System.arraycopy(pack(qty.longValue(), 2), 0, answer, at + 5, 2);
				System.arraycopy(pack(qty.remainder(BigDecimal.ONE).movePointRight(2).longValue(), 1), 0, answer, at + 7, 1);
				if (refund) {
					System.arraycopy(pack(item.length > 2 ? Long.parseLong(item[2]) : 0, 5), 0, answer, at + 8, 5);
				}
			}
		}
		logger.info("VTOL Store stand-in: SOMS message " + Integer.toHexString(code) + " order " + order + " -> " + text + ", " + items.size() + " items");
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
