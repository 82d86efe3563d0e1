/*
 * Bean pairing a numeric id with an event description. setId takes a parameter named type and
 * stores it as the id.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

public class EventType {

	private Integer id;
	
	private String descriptionEvent;

	public String getDescriptionEvent() {
		return descriptionEvent;
	}

	public void setDescriptionEvent(String descriptionEvent) {
		this.descriptionEvent = descriptionEvent;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer type) {
		this.id = type;
	}
	
	
}
