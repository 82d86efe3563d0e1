// Stand-in for the GUI runtime's key map entry: the key event a POS key stands for, written
// "keyCode[,keyChar[,modifiers]]" where keyCode is a number or a KeyEvent VK_ name.
package ar.com.synthesis.communication;

import java.awt.event.KeyEvent;

public class KeyEventBean {

	private final int keyCode;
	private final char keyChar;
	private final int modifier;

	public KeyEventBean(String value) throws NoSuchFieldException, IllegalAccessException {
		String[] parts = value.split(",");
		String code = parts[0].trim();
		keyCode = code.startsWith("VK_") ? KeyEvent.class.getField(code).getInt(null) : Integer.parseInt(code);
		keyChar = parts.length > 1 && parts[1].length() > 0 ? parts[1].charAt(0) : KeyEvent.CHAR_UNDEFINED;
		modifier = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public char getKeyChar() {
		return keyChar;
	}

	public int getModifier() {
		return modifier;
	}
}
