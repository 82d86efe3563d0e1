// Stand-in for the GUI runtime's key sequence: one entry of what the operator typed, either a named field of
// the screen with its data, or a key of the POS keyboard with its code and the data typed with it.
package ar.com.synthesis.pos.component;

import java.awt.event.KeyEvent;
import java.io.Serializable;

public class KeySequence implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final int code;
	private final String data;

	public KeySequence(int code, String data) {
		this(null, code, data);
	}

	public KeySequence(String name, int code, String data) {
		this.name = name;
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	/** The name of the screen field, or for a key the name of the key its code stands for. */
	public String getName() {
		return name != null ? name : KeyEvent.getKeyText(code);
	}

	public String toString() {
		return (name != null ? name + "=" : code + ":") + data;
	}
}
