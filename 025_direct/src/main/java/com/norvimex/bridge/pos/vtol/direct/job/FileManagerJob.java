/*
 * Scheduled job that, unless another run of its trigger is still executing, calls
 * deleteOldFilesPerDays on the shared FileManager instance; unlike the other jobs it never touches
 * the application.
 */
package com.norvimex.bridge.pos.vtol.direct.job;

import com.norvimex.fwk.os4690.FileManager;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManagerJob extends AbstractVDJob implements Job {
	
    private static final Logger logger = LoggerFactory.getLogger(FileManagerJob.class);


	public void execute(JobExecutionContext context) throws JobExecutionException {
		if (otherInstance(context))
			return;
		
		logger.debug("Iniciando FileManagerJob...");
		FileManager.getInstance().deleteOldFilesPerDays();
	}


}
