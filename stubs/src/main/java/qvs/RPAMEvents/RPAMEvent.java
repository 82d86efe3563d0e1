// Stand-in for the remote-terminal (RPAM) SDK: an event the remote terminal server sends.
package qvs.RPAMEvents;

import java.util.EventObject;

public class RPAMEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public RPAMEvent(Object source) {
		super(source);
	}
}
