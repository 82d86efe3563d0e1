// Stand-in for the PIN pad device itself: reads the card number, expiry and PIN a person gives, keeps injected keys.
package com.paradox.PINpad;

import java.awt.GraphicsEnvironment;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.apache.log4j.Logger;

/**
 * The card a person presents is the setting {@code pinpad.card} ({@code <number>=<YYMM>}) with the PIN
 * {@code pinpad.pin}; without them, and with a display, a small window asks for both. With neither the
 * customer is taken to have cancelled on the PIN pad.
 */
public class SimulatedPinpad {

	private static final Logger logger = Logger.getLogger(SimulatedPinpad.class);

	private static byte[] injectedKey;

	public static String serial() {
		return System.getProperty("pinpad.serial", "SIM00001");
	}

	/** A fresh transport key: the EW token carries it, the ES token the PIN pad's serial number. */
	public static String[] transportKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return new String[] {token("EW", hex(key)), token("ES", serial())};
	}

	/** A token as the PIN pad sends it: {@code ! <id><length, 5 digits> <value>}. */
	private static String token(String id, String value) {
		return "! " + id + String.format("%05d", Integer.valueOf(value.length())) + " " + value;
	}

	public static synchronized void injectKey(byte[] key) {
		injectedKey = key.clone();
		logger.info("PIN pad: key injected (" + key.length + " bytes)");
	}

	public static synchronized boolean hasInjectedKey() {
		return injectedKey != null;
	}

	/** {number, expiry YYMM, PIN}, or null when the customer cancels. */
	public static String[] readCard(boolean withPin) {
		String card = System.getProperty("pinpad.card");
		String pin = System.getProperty("pinpad.pin", "");
		// a person answers the PIN pad once the till has asked, never at the instant of the request
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (card == null && !GraphicsEnvironment.isHeadless()) {
			card = JOptionPane.showInputDialog(null, "Tarjeta en el PIN pad (numero=AAMM):", "PIN pad", JOptionPane.QUESTION_MESSAGE);
			if (card != null && withPin) {
				JPasswordField field = new JPasswordField(6);
				if (JOptionPane.showConfirmDialog(null, field, "PIN pad: PIN", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
					return null;
				}
				pin = new String(field.getPassword());
			}
		}
		if (card == null || card.indexOf('=') <= 0 || card.length() < card.indexOf('=') + 5) {
			logger.info("PIN pad: no card read");
			return null;
		}
		String number = card.substring(0, card.indexOf('=')).trim();
		String expiry = card.substring(card.indexOf('=') + 1, card.indexOf('=') + 5);
		return new String[] {number, expiry, pin};
	}

	/** The EMV tags of a card read: PAN (5A), expiry (5F24) and PIN block (99). */
	public static Map cardTags(String[] card) {
		if (card == null) {
			return null;
		}
		Map tags = new HashMap();
		tags.put("5A", card[0]);
		tags.put("5F24", card[1] + "31");
		tags.put("57", card[0] + "D" + card[1]);
		tags.put("99", pinBlock(card));
		return tags;
	}

	/** ISO 9564 format 0 PIN block of the PIN and the card number, in hex; empty with no PIN. */
	public static String pinBlock(String[] card) {
		String pin = card[2];
		if (pin == null || pin.length() < 4) {
			return "";
		}
		StringBuffer p = new StringBuffer("0" + Integer.toHexString(pin.length()) + pin);
		while (p.length() < 16) {
			p.append('F');
		}
		String digits = card[0].substring(0, card[0].length() - 1);
		String pan = "0000" + (digits.length() > 12 ? digits.substring(digits.length() - 12) : digits);
		while (pan.length() < 16) {
			pan = "0" + pan;
		}
		byte[] block = new byte[8];
		for (int i = 0; i < 8; i++) {
			block[i] = (byte) (Integer.parseInt(p.substring(i * 2, i * 2 + 2), 16) ^ Integer.parseInt(pan.substring(i * 2, i * 2 + 2), 16));
		}
		return hex(block);
	}

	private static String hex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02X", Integer.valueOf(b[i] & 0xff)));
		}
		return sb.toString();
	}
}
