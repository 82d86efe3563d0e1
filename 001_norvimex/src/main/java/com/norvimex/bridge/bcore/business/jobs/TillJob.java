/*
 * Quartz job, through Spring's QuartzJobBean, that runs TillTask.process on each firing; the
 * BridgeCore and TillTask sit in static fields built on the first run, so all runs share them.
 */
package com.norvimex.bridge.bcore.business.jobs;

import com.norvimex.bridge.bcore.business.jobs.tasks.TillTask;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class TillJob extends QuartzJobBean {
	
	private static BridgeCore bridgeCore;
	private static TillTask tillTask;

	
    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {

// The core is created with the SERVER provider key before the task is built.
if (bridgeCore == null) bridgeCore = BridgeCoreFactory.create(BridgeCoreProviderKey.SERVER);
if (tillTask == null) tillTask = new TillTask();
    	
    	tillTask.process();
    }
}
