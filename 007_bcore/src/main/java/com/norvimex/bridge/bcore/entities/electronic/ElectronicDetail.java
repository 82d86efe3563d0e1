package com.norvimex.bridge.bcore.entities.electronic;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One entry of an electronic record (journal): who, which transaction text, when, on which terminal, and its detail lines.
 */
public class ElectronicDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;
	private String transaction;
	/**
	 * The date is kept as text in the journal form, not as a Date, so nothing checks that it
	 * matches that form.
	 */
	private String date;
	private String terminal;
	private String id;
	/**
	 * Raw List of detail lines. getDetails returns this list itself, so a caller's changes alter
	 * the entry. setDetails swaps in the given list as it is.
	 */
	private List details = new ArrayList();

	/**
	 * Dated now, in the "dd/MM/yyyy HH:mm:ss" form of the journal files.
	 */
	public ElectronicDetail(String user, String transaction, String terminal, String id) {
		// The current time is formatted in the JVM's default time zone. A fresh SimpleDateFormat
		// is made on each call, so concurrent constructions do not share one.
		this(user, transaction, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()), terminal, id);
	}

	public ElectronicDetail(String user, String transaction, String date, String terminal, String id) {
		this.user = user;
		this.transaction = transaction;
		this.date = date;
		this.terminal = terminal;
		this.id = id;
	}

	/**
	 * Appends one more line of detail.
	 */
	public void addDetail(String detail) {
		details.add(detail);
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List getDetails() {
		return details;
	}

	public void setDetails(List details) {
		this.details = details;
	}
}
