// Stand-in for the remote-terminal (RPAM) SDK: the ScaleRead event.
package qvs.RPAMEvents;

public class ScaleReadEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public ScaleReadEvent(Object source) {
		super(source);
	}
}
