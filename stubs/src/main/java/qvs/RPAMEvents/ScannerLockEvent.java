// Stand-in for the remote-terminal (RPAM) SDK: the ScannerLock event.
package qvs.RPAMEvents;

public class ScannerLockEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public ScannerLockEvent(Object source) {
		super(source);
	}
}
