/*
 * Reads the terminal's cash-drawer-before-transaction option from the operator session and
 * publishes it in the context under "mustCloseCashdrawerBeforeTransaction" for later rules to act
 * on; the rule decides nothing itself and always returns null.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class MustCloseCashdrawerBeforeTransactionRule
extends BusinessAbstractRule
implements Rule
{

    public String doIt( Context context ) {
        
        // Checks that "session" is present as an OperatorSession before the helper below casts and
        // dereferences it.
        new ContextAssertions( context ).mandatory( "session", OperatorSession.class );
        
        mustCloseCashdrawerBeforeTransaction( context );
        
        return null;
    }
    
    private void mustCloseCashdrawerBeforeTransaction( Context context ) {
        
        OperatorSession session = (OperatorSession)context.get( "session" );
        
        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();

        // The Boolean is passed to put unchanged, so an unset option is not turned into false
        // here.
        Boolean mustCloseCashdrawerBeforeTransaction = terminalOptions.getMustCloseCashdrawerBeforeTransaction();
        
        context.put( "mustCloseCashdrawerBeforeTransaction",  mustCloseCashdrawerBeforeTransaction );
    }
}
