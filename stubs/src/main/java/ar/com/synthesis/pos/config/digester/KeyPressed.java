// Stand-in for the GUI runtime's key map entry: a POS key code and the key event it stands for.
package ar.com.synthesis.pos.config.digester;

public class KeyPressed {

	private int key;
	private String value;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
