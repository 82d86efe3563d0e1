// Stand-in for the remote-terminal (RPAM) SDK: the ActivateMarqueeDisplay event.
package qvs.RPAMEvents;

public class ActivateMarqueeDisplayEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public ActivateMarqueeDisplayEvent(Object source) {
		super(source);
	}
}
