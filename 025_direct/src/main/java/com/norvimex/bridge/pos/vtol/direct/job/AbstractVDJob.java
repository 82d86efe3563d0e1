/*
 * Base for the scheduled jobs: each subclass calls otherInstance to skip a firing while another
 * run of the same trigger is still executing, then calls getApp to reach the application placed in
 * the scheduler context under "app". That application is cached in one static field shared by all
 * subclasses.
 */
package com.norvimex.bridge.pos.vtol.direct.job;

import com.norvimex.bridge.pos.vtol.direct.IVtolDirectMvpApp;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractVDJob {
    private static final Logger logger = LoggerFactory.getLogger(InactivityJob.class);
	private static IVtolDirectMvpApp app=null;

	/**
	 * The lookup repeats only while the cached value is null. A SchedulerException is logged and
	 * rethrown as JobExecutionException.
	 */
	public synchronized IVtolDirectMvpApp getApp(JobExecutionContext context) throws JobExecutionException {
		if (app==null) {
			try {
				app = (IVtolDirectMvpApp)context.getScheduler().getContext().get("app");
			} catch (SchedulerException e) {
	            logger.error(e.getMessage(),e);
	            throw new JobExecutionException(e);
			}
		}
		return app;
	}

	public boolean otherInstance(JobExecutionContext context) {
		try {
			List jobs = context.getScheduler().getCurrentlyExecutingJobs();
			for (Iterator iter = jobs.iterator(); iter.hasNext();) {
				JobExecutionContext job = (JobExecutionContext) iter.next();
				if (job.getTrigger().equals(context.getTrigger()) && !job.getJobInstance().equals(this)) {
				    logger.warn("Existe otra instancia de "+this.getClass().getName()+" ejecutandose...");
					return true;
				}
			}
		} catch (SchedulerException e) {
            logger.error("Error SchedulerException: "+e.getMessage(),e);
            // A scheduler error counts as a running instance, so the caller skips this firing.
            return true;
        }
		return false;
	}
}
