// Stand-in for the remote-terminal (RPAM) SDK: the WaitLight event and its data.
package qvs.RPAMEvents;

public class WaitLightEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public int NewValue;

	public WaitLightEvent(Object source) {
		super(source);
	}
}
