/*
 * Runs the pinpad key-load sequence over one shared Context. Configuration is loaded first, then
 * the pinpad input is either read through a rule or built from the configured tokens. A force-key
 * message is then generated and, if one was produced, sent to the store. Last, the response is
 * processed, validated and written to NVRAM. Each rule reads and writes Context entries, so the
 * call order below matters.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * Operacion encargada de la ejecucion del algoritmo para carga de llaves del pinpad al store y/o vtool
 */
public class ForceKeysOperation extends BaseTransactionalOperation {

    protected Rule readPinpadMessageRule;
    protected Rule sendMessageVtolStoreRule;
    protected Rule processCardResponseRule;
    protected Rule generateForceKeyMessageRule;
    protected Rule updateVoucherNvramRule;
    protected Rule validateResponseForceKeysRule;
    protected Rule loadConfigurationRule;

    private Logger logger = Logger.getLogger(ForceKeysOperation.class);

    @Override
    protected Object doitTransacted(final Context context) {
        // Set before any rule runs, so every rule below finds the pinpad entry method in the
        // context.
        context.put("entryMethod", EntryMethodData.PPAD);
        
        loadConfigurationRule.execute(context);
        // The tokens are expected to come from loadConfigurationRule. If they are null, the
        // operation logs an error and returns without running any other rule.
        String responseTokens = (String) context.get("tokens");
        InputMessageLiverpoolDTO inputDto;
        
        if(responseTokens == null){
        	logger.error("El campo responseTokens es nulo");
        	return null;
        }
        
        // When the "! EW" token is shorter than four characters, the message is read from the
        // pinpad. Otherwise the configured tokens are wrapped as a smart-chip input DTO under
        // cardPaymentResponseDto, and the pinpad read is skipped.
        if (PinpadUtil.getToken(responseTokens, "! EW").length() < 4) {
			readPinpadMessageRule.execute(context);
		} else {
			inputDto = new InputMessageLiverpoolDTO();
	        	
				try {
					// ISO-8859-1 maps each char of the token string to a single byte. The catch
					// falls back to the platform default charset.
					inputDto.setTokens(responseTokens.getBytes("ISO-8859-1"));
				} catch (UnsupportedEncodingException e) {
					inputDto.setTokens(responseTokens.getBytes());
				}
				
				inputDto.setInputMode(ConstantsLiverpool.PinpadConstant.SMART_CHIP);	        
	       
	        context.put("cardPaymentResponseDto", inputDto);
		}
       
        generateForceKeyMessageRule.execute(context);
        sendMessage(context);

        // Set just before processCardResponseRule, so that rule and the ones after it find the
        // force-keys flag in the context.
        context.put("isForceKeys", Boolean.TRUE);
        processCardResponseRule.execute(context);

        validateResponseForceKeysRule.execute(context);
        updateVoucherNvramRule.execute(context);

        return null;
    }

    /**
     * Metodo que contiene la logica de la ejecucion del reglas que envia el
     * tokens o archivo recibido de la maquina al Store
     * 
     * @param context
     *            Context
     */
    private void sendMessage(final Context context) {
        // The message is sent only when an earlier rule left a vtolStoreMessage. A
        // BcBusinessException from the send is replaced by the standard no-response message in
        // vtolStoreResponse, so the response-processing rules still run.
        if (context.get("vtolStoreMessage") != null) {
            try {
                sendMessageVtolStoreRule.execute(context);
            } catch (BcBusinessException e) {
                context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
            }
        }
    }

}
