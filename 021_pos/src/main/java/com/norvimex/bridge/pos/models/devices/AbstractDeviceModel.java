package com.norvimex.bridge.pos.models.devices;

import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.IDeviceModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;

import jpos.JposConst;
import jpos.JposException;

/**
 * Base for the JavaPOS device models: the device name, its logical name (read from the system
 * property the subclass names) and the translation of JavaPOS error codes.
 */
public abstract class AbstractDeviceModel extends AbstractModel implements IDeviceModel {

	protected String deviceLogicalName;

	public AbstractDeviceModel(String deviceLogicalName) {
		// This form passes no task manager to the base model.
		this(deviceLogicalName, null);
	}

	public AbstractDeviceModel(String deviceLogicalName, ITaskManager taskManager) {
		super(taskManager);
		this.deviceLogicalName = deviceLogicalName;
	}

	/**
	 * The logical name configured in the system property of getLogicalNameSystemProperty, or the
	 * name given at construction when that property is not set.
	 */
	protected String getDeviceLogicalName() {
		// When the subclass names no property, the constructor name is used; otherwise the
		// property, if set, overrides it on every call.
		String property = getLogicalNameSystemProperty();
		return property == null ? deviceLogicalName : System.getProperty(property, deviceLogicalName);
	}

	/**
	 * Text of a JavaPOS error; an extended error is described by the device itself.
	 */
	protected String getErrorMessage(int errorCode, int errorCodeExtended) {
		// Each standard JavaPOS code maps to a fixed text; JPOS_E_EXTENDED defers to the subclass
		// with the extended code, and any other code yields a text showing both numbers.
		switch (errorCode) {
			case JposConst.JPOS_E_CLOSED:
				return ERROR_CLOSED;
			case JposConst.JPOS_E_CLAIMED:
				return ERROR_CLAIMED;
			case JposConst.JPOS_E_NOTCLAIMED:
				return ERROR_NOTCLAIMED;
			case JposConst.JPOS_E_NOSERVICE:
				return ERROR_NOSERVICE;
			case JposConst.JPOS_E_DISABLED:
				return ERROR_DISABLED;
			case JposConst.JPOS_E_ILLEGAL:
				return ERROR_ILLEGAL;
			case JposConst.JPOS_E_NOHARDWARE:
				return ERROR_NOHARDWARE;
			case JposConst.JPOS_E_OFFLINE:
				return ERROR_OFFLINE;
			case JposConst.JPOS_E_EXISTS:
				return ERROR_EXISTS;
			case JposConst.JPOS_E_FAILURE:
				return ERROR_FAILURE;
			case JposConst.JPOS_E_TIMEOUT:
				return ERROR_TIMEOUT;
			case JposConst.JPOS_E_BUSY:
				return ERROR_BUSY;
			case JposConst.JPOS_E_EXTENDED:
				return getDeviceErrorMessage(errorCodeExtended);
			default:
				return "UNDEFINED (errorCode: " + errorCode + ", errorCodeExtended: " + errorCodeExtended + ")";
		}
	}

	public void fireQueuedEvents() {
		// Public entry to the inherited fireQueued, so device callers can release the queued
		// events.
		fireQueued();
	}

	protected abstract String getLogicalNameSystemProperty();

	protected abstract String getDeviceErrorMessage(int errorCodeExtended);

	protected abstract void checkMonitoringAvailability(String message) throws JposException;
}
