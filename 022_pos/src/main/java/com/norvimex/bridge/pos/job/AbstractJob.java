package com.norvimex.bridge.pos.job;

import com.norvimex.bridge.pos.IBridgePosMvpApplication;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for scheduled jobs: shares one application object across all jobs and detects concurrent
 * runs of the same trigger.
 */
public abstract class AbstractJob { 

	private static final Logger logger = LoggerFactory.getLogger(com.norvimex.bridge.pos.job.AbstractJob.class);
	
	/**
	 * Obtiene el objeto que compartiran todos los jobs.
	 */
	private static IBridgePosMvpApplication app;
	
	/**
	 * Obtiene el objeto que compartiran todos los jobs.
	 * @param jobExecutionContext Contexto ejecucion del job donde obtener el resto de la información.
	 * @return Objeto con el acceso a todas capas de lugar.
	 * @throws JobExecutionException Excepcion planificable.
	 */
	public synchronized IBridgePosMvpApplication getApp(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		
		// The field is static, so the lookup runs once per class load; later calls return the
		// cached object even from a different scheduler.
		if (app == null) {
			
			Scheduler scheduler;
			
			try {
				
				scheduler = jobExecutionContext.getScheduler();
				
				// A missing "app" key yields null, which is not cached, so the next call looks it
				// up again.
				app = (IBridgePosMvpApplication) scheduler.getContext().get("app");
								
			} 
				
			catch (SchedulerException e) {
				logger.error(e.getMessage(),e);
				// Wrapping lets the scheduler handle the failure as a job error instead of an
				// unchecked crash.
				throw new JobExecutionException(e);
			}
			
		}
		
		
		return app;
		
	}
	
	/**
	 * Indica si ya existe otra instancia de la clase que esta ejecutando.
	 * @param jobExecutionContext Contexto ejecucion del job.
	 * @return true, si ya existe otra instancia, false, en otro caso.
	 */
	public boolean otherInstance(JobExecutionContext jobExecutionContext) {
		
		try {
			
			Scheduler scheduler = jobExecutionContext.getScheduler();
			
			@SuppressWarnings("unchecked")
			List<JobExecutionContext> jecList = scheduler.getCurrentlyExecutingJobs();
			
			Iterator<JobExecutionContext> it = jecList.iterator();
			
			while (it.hasNext()) {
				
				JobExecutionContext jec = it.next();
				
				// Another run is detected only when it belongs to the same trigger; runs of this
				// job class from other triggers are ignored.
				if ( jec.getTrigger().equals( jobExecutionContext.getTrigger() ) ) {
					
					// The current execution also appears in the list, so it is skipped by
					// comparing job instances.
					if ( !jec.getJobInstance().equals(this) ) { 
						logger.warn("Existe otra instancia de "+getClass().getName()+" ejecutandose...");
						return true;
					}
					
				}
				
			}
			
			return false;
			
		}
		
		catch (SchedulerException e) {
			logger.error("Error SchedulerException: "+e.getMessage(),e);
			// On scheduler failure it reports another instance, so the caller skips the run rather
			// than risk overlap.
			return true;
		}
		
		
	}

}
