/*
 * Handles the special sign-on and terminal unblocking actions. Each stores credentials in the
 * Context, runs a named operation, then finishes with a transaction representation.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity;
import com.norvimex.bridge.bcore.business.util.OutcomeHelper;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class SpecialLoginActivityImpl extends AbstractActivity implements SpecialLoginActivity {

    @Override
    public void login(String password) {
        // The outcome is chosen from the session the sign-on operation leaves in the context.
        getContext().put("userPassword", password);
        Operations.doit("specialSignOnOperation", getContext());
        OperatorSession session = (OperatorSession)getContext().get( "session" );        
        finish(OutcomeHelper.getForResuming(session), RepresentationsFactory.createForTransaction(getContext()));
    }    

    @Override
    public void unblockTerminal(String supervisorName, String supervisorPassword) {
        
        // The supervisor's credentials go under the same "userName" and "userPassword" keys as a
        // normal login.
        getContext().put("userName", supervisorName);
        getContext().put("userPassword", supervisorPassword);
        
        Operations.doit("unblockTerminalOperation", getContext());
        finish("success", RepresentationsFactory.createForTransaction(getContext()));        
                
    }
}
