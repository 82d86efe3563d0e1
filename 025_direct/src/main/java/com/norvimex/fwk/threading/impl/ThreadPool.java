package com.norvimex.fwk.threading.impl;

import com.norvimex.fwk.threading.IThreadPool;
import com.norvimex.fwk.threading.IWorkerContent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Runs each work on one of a fixed number of threads; a work that ends with an exception is
 * offered to its own handler, and logged when that does not deal with it.
 */
public class ThreadPool implements IThreadPool {

	private static final Logger logger = Logger.getLogger(ThreadPool.class);

	private final ExecutorService executor;

	public ThreadPool(int size) {
		// Works beyond size wait in the executor's queue until a thread is free.
		executor = Executors.newFixedThreadPool(size);
	}

	public void run(final IWorkerContent content) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					content.work();
				} catch (Exception e) {
					if (!content.handleExceptionBeforeWorkerDeath(e)) {
						logger.error("Work " + content.getContentIdentificationString() + " ended: " + e, e);
					}
				}
			}
		});
	}
}
