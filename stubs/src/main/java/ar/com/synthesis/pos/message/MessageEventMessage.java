// Stand-in for the GUI runtime's screen event: an event id with named parameters for the screen.
package ar.com.synthesis.pos.message;

import ar.com.synthesis.communication.InputMessage;

import java.util.Hashtable;
import java.util.Map;

public class MessageEventMessage extends InputMessage {

	private String eventId;
	private String lastParameterName;
	private Map parameters = new Hashtable();

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}

	public String getLastParameterName() {
		return lastParameterName;
	}

	public String toString() {
		return "event " + eventId + " " + parameters;
	}
}
