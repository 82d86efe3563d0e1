// Stand-in for the remote-terminal (RPAM) SDK: the Print event.
package qvs.RPAMEvents;

public class PrintEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public PrintEvent(Object source) {
		super(source);
	}
}
