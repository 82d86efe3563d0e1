/*
 * Declares terminal operations: listing mobile terminals, shutting terminals down singly, in bulk
 * or by store and terminal code, saving terminal data, and fetching a terminal for the screen
 * saver.
 */
package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TerminalService extends Service {
	List getAllMobileTerminals();

	void shutdownTerminals(Map terminals);

	void shutdownTerminal(String terminal);

	/**
	 * Declared to throw a checked Exception, so every caller must handle or propagate a failed
	 * save.
	 */
	void createOrUpdate(ArrayList terminals) throws Exception;
	
	TerminalRepresentation getTerminalForScreenSaver(String storeCode, String terminalCode);
	
	void shutdownTerminal(String storeCode, String terminalCode);
}
