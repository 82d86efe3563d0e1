/*
 * Validates the EIC reply to a marketplace cancellation or return and turns any failure into a
 * business exception. The reply is either a plain-text marker or a JSON array of objects. Each
 * object must carry the expected code, which is read from the message bundle. On the generic
 * failure paths, CICS_ERROR_RESPONSE is thrown with the argument list built at the start. On
 * success, the reply entry is removed from the context and null is returned.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Class responsible to process the response of devolution sapEcc Marketplace
 *
 */
public class ProcessResponseSapEccMarketPlaceRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(ProcessResponseSapEccMarketPlaceRule.class);

    @Override
    protected String doIt(Context context) {
        String msgError = Messages.get("liverpool.marketplace.response.cancel.dev.ecommerce.msg.error");
        ArrayList resp = new ArrayList();
        // The argument list is 0 followed by the bundle error message, and it is passed as an
        // array to every CICS_ERROR_RESPONSE below.
        resp.add(new Integer(0));
        resp.add(msgError);

        byte[] eicResponse = (byte[])context.get("eicResponseMessage");
        if (eicResponse != null) {
            String transactionResponse = null;
            RuntimeException codeMismatch = null;
            try {
                transactionResponse = new String(eicResponse, "UTF-8");
                logger.debug(new StringBuffer().append("ResponseBC: ").append(transactionResponse).toString());
                // The "03" marker means failure. The "201" marker counts as success and returns
                // early after the same cleanup as the normal path.
                if (transactionResponse.trim().equals("<CODIGO>03</CODIGO>")) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
                } else if (transactionResponse.trim().equals("<CODIGO>201</CODIGO>")) {
                    context.remove("eicResponseMessage");
                    return null;
                } else {
                    JSONParser parser = new JSONParser();
                    JSONArray jsonObjectArray = (JSONArray) parser.parse(transactionResponse);
                    // An empty array passes without any checks.
                    if(jsonObjectArray.size() > 0) {
                        Iterator it = jsonObjectArray.iterator();
                        while (it.hasNext()) {
                            JSONObject jsonObject = (JSONObject) it.next();
                            // String.valueOf turns a missing code into "null", so an object
                            // without the key fails the comparison in the same way as a wrong
                            // code.
                            if (!String.valueOf(jsonObject.get(Messages.get("liverpool.cancel.dev.mkp.codigo"))).equals(Messages.get("liverpool.cancel.dev.mkp.codigo.num"))) {
                                // The first mismatching object stops the scan, and its detail
                                // field becomes the exception argument.
                                codeMismatch = BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_IN_CANCEL_DEV_ECOMMERCE)
                                        .arg(jsonObject.get(Messages.get("liverpool.cancel.dev.mkp.detalle")));
                                throw codeMismatch;
                            }

                        }
                    }

                }

            } catch (Exception  e) {
                // The mismatch exception is kept in a variable so that this identity check can
                // rethrow it unchanged. Otherwise it would be replaced by the generic CICS error
                // used for charset, parse and cast failures.
                if (e == codeMismatch) {
                    throw codeMismatch;
                }
                logger.error(new StringBuffer().append("error: ").append(e).toString(), e);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
            }
        } else {
            // A missing reply is an error here, not just a log entry.
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
        }

        context.remove("eicResponseMessage");
        return null;
    }

}
