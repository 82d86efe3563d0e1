// Stand-in for the remote-terminal (RPAM) SDK: the FieldLevelInput event.
package qvs.RPAMEvents;

public class FieldLevelInputEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public FieldLevelInputEvent(Object source) {
		super(source);
	}
}
