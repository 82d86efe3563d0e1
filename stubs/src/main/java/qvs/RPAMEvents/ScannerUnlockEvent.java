// Stand-in for the remote-terminal (RPAM) SDK: the ScannerUnlock event.
package qvs.RPAMEvents;

public class ScannerUnlockEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public ScannerUnlockEvent(Object source) {
		super(source);
	}
}
