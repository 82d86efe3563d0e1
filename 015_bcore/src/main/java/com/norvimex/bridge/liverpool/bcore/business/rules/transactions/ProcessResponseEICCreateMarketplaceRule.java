/*
 * Checks the EIC reply to a marketplace creation request. After the context assertions, a present
 * reply is decoded as UTF-8, and the plain-text error markers become ERROR_EIC_SERVER_DOWN. The
 * remaining text must parse as a JSON object. A parse failure reaches the caller as an unchecked
 * exception.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICCreateMarketplaceRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(ProcessResponseEICCreateMarketplaceRule.class);

    @Override
    protected String doIt(Context context) {
        // Asserting parameters
        ContextAssertions contextAssertions = new ContextAssertions(context);
        // storeOptions and session are declared mandatory and invoiceEnabled optional before the
        // reply is examined.
        contextAssertions.mandatory("storeOptions", StoreOptions.class).mandatory("session", OperatorSession.class).optional("invoiceEnabled", Boolean.class);

        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
        // Without a reply the rule returns null without checking anything else.
        if (eicResponse != null) {
            try {
                String response = new String(eicResponse, "UTF-8");
                logger.debug("ResponseInventory: " + response);
                // Only non-empty text is compared with the two markers; everything else, including
                // an empty string, goes on to the parser.
                if (!StringUtils.isEmpty(response)
                        && (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA"))) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                }
                JSONParser parser = new JSONParser();
                JSONObject jsonObject = (JSONObject) parser.parse(response);
            } catch (UnsupportedEncodingException e) {
                logger.error("ParseError: " + e, e);
                // Encoding failures are logged and raised as a business error created from the
                // numeric code 11540.
                throw BcBusinessExceptionFactory.create(11540);
            } catch (ParseException e) {
                // Text that is not valid JSON is wrapped in a RuntimeException rather than a
                // business error, with the ParseException as its cause.
                throw new RuntimeException(e);
            }
        }
        return null;
    }

}
