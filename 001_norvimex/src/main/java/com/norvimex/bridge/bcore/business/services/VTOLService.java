/*
 * Declares a liveness check and a call that processes a list of pending control actions.
 */
package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.List;

public interface VTOLService extends Service {
	boolean isAlive();
	void executePendingControl(List vtolActionsToProcess);
}
