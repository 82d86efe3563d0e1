/*
 * Declares queries over SubordinatedPeriod records that link a parent CalendarPeriod to a child
 * CalendarPeriod, on top of IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.SubordinatedPeriod;

public interface ISubordinatedPeriodDAO extends IBridgeDAO {

	/**
	 * Identified by both periods together, with the parent passed first.
	 */
	public SubordinatedPeriod findById(final CalendarPeriod parentPeriod, final CalendarPeriod childPeriod);

	public Integer findSubPeriodCountByPeriod(final CalendarPeriod calendarPeriod);

	public SubordinatedPeriod findByChildId(final CalendarPeriod period);
}
