/*
 * Runs as a Quartz job that, each time execute is called, announces a new InactivityEvent to the
 * application obtained from the job context.
 */
package com.norvimex.bridge.liverpool.pos;

import com.norvimex.bridge.liverpool.pos.login.events.InactivityEvent;
import com.norvimex.bridge.pos.job.AbstractJob;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InactivityJob extends AbstractJob implements Job {
	
	private static final Logger logger = LoggerFactory.getLogger(InactivityJob.class);

	@SuppressWarnings("unchecked")
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// Returns before logging or announcing when otherInstance reports true for this context.
		if (otherInstance(context)) return;
		
		logger.debug("Iniciando InactivityJob...");

		getApp(context).announce(new InactivityEvent());
	}
	
}
