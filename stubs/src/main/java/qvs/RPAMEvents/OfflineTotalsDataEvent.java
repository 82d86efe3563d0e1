// Stand-in for the remote-terminal (RPAM) SDK: the OfflineTotalsData event.
package qvs.RPAMEvents;

public class OfflineTotalsDataEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public OfflineTotalsDataEvent(Object source) {
		super(source);
	}
}
