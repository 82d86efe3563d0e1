// Stand-in for the remote-terminal (RPAM) SDK: the DeactivateMarqueeDisplay event.
package qvs.RPAMEvents;

public class DeactivateMarqueeDisplayEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public DeactivateMarqueeDisplayEvent(Object source) {
		super(source);
	}
}
