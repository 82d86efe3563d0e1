/*
 * Liverpool terminal startup rule that wraps the base rule's doIt. It first looks up the terminal
 * by terminal and store code only to log which store it belongs to. It then runs the base
 * validation and remaps BcException codes: -1 becomes ERROR_FILE_SERVER and 10412 is rethrown. Any
 * other BcException is only logged. validateTerminalEnabled is overridden with an empty body, so
 * that check does nothing here.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.session.ValidateTerminalStartupRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateTerminalStartupLiverpoolRule extends ValidateTerminalStartupRule {

    private Logger logger = Logger.getLogger(ValidateTerminalStartupLiverpoolRule.class);

    public String doIt(Context context) {
        try {
            String terminalCode = context.getString("terminalCode");
            String storeCode = context.getString("storeCode");
            
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            // The result is used only for the log line and is not passed to the base rule.
            Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
            
            // If no terminal is found, the log shows null in place of the store code.
            logger.error("storeCode: "+ storeCode + " - terminalCode: "+terminalCode +" - getCode: "+(terminal != null ? terminal.getStore().getCode() : null));
            super.doIt(context);
        } catch (BcException e) {
            logger.error(e, e);
            // The same code handling also applies if the terminal lookup above throws a
            // BcException.
            if(e.getCode()==-1){
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_FILE_SERVER);
            }
            else if(e.getCode()==10412){
                throw e;    
            }
        }

        // Reached both on success and after a logged, unmapped BcException.
        return null;
    }
    
    // No se revisa si la terminal está habilitada o no.
    protected void validateTerminalEnabled(
            TerminalState terminalState) {
    }

}
