/*
 * Represents how an entry was captured as a string label, with eight shared constants for the
 * known labels. valueOf maps a label to its constant, while equals, is and hashCode compare only
 * the label, so a fresh instance matches the constant with the same text.
 */
package com.norvimex.bridge.bcore.business.representations;

public class EntryMethodData {
	public String method;

	/**
	 * Defaults to the label Keyed, so the result equals KYD.
	 */
	public EntryMethodData() {
		this("Keyed");
	}

	public EntryMethodData(String method) {
		this.method = method;
	}

	public static final EntryMethodData KYD = new EntryMethodData("Keyed");
	public static final EntryMethodData SCNR = new EntryMethodData("Scanned");
	public static final EntryMethodData MICR = new EntryMethodData("MICR");
	public static final EntryMethodData MSR = new EntryMethodData("MSR");
	public static final EntryMethodData RFID = new EntryMethodData("RFID");
	public static final EntryMethodData PPAD = new EntryMethodData("PPAD");
	public static final EntryMethodData SYS = new EntryMethodData("SYS");
	public static final EntryMethodData CHIP = new EntryMethodData("CHIP");

	@Override
	public String toString() {
		return this.method;
	}

	public boolean is(EntryMethodData entryMethod) {
		if (entryMethod == null) {
			return false;
		}
		return method.equals(entryMethod.method);
	}

	/**
	 * Matching is exact and case-sensitive; for example, "scanned" or null returns null rather
	 * than SCNR.
	 */
	public static EntryMethodData valueOf(String value) {
		if (KYD.method.equals(value)) {
			return KYD;
		}
		if (SCNR.method.equals(value)) {
			return SCNR;
		}
		if (MICR.method.equals(value)) {
			return MICR;
		}
		if (MSR.method.equals(value)) {
			return MSR;
		}
		if (RFID.method.equals(value)) {
			return RFID;
		}
		if (PPAD.method.equals(value)) {
			return PPAD;
		}
		if (SYS.method.equals(value)) {
			return SYS;
		}
		if (CHIP.method.equals(value)) {
			return CHIP;
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((method == null) ? 0 : method.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof EntryMethodData) {
			return method.equals(((EntryMethodData) obj).method);
		} else if (obj instanceof String) {
			return method.equals(obj);
		} else {
			return false;
		}
	}
}
