/*
 * Wraps an untyped payload tagged as POS_4690 and adds a device type string. getData and setData
 * read and write the same field by reference.
 */
package com.norvimex.bridge.conn.adapter.posmessage;

public class IBM4690Message extends AbstractPosMessage {
	Object message;
	String deviceType;

	public IBM4690Message() {
		super();
		// This runs after the base constructor has set posType to null, so a built instance always
		// reports POS_4690.
		super.posType= "POS_4690";
	}

	public Object getData() {
		return message;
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
	 * @param deviceType
	 *            The deviceType to set.
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
