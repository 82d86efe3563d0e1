/*
 * Quartz job, through Spring's QuartzJobBean, that calls TransactionTask.processTransactions on
 * each firing.
 */
package com.norvimex.bridge.bcore.business.jobs;

import com.norvimex.bridge.bcore.business.jobs.tasks.TransactionTask;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Procesa las transacciones pendientes de procesar.
 */
public class TransactionJob extends QuartzJobBean {

	/**
	 * Static, so the task and the BridgeCore outlive a single execution; each is created only
	 * while still null, on the first run, with the core built from the SERVER provider key before
	 * the task.
	 */
	private static TransactionTask transactionTask;
	private static BridgeCore bridgeCore;

	@Override
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {
		if (bridgeCore == null)
			bridgeCore = BridgeCoreFactory.create(BridgeCoreProviderKey.SERVER);
		if (transactionTask == null)
			transactionTask = new TransactionTask();

		transactionTask.processTransactions();
	}
}
