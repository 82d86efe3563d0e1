// Stand-in for the remote-terminal (RPAM) SDK: the Unlock event.
package qvs.RPAMEvents;

public class UnlockEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public UnlockEvent(Object source) {
		super(source);
	}
}
