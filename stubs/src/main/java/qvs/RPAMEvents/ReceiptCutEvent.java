// Stand-in for the remote-terminal (RPAM) SDK: the ReceiptCut event.
package qvs.RPAMEvents;

public class ReceiptCutEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public ReceiptCutEvent(Object source) {
		super(source);
	}
}
