package com.norvimex.fwk.threading;

/**
 * Runs works on its threads.
 */
public interface IThreadPool {

	/**
	 * Returns without waiting for the work to run.
	 */
	void run(IWorkerContent content);
}
