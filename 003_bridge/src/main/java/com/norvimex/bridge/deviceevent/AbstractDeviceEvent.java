/*
 * Base of the bridge's serializable device events. It holds only a type tag, which stays null
 * until setEventType assigns one, for example an EVENT_TYPE string. Subclasses return
 * DEFAULT_DESCRIPTION for codes they cannot name.
 */
package com.norvimex.bridge.deviceevent;

import java.io.Serializable;

public abstract class AbstractDeviceEvent implements Serializable {

	private static final long serialVersionUID = 1L;
	 
	public static String EVENT_TYPE_DATA = "EVENT_TYPE_DATA";
	
	public static String EVENT_TYPE_ERROR = "EVENT_TYPE_ERROR";

	public static String EVENT_TYPE_STATUS = "EVENT_TYPE_STATUS";
	
	public static String DEFAULT_DESCRIPTION = "<unknown reason>";
	
	private String eventType = null;
	
	public String getEventType(){
		return eventType;
	}
	
	public void setEventType(String newEventType) {
		eventType = newEventType;
	}
	
}
