/*
 * Audit record of one call to a service, identified by process, service and operation, holding the
 * request text, the time of the call and an Integer status with a message. The three constants
 * give the status codes 0, 1 and 2; the fields are plain storage, so nothing moves a record from
 * one status to another.
 */
package com.norvimex.bridge.bcore.entities.auditory;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Record of one call to an outside service: what was asked, when, and how it ended.
 */
public class ServiceInvocationLog extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * java.util.Date is mutable and the accessors pass the same instance in and out, so changing a
	 * returned date changes this log.
	 */
	private Date date;
	private String process;
	private String service;
	private String operation;
	private String request;
	/**
	 * Paired with the PENDING, OK and ERROR constants below, but the setter accepts any Integer,
	 * including null.
	 */
	private Integer status;
	private String message;

	/**
	 * Built with new Integer, so each constant is its own object; compare a status with equals,
	 * since another Integer holding the same number need not be the same instance.
	 */
	public static final Integer PENDING = new Integer(0);
	public static final Integer OK = new Integer(1);
	public static final Integer ERROR = new Integer(2);

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
