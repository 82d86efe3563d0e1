// Stand-in for the remote-terminal (RPAM) SDK: the DrawerOpen event.
package qvs.RPAMEvents;

public class DrawerOpenEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public DrawerOpenEvent(Object source) {
		super(source);
	}
}
