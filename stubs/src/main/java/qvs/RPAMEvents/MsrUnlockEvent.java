// Stand-in for the remote-terminal (RPAM) SDK: the MsrUnlock event.
package qvs.RPAMEvents;

public class MsrUnlockEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public MsrUnlockEvent(Object source) {
		super(source);
	}
}
