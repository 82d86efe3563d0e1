/*
 * Declares lookups of terminal state by terminal id, operator code, store and terminal code, or
 * connection id, plus a bulk update from a list. The contract is also exposed as a remote service.
 */
package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.TerminalStateRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.List;

public interface TerminalStateService extends Service, IRemoteService {
	TerminalStateRepresentation getTerminalStatusById(Integer terminalId);
	TerminalStateRepresentation getTerminalStatusByUser(String operatorCode);
	TerminalStateRepresentation getTerminalStatusByCode(String storeCode, String terminalCode);
	TerminalStateRepresentation findByConnectionId(String connectionId);
	void update(List input);
}
