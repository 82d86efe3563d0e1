/*
 * Quartz job that runs the VTOL pending control through VTOLService. It first skips the run when
 * another execution of the same trigger is active. It then obtains a BridgeCore and calls
 * executePendingControl with a null argument, turning any failure into a JobExecutionException.
 */
package com.norvimex.bridge.bcore.business.jobs;

import com.norvimex.bridge.bcore.business.services.VTOLService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;

import java.util.List;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VtolPendingControlJob implements Job {

	private static final Logger logger = LoggerFactory
			.getLogger(VtolPendingControlJob.class);

	public void execute(JobExecutionContext context)
			throws JobExecutionException {

		logger.info(" #####  EXECUTE  VtolPendingControlJob #####  ");

		/*
		 * Si hay alguna otra instancia de este Job ejecutandose, no se inicia
		 * una nueva ejecución.
		 */
		try {
			List<JobExecutionContext> jobs = context.getScheduler()
					.getCurrentlyExecutingJobs();
			for (JobExecutionContext job : jobs) {
				// The list also holds this execution, hence the check that the other context
				// belongs to a different job instance.
				if (job.getTrigger().equals(context.getTrigger())
						&& !job.getJobInstance().equals(this)) {
					/* Sólo es posible una ejecución de este Job. */
					logger.warn("Existe otra instancia de "
							+ VtolPendingControlJob.class
							+ " ejecutandose...");
					return;
				}
			}
		} catch (SchedulerException e) {
			logger.error(e.getMessage(), e);
			return;
		}

		BridgeCore bc = null;
		try {
			bc = (BridgeCore) context.getScheduler()
					.getContext().get(JobContextKeys.BRIDGECORE);
			// A core stored under JobContextKeys.BRIDGECORE is reused; otherwise one is created
			// with the no-argument factory call and kept only for this run, since it is not put
			// back into the context.
			if (bc == null)
				bc = BridgeCoreFactory.create();

		} catch (SchedulerException e) {
			logger.error(e.getMessage(), e);
			throw new JobExecutionException(e);
		}

		try {
			VTOLService service = (VTOLService) bc.getService(VTOLService.class);
			try {
				service.executePendingControl(null);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				throw new JobExecutionException(e);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new JobExecutionException(e);
		}
		logger.info("Finalizando VtolPendingControlJob.");
	}
}
