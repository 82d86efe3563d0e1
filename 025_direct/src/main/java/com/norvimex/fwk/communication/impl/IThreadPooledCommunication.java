package com.norvimex.fwk.communication.impl;

import com.norvimex.fwk.threading.IThreadPool;

/**
 * A communication whose connections are served by the workers of a thread pool.
 */
public interface IThreadPooledCommunication {

	IThreadPool getThreadPool();

	/**
	 * Replaces the pool whose workers serve the connections.
	 */
	void setThreadPool(IThreadPool threadPool);
}
