// Stand-in for the Java Communications API: an event of a serial port (data available, line change...).
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int DATA_AVAILABLE = 1;
	public static final int OUTPUT_BUFFER_EMPTY = 2;

	private final int eventType;

	public SerialPortEvent(SerialPort source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
