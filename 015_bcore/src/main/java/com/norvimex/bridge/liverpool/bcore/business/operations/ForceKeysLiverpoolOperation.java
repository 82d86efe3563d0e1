package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

/**
 * Loads the pinpad keys either through VTOL Store or through web services, chosen by the store's
 * isCargaLlavesWS option, and always ends by sending the working key.
 */
public class ForceKeysLiverpoolOperation extends BaseTransactionalOperation
{

    /**
     * Inyección del objeto LoadConfigurationRule.
     */
    protected Rule loadConfigurationRule;

    /**
     * Inyección del objeto ReadPinpadMessageRule.
     */
    protected Rule readPinpadMessageRule;

    /**
     * Inyección del objeto RequestKeyTransportRule.
     */
    protected Rule requestKeyTransportRule;

    /**
     * Inyección del objeto ValidateRSARule.
     */
    protected Rule validateRSARule;

    /**
     * Inyección del objeto SendWorkingKeyRule.
     */
    protected Rule sendWorkingKeyRule;

    /**
     * Inyección del objeto GenerateCargaLlavesMessageRule.
     */
    protected Rule generateCargaLlavesMessageRule;

    /**
     * Inyección del objeto ProcessCargaLlaveResponseRule.
     */
    protected Rule processCargaLlavesResponseRule;

    /**
     * Inyección del objeto SendMasterKeyRule.
     */
    protected Rule sendMasterKeyRule;

    /**
     * Inyección del objeto SendMessageVtolStoreRule.
     */
    protected Rule sendMessageVtolStoreRule;

    /**
     * Inyección del objeto GenerateCargaLlavesWSMessageRule.
     */
    protected Rule generateCargaLlavesWebServiceMessageRule;

    /**
     * Inyección del objeto ProcessResponseCargaLlavesWSRule.
     */
    protected Rule processResponseCargaLlavesWebServiceRule;

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation#doitTransacted(com.norvimex.bridge.bcore.core.Context)
     */
    @Override
    protected Object doitTransacted(Context context) {
    	
        loadConfigurationRule.execute(context);

        // Reading Input.
        readPinpadMessageRule.execute(context);
        
        // storeOptions is dereferenced without a null check, so LoadConfigurationRule has to have
        // stored it.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

        requestKeyTransportRule.execute(context);
        validateRSARule.execute(context);
        
        logger.error("storeOptions.isCargaLlavesWS() : " + storeOptions.isCargaLlavesWS());
       
        // The VTOL path makes two rounds, the transport keys and then the master key with
        // session-key loading on; each message is removed after it is sent so the next send cannot
        // reuse it.
        if(!storeOptions.isCargaLlavesWS()){
        	// Send the information using VTOL Store.
        	generateCargaLlavesMessageRule.execute(context);
        	sendMessageVtol(context);
        	processCargaLlavesResponseRule.execute(context);

        	// Send the information for the Master Key.
			sendMasterKeyRule.execute(context);
			// This is set only after the first round, so the first message is generated with
			// whatever value the context already had.
			context.put("isLoadingSessionKeys", Boolean.TRUE);
        	generateCargaLlavesMessageRule.execute(context);
        	sendMessageVtol(context);
        	processCargaLlavesResponseRule.execute(context);
        }else{
        	// Web service path: the first call is made with session-key loading off and the second
        	// with it on.
        	context.put("isLoadingSessionKeys", Boolean.FALSE);
        	// Send the information using Web Services.
        	generateCargaLlavesWebServiceMessageRule.execute(context);
        	processResponseCargaLlavesWebServiceRule.execute(context);
        	context.put("isLoadingSessionKeys", Boolean.TRUE);
        	// Send the information for the session keys.
        	generateCargaLlavesWebServiceMessageRule.execute(context);
        	processResponseCargaLlavesWebServiceRule.execute(context);
        }
        // Send the working Key.
        sendWorkingKeyRule.execute(context);

        return null;
    }
    
    /**
  	 * This method send a message to Vtol.
  	 * @param context Context.
  	 */
  	private void sendMessageVtol(Context context) {

  		// If is an immediate transaction (not a grouped payment), then send the message.
  		try {
			if (context.get("vtolStoreMessage") != null) {
				sendMessageVtolStoreRule.execute(context);
				// Removing the message keeps the second round from resending the first one; if the
				// send fails, the message stays in the context.
				context.remove("vtolStoreMessage");
			}
		} catch (BcBusinessException e) {
			context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
		}
  	}

}
