// Stand-in for the remote-terminal (RPAM) SDK: the IOProcWait event.
package qvs.RPAMEvents;

public class IOProcWaitEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public IOProcWaitEvent(Object source) {
		super(source);
	}
}
