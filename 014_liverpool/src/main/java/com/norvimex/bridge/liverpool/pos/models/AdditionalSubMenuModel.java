/*
 * Submenu model that exposes the terminal representation held by BridgeCore and reports that no
 * transaction is in progress.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;

public class AdditionalSubMenuModel extends AbstractModel implements
		IAdditionalSubMenuModel {

	protected BridgeCore bridgeCore;

	public AdditionalSubMenuModel(ITaskManager taskManager) {
		super(taskManager);
	}

	public AdditionalSubMenuModel(ITaskManager taskManager,
			BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

	/**
	 * Yields null when the core's representation is not a TerminalRepresentation. It reads
	 * bridgeCore, which only the two-argument constructor sets.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		TerminalRepresentation rep = null;
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			rep = (TerminalRepresentation) bridgeCore.getRepresentation();
		}
		return rep;
	}

	/**
	 * Always false here, whatever the sale state.
	 */
	public boolean isTransactionInCourse() {
		return false;
	}
}
