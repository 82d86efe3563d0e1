/*
 * Keeps the latest state of each terminal in memory, under a key made of the store code, "-" and
 * the terminal code. One map holds state objects and the other holds raw byte records, stored as
 * Base64 text and decoded on read. getInstance creates the shared instance and builds both maps on
 * the first call, before any put or get.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalStateLiverpool;
import com.norvimex.fwk.util.encode.Base64;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CurrentStateHelper {

	private static final Logger logger = Logger.getLogger(CurrentStateHelper.class);

	private static CurrentStateHelper instance = null;

	private Map currenStateMap;
	private Map currenStateRecordMap;
	
	private static boolean currenStateInitialized = false;

	public static synchronized CurrentStateHelper getInstance() {
		if (instance == null) {
			instance = new CurrentStateHelper();
		}
		// The flag is static and set only at the end of initialize, so the maps are created once;
		// rebuilding them would drop every stored state.
		if (!currenStateInitialized) { 
			instance.initialize();
		}
		return instance;
	}

	private void initialize() {		
		
		logger.debug("Inicializando CurrentStateHelper...");

		currenStateMap = Collections.synchronizedMap(new HashMap());
		currenStateRecordMap = Collections.synchronizedMap(new HashMap());
		
		currenStateInitialized = true;
	}

	public void putCurrentState(String storeCode, String terminalCode, TerminalStateLiverpool currentState) {
		// For example, store "12" and terminal "3" give the key "12-3"; a null code appears as
		// "null".
		String key = new StringBuffer().append(storeCode).append("-").append(terminalCode).toString();
		currenStateMap.put(key, currentState);
	}
	
	public void putCurrentStateRecord(String storeCode, String terminalCode, byte[] currentState) {
		String stringCurrentState = Base64.encodeBytes(currentState);
		String key = new StringBuffer().append(storeCode).append("-").append(terminalCode).toString();
		currenStateRecordMap.put(key, stringCurrentState);
	}
	
	public TerminalStateLiverpool getCurrentState(String storeCode, String terminalCode) {
		String key = new StringBuffer().append(storeCode).append("-").append(terminalCode).toString();
		TerminalStateLiverpool currentState = (TerminalStateLiverpool)currenStateMap.get(key);
		return currentState;
	}
	
	public byte[] getCurrentStateRecord(String storeCode, String terminalCode) {
		String key = new StringBuffer().append(storeCode).append("-").append(terminalCode).toString();
		String encodedState = (String)currenStateRecordMap.get(key);
				
		// A key never stored returns null, and each stored record decodes into a fresh byte array.
		if (encodedState != null) {
			byte[] currentState = Base64.decode(encodedState);
			return currentState;
		}
		return null;
	}
}
