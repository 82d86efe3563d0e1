/*
 * Scheduled job that, unless another run of its trigger is still executing, announces a fresh
 * InactivityVtolEvent on the application fetched from the scheduler context, leaving any reaction
 * to that event's listeners.
 */
package com.norvimex.bridge.pos.vtol.direct.job;

import com.norvimex.bridge.pos.vtol.direct.events.InactivityVtolEvent;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InactivityJob extends AbstractVDJob implements Job {
	
    private static final Logger logger = LoggerFactory.getLogger(InactivityJob.class);


	public void execute(JobExecutionContext context) throws JobExecutionException {
		if (otherInstance(context))
			return;
		
		logger.debug("Iniciando InactivityJob...");
		getApp(context).announce(new InactivityVtolEvent());
	}


}
