// Stand-in for the remote-terminal (RPAM) SDK: the Display event.
package qvs.RPAMEvents;

public class DisplayEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public DisplayEvent(Object source) {
		super(source);
	}
}
