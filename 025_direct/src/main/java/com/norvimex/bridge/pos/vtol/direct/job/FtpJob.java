/*
 * Scheduled job that, unless another run of its trigger is still executing, announces a fresh
 * FtpEvent on the application; AddPaymentPresenter registers a handler for FtpEvent that passes it
 * to the payment model's executeService.
 */
package com.norvimex.bridge.pos.vtol.direct.job;

import com.norvimex.bridge.pos.vtol.direct.events.FtpEvent;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpJob extends AbstractVDJob implements Job {
	
    private static final Logger logger = LoggerFactory.getLogger(FtpJob.class);


	public void execute(JobExecutionContext context) throws JobExecutionException {
		if (otherInstance(context))
			return;
		
		logger.debug("Iniciando FTPJob...");
		getApp(context).announce(new FtpEvent());
	}


}
