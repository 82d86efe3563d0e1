/*
 * Starts the promotion engine at most once per process. It uses synchronized methods so concurrent
 * calls can't interleave the initialization. Setting the system property "promo" to "off" skips
 * everything with a warning. Otherwise, if the engine isn't yet initialized, it is set up either
 * from terminal options or from a configuration file.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoConfiguration;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Regla Para Inicializar el motor de promociones.
 *
 */

public class InitializePromoLiverpoolRule  extends BusinessAbstractRule implements Rule{

	private static final Logger logger = LoggerFactory.getLogger(InitializePromoLiverpoolRule.class);
	
	/**
	 * Both this method and initializate are synchronized on the rule instance, so the
	 * already-initialized check and the setup run as one step.
	 */
	@Override
	public synchronized String doIt(Context context) {
		return initializate(context);
	}

	protected synchronized String initializate(Context context) {
		
		new ContextAssertions(context)
			.optional("terminalOptions",TerminalOptions.class)
			.optional("terminal",Terminal.class);
		
		TerminalOptions to = (TerminalOptions) context.get("terminalOptions");
		Terminal t = (Terminal) context.get("terminal");
		
		String promoOption=System.getProperty("promo");
		if (promoOption!=null && promoOption.equals("off")){
			logger.warn("Promo se encuentra desactivado");
		}else{
			String configResourcePath = System.getProperty("bridgecore.promo.config");
			if (!PromoHelper.getCurrent(context).isPromoInitialized()){		
				logger.info("Inicializando Motor de Promociones");
				// Terminal options are used only when no "bridgecore.promo.config" property is
				// set, promo is enabled in them, and a terminal is present.
				if (configResourcePath==null && to!=null && to.getPromoEnabled()!=null && 
					to.getPromoEnabled() && t!=null) {
				
					logger.info("Inicializando Motor de Promociones por configuracion de Opciones de Terminal");
					PromoConfiguration pc=new PromoConfiguration();
					pc.setIp(to.getPromoIP());
					logger.info("HostIP Promo: {}", to.getPromoIP());
					// A non-numeric port string makes parseInt throw NumberFormatException before
					// the engine is initialized.
					pc.setPort(Integer.parseInt(to.getPromoPort()));
					logger.info("Puerto Promo: {}", to.getPromoPort());
					pc.setConectionRetries(to.getPromoConnectionRetries());
					pc.setTimeOut(to.getPromoTimeout());
					pc.setConfigurationPath(to.getPromoConfigurationPath());
					logger.info("Path Promociones: {}", to.getPromoConfigurationPath());
					pc.setInitPromo(to.getPromoEngineEmbeded());
					logger.info("Flag Inicializar Embebido: {}", to.getPromoEngineEmbeded().toString());
					pc.setMapUpdateMode(to.getPromoMapUpdateMode());
					pc.setLogInfoLevelEnabled(to.getPromoLogInfoLevelEnabled());
					pc.setLogFilename(to.getPromoLogFilename());
					// Terminal and store codes come from the context's Terminal, so the engine is
					// configured for this specific till.
					pc.setTerminal(t.getCode());
					pc.setStore(t.getStore().getCode());
					PromoHelper.getCurrent(context).setPromoConfiguration(pc);
					PromoHelper.getCurrent(context).initialize();
					try {
						// Waits 2000 ms after initialize; an interrupt is only logged at debug
						// level and the rule still returns normally.
						Thread.sleep(2000);
					}
					catch (InterruptedException e) {
						logger.debug("Err Promo"+e,e);
					}
				}else{
					// When running in-process with no config property, this branch does nothing
					// and the engine stays uninitialized.
					if (!SystemProp.isRunningInProc() || configResourcePath!=null){
						logger.info("Inicializando Motor de Promociones por archivo de Configuracion");
						PromoHelper.getCurrent(context).initialize();
					}
				}
			}else{
				logger.info("El Motor de promociones ya se encuentra inicializado");
			}
		}
		return null;
	}
}
