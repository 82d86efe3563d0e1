// Stand-in for the remote-terminal (RPAM) SDK: the TotalsRead event.
package qvs.RPAMEvents;

public class TotalsReadEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public TotalsReadEvent(Object source) {
		super(source);
	}
}
