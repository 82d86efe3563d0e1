/*
 * Opens a session with the remote pinpad service and then reuses it. The session id is kept in the
 * map that VTOLPinpadHelper exposes, and while that map holds "vtolPinpadSessionId" the rule only
 * copies the map into the context. Otherwise it sends a "createSession" request and records the
 * returned session id in the helper. It then sends a "getConfiguration" request with the same
 * client configuration and stores the returned version and encoded data through
 * VTOLPinpadHelper.setConf.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.remote.vtol.VTOLPinpadGetConfigurationClient;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLPinpadSessionClient;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLPinpadSessionRequest;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenVTOLPinpadSessionRule
extends AbstractVTOLPinpadRule
{
    private static final Logger logger = LoggerFactory.getLogger(OpenVTOLPinpadSessionRule.class);
        
	public String doIt(Context context) {
	    
	    
	    // A session id already held by the helper skips both remote calls, so configuration is
	    // fetched only when a new session is created.
	    if ( VTOLPinpadHelper.getExtraDataMap().containsKey("vtolPinpadSessionId")  ) {
	        context.putAll(VTOLPinpadHelper.getExtraDataMap());
	        return null;
	    }
	    else  {
	    	OperatorSession session = (OperatorSession) context.get("session");	   
	    	VtolCode vtolCodeResponse;
	       
	    	String trxType = "createSession";
	    	VTOLClientConfiguration vtolClientConfiguration = buildVtolClientConfiguration(session, trxType);
	    	VTOLTercerMensajeRequest clientRequest = new VTOLPinpadSessionRequest();
	    	clientRequest.setTrxType(trxType);
	    	clientRequest.setStoreCode( vtolClientConfiguration.getStoreCode());
	    	clientRequest.setTerminalCode(session.getTerminal().getCode());
	    	logger.info(clientRequest.toString());
	    	
	    	VTOLPinpadSessionClient vtolPinpadSessionClient = new VTOLPinpadSessionClient();
	        vtolCodeResponse = (VtolCode) vtolPinpadSessionClient.execute(vtolClientConfiguration, clientRequest);
	
	        // Clearing first leaves the helper map holding only the new session id when it is
	        // copied into the context.
	        VTOLPinpadHelper.clearExtraData();
	        VTOLPinpadHelper.addExtraData("vtolPinpadSessionId", vtolCodeResponse.getCurrentSessionId());
	        
	        context.putAll(VTOLPinpadHelper.getExtraDataMap());
	        // This is the createSession response; the getConfiguration response assigned below is
	        // never put in the context.
	        context.put("vtolCodeResponse", vtolCodeResponse);
	        
	        /**** INIT GET CONFIGURATION ****/ 
	        
	        trxType = "getConfiguration";
	    	// The configuration request is a fresh request carrying only the transaction type,
	    	// without the store or terminal code set above.
	    	clientRequest = new VTOLTercerMensajeRequest();
	    	clientRequest.setTrxType(trxType);
	        
	    	VTOLPinpadGetConfigurationClient vtolPinpadGetConfigurationClient = new VTOLPinpadGetConfigurationClient();
	        
	        vtolCodeResponse = (VtolCode)vtolPinpadGetConfigurationClient.execute(vtolClientConfiguration, clientRequest);
	        VTOLPinpadHelper.setConf(vtolCodeResponse.getConfigurationVersion(), vtolCodeResponse.getConfigurationEncodedData());
	       
	       return null;
	    }
	}

}
