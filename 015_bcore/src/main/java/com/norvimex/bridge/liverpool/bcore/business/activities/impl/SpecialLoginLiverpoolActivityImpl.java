/*
 * Special login for Liverpool, where both methods work by running named operations through
 * Operations.doit on the shared activity Context and then ending with finish plus a
 * representation. login puts the password in the context before the sign-on operation runs.
 * unblockTerminal voids, finishes and possibly saves the open transaction before signing the
 * operator off.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity;
import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.activities.impl.SpecialLoginActivityImpl;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.util.OutcomeHelperLiverpool;

import org.apache.log4j.Logger;

public class SpecialLoginLiverpoolActivityImpl extends SpecialLoginActivityImpl implements SpecialLoginActivity {

	private Logger logger = Logger.getLogger(SpecialLoginLiverpoolActivityImpl.class);
	
	public void login(String password) {
		getContext().put("userPassword", password);
		Operations.doit("specialSignOnOperation", getContext());
		// The outcome is derived from the session that sign-on leaves under "session"; the cast
		// requires that entry to be an OperatorSession.
		OperatorSession session = (OperatorSession)getContext().get("session");
		finish(OutcomeHelperLiverpool.getForResuming(session), RepresentationsFactory.createForTransaction(getContext()));
	}
	
	public void unblockTerminal(String operatorName, String password) {
	
		Context _contex = getContext();
        // The flag is read back after finishing, so finishTransactionOperation can change it; only
        // a still-set flag leads to the save.
        _contex.put("txVoidFlag", true);
        logger.error("RET-393 TX_VOID_FLAG TRUE 4");
        Operations.doit("finishTransactionOperation", _contex);
    	// save the transaction if it is still flagged as voided
    	boolean isTransactionVoided = _contex.getBool("txVoidFlag", false);
    	if (isTransactionVoided) {
    		Operations.doit("saveTransactionOperation", _contex);
    		
    		_contex.put("txVoidFlag", true);
    		logger.error("RET-393 TX_VOID_FLAG TRUE 5");
    	}
        Operations.doit("signOffOperation", getContext());
        
        finish("success", RepresentationsFactory.createForLogin(getContext()));
	}

	
	
}
