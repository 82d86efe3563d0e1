// Stand-in for the remote-terminal (RPAM) SDK: the MsrLock event.
package qvs.RPAMEvents;

public class MsrLockEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public MsrLockEvent(Object source) {
		super(source);
	}
}
