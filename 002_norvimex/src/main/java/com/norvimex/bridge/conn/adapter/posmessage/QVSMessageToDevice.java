/*
 * Serializable POS_QVS message that carries a payload object and a device type. Serializing an
 * instance only succeeds if the payload it holds is itself serializable.
 */
package com.norvimex.bridge.conn.adapter.posmessage;

import java.io.Serializable;

public class QVSMessageToDevice extends AbstractPosMessage implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Object message;

	private String deviceType;

	public QVSMessageToDevice() {
		super();
		super.posType= "POS_QVS";
	}

	public Object getData() {
		return this.message;
	}

	public void setData(Object data) {
		this.message= data;
	}
	/**
	 * @return Returns the deviceType.
	 */
	public String getDeviceType() {
		return deviceType;
	}
	/**
	 * @param deviceType The deviceType to set.
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
