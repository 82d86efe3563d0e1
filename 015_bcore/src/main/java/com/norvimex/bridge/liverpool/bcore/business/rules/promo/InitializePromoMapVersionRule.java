/*
 * Polls the promotion engine with an "INITRX" request until it reports a non-empty map version. It
 * then stores that response under "responseEvalPromo". The store options must be present, and
 * nothing happens when the helper is missing or promo is disabled.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IResponse;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Regla que consulta al motor de promociones hasta obtener la version del mapa de promociones
 */

public class InitializePromoMapVersionRule extends BusinessAbstractRule implements Rule
{
	private static Logger  logger = LoggerFactory.getLogger(InitializePromoMapVersionRule.class);
	
	@Override
	protected String doIt(Context context) {
		
		new ContextAssertions(context)
		.mandatory("storeOptions",StoreLiverpoolOptions.class);
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		
		String promoVersion = "";
		IContext promoContext = null;
		IResponse promoResponse = null;
		// Defaults to 10 seconds when the store options give no wait time.
		int checkMapWaitTime= 10;
		 if(storeOptions.getCheckMapWaitTime()!=null)
			 checkMapWaitTime=storeOptions.getCheckMapWaitTime();
		
		PromoHelper promoHelper = PromoHelper.getCurrent(context);
		
		if (promoHelper!=null && promoHelper.isPromoEnabled()){
			try
			{
				// reintenta cada 200 ms durante checkMapWaitTime segundos
				for (int i=0;i<(checkMapWaitTime*5)&& promoVersion.equals("") ;i++ ){
					promoContext = promoHelper.getNewContext();
					// Store and terminal codes are left-padded with '0' to four characters, for
					// example "12" becomes "0012".
					String storePromo=StringUtils.leftPad((String) context.get("storeCode"), 4, '0');
					String terminalPromo=StringUtils.leftPad((String) context.get("terminalCode"), 4, '0');
					promoContext.setHeader(storePromo, terminalPromo, new Date());
					promoResponse = promoHelper.sendRequest(promoContext, false, "INITRX", null, false);
					promoVersion = promoResponse.getMapVersion();
					// The first non-empty version ends the rule at once, and its response is kept
					// for later rules.
					if (!promoVersion.equals("")){
						context.put("responseEvalPromo", promoResponse);
						return null;
					}
					Thread.sleep(200);
				}
			}
			catch (PromoClientException e){
				// A client error stops polling; no response is stored and the rule returns null.
				logger.warn("No se pudo crear el contexto de promo",e);
			}
			catch (InterruptedException e){
				logger.warn("No se pudo crear el contexto de promo",e);
			}
			
		}
		return null;
	}
}
