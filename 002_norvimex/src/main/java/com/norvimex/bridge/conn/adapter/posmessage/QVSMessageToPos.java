/*
 * POS_QVS message that holds a payload and a device type like QVSMessageToDevice, but is not
 * Serializable.
 */
package com.norvimex.bridge.conn.adapter.posmessage;

public class QVSMessageToPos extends AbstractPosMessage {
	private  Object message =null;
	
	private String deviceType;

	public QVSMessageToPos() {
		super();		
		// new String makes a distinct instance, so posType must be compared with equals and not
		// with ==.
		super.posType= new String("POS_QVS");
	}




	public Object getData() {	
		return message;
	}

	public void setData(Object data) {
		message= data;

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
