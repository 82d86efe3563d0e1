/*
 * Audit detail entry built either empty or from ten values, where the date arrives as text and
 * becomes a Date by trying two fixed patterns in turn. The other nine values are stored exactly as
 * given. The accessors then read and replace any field, including the parsed timestamp, without
 * parsing again.
 */
package com.norvimex.bridge.bcore.entities.electronic;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ElectronicAuditDetail extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String description;
	private Date timestamp;
	private String terminalId;
	private String transactionId;
	private String code;
	private String detailed;
	private String process;
	private String subProcess;
	private String stackTrace;

	/**
	 * Leaves every field of this class null.
	 */
	public ElectronicAuditDetail() {
		super();
	}

	/**
	 * The date comes as text, "yyyy-MM-dd HH:mm:ss" from the audit table or "dd/MM/yyyy HH:mm:ss"
	 * from the operator files; text in neither form leaves the timestamp null.
	 */
	public ElectronicAuditDetail(String userId, String description, String date, String terminalId, String transactionId,
			String code, String detailed, String process, String subProcess, String stackTrace) {
		this.userId = userId;
		this.description = description;
		// Parsing happens only here; a later setTimestamp stores a Date directly and bypasses
		// parseDate.
		this.timestamp = parseDate(date);
		this.terminalId = terminalId;
		this.transactionId = transactionId;
		this.code = code;
		this.detailed = detailed;
		this.process = process;
		this.subProcess = subProcess;
		this.stackTrace = stackTrace;
	}

	private static Date parseDate(String date) {
		// Null text gives a null timestamp at once, before trim would throw.
		if (date == null) {
			return null;
		}
		// Order matters: the year-first dashed pattern is tried first, and slashed day-first text
		// fails it, is caught, and then matches the second pattern.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss" };
		for (int i = 0; i < patterns.length; i++) {
			try {
				// SimpleDateFormat is not thread-safe, so each attempt builds its own local
				// instance instead of sharing a static one.
				SimpleDateFormat format = new SimpleDateFormat(patterns[i]);
				// Strict mode rejects out-of-range fields such as a month of 13, which lenient
				// mode would roll into the following year.
				format.setLenient(false);
				// Trimming lets text with leading or trailing spaces still match; parse(String)
				// reads from the start and may accept trailing text after a full match, and it
				// uses the JVM default time zone.
				return format.parse(date.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		// Neither pattern matched, which includes empty or blank text, so the timestamp stays null
		// and construction still succeeds.
		return null;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDetailed() {
		return detailed;
	}

	public void setDetailed(String detailed) {
		this.detailed = detailed;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getSubProcess() {
		return subProcess;
	}

	public void setSubProcess(String subProcess) {
		this.subProcess = subProcess;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
}
