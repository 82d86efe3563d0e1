/*
 * Loads the terminal configuration and then the terminal timeout through two injected rules that
 * share one context, and returns null.
 */
package com.norvimex.bridge.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class LoadTerminalTimeoutOperation extends BaseTransactionalOperation 
{
    protected Rule loadConfigurationRule;
    protected Rule loadTerminalTimeoutRule;
    
    /** 
     * @see com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation#doitTransacted(Context)
     */
    protected Object doitTransacted(Context context) 
    {
        // load the terminal configuration
        loadConfigurationRule.execute(context);        
        // Runs second so it can use whatever the configuration rule has put in the context.
        loadTerminalTimeoutRule.execute(context);        
        return null;
    }
}
