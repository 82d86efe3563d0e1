package com.norvimex.promo.utils;

/**
 * Counts the promotion requests answered and the time spent on them, since the last reset.
 */
public class PromoStatistics {

	private long requests;
	private long totalMillis;

	/**
	 * Both counters change under one lock, so toString never sees one updated without the other.
	 */
	public synchronized void record(long millis) {
		requests++;
		totalMillis += millis;
	}

	public synchronized void reset() {
		requests = 0;
		totalMillis = 0;
	}

	public synchronized String toString() {
		// Whole milliseconds rounded down: 3 requests in 10 ms show 3. Shows 0 before any request.
		return "requests: " + requests + " average ms: " + (requests == 0 ? 0 : totalMillis / requests);
	}
}
