/*
 * Warranty model that adds lookup of the terminal representation held by BridgeCore. The Liverpool
 * warranty presenter passes that terminal to the view together with the warranty list.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.liverpool.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyLiverpoolModel;
import com.norvimex.bridge.pos.models.DataRequiredWarrantyModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;

public class DataRequiredWarrantyLiverpoolModel extends DataRequiredWarrantyModel implements IDataRequiredWarrantyLiverpoolModel {

	protected BridgeCore bridgeCore;

	public DataRequiredWarrantyLiverpoolModel(ITaskManager taskManager,
			BridgeCore bridgeCore) {
		this.bridgeCore = bridgeCore;
	}

	/**
	 * Returns null when the core's current representation is absent or of another type, so the
	 * view must accept a null terminal.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		TerminalRepresentation rep = null;
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			rep = (TerminalRepresentation) bridgeCore.getRepresentation();
		}
		return rep;
	}

}
