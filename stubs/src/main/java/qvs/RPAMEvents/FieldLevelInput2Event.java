// Stand-in for the remote-terminal (RPAM) SDK: the FieldLevelInput2 event.
package qvs.RPAMEvents;

public class FieldLevelInput2Event extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public FieldLevelInput2Event(Object source) {
		super(source);
	}
}
