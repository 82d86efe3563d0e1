/*
 * Reads the EIC token response for the VAS repair service and stores its access token in the
 * context as vasBearerToken. The known plain-text error bodies, unparseable JSON and any other
 * failure all end in ERROR_EIC_SERVER_DOWN_MARKET_PLACE. A missing response or a missing token key
 * leaves the context unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICGetVasRepairToken extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(ProcessSequenceOfflineResponseRule.class);
    private static String prfxRequestBuildVas = "liverpool.cdp.vas.request.";

    protected String doIt(Context context) {
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        try {
            if (eicResponse != null) {
                String response = new String(eicResponse, "UTF-8");
                // This exception is caught by the Throwable handler below and thrown again with
                // the same code, after logging.
                if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA") || response.trim().equals("ERROR DE CONEXION")) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
                }
                JSONParser parser = new JSONParser();
                JSONObject jsonObject = new JSONObject();
                jsonObject = (JSONObject) parser.parse(response);

                // The token's JSON property name comes from the message bundle under the VAS
                // request prefix; if that key is absent, vasBearerToken is not set and no error is
                // raised.
                boolean isToken = jsonObject.containsKey(Messages.get(prfxRequestBuildVas+"access_token"));
                if (isToken) {
                    context.put("vasBearerToken", jsonObject.get(Messages.get(prfxRequestBuildVas+"access_token")));
                }

            }
        }catch (Throwable e){
            logger.error("No se pudo procesar la respuesta de la remision...");
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
        }
        return null;
    }

}
