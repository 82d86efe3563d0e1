package com.norvimex.bridge.liverpool.bcore.util;

public class Pack extends com.norvimex.fwk.util.io.Pack {

	private static final long serialVersionUID = 1L;

	public Pack() {
		super();

	}

	public Pack(String string) {
		super(string);

	}

	/**
	 * calcula el valor entero a partir de valueString solo si aun no se ha
	 * calculado
	 */
	public int getValue() {
		// Zero means "not yet computed", so a value that really decodes to 0 is decoded again on
		// every call.
		if (iValue == 0) {
			if (valueString == null || valueString.length() == 0) {
				return 0;
			}
			byte[] bytes = valueString.getBytes();
			valueString = trimZero(bytes);
			// Integer.decode treats a leading "0x" or "#" as hex and a leading 0 as octal, which
			// is why the zeros are trimmed first.
			iValue = Integer.decode(valueString).intValue();
		}
		return iValue;
	}

	/** Fija el valor en texto (digitos) que writeValue empaca; el entero se vuelve a calcular. */
	public void setStringValue(String value) {
		valueString = value;
		iValue = 0;
	}

	public String setStringValue(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		// Resetting iValue makes the next getValue decode the new bytes.
		iValue = 0;
		valueString = new String(convert(bytes));
		return valueString;
	}

}
