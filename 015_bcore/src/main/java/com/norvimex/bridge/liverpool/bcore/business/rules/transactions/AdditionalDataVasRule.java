/*
 * Maps a value-added-service choice in "vasSelected" to a concrete subtype code, and only while
 * the current subtype is added value services. Choice 0 maps to watch repair and 1 to clothing
 * rental, replacing the subtype object with an Integer code. Any other choice fails. With no
 * choice, or with another subtype, nothing changes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule to manage the selection of Vas
 * 
 */
public class AdditionalDataVasRule extends BusinessAbstractRule {

  @Override
  protected String doIt(Context ctx) {
	  
	 TransactionSubtype subtype = (TransactionSubtype) ctx.get("transactionSubtype");
	 
	 Integer vasSelect;
	 if (ctx.get("vasSelected") != null) {
		if (subtype.is(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES)) {
			// Must be an Integer. Unlike the OMS rules, a String is not converted here.
			vasSelect = (Integer) ctx.get("vasSelected");
			switch (vasSelect.intValue()) {
			  case 0: ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.REPARACION_RELOJES.getCode()));
			          break;
			  case 1: ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.CLOTHING_RENTAL.getCode()));
			   		  break;
			  default: throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_SELECTED_NOT_ALLOWED);
			}
		}
	  }


	  return null;
  }
}
