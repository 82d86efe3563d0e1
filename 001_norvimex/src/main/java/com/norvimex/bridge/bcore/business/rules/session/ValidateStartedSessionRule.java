package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.helpers.ContextAssertions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Checks whether an operator session is already started on a cash register
 */
public class ValidateStartedSessionRule extends BusinessAbstractRule implements Rule {

    /**
     * Logger instance
     */
    private static final Logger logger = LoggerFactory.getLogger(ValidateStartedSessionRule.class.getName());

    /**
     * Validate the terminal exists and mark the context when it already has
     * a session
     */
    @Override
    protected String doIt(Context context) {
        // The terminal code must be present. The store code may be null and is passed to the
        // lookup as is.
        new ContextAssertions(context).mandatory("terminalCode", String.class);

        // Recuperar datos necesarios para la validacion
        String terminalCode = (String) context.get("terminalCode");
        String storeCode = (String) context.get("storeCode");
        ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        IOperatorSessionDAO operatorSessionDAO = (IOperatorSessionDAO) DaoFactory
                .create(IOperatorSessionDAO.class);

        // Recuperar el terminal
        Terminal terminal = terminalDAO.findByTerminalCodeAndStoreCode(terminalCode, storeCode);

        // An unknown terminal is reported as 10056 instead of failing later on a null.
        if (terminal == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TERMINAL);
        }

        // Obtener sesion activa de la terminal
        OperatorSession session = operatorSessionDAO.findByTerminalId(terminal.getId());

        // Validar si hay sesion activa Existe una sesion para esta Terminal
        if (session != null) {
            // The flag is only ever set to TRUE here. When there is no session it stays absent, so
            // readers must treat a missing flag as "no session".
            context.put("sessionStarted", Boolean.TRUE);
        }

        return null;
    }
}
