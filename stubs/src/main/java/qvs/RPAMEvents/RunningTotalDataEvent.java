// Stand-in for the remote-terminal (RPAM) SDK: the RunningTotalData event.
package qvs.RPAMEvents;

public class RunningTotalDataEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public RunningTotalDataEvent(Object source) {
		super(source);
	}
}
