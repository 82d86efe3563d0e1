// Stand-in for the remote-terminal (RPAM) SDK: a remote terminal and its devices. No terminal controller is reached here:
// connecting and sending device data do nothing visible beyond a log line.
package qvs;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RPAMTerminal {

	private static final Logger logger = Logger.getLogger(RPAMTerminal.class);

	/** A device of the terminal, with its id. */
	public static class Device {
		protected int deviceID;

		public void setDeviceID(int deviceID) {
			this.deviceID = deviceID;
		}
	}

	public static class Printer extends Device {
		private int deviceResponseMode;
		private boolean micrAttached;

		public void setDeviceResponseMode(int deviceResponseMode) {
			this.deviceResponseMode = deviceResponseMode;
		}

		public void putMICRAttached(boolean micrAttached) {
			this.micrAttached = micrAttached;
		}
	}

	public static class Msr extends Device {
		public void SendMsrData(String track1, int track1Length, String track2, int track2Length, String track3, int track3Length) {
			logger.debug("MSR data tracks " + track1Length + "/" + track2Length + "/" + track3Length);
		}
	}

	public static class Keyboard extends Device {
		public void SendKeyboardData(int key) {
			logger.debug("Keyboard data " + key);
		}
	}

	public static class Scanner extends Device {
		public void SendScannerData(Integer scanType, String data) {
			logger.debug("Scanner data type " + scanType + " [" + data + "]");
		}
	}

	/** The terminal's input processor. */
	public static class IOProc {
		private int alphaEntryMode;

		public int getAlphaEntryMode() {
			return alphaEntryMode;
		}

		public void ExitAlphaEntryMode() {
			alphaEntryMode = 0;
		}
	}

	private final Printer printer = new Printer();
	private final Msr msr = new Msr();
	private final Keyboard keyboard = new Keyboard();
	private final Scanner scanner = new Scanner();
	private final IOProc ioProc = new IOProc();
	private final List listeners = new ArrayList();
	private int unitID;
	private int termNum;

	public void setUnitID(int unitID) {
		this.unitID = unitID;
	}

	public void setTermNum(int termNum) {
		this.termNum = termNum;
	}

	public Printer getPrinter() {
		return printer;
	}

	public Msr getMsr() {
		return msr;
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}

	public Scanner getScanner() {
		return scanner;
	}

	public IOProc getIOProc() {
		return ioProc;
	}

	public synchronized void addRPAMEventListener(RPAMEventListener listener) {
		listeners.add(listener);
	}

	public void Connect() {
		logger.info("Remote terminal " + termNum + " (unit " + unitID + "): no terminal controller to connect to");
	}
}
