/*
 * Requires the PIN pad response to carry an EX token. It takes the Base64 "PINPAD_RESPONSE_TOKENS"
 * value from the card payment response map and decodes it as ISO-8859-1 text. It then throws
 * INVALID_TOKEN_EX when PinpadUtil returns an empty value for "! EX".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateResponseForceKeysRule extends AbstractRule implements Rule {

    private final static Logger logger = Logger.getLogger(ValidateResponseForceKeysRule.class);


    protected String doIt(Context context) {
        Map responseMap = (Map) context.get("cardPaymentResponseMap");
        String base64tokens = (String) responseMap.get("PINPAD_RESPONSE_TOKENS");
        String responseTokens = "";
        // When the tokens entry is absent, responseTokens stays empty and is still passed to the
        // token lookup.
        if (base64tokens != null) {
            try {
                // ISO-8859-1 maps each byte to exactly one character, so the decoded bytes reach
                // the token parser unchanged.
                responseTokens = new String(Base64.decode(base64tokens), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is only logged; the empty token string then goes to the EX
                // check.
                logger.error("ValidateResponseForceKeysRule - Error:" + e, e);
            }
        }
        if (PinpadUtil.getToken(responseTokens, "! EX").equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TOKEN_EX);
        }
        return null;
    }

}
