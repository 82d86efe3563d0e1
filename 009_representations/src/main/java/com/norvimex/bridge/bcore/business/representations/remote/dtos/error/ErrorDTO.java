package com.norvimex.bridge.bcore.business.representations.remote.dtos.error;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.Date;

/**
 * Class that represents a error object
 */
public class ErrorDTO extends DTO {

	/**
	 * generated serial UID
	 */
	private static final long serialVersionUID = 1L;

	/** id. */
	private Integer id;

	/** code. */
	private Integer code;

	/** description. */
	private String description;

	/** processId. */
	private String processId;

	/** processName. */
	private String processName;

	/** subprocessName. */
	private String subprocessName;

	/** transactionId. */
	private String transactionId;

	/** timestamp. */
	private Date timestamp;

	/** terminalId. */
	private String terminalId;

	/** device. */
	private String device;

	/** report. */
	private Boolean report = Boolean.TRUE;

	/** reported. */
	private Boolean reported = Boolean.FALSE;

	/** detailedError. */
	private String detailedError;

	/** stackTrace. */
	private String stackTrace;

	/**
	 * Get id
	 *
	 * @return id
	 */
	public Integer getId() {
		// No default, so this stays null until setId is called; the same holds for code.
		return id;
	}

	/**
	 * Get code
	 *
	 * @return code
	 */
	public Integer getCode() {
		return code;
	}

	/**
	 * Get description
	 *
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Get processId
	 *
	 * @return processId
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * processName
	 *
	 * @return processName
	 */
	public String getProcessName() {
		return processName;
	}

	/**
	 * subprocessName
	 *
	 * @return subprocessName
	 */
	public String getSubprocessName() {
		return subprocessName;
	}

	/**
	 * transactionId
	 *
	 * @return transactionId
	 */
	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * timestamp
	 *
	 * @return timestamp
	 */
	public Date getTimestamp() {
		// Returns the stored Date itself, not a copy, so a caller who changes it also changes this
		// error's timestamp.
		return timestamp;
	}

	/**
	 * terminalId
	 *
	 * @return terminalId
	 */
	public String getTerminalId() {
		return terminalId;
	}

	/**
	 * device
	 *
	 * @return device
	 */
	public String getDevice() {
		return device;
	}

	/**
	 * report
	 *
	 * @return report
	 */
	public Boolean getReport() {
		// Starts as TRUE, so a new error counts as to be reported until setReport changes it;
		// setReport(null) leaves null here, which fails if a caller unboxes it to boolean.
		return report;
	}

	/**
	 * reported
	 *
	 * @return reported
	 */
	public Boolean getReported() {
		// Starts as FALSE and changes only through setReported; it can also become null the same
		// way as report.
		return reported;
	}

	/**
	 * Set id
	 *
	 * @param id set id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Set code
	 *
	 * @param code set code
	 */
	public void setCode(Integer code) {
		this.code = code;
	}

	/**
	 * Set description
	 *
	 * @param description set description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Set processId
	 *
	 * @param processId set processId
	 */
	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * processName
	 *
	 * @param processName processName
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * subprocessName
	 *
	 * @param subprocessName subprocessName
	 */
	public void setSubprocessName(String subprocessName) {
		this.subprocessName = subprocessName;
	}

	/**
	 * transactionId
	 *
	 * @param transactionId transactionId
	 */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * timestamp
	 *
	 * @param timestamp timestamp
	 */
	public void setTimestamp(Date timestamp) {
		// Keeps a reference to the caller's Date; later changes to that object show up here.
		this.timestamp = timestamp;
	}

	/**
	 * terminalId
	 *
	 * @param terminalId terminalId
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * device
	 *
	 * @param device device
	 */
	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * report
	 *
	 * @param report report
	 */
	public void setReport(Boolean report) {
		this.report = report;
	}

	/**
	 * reported
	 *
	 * @param reported reported
	 */
	public void setReported(Boolean reported) {
		this.reported = reported;
	}

	/**
	 * Get detailedError.
	 *
	 * @return the detailedError
	 */
	public String getDetailedError() {
		return detailedError;
	}

	/**
	 * Set detailedError.
	 *
	 * @param detailedError the detailedError to set
	 */
	public void setDetailedError(String detailedError) {
		this.detailedError = detailedError;
	}

	/**
	 * Get stackTrace.
	 *
	 * @return the stackTrace
	 */
	public String getStackTrace() {
		// A plain string field; nothing here fills it from a Throwable, so it stays null unless
		// set.
		return stackTrace;
	}

	/**
	 * Set stackTrace.
	 *
	 * @param stackTrace the stackTrace to set
	 */
	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
}
