/*
 * Answers subordinated-period queries without data: findByChildId returns null, and the other
 * three lookups throw NotImplementedMethodException.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ISubordinatedPeriodDAO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.SubordinatedPeriod;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

public class SubordinatedPeriodDAO extends GenericDAO implements ISubordinatedPeriodDAO {

	public Object findById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public SubordinatedPeriod findById(CalendarPeriod parent, CalendarPeriod child) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	public Integer findSubPeriodCountByPeriod(CalendarPeriod parent) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	/**
	 * Callers get null for any child, never an exception.
	 */
	public SubordinatedPeriod findByChildId(CalendarPeriod child) {
		return null;
	}
	
}
