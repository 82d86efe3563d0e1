package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.TillHistory;

import java.util.Date;
import java.util.List;

/**
 * Extends ITillDAO, so every till lookup is available next to the history queries.
 */
public interface ITillHistoryDAO extends ITillDAO {
	/**
	 * The Boolean allUsers argument decides whether records of all users are included.
	 */
	public List findByCalendarPeriod(CalendarPeriod calendarPeriod,
			Boolean allUsers);

	public List findByCashAuditErpStatus(Date date, Integer erpStatus);

	public List findByOpenCashErpStatus(Date date, Integer erpStatus);

	/**
	 * Unlike the two queries above, this one also filters by store id.
	 */
	public List findClosedByCloseCashErpStatus(Date date, Integer erpStatus, Integer storeId);

	/** Finds a TillHistory instance by tender repository ID and till ID.
	 * @param tenderRepositoryId
	 * @return Returns the filtered TillHistory instance.
	 */
	public TillHistory findByTenderRepositoryID(final Integer tenderRepositoryId, final Integer tillId);
}
