package com.norvimex.vtol.direct.entities;

/**
 * A timeout that starts when it is created: it is idle once the given milliseconds have passed.
 */
public class Inactivity {

	private final long startTime;

	private final long time;

	/**
	 * A time of 0 or less is idle at once.
	 */
	public Inactivity(long time) {
		this.time = time;
		this.startTime = System.currentTimeMillis();
	}

	public boolean isIdle() {
		// Uses the wall clock, so moving the system clock shifts when it turns idle.
		return System.currentTimeMillis() - startTime >= time;
	}
}
