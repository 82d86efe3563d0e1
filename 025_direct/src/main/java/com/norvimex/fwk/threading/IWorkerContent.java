package com.norvimex.fwk.threading;

/**
 * The work a pooled thread runs.
 */
public interface IWorkerContent {

	/**
	 * An exception thrown here goes to handleExceptionBeforeWorkerDeath.
	 */
	void work();

	/**
	 * A text that tells this work apart in logs.
	 */
	String getContentIdentificationString();

	/**
	 * Called when work ends with an exception; true when it was dealt with.
	 */
	boolean handleExceptionBeforeWorkerDeath(Exception e);
}
