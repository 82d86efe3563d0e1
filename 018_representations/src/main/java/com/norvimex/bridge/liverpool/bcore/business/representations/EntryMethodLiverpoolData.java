/*
 * Adds two entry methods to those inherited from EntryMethodData and maps a method string back to
 * one shared constant instance.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;

public class EntryMethodLiverpoolData	extends EntryMethodData {

	/**
	 * Both constants are plain EntryMethodData, not this subclass, and valueOf returns these same
	 * instances, so identity comparison with them works.
	 */
	public static final EntryMethodData SECURE = new EntryMethodData("3DSecure");
	public static final EntryMethodData WEB = new EntryMethodData("Web");
	
	public EntryMethodLiverpoolData(){}
	
	public EntryMethodLiverpoolData(String method) {
		super(method);
	}
	
	/**
	 * Compares the string with each constant's method field in a fixed order, eight inherited ones
	 * and then SECURE and WEB, and returns the first match. An unknown string returns null, and so
	 * does a null argument, since equals is called on the constant's side.
	 */
	public static EntryMethodData valueOf(String entryMethodStr){
		if(KYD.method.equals(entryMethodStr))
			return KYD;
		else if(SCNR.method.equals(entryMethodStr))
			return SCNR;
		else if(MICR.method.equals(entryMethodStr))
			return MICR;
		else if(MSR.method.equals(entryMethodStr))
			return MSR;
		else if(RFID.method.equals(entryMethodStr))
			return RFID;
		else if(PPAD.method.equals(entryMethodStr))
			return PPAD;
		else if(SYS.method.equals(entryMethodStr))
			return SYS;
		else if(CHIP.method.equals(entryMethodStr))
			return CHIP;
		else if(SECURE.method.equals(entryMethodStr))
			return SECURE;
		else if(WEB.method.equals(entryMethodStr))
			return WEB;
		else return null;
	}
}
