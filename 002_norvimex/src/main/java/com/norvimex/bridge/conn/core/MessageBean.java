package com.norvimex.bridge.conn.core;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.conn.core.config.digester.Suite;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries one message through the bridge: device type, suite, direction, native payload and the
 * action commands for it.
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = -2180404319250861454L;

	private String deviceType = null;
	
	private Suite suiteId= null;

	private String direction = null;

	private ArrayList actionCommandList = new ArrayList();

	private Object nativeMessage = null;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return Returns the actionCommandList.
	 */
	public ArrayList getActionCommandList() {
		// Returns the live list, not a copy, so changes made by callers show up here.
		return actionCommandList;
	}

	/**
	 * @param actionCommand
	 *            The action command to add to the actionCommandList.
	 */
	public void addActionCommand(AbstractActionCommand actionCommand) {
		this.actionCommandList.add(actionCommand);
	}
	
	/**
	 * @return Returns the direction.
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * @param direction
	 *            The direction to set.
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * @return Returns the nativeMessage.
	 */
	public Object getNativeMessage() {
		return nativeMessage;
	}

	/**
	 * @param nativeMessage
	 *            The nativeMessage to set.
	 */
	public void setNativeMessage(Object nativeMessage) {
		this.nativeMessage = nativeMessage;
	}
	public Suite getSuiteId() {
		return suiteId;
	}

	public void setSuiteId(Suite id) {
		this.suiteId = id;
	}
	
	public String toString() {
		// A null nativeMessage prints as empty, but a null deviceType prints as "null", e.g. "Dt:
		// null-".
		return  "Dt: "+ deviceType + "-" +(nativeMessage==null ? "":nativeMessage.toString());
	}
	
}
