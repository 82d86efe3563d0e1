package com.norvimex.bridge.pos.models.digester;

/**
 * An entry of the keymap: the key code(s) of a key (see KeyMap.addKeypressed) and the value it
 * stands for.
 */
public class KeyPressed {

	/**
	 * Stored as given; no parsing or splitting of the code happens here.
	 */
	private String code;

	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
