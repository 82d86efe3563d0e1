/*
 * Carries out no prefix control; doIt declares session as an optional OperatorSession entry and
 * returns null, leaving the context unchanged.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ControlMonederoPrefixRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {

        // Only the context is checked; no prefix control is done for monederos
        new ContextAssertions(context).optional("session", OperatorSession.class);

        return null;
    }

}
