/*
 * Calendar period contract: a period is found by year, month, week and day ids, and its
 * sub-periods can be listed ascending or descending, filtered by two dates, or traced back to
 * their parent period. It also exposes three separate next-id queries and period counts, overall
 * or for one business day.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.CalendarPeriod;

import java.util.Collection;
import java.util.Date;

public interface ICalendarPeriodDAO extends IBridgeDAO {

    /**
     * Overloads IBridgeDAO's single-id findById with this four-part key.
     */
    public CalendarPeriod findById(Integer yearId, Integer monthId, Integer weekId, Integer dayId);

    public Integer getPeriodCountForBusinessDay(Date businessDayDate);

    public Integer getPeriodCount();
    
    public Integer findNextId();

    public Integer findPeriodNextId();
    
    public Integer findSubPeriodNextId();
    
    public Collection findAllSubPeriodsDESC(Integer periodId);
    
    public Collection findAllSubPeriodsASC(Integer periodId);
    
    public Collection findAllSubPeriod(Collection periods, Integer id);
    
    public Collection findSubPeriodByParameters(Date date, Date date1, Integer periodId);
    
    public CalendarPeriod findPeriodBySubPeriod(CalendarPeriod subPeriod);
    
    public Collection findSubPeriodsByPeriod(CalendarPeriod period);
}
