/*
 * Calendar period DAO that answers no query: one findById overload returns null, and every other
 * method throws NotImplementedMethodException carrying the runtime class name and an empty detail.
 * Inherited GenericDAO operations throw the same way, so only the four-argument findById can be
 * called without an exception.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

import java.util.Collection;
import java.util.Date;

public class CalendarPeriodDAO extends GenericDAO implements ICalendarPeriodDAO {

	public Object findById(Integer id) {
		// The method declares no throws clause, so NotImplementedMethodException must be
		// unchecked; callers get it as a runtime failure.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	/**
	 * Of the two findById overloads, this four-key one returns null instead of throwing, for any
	 * combination of ids including nulls.
	 */
	public CalendarPeriod findById(Integer calendarPeriodID, Integer calendarID, Integer calendarLevelID, Integer storeID) {
		return null;
	}

	public Integer getPeriodCountForBusinessDay(Date businessDayDate){
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	public Integer getPeriodCount() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	public Integer findNextId() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	public Integer findPeriodNextId() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	public Integer findSubPeriodNextId() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	public Collection findAllSubPeriodsDESC(Integer numberDays){
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	public Collection findAllSubPeriodsASC(Integer numberDays){
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public Collection findAllSubPeriod(Collection periods, Integer numberDays){
		throw new NotImplementedMethodException(this.getClass().getName(), "");
			
	}

	public Collection findSubPeriodByParameters(Date startDate, Date endDate, Integer storeId){
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public CalendarPeriod findPeriodBySubPeriod(CalendarPeriod subPeriod){
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	
	}

	public Collection findSubPeriodsByPeriod(CalendarPeriod dailyPeriod){
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
		
}
