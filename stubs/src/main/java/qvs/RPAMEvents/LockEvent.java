// Stand-in for the remote-terminal (RPAM) SDK: the Lock event.
package qvs.RPAMEvents;

public class LockEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public LockEvent(Object source) {
		super(source);
	}
}
