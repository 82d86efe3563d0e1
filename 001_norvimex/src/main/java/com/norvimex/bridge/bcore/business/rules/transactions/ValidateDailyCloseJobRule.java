/*
 * Checks whether the terminal's closed subperiod lags behind the store's current subperiod and, if
 * so, puts a "subperiodChanged" flag and possibly a "periodChanged" flag into the context for
 * later steps. doIt gets four DAOs from DaoFactory and reads the terminal and store codes from the
 * context. It then loads the terminal state and the store status and compares the calendar periods
 * they point to. It always returns null, so its only output is the flags it puts into the context.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ISubordinatedPeriodDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.SubordinatedPeriod;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ValidateDailyCloseJobRule extends BusinessAbstractRule implements Rule
{

    static Class storeStatusRemoteDaoClass;
    static Class terminalStateRemoteDaoClass;
    static Class calendarPeriodDaoClass;
    static Class subordinatedPeriodDaoClass;

    protected String doIt(Context context)
    {
        // Each of these four lines resolves the DAO interface by name on first use and caches it
        // in its static field, so later calls skip the lookup.
        IStoreStatusRemoteDAO storeStatusDao = (IStoreStatusRemoteDAO)DaoFactory.create((storeStatusRemoteDaoClass == null)? ( storeStatusRemoteDaoClass = classForName("com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO")) : storeStatusRemoteDaoClass);
        ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create((terminalStateRemoteDaoClass == null)? ( terminalStateRemoteDaoClass = classForName("com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO")) : terminalStateRemoteDaoClass);
        ICalendarPeriodDAO calendarPeriodDAO = (ICalendarPeriodDAO)DaoFactory.create((calendarPeriodDaoClass == null)? ( calendarPeriodDaoClass = classForName("com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO")) : calendarPeriodDaoClass);
        ISubordinatedPeriodDAO subordinatedPeriodDAO = (ISubordinatedPeriodDAO) DaoFactory.create((subordinatedPeriodDaoClass == null)? ( subordinatedPeriodDaoClass = classForName("com.norvimex.bridge.bcore.daos.ISubordinatedPeriodDAO")) : subordinatedPeriodDaoClass);
        String terminalCode = context.getString("terminalCode");
        String storeCode = context.getString("storeCode");
        // When no terminal state exists for this terminal and store pair, nothing is flagged and
        // the method returns null.
        TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusByCode(terminalCode,
                                                                              storeCode);
        StoreStatus storeStatus = storeStatusDao.getStoreStatus();
        if (terminalState != null)
        {
            // The terminal's close number is used as the calendar period id of the subperiod it
            // last worked in, and both lookups pass the same zeros and store id.
            CalendarPeriod wsSubperiod =calendarPeriodDAO.findById(terminalState.getCloseNumber(),
                          new Integer(0),new Integer(0),storeStatus.getStoreId());
            CalendarPeriod strSubperiod = calendarPeriodDAO.findById(storeStatus.getSubperiodId(),
                                                                new Integer(0),
                                                                new Integer(0),
                                                                storeStatus.getStoreId());
            // If the terminal's subperiod is unknown but the store's current one is still open (no
            // end time), the subperiod counts as changed, and the method then returns because
            // there is nothing left to compare.
            if(wsSubperiod==null
               && strSubperiod!=null
               && strSubperiod.getEndDateTime()==null)
                context.put("subperiodChanged", Boolean.TRUE);

            if(wsSubperiod==null)
                return null;
            // A change is detected when the terminal's subperiod id sorts below the store's (for
            // example 41 against 42), or when that subperiod has ended but the terminal's close
            // was not done.
            if (wsSubperiod.getCalendarPeriodID().compareTo(
                        storeStatus.getSubperiodId())<0
                || (wsSubperiod.getEndDateTime()!=null
                   && !terminalState.isCloseDone()))
            {
                //set subperiod changed flag on context
                context.put("subperiodChanged", Boolean.TRUE);
                //look for period by subperiod and check if changed
                SubordinatedPeriod subordinatedPeriod = subordinatedPeriodDAO.findByChildId(wsSubperiod);
                // The period-level check runs only if a subordination record with a parent exists;
                // otherwise only "subperiodChanged" stays set.
                if (subordinatedPeriod!=null && subordinatedPeriod.getParent()!=null)
                {
                    CalendarPeriod wsPeriod = subordinatedPeriod.getParent();
                    // Same test one level up: the parent period id is below the store's period id,
                    // or the parent period has already ended.
                    if (wsPeriod.getCalendarPeriodID().compareTo(
                                storeStatus.getPeriodId())<0
                        || wsPeriod.getEndDateTime()!=null)
                    {
                        context.put("periodChanged", Boolean.TRUE);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves a class by its full name and turns a missing class into an unchecked
     * NoClassDefFoundError, with the ClassNotFoundException as its cause, so callers need no
     * checked handling.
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
