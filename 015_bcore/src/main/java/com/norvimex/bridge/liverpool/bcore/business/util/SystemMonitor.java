/*
 * Runs as a background thread that, every logFrequencyTime milliseconds (600000 by default), logs
 * the JVM's thread count and memory use and reacts to memory pressure. run loops forever calling
 * logThreadStatus and then logMemoryStatus; both write through fatal, so every report goes to
 * log4j at FATAL level under the PromoSystemMonitor logger. logMemoryStatus adds a configured
 * percentage of the maximum heap to the memory in use and compares the sum with that maximum. When
 * the sum is larger it calls System.gc, and if the sum is still larger afterwards it requests one
 * heap dump through DumpUtil, recording that in the dump flag. The memory figures are kept in
 * fields, in megabytes, and exposed through getters.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.liverpool.pos.views.gui.util.DumpUtil;
import com.norvimex.promo.utils.PromoStatistics;

import org.apache.log4j.Logger;

public class SystemMonitor extends Thread {

	private Logger logger = Logger.getLogger("PromoSystemMonitor");
	private ThreadGroup root = null;
	/**
	 * Pause between reports in milliseconds; a new value takes effect only after the current sleep
	 * ends.
	 */
	private long logFrequencyTime = 600000;
	private boolean logThreadDetails = false;
	private double freeMemory = 0.0;
	private double totalMemory = 0.0;
	private double maxMemory = 0.0;
	/**
	 * Headroom, as a percent of the maximum heap, that is added to used memory in the critical
	 * test; it is 0 unless set.
	 */
	private int generateDumpPrecentage;
	/**
	 * Set once a heap dump has been requested; while it is true no further dump is made.
	 */
	private boolean dump;
	private PromoStatistics promoStatistics;
	private long resetStatisticsTime = 3600000;

	public void setLogFrequencyTime(long logFrequencyTime) {
		this.logFrequencyTime = logFrequencyTime;
	}

	/**
	 * Formats the message as "[subtitle] description"; a null description leaves just the
	 * bracketed subtitle and a trailing space.
	 */
	protected void fatal(String subtitle, String description) {
		StringBuffer log = new StringBuffer();
		log.append('[').append(subtitle).append(']').append(' ');
		if (description != null)
			log.append(description);

		logger.fatal(log.toString());
	}

	public void run() {
		while (true) {
			logThreadStatus();
			logMemoryStatus();
			try {
				Thread.sleep(this.logFrequencyTime);
			} catch (InterruptedException e) {
				logger.error("Promo System Monitor thread interrupted.", e);
			}
		}
	}

	protected void logThreadStatus() {
		// Climbs from the current thread's group to the top-level group and keeps that group in
		// root for the count and the recursive listing.
		ThreadGroup parent = Thread.currentThread().getThreadGroup();
		do {
			this.root = parent;
			parent = parent.getParent();
		} while (parent != null);

		fatal("ThreadStatus", "Active Threads: " + root.activeCount());

		if (isLogThreadDetails()) {
			fatal("ThreadsNames", '\n' + visit(root, 0, "root"));
		}
	}

	/**
	 * Lists the threads directly in group, then recurses into each direct subgroup with level
	 * increased by one; enumerate is called non-recursively so each thread appears once.
	 */
	private static String visit(ThreadGroup group, int level, String parent) {
		StringBuffer result = new StringBuffer();
		int numThreads = group.activeCount();
		// The array is twice the estimated count so threads started between counting and
		// enumerating still fit; enumerate returns how many slots it actually filled.
		Thread[] threads = new Thread[numThreads * 2];
		numThreads = group.enumerate(threads, false);

		for (int i = 0; i < numThreads; i++) {
			Thread thread = threads[i];
			String data = "";
			if (thread.isAlive()) {
				data = "ALIVE ";
			}
			if (thread.isDaemon()) {
				data += "DAEMON ";
			}
			if (thread.isInterrupted()) {
				data += "INTERRUPTED";
			}

			result.append("[THREADINFO] Parent:" + parent + " Level:" + level
					+ " name: " + thread.getName() + "       " + data
					+ " Prioridad:" + thread.getPriority() + '\n');
		}

		int numGroups = group.activeGroupCount();
		ThreadGroup[] groups = new ThreadGroup[numGroups * 2];
		numGroups = group.enumerate(groups, false);

		for (int i = 0; i < numGroups; i++) {
			result.append(visit(groups[i], level + 1, groups[i].getName()));
		}
		return result.toString();
	}

	/**
	 * Converts bytes to megabytes, e.g. 268435456 bytes gives 256.0.
	 */
	public double getMegaBytes(long value) {
		return value / 1024.0 / 1024.0;
	}

	protected void logMemoryStatus() {
		this.freeMemory = getMegaBytes(Runtime.getRuntime().freeMemory());
		this.totalMemory = getMegaBytes(Runtime.getRuntime().totalMemory());
		this.maxMemory = getMegaBytes(Runtime.getRuntime().maxMemory());

		StringBuffer out = new StringBuffer();
		// Used memory is total allocated minus free; the two percentages below are free over total
		// and total over max.
		out.append("UsedAllocatedMemory: ").append(
				Math.round(this.totalMemory - this.freeMemory)).append("MB");
		out.append('\t');
		out.append("FreeAllocatedMemory: ").append(Math.round(this.freeMemory))
				.append("MB");

		out.append('\t');
		out.append("TotalMemoryAllocated: ").append(
				Math.round(this.totalMemory)).append("MB");

		out.append('\t');
		out.append("MaxMemoryAvailableToJVM: ").append(
				Math.round(this.maxMemory)).append("MB");

		out.append('\t');
		out.append("FreeAllocatedMemory: ").append(
				Math.round((this.freeMemory / this.totalMemory) * 100)).append(
				"%");

		out.append('\t');
		out.append("AvailableMemoryAllocated: ").append(
				Math.round((this.totalMemory / this.maxMemory) * 100)).append(
				"%");

		out.append('\t');
		// Critical test: used + max * percent / 100 > max. With max 1024 MB, percent 20 and 850 MB
		// used, 850 + 204.8 = 1054.8 exceeds 1024, so the GC branch runs.
		double maximoCalculado = this.totalMemory
				- this.freeMemory
				+ ((this.maxMemory * this.generateDumpPrecentage) / 100);

		out.append("Posible estado critico: ").append(
				(maximoCalculado > maxMemory) ? true : false);

		fatal("ANTES-MemoryStatus", out.toString());

		if (maximoCalculado > this.maxMemory) {
			// Kept so the after-GC log can compare usage with the value before collection.
			double usedMemoryBeforeGC = this.totalMemory - this.freeMemory;

			out = new StringBuffer();
			out.append("[UsedAllocatedMemory:").append(
					Math.round(this.totalMemory - this.freeMemory)).append(
					"MB ").append("TotalMemoryAllocated:").append(
					Math.round(this.totalMemory)).append("MB ").append(
					"MaxMemoryAvailableToJVM:").append(
					Math.round(this.maxMemory)).append("MB");

			fatal("EvaluateMemoryCondition", out.toString());

			// System.gc is only a request, so the figures are read again afterwards and the test
			// is repeated to see whether memory was actually freed.
			System.gc();

			this.freeMemory = getMegaBytes(Runtime.getRuntime().freeMemory());
			this.totalMemory = getMegaBytes(Runtime.getRuntime()
					.totalMemory());
			this.maxMemory = getMegaBytes(Runtime.getRuntime().maxMemory());

			maximoCalculado = this.totalMemory
					- this.freeMemory
					+ ((this.maxMemory * this.generateDumpPrecentage) / 100);

			out = new StringBuffer();
			out.append("usedMemory:").append(this.totalMemory - this.freeMemory)
					.append(" usedMemoryBeforeGC:").append(usedMemoryBeforeGC)
					.append(" calculo:").append(maximoCalculado);

			fatal("DESPUES-MemoryStatus", out.toString());

			if (maximoCalculado > maxMemory) {
				out = new StringBuffer();
				out.append("usedMemoryBeforeGC:").append(
						Math.round(usedMemoryBeforeGC)).append(
						"MB usedMemoryAfterGC:").append(
						Math.round(this.totalMemory - this.freeMemory))
						.append("MB maxMemory:").append(
								Math.round(this.maxMemory)).append(
								"MB CriticalConditionFactor:").append(
								this.generateDumpPrecentage).append("%");

				// The dump flag limits the heap dump to once for the life of this object unless
				// setDump(false) resets it; later critical conditions are still logged.
				if (!isDump()) {
					this.dump = true;
					out.append('\t');
					out.append("Generando Dump");
					DumpUtil.dumpHeap();
				}
				fatal("CriticalMemoryCondition", out.toString());
			}
		}
	}

	public long getLogFrequencyTime() {
		return this.logFrequencyTime;
	}

	public void setLogThreadDetails(boolean logThreadDetails) {
		this.logThreadDetails = logThreadDetails;
	}

	public boolean isLogThreadDetails() {
		return logThreadDetails;
	}

	public double getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(double freeMemory) {
		this.freeMemory = freeMemory;
	}

	public double getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(double totalMemory) {
		this.totalMemory = totalMemory;
	}

	public double getMaxMemory() {
		return maxMemory;
	}

	public void setMaxMemory(double maxMemory) {
		this.maxMemory = maxMemory;
	}

	public int getGenerateDumpPrecentage() {
		return generateDumpPrecentage;
	}

	public void setGenerateDumpPrecentage(int generateDumpPrecentage) {
		this.generateDumpPrecentage = generateDumpPrecentage;
	}

	public boolean isDump() {
		return dump;
	}

	public void setDump(boolean dump) {
		this.dump = dump;
	}

	public PromoStatistics getPromoStatistics() {
		return promoStatistics;
	}

	public void setPromoStatistics(PromoStatistics promoStatistics) {
		this.promoStatistics = promoStatistics;
	}

	public long getResetStatisticsTime() {
		return resetStatisticsTime;
	}

	public void setResetStatisticsTime(long resetStatisticsTime) {
		this.resetStatisticsTime = resetStatisticsTime;
	}
}
