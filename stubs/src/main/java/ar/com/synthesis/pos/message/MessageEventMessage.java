// Stand-in for the GUI runtime's screen event: an event id with named parameters for the screen; it reads
// as the id and each "name=value" that is not empty, then the rows of each table, one a line.
package ar.com.synthesis.pos.message;

import ar.com.synthesis.communication.InputMessage;
import ar.com.synthesis.pos.messageevent.MessageEventMessageTableParameter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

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
		StringBuffer text = new StringBuffer(String.valueOf(eventId));
		StringBuffer tables = new StringBuffer();
		for (Iterator i = new TreeMap(parameters).entrySet().iterator(); i.hasNext();) {
			Map.Entry parameter = (Map.Entry) i.next();
			if (parameter.getValue() instanceof MessageEventMessageTableParameter) {
				tables.append("\n  ").append(parameter.getKey()).append(':');
				for (Iterator rows = ((MessageEventMessageTableParameter) parameter.getValue()).getTable().iterator(); rows.hasNext();) {
					tables.append("\n    ").append(StringUtils.join((List) rows.next(), "  "));
				}
			} else if (String.valueOf(parameter.getValue()).length() > 0) {
				text.append("  ").append(parameter.getKey()).append('=').append(parameter.getValue());
			}
		}
		return text.append(tables).toString();
	}
}
