// Stand-in for the Java Communications API: an open serial port.
package javax.comm;

import java.util.TooManyListenersException;

public abstract class SerialPort extends CommPort {

	public static final int STOPBITS_1 = 1;
	public static final int PARITY_NONE = 0;
	public static final int PARITY_ODD = 1;
	public static final int PARITY_EVEN = 2;
	public static final int PARITY_MARK = 3;
	public static final int PARITY_SPACE = 4;
	public static final int FLOWCONTROL_NONE = 0;

	public abstract void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException;

	public abstract void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException;

	public abstract void addEventListener(SerialPortEventListener listener) throws TooManyListenersException;

	public abstract void notifyOnDataAvailable(boolean enable);

	public abstract void notifyOnOutputEmpty(boolean enable);

	public abstract void notifyOnCTS(boolean enable);

	public abstract void notifyOnDSR(boolean enable);

	public abstract void notifyOnRingIndicator(boolean enable);

	public abstract void notifyOnCarrierDetect(boolean enable);

	public abstract void notifyOnOverrunError(boolean enable);

	public abstract void notifyOnParityError(boolean enable);

	public abstract void notifyOnFramingError(boolean enable);

	public abstract void notifyOnBreakInterrupt(boolean enable);

	public abstract boolean isCTS();
}
