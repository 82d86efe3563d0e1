// Stand-in for the GUI runtime's dispatcher: hands each screen message the POS sends to the running application.
package ar.com.synthesis.communication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventDispatcher {

	/** Receives the screen messages. */
	public interface Receiver {
		void receive(InputMessage message);
	}

	private static final EventDispatcher instance = new EventDispatcher();

	private Object application;
	private final List receivers = new ArrayList();

	public static EventDispatcher getInstance() {
		return instance;
	}

	public Object getApplication() {
		return application;
	}

	public void setApplication(Object application) {
		this.application = application;
	}

	public synchronized void addReceiver(Receiver receiver) {
		receivers.add(receiver);
	}

	public void receiveMessage(InputMessage message) {
		List copy;
		synchronized (this) {
			copy = new ArrayList(receivers);
		}
		for (Iterator i = copy.iterator(); i.hasNext();) {
			((Receiver) i.next()).receive(message);
		}
	}
}
