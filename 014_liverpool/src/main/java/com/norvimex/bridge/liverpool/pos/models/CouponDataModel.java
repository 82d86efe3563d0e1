/*
 * Coupon data model whose only job is to hand out the terminal representation held by the
 * BridgeCore given at construction.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;

public class CouponDataModel extends AbstractModel implements
		ICouponDataModel {
	
	protected BridgeCore bridgeCore;

	public CouponDataModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}		
	
	public CouponDataModel(ITaskManager taskManager) {
		super(taskManager);
	}	
	
	/**
	 * Null unless the representation is a TerminalRepresentation. Only the two-argument
	 * constructor sets bridgeCore, which this method reads.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		TerminalRepresentation rep = null;
		if (bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			rep = (TerminalRepresentation) bridgeCore.getRepresentation();
		}
		return rep;
	}

}
