// Stand-in for the remote-terminal (RPAM) SDK: the TermReload event.
package qvs.RPAMEvents;

public class TermReloadEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public TermReloadEvent(Object source) {
		super(source);
	}
}
