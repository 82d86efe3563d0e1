// Stand-in for the IBM 4690 input processor (JIOP) API: the input queue of the terminal application. No 4690 application reads it here,
// so posted input is only kept and logged.
package com.ibm.OS4690.jiop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class IOPInputQueue {

	private static final Logger logger = Logger.getLogger(IOPInputQueue.class);

	private final List queueStatusListeners = new ArrayList();
	private final List labelInputListeners = new ArrayList();
	private final List posKeyListeners = new ArrayList();
	private final List posted = new ArrayList();
	private boolean locked;

	public synchronized void addQueueStatusListener(QueueStatusChangeListener listener) {
		if (!queueStatusListeners.contains(listener)) {
			queueStatusListeners.add(listener);
		}
	}

	public synchronized void addLabelInputListener(LabelInputListener listener) {
		labelInputListeners.add(listener);
	}

	public synchronized void addPOSKeyListener(POSKeyListener listener) {
		posKeyListeners.add(listener);
	}

	public synchronized boolean isLocked() {
		return locked;
	}

	/** Locks or unlocks the queue and tells the status listeners. */
	public void setLocked(boolean locked) {
		List listeners;
		synchronized (this) {
			this.locked = locked;
			listeners = new ArrayList(queueStatusListeners);
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((QueueStatusChangeListener) i.next()).queueStatusChange(new QueueStatusChangeEvent(this, locked));
		}
	}

	public void postChars(String chars) {
		post("chars:" + chars);
	}

	public void postString(String text) {
		post("string:" + text);
	}

	public void postCommand(int command) {
		post("command:" + command);
	}

	/** The input posted so far. */
	public synchronized List getPosted() {
		return new ArrayList(posted);
	}

	private synchronized void post(String input) {
		logger.debug("IOP input " + input);
		posted.add(input);
	}
}
