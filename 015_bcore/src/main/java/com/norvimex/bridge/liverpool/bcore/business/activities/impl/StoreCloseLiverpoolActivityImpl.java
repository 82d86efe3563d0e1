/*
 * Runs the terminal daily close: an optional Z close, then a POS daily close. Each is chosen by
 * putting a TransactionSubtype code into the context and running selectTransactionOperation.
 * Whether a "transaction" is present after that decides if the follow-up operations run.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.StoreCloseActivityImpl;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class StoreCloseLiverpoolActivityImpl extends StoreCloseActivityImpl {


	public void runTerminalDailyClose(boolean executeStoreClose) {
	
		
		TransactionSubtype subType;
		
		if(executeStoreClose){// Z close, only when the user chose to execute it
			getContext().put("transactionSubtype", new Integer(TransactionSubtype.DAILY_CLOSE.getCode()));
			Operations.doit("selectTransactionOperation", getContext());
			if(getContext().get("transaction") != null){
				
				getContext().put("dailyCloseType", "Z");
				Operations.doit("dailyCloseOperation", getContext());			
			}
		}// The POS close is always executed
		
		// Clears any void flag left in the shared context before the POS close transaction is
		// selected.
		getContext().put("txVoidFlag", false);
		subType = TransactionSubtype.POS_DAILY_CLOSE;		
		getContext().put("transactionSubtype", new Integer(subType.getCode()));			
		Operations.doit("selectTransactionOperation", getContext());
	
		// Run Terminals close
		if (getContext().get("transaction") != null){
			Operations.doit("finishTransactionOperation", getContext());
			Operations.doit("saveTransactionOperation", getContext());
			// Dropping the saved transaction keeps later steps from reusing it from the shared
			// context.
			getContext().remove("transaction");
		}
	}

	
}
