/*
 * Checks the reply of the VAS order-update web service left in the context and fails the
 * transaction when the reply does not confirm the update. The UTF-8 bytes under eicResponseMessage
 * are checked for plain-text failure bodies and parsed as a JSON object. The code field, named
 * through Messages, is compared with a configured valid code. Every failure, whatever its cause,
 * is reported as VAS_CONFIRMATION_FAILED, and nothing is written to the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que se encarga de validar el codigo del response proporcionado por el
 * WS de actualizacion de la orden
 */
public class ProcessResponseEICVASUpdateOrderDetailRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ProcessResponseEICVASUpdateOrderDetailRule.class);

    // Prefijo de las llaves de Messages que contienen los nombres de los campos del JSON de respuesta
    private static String prfxResponseVasUpdateOrder = "liverpool.vas.update.order.response.";

    /**
     * Returns null on every path that does not throw. A missing or empty reply passes without
     * checks.
     */
    protected String doIt(Context context) {

        logger.debug("Inicia el proceso de extracción de respuesta del WS de updateOrder de los servicios de VAS");

        String response;
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");

        if (eicResponse != null) {
            try {
                response = new String(eicResponse, "UTF-8");

                logger.error("Response BC VAS Update Order: " + response);

                if (!StringUtils.isEmpty(response)) {
                    if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")
                            || response.trim().equals("ERROR DE CONEXION")) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_CONFIRMATION_FAILED);
                    }

                    JSONParser parser = new JSONParser();
                    JSONObject jsonObject = (JSONObject) parser.parse(response);

                    String code = null;

                    if (jsonObject.containsKey(Messages.get(prfxResponseVasUpdateOrder + "code")) &&
                            jsonObject.get(Messages.get(prfxResponseVasUpdateOrder + "code")) != null) {
                        // Spaces are removed and the comparison ignores case, so a code sent as "2
                        // 00" is compared as "200".
                        code = jsonObject.get(Messages.get(prfxResponseVasUpdateOrder + "code")).toString().replaceAll(" ", "");
                    }

                    // A reply without a code field passes as confirmed. Only a present code that
                    // differs from validCode fails.
                    if (code != null &&
                            !code.trim().equalsIgnoreCase(Messages.get(prfxResponseVasUpdateOrder + "validCode"))) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_CONFIRMATION_FAILED);
                    }
                }
            } catch (ParseException pe) {
                logger.error("ParseError: " + pe, pe);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_CONFIRMATION_FAILED);
            } catch (BcBusinessException bce) {
                logger.error("error: " + bce, bce);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_CONFIRMATION_FAILED, new String[] {bce.getMessage()});
            } catch (Exception e) {
                logger.error("error: " + e, e);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_CONFIRMATION_FAILED, new String[] {e.getMessage()});
            } finally {
                // Clears the reply and request type on every outcome once a reply was present.
                context.remove("eicResponseMessage");
                context.remove("eicRequestType");
            }
        }

        return null;
    }
}
