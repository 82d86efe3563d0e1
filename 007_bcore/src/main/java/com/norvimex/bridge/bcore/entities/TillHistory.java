/*
 * Holds the state of one tender repository within one calendar period, together with three
 * parallel sets of ERP reporting fields: one for opening the cash, one for closing it and one for
 * auditing it. Each set pairs an Integer status, an Integer retry count and a
 * ServiceInvocationLog. The class only stores these values and enforces no transitions, so callers
 * decide how status, retries and log change together. The four Integer constants supply the codes
 * 0 to 3, named pending, sent, error and skip.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.auditory.ServiceInvocationLog;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.List;

/**
 * History of one till in one period, with the state of its open, close and audit reports to the ERP.
 */
public class TillHistory extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setId is called.
	 */
	private Integer id;
	/**
	 * Declared as TenderRepository, so a Till or any other subclass can be stored here.
	 */
	private TenderRepository tenderRepository;
	private CalendarPeriod calendarPeriod;
	/**
	 * Raw List: the compiler checks no element type, so each element read from it must be cast by
	 * the caller.
	 */
	private List tenderHistories;
	private Integer openCashErpStatus;
	/**
	 * Retry counts are Integer rather than int, so they start as null, not 0, and any code that
	 * increments them must handle null first.
	 */
	private Integer openCashErpRetries;
	private ServiceInvocationLog openCashLog;
	private Integer closeCashErpStatus;
	private Integer closeCashErpRetries;
	private ServiceInvocationLog closeCashLog;
	private Integer cashAuditErpStatus;
	private Integer cashAuditErpRetries;
	private ServiceInvocationLog cashAuditLog;

	/**
	 * Each constant is built with new Integer and is its own object, so compare status values to
	 * it with equals, not ==.
	 */
	public static final Integer ERP_PENDING = new Integer(0);
	public static final Integer ERP_SENT = new Integer(1);
	public static final Integer ERP_ERROR = new Integer(2);
	public static final Integer ERP_SKIP = new Integer(3);

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TenderRepository getTenderRepository() {
		return tenderRepository;
	}

	public void setTenderRepository(TenderRepository tenderRepository) {
		this.tenderRepository = tenderRepository;
	}

	public CalendarPeriod getCalendarPeriod() {
		return calendarPeriod;
	}

	public void setCalendarPeriod(CalendarPeriod calendarPeriod) {
		this.calendarPeriod = calendarPeriod;
	}

	public List getTenderHistories() {
		return tenderHistories;
	}

	public void setTenderHistories(List tenderHistories) {
		this.tenderHistories = tenderHistories;
	}

	public Integer getOpenCashErpStatus() {
		return openCashErpStatus;
	}

	public void setOpenCashErpStatus(Integer openCashErpStatus) {
		this.openCashErpStatus = openCashErpStatus;
	}

	public Integer getOpenCashErpRetries() {
		return openCashErpRetries;
	}

	public void setOpenCashErpRetries(Integer openCashErpRetries) {
		this.openCashErpRetries = openCashErpRetries;
	}

	public ServiceInvocationLog getOpenCashLog() {
		return openCashLog;
	}

	public void setOpenCashLog(ServiceInvocationLog openCashLog) {
		this.openCashLog = openCashLog;
	}

	public Integer getCloseCashErpStatus() {
		return closeCashErpStatus;
	}

	public void setCloseCashErpStatus(Integer closeCashErpStatus) {
		this.closeCashErpStatus = closeCashErpStatus;
	}

	public Integer getCloseCashErpRetries() {
		return closeCashErpRetries;
	}

	public void setCloseCashErpRetries(Integer closeCashErpRetries) {
		this.closeCashErpRetries = closeCashErpRetries;
	}

	public ServiceInvocationLog getCloseCashLog() {
		return closeCashLog;
	}

	public void setCloseCashLog(ServiceInvocationLog closeCashLog) {
		this.closeCashLog = closeCashLog;
	}

	public Integer getCashAuditErpStatus() {
		return cashAuditErpStatus;
	}

	public void setCashAuditErpStatus(Integer cashAuditErpStatus) {
		this.cashAuditErpStatus = cashAuditErpStatus;
	}

	public Integer getCashAuditErpRetries() {
		return cashAuditErpRetries;
	}

	public void setCashAuditErpRetries(Integer cashAuditErpRetries) {
		this.cashAuditErpRetries = cashAuditErpRetries;
	}

	public ServiceInvocationLog getCashAuditLog() {
		return cashAuditLog;
	}

	public void setCashAuditLog(ServiceInvocationLog cashAuditLog) {
		this.cashAuditLog = cashAuditLog;
	}
}
