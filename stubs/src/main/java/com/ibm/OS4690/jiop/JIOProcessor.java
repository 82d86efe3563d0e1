// Stand-in for the IBM 4690 input processor (JIOP) API: the input processor. It is ready at once: its ready listeners are told from a
// thread of its own right after it is built.
package com.ibm.OS4690.jiop;

import java.util.ArrayList;
import java.util.List;

public class JIOProcessor {

	private static final IOPInputQueue inputQueue = new IOPInputQueue();
	private static final StateTableProcessor tableProcessor = new StateTableProcessor();
	private static final InputSequenceFormatter inputSequenceFormatter = new InputSequenceFormatter();

	private final List promptChangeListeners = new ArrayList();
	private boolean systemBusy;

	public JIOProcessor(final IOPReadyListener[] listeners) {
		Thread ready = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].iopReady(new IOPReadyEvent(JIOProcessor.this));
				}
			}
		}, "JIOProcessor ready");
		ready.setDaemon(true);
		ready.start();
	}

	public static IOPInputQueue getInputQueue() {
		return inputQueue;
	}

	public static StateTableProcessor getTableProcessor() {
		return tableProcessor;
	}

	public static InputSequenceFormatter getInputSequenceFormatter() {
		return inputSequenceFormatter;
	}

	public synchronized void addPromptChangeListener(PromptChangeListener listener) {
		if (!promptChangeListeners.contains(listener)) {
			promptChangeListeners.add(listener);
		}
	}

	public synchronized boolean isSystemBusy() {
		return systemBusy;
	}

	public synchronized void setSystemBusy(boolean systemBusy) {
		this.systemBusy = systemBusy;
	}
}
