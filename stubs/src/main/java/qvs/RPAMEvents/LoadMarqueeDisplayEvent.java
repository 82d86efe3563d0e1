// Stand-in for the remote-terminal (RPAM) SDK: the LoadMarqueeDisplay event.
package qvs.RPAMEvents;

public class LoadMarqueeDisplayEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public LoadMarqueeDisplayEvent(Object source) {
		super(source);
	}
}
