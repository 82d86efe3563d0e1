/*
 * Starts the Quartz scheduler that drives the three jobs. The application is first stored in the
 * scheduler context under "app", where the jobs fetch it. Each job is then scheduled only if its
 * cron expression in the configuration is non-empty, and the scheduler is started last. A static
 * flag makes only the first builder in the process do this; later builders keep a null app and
 * schedule nothing.
 */
package com.norvimex.bridge.pos.vtol.direct.job;

import com.norvimex.bridge.pos.vtol.direct.IVtolDirectMvpApp;
import com.norvimex.bridge.pos.vtol.direct.JobBuilder;
import com.norvimex.vtol.direct.entities.VtolDirectConfigurator;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public class QuartzJobBuilder implements JobBuilder {
    private IVtolDirectMvpApp app = null;
    private Logger logger = Logger.getLogger(getClass().getName());
    private static boolean initialized = false;

    public QuartzJobBuilder(IVtolDirectMvpApp app) {
        if (!initialized) {
			initialized = true;
	        this.app = app;
	        runQuartz();
		}
    }

    private void runQuartz() {
        try {
            Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
            // This put comes before scheduler.start, so the application is already reachable
            // through the context when any job first fires.
            scheduler.getContext().put("app", this.app);
            
            String cronExpression = (String)VtolDirectConfigurator.getConfigurator().get("vtolDirect.quartz.cronExpression");
            if (cronExpression!=null && !cronExpression.equals("")) {
                // Every job uses group "Job" and a trigger whose group equals its name; a value
                // such as "0 0/5 * * * ?" fires every five minutes.
                configureSchedule(scheduler, "InactivityJob", "Job", InactivityJob.class, "InactivityTrigger", "InactivityTrigger", cronExpression);
            }
            
            cronExpression = (String)VtolDirectConfigurator.getConfigurator().get("vtolDirect.ftp.quartz.cronExpression");
            if (cronExpression!=null && !cronExpression.equals("")) {
                configureSchedule(scheduler, "FtpJob", "Job", FtpJob.class, "FtpTrigger", "FtpTrigger", cronExpression);
            }
            
            cronExpression = (String)VtolDirectConfigurator.getConfigurator().get("emvkit.fileManager.quartz.cronExpression");
            if (cronExpression!=null && !cronExpression.equals("")) {
                configureSchedule(scheduler, "FileManagerJob", "Job", FileManagerJob.class, "FileManagerJobTrigger", "FileManagerJobTrigger", cronExpression);
            }
            
            scheduler.start();
        } catch (Exception e) {
        	logger.log(Level.WARNING, "runQuartz error: "+e, e);
        }
    }

    private void configureSchedule(Scheduler scheduler, String jobName, String jobGroup, Class jobClass, String triggerName, String triggerGroup, String cronExpression){
        if(cronExpression != null && !cronExpression.equals("")){
            try{
                JobDetail jobDetail = new JobDetail(jobName, jobGroup, jobClass);
                CronTrigger trigger = new CronTrigger(triggerName, triggerGroup, jobName, jobGroup, cronExpression);
                scheduler.scheduleJob(jobDetail, trigger);
            } catch(Exception e){
            	logger.log(Level.WARNING, "Inactivity Job error: ", e);
            }
        } else {
        	logger.log(Level.INFO, "Quartz deshabilitado para el JOB ["+jobClass+"]");
        }
    }
    
}
