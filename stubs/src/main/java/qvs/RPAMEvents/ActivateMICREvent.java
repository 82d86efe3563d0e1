// Stand-in for the remote-terminal (RPAM) SDK: the ActivateMICR event.
package qvs.RPAMEvents;

public class ActivateMICREvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public ActivateMICREvent(Object source) {
		super(source);
	}
}
