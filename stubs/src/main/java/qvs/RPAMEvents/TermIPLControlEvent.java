// Stand-in for the remote-terminal (RPAM) SDK: the TermIPLControl event.
package qvs.RPAMEvents;

public class TermIPLControlEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public TermIPLControlEvent(Object source) {
		super(source);
	}
}
