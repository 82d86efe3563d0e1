// Stand-in for the GUI runtime's keyboard listener: turns what is typed on the screen's entry line into key
// sequences for the registered keyboard receiver when a key of the key map is pressed: each "NAME=value"
// on the line is a named field of the screen, the rest of the text is the data of the pressed key, which
// goes with its POS key code. Card swipes ("%track1?;track2?;track3?" text) go to the card reader
// receiver as track data ("MSR_TrackN" to bytes).
package ar.com.synthesis.pos.compatibility;

import ar.com.synthesis.pos.component.KeySequence;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
	/** Key name ("ENTER", "ctrl+F2": the KeyEvent VK_ name with its modifiers) to POS key code. */
	private final Properties keyMap = new Properties();

	public static KeyboardListener getInstance() {
		return instance;
	}

	/** Loads the key map "keymap<number>.properties". */
	public void setMap(int number) {
		setMap("keymap" + number + ".properties");
	}

	/** Loads the key map from the resource (key name = POS key code). */
	public void setMap(String resourceName) {
		keyMap.clear();
		InputStream in = KeyboardListener.class.getClassLoader().getResourceAsStream(resourceName);
		if (in == null) {
			logger.warn("Key map " + resourceName + " not found, no key reaches the POS");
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
	 * A key pressed with the text typed before it. A key of the key map sends the text: a card swipe
	 * to the card reader receiver, anything else to the keyboard receiver as its fields followed by
	 * the key. Returns false for a key that is not in the map.
	 */
	public boolean keyPressed(String text, int keyCode, int modifiers) {
		String mapped = keyMap.getProperty(keyName(keyCode, modifiers));
		if (mapped == null) {
			return false;
		}
		String data = text.trim();
		if ((data.startsWith("%") || data.startsWith(";")) && data.endsWith("?") && suiteMSRReference != null) {
			suiteMSRReference.receiveKeyDataFromMSR(tracks(data));
			return true;
		}
		if (suiteKBReference == null) {
			logger.warn("No keyboard receiver for key " + mapped + " data [" + data + "]");
			return true;
		}
		List sequence = new ArrayList();
		String keyData = "";
		String[] parts = data.split("\\s+(?=[A-Z][A-Z0-9_]*=)");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].matches("[A-Z][A-Z0-9_]*=.*")) {
				int eq = parts[i].indexOf('=');
				sequence.add(new KeySequence(parts[i].substring(0, eq), 0, parts[i].substring(eq + 1)));
			} else {
				keyData = parts[i];
			}
		}
		sequence.add(new KeySequence(Integer.parseInt(mapped.trim()), keyData));
		suiteKBReference.receiveKeySequence((KeySequence[]) sequence.toArray(new KeySequence[sequence.size()]));
		return true;
	}

	/** "ctrl+alt+shift+" as held, then the KeyEvent VK_ name of the key without "VK_". */
	private static String keyName(int keyCode, int modifiers) {
		String name = String.valueOf(keyCode);
		Field[] fields = KeyEvent.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				if (fields[i].getName().startsWith("VK_") && fields[i].getInt(null) == keyCode) {
					name = fields[i].getName().substring(3);
					break;
				}
			} catch (IllegalAccessException e) {
				// public constants
			}
		}
		return ((modifiers & KeyEvent.CTRL_DOWN_MASK) != 0 ? "ctrl+" : "") + ((modifiers & KeyEvent.ALT_DOWN_MASK) != 0 ? "alt+" : "")
				+ ((modifiers & KeyEvent.SHIFT_DOWN_MASK) != 0 ? "shift+" : "") + name;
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
