// Stand-in for the Java Communications API: receives the events of a serial port.
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {

	void serialEvent(SerialPortEvent event);
}
