// Stand-in for the remote-terminal (RPAM) SDK: the OfflineLight event.
package qvs.RPAMEvents;

public class OfflineLightEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public OfflineLightEvent(Object source) {
		super(source);
	}
}
