// Stand-in for the Java Communications API: the ports of this machine; none is present here, so every lookup fails.
package javax.comm;

import java.util.Collections;
import java.util.Enumeration;

public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;

	private final String name;
	private final int portType;

	private CommPortIdentifier(String name, int portType) {
		this.name = name;
		this.portType = portType;
	}

	/** The ports present: none. */
	public static Enumeration getPortIdentifiers() {
		return Collections.enumeration(Collections.emptyList());
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		throw new NoSuchPortException("No such port: " + portName);
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return portType;
	}

	public CommPort open(String owner, int timeout) throws PortInUseException {
		throw new PortInUseException("Port " + name + " not present");
	}
}
