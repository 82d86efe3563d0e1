/*
 * Asks the remote VTOL service for configuration, but only while pinpad mode is active. The
 * request carries the version of the locally held configuration and the terminal code. Client
 * settings come from the store and terminal options for the PosConfQuery transaction type.
 * Failures never stop the operation: they are logged and fired as a non-blocking error event, and
 * the rule returns null in every case.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.BridgeCoreOperationNonBlockingErrorEvent;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLCRDBConf;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLConfigurationManager;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLGetConfigurationClient;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLGetConfigurationRequest;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.SystemProp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetVTOLConfigurationDataRule extends BusinessAbstractRule {

	private static final Logger logger = LoggerFactory.getLogger(GetVTOLConfigurationDataRule.class);
	
	private static final char BRIDGE_POS = 'P';

	@Override
	public String doIt(Context context) {
		if(!SystemProp.isPinPadModeActive()) {
			logger.debug("No se busca configuración de VTOL por modo pinpad inactivo.");
			return null;
		}
		
		logger.debug("Obteniendo configuración de VTOL...");
		
		OperatorSession session = (OperatorSession)  context.get("session");
		VTOLClientConfiguration vtolClientConfiguration = buildVtolClientConfiguration(session);
		
		VTOLGetConfigurationRequest request = new VTOLGetConfigurationRequest();
		// Le seteo la versión de configuración que tengo en el Bridge local
		request.setConfVersion(VTOLCRDBConf.getInstance().getVersionString());
		request.setTerminalCode(session.getTerminal().getCode());
		
		try {
			logger.debug("Enviando MSG de configuración a VTOL...");
			// The value execute gives back is not read here, and any exception it throws, checked
			// or not, lands in the catch below.
			new VTOLGetConfigurationClient().execute(vtolClientConfiguration, request);
		} catch (Exception e) {
			logger.error("Error obteniendo config de vtol:", e);
			BridgeCoreOperationNonBlockingErrorEvent event = new BridgeCoreOperationNonBlockingErrorEvent(context, e);
			context.fire(event);
		}

		
		return null;
	}

	/**
	 * Protected so a subclass can choose other client settings. As written, it always uses the
	 * store of the session's terminal and the query type PosConfQuery.
	 */
	protected VTOLClientConfiguration buildVtolClientConfiguration(OperatorSession session) {
		return VTOLConfigurationManager.getVtolConfigurationByTrxType(session.getTerminal().getStore(), 
				session.getSerializedOptions().getTerminalOptions(),
				"PosConfQuery");
	}

}
