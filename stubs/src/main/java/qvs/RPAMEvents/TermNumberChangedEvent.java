// Stand-in for the remote-terminal (RPAM) SDK: the TermNumberChanged event.
package qvs.RPAMEvents;

public class TermNumberChangedEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public TermNumberChangedEvent(Object source) {
		super(source);
	}
}
