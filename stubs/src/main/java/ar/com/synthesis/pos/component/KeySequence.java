// Stand-in for the GUI runtime's key sequence: one key of the POS keyboard, its code and the data typed with it.
package ar.com.synthesis.pos.component;

import java.awt.event.KeyEvent;
import java.io.Serializable;

public class KeySequence implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String data;

	public KeySequence(int code, String data) {
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	/** The name of the key the code stands for. */
	public String getName() {
		return KeyEvent.getKeyText(code);
	}

	public String toString() {
		return code + ":" + data;
	}
}
