/*
 * Service contract with one batch createOrUpdate call that takes a raw ArrayList and may throw any
 * Exception.
 */
package com.norvimex.bridge.bcore.business.services.tender;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface TerminalTenderService extends Service {
	
	public void createOrUpdate(ArrayList terminalTenders) throws Exception;
	
}
