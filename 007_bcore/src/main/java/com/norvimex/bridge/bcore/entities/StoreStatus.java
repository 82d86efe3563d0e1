package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.util.Date;

/**
 * Persistent status row for one store's business day. The status int holds one of the four
 * constants below.
 */
public class StoreStatus extends ExtensibleEntity{

	private static final long serialVersionUID = 1172416039260080330L;
	
	/**
	 * Stored as plain ints with no enum, so setStatus accepts any value; readers should compare
	 * only against these constants.
	 */
	public static final int OPEN = 0;
	public static final int CLOSED = 1;
	/**
	 * The in-progress values mark a transition that has started but not finished.
	 */
	public static final int OPEN_IN_PROGRESS = 2;
	public static final int CLOSE_IN_PROGRESS = 3;
	
	private Integer storeId;
	private int status; //OPEN, CLOSED, OPEN_IN_PROGRESS, CLOSE_IN_PROGRESS
	private Date businessDayDate;
	private Integer periodId;
	private Integer subperiodId;
	private Date lastModifiedDateTime;
	/**
	 * Kept as a string; its format is not checked here.
	 */
	private String tslogClosed;
	
	/**
	 * @return the storeId
	 */
	public Integer getStoreId() {
		return storeId;
	}
	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @return the businessDayDate
	 */
	public Date getBusinessDayDate() {
		return businessDayDate;
	}
	/**
	 * @param businessDayDate the businessDayDate to set
	 */
	public void setBusinessDayDate(Date businessDayDate) {
		this.businessDayDate = businessDayDate;
	}
	/**
	 * @return the periodId
	 */
	public Integer getPeriodId() {
		return periodId;
	}
	/**
	 * @param periodId the periodId to set
	 */
	public void setPeriodId(Integer periodId) {
		this.periodId = periodId;
	}
	/**
	 * @return the subperiodId
	 */
	public Integer getSubperiodId() {
		return subperiodId;
	}
	/**
	 * @param subperiodId the subperiodId to set
	 */
	public void setSubperiodId(Integer subperiodId) {
		this.subperiodId = subperiodId;
	}
	/**
	 * @return the lastModifiedDateTime
	 */
	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}
	/**
	 * @param lastModifiedDateTime the lastModifiedDateTime to set
	 */
	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}
	public String getTslogClosed() {
		return tslogClosed;
	}
	public void setTslogClosed(String tslogClosed) {
		this.tslogClosed = tslogClosed;
	}
	
}
