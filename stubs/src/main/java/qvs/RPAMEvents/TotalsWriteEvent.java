// Stand-in for the remote-terminal (RPAM) SDK: the TotalsWrite event.
package qvs.RPAMEvents;

public class TotalsWriteEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public TotalsWriteEvent(Object source) {
		super(source);
	}
}
