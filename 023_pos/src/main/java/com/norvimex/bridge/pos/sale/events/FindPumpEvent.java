package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Find pump event.
 */
public class FindPumpEvent extends Event {

	private boolean runInTask;

	/**
	 * Constructor of this event.
	 * 
	 * @param runInTask
	 */
	public FindPumpEvent(boolean runInTask) {
		super();
		this.runInTask = runInTask;
	}

	/**
	 * @return the runInTask
	 */
	public boolean isRunInTask() {
		return runInTask;
	}

	/**
	 * @param runInTask
	 *            the runInTask to set
	 */
	public void setRunInTask(boolean runInTask) {
		this.runInTask = runInTask;
	}
}
