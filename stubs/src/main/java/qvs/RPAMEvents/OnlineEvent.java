// Stand-in for the remote-terminal (RPAM) SDK: the Online event.
package qvs.RPAMEvents;

public class OnlineEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public OnlineEvent(Object source) {
		super(source);
	}
}
