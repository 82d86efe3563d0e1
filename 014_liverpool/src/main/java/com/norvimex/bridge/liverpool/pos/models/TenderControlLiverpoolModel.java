/*
 * Narrows the tender-control model to two options: isValidOptionId accepts only the tender loan
 * and tender count subtype codes, returning false for null or any other code. Everything else
 * comes from TenderControlModel.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.pos.models.TenderControlModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;

/**
 * Modelo de control de medios de pago.
 */
public class TenderControlLiverpoolModel extends TenderControlModel {

	public TenderControlLiverpoolModel(ITaskManager taskManager,
			BridgeCore bridgeCore) {
		super(taskManager, bridgeCore);
	}
	
	public boolean isValidOptionId(Integer id) {
		if (id == null)
			return false;
		else {
			if (TransactionSubtype.TENDER_LOAN.getCode() == id.intValue()
					|| TransactionSubtype.TENDER_COUNT.getCode() == id.intValue())
				return true;
			else
				return false;
		}
	}
}
