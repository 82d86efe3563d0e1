// Stand-in for the remote-terminal (RPAM) SDK: the Tone event.
package qvs.RPAMEvents;

public class ToneEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public ToneEvent(Object source) {
		super(source);
	}
}
