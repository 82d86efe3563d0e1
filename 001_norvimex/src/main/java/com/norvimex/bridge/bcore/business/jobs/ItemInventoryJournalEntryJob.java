/*
 * Runs item inventory journal entry processing as a Quartz job, gated by the
 * itemInventoryJobEnabled system property. Each run first checks the scheduler for another running
 * execution of the same trigger and quits if it finds one. It then takes the BridgeCore shared
 * through the scheduler context, creating and storing it on first use, and calls processEntries on
 * its ItemInventoryJournalEntryService. Failures in the core lookup or the service call are logged
 * and rethrown as JobExecutionException.
 */
package com.norvimex.bridge.bcore.business.jobs;

import com.norvimex.bridge.bcore.business.services.ItemInventoryJournalEntryService;
import com.norvimex.bridge.bcore.business.util.InitUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;

import java.util.List;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemInventoryJournalEntryJob implements Job {

		private static final Logger logger = LoggerFactory.getLogger(ItemInventoryJournalEntryJob.class);

		public void execute(JobExecutionContext context) throws JobExecutionException {
			
			String itemInventoryJobEnabled = System.getProperty("itemInventoryJobEnabled");
			// Boolean.valueOf gives false for null or for any text other than "true" in any letter
			// case, so the job does nothing unless the property is set to true.
			if (!Boolean.valueOf(itemInventoryJobEnabled))
				return;

			logger.info(" #####  EXECUTE  ItemInventoryJournalEntryJob #####  ");

			
			/* Si hay alguna otra instancia de este Job ejecutandose, no se
			 * inicia una nueva ejecución.
			 */			
			try {
				List<JobExecutionContext> jobs = context.getScheduler().getCurrentlyExecutingJobs();
				for (JobExecutionContext job: jobs) {
					// The list also holds this execution, so the instance check keeps a run from
					// stopping on its own context.
					if (job.getTrigger().equals(context.getTrigger()) && !job.getJobInstance().equals(this)) {
						/* Sólo es posible una ejecución de este Job. */
						logger.warn("Existe otra instancia de " + ItemInventoryJournalEntryJob.class + " ejecutandose...");
						return;
					}
				}
			} catch (SchedulerException e) {
				logger.error(e.getMessage(), e);
				return;
			}
			
			logger.debug("Iniciando ItemInventoryJournalEntryJob...");
			BridgeCore bc = null;
			try {
				bc = (BridgeCore) context.getScheduler().getContext().get(JobContextKeys.BRIDGECORE);
				if (bc == null) {
					// Persistence providers are configured before the core is created, and only on
					// this first-use path; storing the core makes later runs skip both steps.
					InitUtils.configPersistenceProviders();
					bc = BridgeCoreFactory.create(BridgeCoreProviderKey.SERVER);
					context.getScheduler().getContext().put(JobContextKeys.BRIDGECORE, bc);
				}
				
			} catch (SchedulerException e) {
				logger.error(e.getMessage(), e);
				throw new JobExecutionException(e);
			}
			
			logger.debug("Calling ItemInventoryJournalEntryService.processEntries....");
			try {
				ItemInventoryJournalEntryService service = (ItemInventoryJournalEntryService) bc.getService(ItemInventoryJournalEntryService.class);
				try {
					service.processEntries();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					throw new JobExecutionException(e);
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				throw new JobExecutionException(e);
			}
			logger.debug("Finalizando ItemInventoryJournalEntryJob.");
		}
}
