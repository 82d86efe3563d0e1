/*
 * Reports whether the terminal still has to mark the start of a period, and clears that flag on
 * the terminal state it loaded. doIt gets the terminal-state DAO, reads the terminal and store
 * codes from the context and fetches the state through the overridable getTerminalState. It
 * returns "success" when the flag was set and an empty string otherwise.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ValidateFirstTransactionRule extends BusinessAbstractRule implements Rule
{

    static Class terminalStateRemoteDaoClass;

    public ValidateFirstTransactionRule()
    {
    }

    public String doIt(Context context)
    {
        ITerminalStateRemoteDAO terminalStateRemoteDAO =
                (ITerminalStateRemoteDAO)DaoFactory.create((terminalStateRemoteDaoClass==null)?
                                                              (terminalStateRemoteDaoClass=classForName("com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO"))
                                                              :terminalStateRemoteDaoClass);
        String terminalCode = context.getString("terminalCode");
        String storeCode = context.getString("storeCode");
        TerminalState terminalState = getTerminalState(context, terminalStateRemoteDAO,
                                                       terminalCode, storeCode);
        // "success" is returned only when a state exists and the flag is set, and the flag is
        // cleared on the returned object before that.
        if (terminalState!=null && terminalState.isMustMarkPeriodStart())
        {
            terminalState.setMustMarkPeriodStart(false);
            return "success";
        }
        return "";
    }

    /**
     * This protected hook lets subclasses supply the state another way; by default it looks up the
     * state by terminal and store code and may return null.
     */
    protected TerminalState getTerminalState(Context context,
            ITerminalStateRemoteDAO terminalStateRemoteDAO, String terminalCode,
            String storeCode)
    {
        return terminalStateRemoteDAO.getTerminalStatusByCode(terminalCode,
                                                       storeCode);
    }

    /**
     * Same lookup helper as in the other rules: a missing class becomes a NoClassDefFoundError
     * that keeps the original exception as its cause.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }
}
