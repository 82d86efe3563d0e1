/*
 * For cards read by MSR, takes the account number and the expiry from the second track and puts
 * them into the context as cardAccount and cardExpirationDate. Other entry methods, and a missing
 * entry method, leave the context unchanged.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This rule tries to complete card data when the data is entered through MSR
 */
public class CompleteCardDataByTracksRule extends BusinessAbstractRule implements Rule {

    private static final Logger logger = LoggerFactory.getLogger(CompleteCardDataByTracksRule.class);

    protected String doIt(Context context) {
        EntryMethodData cardEntryMethod = (EntryMethodData)context.get("cardEntryMethod");
        if (cardEntryMethod != null && (cardEntryMethod.is(EntryMethodData.MSR))) {
            List tracks = (List)context.get("cardTracks");
            // Track 2 is at index 1, so at least two tracks are required.
            if (tracks == null || 2 > tracks.size()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.TRACKS_MANDATORY_FOR_MSR, new Object[0]);
            }
            String track2 = (String)tracks.get(1);
            // Track 2 may start with semicolons, then has a 9 to 19 digit account, "=", four
            // expiry digits and any remainder. For example ";4111111111111111=9912..." yields
            // account 4111111111111111 and expiry digits "9912".
            Pattern pattern = Pattern.compile("^;*([0-9]{9,19})=([0-9]{4})(.*)$");
            Matcher matcher = pattern.matcher(track2);
            // If track 2 does not match, neither key is written and the rule still succeeds.
            if (matcher.matches()) {
                context.put("cardAccount", matcher.group(1));
                Date fecha = null;
                try {
                    // The digits are read as two-digit year and month, which gives the first day
                    // of that month. SimpleDateFormat is lenient by default, so an out-of-range
                    // month rolls into another year instead of failing.
                    fecha = new SimpleDateFormat("yyMM").parse(matcher.group(2));
                } catch (ParseException e) {
                    logger.error(e.getMessage(), e);
                }
                // After a parse error a null date is stored.
                context.put("cardExpirationDate", fecha);
            }
        }
        return null;
    }
}
