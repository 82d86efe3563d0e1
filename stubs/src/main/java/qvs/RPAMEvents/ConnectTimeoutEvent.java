// Stand-in for the remote-terminal (RPAM) SDK: the ConnectTimeout event.
package qvs.RPAMEvents;

public class ConnectTimeoutEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public ConnectTimeoutEvent(Object source) {
		super(source);
	}
}
