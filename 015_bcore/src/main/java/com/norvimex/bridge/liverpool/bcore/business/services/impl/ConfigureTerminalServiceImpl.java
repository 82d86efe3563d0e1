/*
 * Places the store code, the terminal code and the enablingTerminal flag into a new Context and
 * runs configureTerminalOperation on it, returning nothing.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.services.ConfigureTerminalService;

public class ConfigureTerminalServiceImpl implements ConfigureTerminalService {

    public void configureTerminal(String storeCode, String terminalCode, Boolean enablingTerminal) {
        // The context is built here because this class does not extend AbstractService and has no
        // getContext.
        Context ctx = new Context();
        ctx.put("storeCode" , storeCode);
        ctx.put("terminalCode" , terminalCode);
        ctx.put("enablingTerminal" , enablingTerminal);
        
        Operations.doit("configureTerminalOperation", ctx);
    }
}
