// Stand-in for the remote-terminal (RPAM) SDK: the MessageLight event.
package qvs.RPAMEvents;

public class MessageLightEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public MessageLightEvent(Object source) {
		super(source);
	}
}
