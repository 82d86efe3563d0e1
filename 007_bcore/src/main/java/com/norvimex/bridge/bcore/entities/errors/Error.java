/*
 * Serializable record of one failure. It holds a numeric code and description, the process, group,
 * subprocess, transaction, terminal, device and user involved, a timestamp, and text for a
 * detailed message and a stack trace. It extends ExtensibleEntity and adds only plain getters and
 * setters, so each field holds whatever the caller last set. Two Boolean flags start with fixed
 * defaults, and every other field starts null.
 */
package com.norvimex.bridge.bcore.entities.errors;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * The simple name is the same as java.lang.Error, so a file that imports this class hides the
 * built-in one and must write the full name to reach it.
 */
public class Error extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer code;
	private String description;
	private String processId;
	private String processGroup;
	private String processName;
	private String subprocessName;
	private String transactionId;
	/**
	 * setTimestamp keeps the caller's Date object itself, so later changes to that Date show
	 * through getTimestamp.
	 */
	private Date timestamp;
	private String terminalId;
	private String device;
	private String userId;
	/**
	 * Defaults to TRUE, so a new error counts as meant for reporting unless setReport is called
	 * with FALSE.
	 */
	private Boolean report = Boolean.TRUE;
        /**
         * Starts FALSE and changes only through setReported.
         */
        private Boolean reported = Boolean.FALSE;
        private String detailedError;
        private String stackTrace;
	

	public Integer getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getProcessId() {
		return processId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getUserId() {
		return userId;
	}

	public String getDevice() {
		return device;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	/**
	 * This is a boxed Boolean, so after setReport(null) it returns null, and unboxing that in a
	 * condition throws NullPointerException.
	 */
	public Boolean getReport() {
		return report;
	}

	public void setReport(Boolean report) {
		this.report = report;
	}

	public String getProcessGroup() {
		return processGroup;
	}

	public void setProcessGroup(String processGroup) {
		this.processGroup = processGroup;
	}

	public String getProcessName() {
		return processName;
	}

	public String getSubprocessName() {
		return subprocessName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setSubprocessName(String subprocessName) {
		this.subprocessName = subprocessName;
	}

        public Boolean getReported() {
            return reported;
        }

        public void setReported(Boolean reported) {
            this.reported = reported;
        }

	public String getDetailedError() {
		return detailedError;
	}

	public void setDetailedError(String detailedError) {
		this.detailedError = detailedError;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

}
