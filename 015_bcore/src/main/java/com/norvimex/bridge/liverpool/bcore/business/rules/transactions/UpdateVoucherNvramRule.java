/*
 * Clears a terminal's NVRAM force-keys flag when the context's isForceKeys entry is true, and
 * saves the terminal in every case. The terminal comes from the context when present; otherwise it
 * is loaded by the terminalCode context entry.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;

public class UpdateVoucherNvramRule extends BusinessAbstractRule {
    protected String doIt(Context context) {
        new ContextAssertions(context).optional("terminal", TerminalLiverpool.class);
 	ITerminalDAO dao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
 	TerminalLiverpool terminal;
 	if(context.get("terminal")!=null){
 	    terminal = (TerminalLiverpool)context.get("terminal");
 	}
 	else{
 	    terminal = (TerminalLiverpool) dao.findByTerminalCode(context.getString("terminalCode"));
 	}
        // isForceKeys defaults to false when absent, which leaves the NVRAM flag as it was loaded.
        if (context.getBool("isForceKeys", false))
            terminal.getNvram().setForceKeys(Boolean.FALSE);
        dao.update(terminal);
        return null;
    }
}
