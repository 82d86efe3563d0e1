// Stand-in for the remote-terminal (RPAM) SDK: the Offline event.
package qvs.RPAMEvents;

public class OfflineEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public OfflineEvent(Object source) {
		super(source);
	}
}
