/*
 * Liverpool-specific operator session checks that override three hooks of the base session rule
 * and share data through the Context. getTerminalState fetches the terminal state remotely once,
 * caches it under "terminalState", and returns null if the fetch fails. validateStoreStatus turns
 * a null state into ERROR_TERMINAL_STATE and a disabled state into NOT_OPEN_STORE.
 * validateMultipleSessionsAllowedForUser runs unless the terminal options allow multiple
 * terminals. It finds the operator's existing session, filtered by the terminal type read from the
 * terminal's nvram, and rejects the sign-on when that session is on a different terminal.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.session.ValidateOperatorSessionRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.daos.IOperatorSessionLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;

import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateOperatorSessionLiverpoolRule extends ValidateOperatorSessionRule{
    /**
     * Built from getClass(), so subclasses log under their own class name.
     */
    private Logger logger = Logger.getLogger(getClass());

    // El estado de la terminal se toma del contexto si ya existe
    protected TerminalState getTerminalState(Context context, ITerminalStateRemoteDAO terminalStateRemoteDAO, Terminal terminal) {

        // A null stored under "terminalState" counts as absent, so the remote lookup is repeated
        // on the next call.
        if (context.get("terminalState") != null) {
            return (TerminalState) context.get("terminalState");
        }

        // A failed lookup is logged and returns null instead of throwing; validateStoreStatus
        // reports a null state as ERROR_TERMINAL_STATE.
        try {
            TerminalState ts = terminalStateRemoteDAO.getTerminalStatusById(terminal.getId());
            context.put("terminalState", ts);
            return ts;
        } catch (Exception e) {
            logger.error("Error obteniendo la terminal:" + e, e);
            return null;
        }
    }

    // La terminal se lee del contexto
    protected void validateMultipleSessionsAllowedForUser(Context context,
             IOperatorSessionDAO operatorSessionDao, User user, OperatorSession session) {

        // Defaults to false, so the single-terminal check runs when no TerminalOptions are in the
        // context.
        boolean operatorConnectedOnMultipleTerminalsParameter = false;
        TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");
        if (terminalOptions != null) {
            operatorConnectedOnMultipleTerminalsParameter = terminalOptions.getOperatorConnectedOnMultipleTerminalsParameter();
        }

        if (!operatorConnectedOnMultipleTerminalsParameter) {
            String terminalCode = (String) context.get("terminalCode");
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            IOperatorSessionLiverpoolDAO oslDao = (IOperatorSessionLiverpoolDAO) DaoFactory.create(IOperatorSessionLiverpoolDAO.class);
            OperatorSession os;
            Terminal terminal;
            Integer terminalType = null;
            
            // A terminal already in the context is preferred, and the DAO lookup by code is only a
            // fallback.
            terminal = (TerminalLiverpool) context.get("terminal");

            // Without a terminal code, or with no terminal or nvram found, terminalType stays null
            // and the session search is made with a null type.
            if (terminalCode != null) {
                if (terminal == null) {
                    terminal = (TerminalLiverpool) terminalDao.findByTerminalCode(terminalCode);
                }
                if ((terminal != null) && (((TerminalLiverpool)terminal).getNvram() != null)) {
                    terminalType = ((TerminalLiverpool)terminal).getNvram().getTerminalType();
                }
            }

            List result = (List) oslDao.findByOperatorNameLiverpool(context, user.getName(), terminalType);
            // With no open session the operator is free to sign on here.
            if (result.size() == 0) {
                return;
            }


            // Only the first session found is checked, and from here terminal means the terminal
            // the operator is already signed on to.
            os = (OperatorSession) result.get(0);
            terminal = os.getTerminal();

            // Si el código de terminal es 0 no se valida
            if (((Integer.valueOf(terminal.getCode())).intValue()) == 0) {
                return;
            }
            
            // the signed-on record holds the terminal packed in 4 digits ("0001" for terminal "1")
            if (Integer.valueOf(terminalCode).intValue() != Integer.valueOf(terminal.getCode()).intValue()) {
                // The message gets the user name and the code of the terminal that already holds
                // the session.
                throw BcBusinessExceptionFactory.create(ErrorCodes.MULTIPLE_SESSIONS_NOT_ALLOWED, new Object[]{user.getName(), terminal.getCode()});
            }
        }
    }

    // El terminalState se obtiene por parámetro
    protected void validateStoreStatus(StoreStatus storeStatus, TerminalState terminalState) {
        // The null check must come before isEnabled, because getTerminalState can hand back null.
        if(terminalState == null){
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TERMINAL_STATE);
        }
        
        if (!terminalState.isEnabled()) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_OPEN_STORE);
        }
    }

}
