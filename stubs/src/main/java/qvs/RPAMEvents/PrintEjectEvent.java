// Stand-in for the remote-terminal (RPAM) SDK: the PrintEject event.
package qvs.RPAMEvents;

public class PrintEjectEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public PrintEjectEvent(Object source) {
		super(source);
	}
}
