package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.BusinessDay;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;
import java.util.Date;

public class CalendarPeriod implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 4156115884178882190L;

	/** Tipo entero que representa el identificador del periodo del calendario */
	private Integer calendarPeriodID;

	/** Tipo entero que representa el identificador del calendario */
	private Integer calendarID;

	/** Tipo entero que representa la JERARQUIA de la cual se esta realizando consulta */
	private Integer calendarLevelID;

	/** Tipo fecha que representa la fecha de inicio del periodo del calendario */
	private Date startDateTime;

	/** Tipo fecha que representa la fecha de fin del periodo del calendario */
	private Date endDateTime;
	
	/** Tienda a la cual esta asociada la emision */
	private Store store = null;
	
	private BusinessDay businessDay;

	/**
	 * Constructor de la clase
	 */
	public CalendarPeriod() {
	}


	/**
	 * Metodo set del identificador del periodo del calendario
	 * 
	 * @param calendarPeriodID
	 *            calendarPeriodID
	 */
	public void setCalendarPeriodID(Integer calendarPeriodID) {

		this.calendarPeriodID = calendarPeriodID;
	}

	/**
	 * Metodo get del identificador del periodo del calendario
	 * 
	 * @return calendarPeriodID calendarPeriodID
	 */
	public Integer getCalendarPeriodID() {

		return calendarPeriodID;
	}

	/**
	 * Metodo set del identificador del calendario
	 * 
	 * @param calendarID
	 *            calendarID
	 */
	public void setCalendarID(Integer calendarID) {

		this.calendarID = calendarID;
	}

	/**
	 * Metodo get del identificador del calendario
	 * 
	 * @return calendarID calendarID
	 */
	public Integer getCalendarID() {

		return calendarID;
	}

	/**
	 * Metodo set de la jerarquia
	 * 
	 * @param calendarLevelID
	 *            calendarLevelID
	 */
	public void setCalendarLevelID(Integer calendarLevelID) {

		this.calendarLevelID = calendarLevelID;
	}

	/**
	 * Metodo get de la jerarquia
	 * 
	 * @return calendarLevelID jerarquia
	 */
	public Integer getCalendarLevelID() {

		return calendarLevelID;
	}

	/**
	 * Metodo set de la fecha de inicio del periodo del calendario
	 * 
	 * @param startDateTime
	 *            startDateTime
	 */
	public void setStartDateTime(Date startDateTime) {

		this.startDateTime = startDateTime;
	}

	/**
	 * Metodo get de la fecha de inicio del periodo del calendario
	 * 
	 * @return startDateTime startDateTime
	 */
	public Date getStartDateTime() {

		return startDateTime;
	}

	/**
	 * Metodo set de la fecha de fin del periodo del calendario
	 * 
	 * @param endDateTime
	 *            endDateTime
	 */
	public void setEndDateTime(Date endDateTime) {

		this.endDateTime = endDateTime;
	}

	/**
	 * Metodo get de la fecha de fin del periodo del calendario
	 * 
	 * @return endDateTime endDateTime
	 */
	public Date getEndDateTime() {

		return endDateTime;
	}
	
	public Store getStore() {
		return store;
	}
	public void setStore(Store store) {
		this.store = store;
	}


	/**
	 * @return the businessDay
	 */
	public BusinessDay getBusinessDay() {
		return businessDay;
	}


	/**
	 * @param businessDay the businessDay to set
	 */
	public void setBusinessDay(BusinessDay businessDay) {
		this.businessDay = businessDay;
	}
	
	/**
	 * Equals.
	 * 
	 * @param obj Object
	 * 
	 * @return boolean
	 */
	public boolean equals(Object obj) {

		// Identity equality: two periods with the same IDs and dates are not equal.
		return super.equals(obj);
	}

	/**
	 * HashCode.
	 * 
	 * @return int
	 */
	public int hashCode() {

		// Kept consistent with the identity-based equals.
		return super.hashCode();
	}
	
	/**
	 * Overload taking a terminal; throws NullPointerException on a null terminal and stores only
	 * its store.
	 */
	public void setStore(TerminalLiverpool terminal){
		setStore(terminal.getStore());
	}
}
