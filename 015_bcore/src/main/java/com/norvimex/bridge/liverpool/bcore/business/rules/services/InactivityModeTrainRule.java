/*
 * Guards training mode against inactivity through the shared Inactivity singleton. While the
 * context flags training mode, the first pass arms the idle timeout from the configuration. Later
 * passes fail with the inactivity error once the singleton reports idleness. Outside training mode
 * the stored last time is reset to zero, so the next training session arms the timeout again.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.Inactivity;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class InactivityModeTrainRule extends BusinessAbstractRule {
	public static final Logger logger = Logger.getLogger(InactivityModeTrainRule.class);

	@Override
	protected String doIt(Context context) {
		
		// A missing flag counts as false.
		Boolean isTrainingMode = context.getBoolean("trainingMode", false);
		if(isTrainingMode) {
			if(Inactivity.getInstance().getLastTime() != 0) {
				if(Inactivity.getInstance().isIdle()) {
					// The flag is cleared before throwing, so the context leaves training mode
					// together with the error.
					context.put("trainingMode", false);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INACTIVITY_MODE_TRAINING);
				}
				
			}else {
				// A last time of zero marks an unarmed timer; this branch sets only the timeout
				// length and does not set the last time itself.
				Inactivity.getInstance().setTimeInactivity(getLivConf().getModeTrainInactivity());
			}
		} else {
			if(Inactivity.getInstance().getLastTime() != 0) {
				Inactivity.getInstance().setLastTime(0);
			}
		}
		
		return null;
	}
	
	private LiverpoolConfiguration getLivConf() {
		// Relies on the LIVCONF entry being an XMLLiverpoolConfigurator; any other type fails this
		// cast.
		XMLLiverpoolConfigurator configurator = (XMLLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF");
		LiverpoolConfiguration livConf = 
				configurator.getLiverpoolConfiguration();
		return livConf;
	}
	

}
