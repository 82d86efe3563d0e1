// Stand-in for the GUI runtime's keyboard listener: turns the keys typed on the screen's entry line into key
// sequences for the registered keyboard receiver, and card swipes ("%track1?;track2?;track3?"
// text) into track data ("MSR_TrackN" to bytes) for the card reader receiver.
package ar.com.synthesis.pos.compatibility;

import ar.com.synthesis.pos.component.KeySequence;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class KeyboardListener {

	private static final Logger logger = Logger.getLogger(KeyboardListener.class);
	private static final KeyboardListener instance = new KeyboardListener();

	private IKeyboardListener suiteKBReference;
	private IMSRListener suiteMSRReference;
	private boolean directCommunication = true;
	private boolean alphaEntryMode;
	/** Screen key code to POS key code; keys not in it keep their code. */
	private final Properties keyMap = new Properties();

	public static KeyboardListener getInstance() {
		return instance;
	}

	/** Loads the key map "keymap<number>.properties". */
	public void setMap(int number) {
		setMap("keymap" + number + ".properties");
	}

	/** Loads the key map from the resource (screen key code = POS key code). */
	public void setMap(String resourceName) {
		keyMap.clear();
		InputStream in = KeyboardListener.class.getClassLoader().getResourceAsStream(resourceName);
		if (in == null) {
			logger.warn("Key map " + resourceName + " not found, key codes pass unchanged");
			return;
		}
		try {
			keyMap.load(in);
			in.close();
		} catch (java.io.IOException e) {
			logger.error("Error reading key map " + resourceName, e);
		}
	}

	public void setSuiteKBReference(IKeyboardListener reference) {
		this.suiteKBReference = reference;
	}

	public void setSuiteMSRReference(IMSRListener reference) {
		this.suiteMSRReference = reference;
	}

	public void setDirectCommunication(boolean directCommunication) {
		this.directCommunication = directCommunication;
	}

	public boolean isDirectCommunication() {
		return directCommunication;
	}

	public void setAlphaEntryMode(boolean alphaEntryMode) {
		this.alphaEntryMode = alphaEntryMode;
	}

	public boolean isAlphaEntryMode() {
		return alphaEntryMode;
	}

	/**
	 * A key pressed with the text typed before it: a card swipe goes to the card reader receiver,
	 * anything else to the keyboard receiver as the data followed by the key.
	 */
	public void keyTyped(String data, int keyCode) {
		if ((data.startsWith("%") || data.startsWith(";")) && data.endsWith("?") && suiteMSRReference != null) {
			suiteMSRReference.receiveKeyDataFromMSR(tracks(data));
			return;
		}
		if (suiteKBReference == null) {
			logger.warn("No keyboard receiver for key " + keyCode + " data [" + data + "]");
			return;
		}
		String mapped = keyMap.getProperty(String.valueOf(keyCode));
		int code = mapped != null ? Integer.parseInt(mapped.trim()) : keyCode;
		KeySequence[] sequence = data.length() > 0
				? new KeySequence[] {new KeySequence(0, data), new KeySequence(code, "")}
				: new KeySequence[] {new KeySequence(code, "")};
		suiteKBReference.receiveKeySequence(sequence);
	}

	/** The tracks of a swipe: "%" opens track 1, the first ";" track 2, the next one track 3. */
	private Map tracks(String swipe) {
		Map tracks = new HashMap();
		int track = swipe.startsWith("%") ? 1 : 2;
		int start = 0;
		while (start < swipe.length()) {
			int end = swipe.indexOf('?', start);
			if (end < 0) {
				break;
			}
			tracks.put("MSR_Track" + track, swipe.substring(start + 1, end).getBytes());
			track++;
			start = end + 1;
		}
		return tracks;
	}
}
