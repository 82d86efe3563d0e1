/*
 * Runs a Quartz scheduler for the POS application. The constructor fetches the default scheduler
 * and publishes the application in its context under "app". It then lets the subclass schedule
 * jobs through createJobs and configureSchedule, and finally starts the scheduler. Any failure
 * during this setup is logged instead of being propagated.
 */
package com.norvimex.bridge.pos;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public abstract class QuartzJobBuilder implements JobBuilder
{
    private Logger logger = Logger.getLogger(getClass().getName());
    private IBridgePosMvpApplication app = null;
    private Scheduler scheduler;


    public QuartzJobBuilder(IBridgePosMvpApplication app)
    {
        this.app = app;
        // createJobs runs from this constructor, before any subclass constructor body or field
        // initializer, so subclass jobs cannot rely on subclass state that is set there.
        runQuartz();
    }


    private void runQuartz()
    {
        try {
            scheduler = StdSchedulerFactory.getDefaultScheduler();
            // Jobs read the application from the scheduler context under the key app.
            scheduler.getContext().put("app", app);
            createJobs();
            scheduler.start();
        }
        catch (Exception e) {
            logger.error("runQuartz error: " + e, e);
        }
    }


    protected abstract void createJobs();


    /**
     * Schedules the job with a cron trigger; an empty or missing cron expression disables it.
     */
    protected void configureSchedule(
        String nameJob, String groupJob, Class claseEjecutar, String nombreTrigger, String grupoTrigger, String cronExpression)
    {

        if (cronExpression != null && !cronExpression.equals("")) {

            try {
                JobDetail jobDetail = new JobDetail(nameJob, groupJob, claseEjecutar);
                CronTrigger trigger = new CronTrigger(nombreTrigger, grupoTrigger, nameJob, groupJob, cronExpression);

                // A scheduling failure, such as a malformed cron expression, is logged and only
                // this job is skipped.
                scheduler.scheduleJob(jobDetail, trigger);
            }
            catch (Exception e) {
                logger.error("Inactivity Job error: " + e, e);
            }
        }
        else {
            logger.log(Level.INFO, "Quartz deshabilitado para el JOB [" + claseEjecutar + "]");
        }
    }

}
