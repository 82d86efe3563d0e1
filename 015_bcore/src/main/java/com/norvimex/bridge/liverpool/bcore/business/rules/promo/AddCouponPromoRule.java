/*
 * Registers a coupon from the context as a line in the operator session's promotion context. It
 * does nothing when there is no coupon, when a Siebel or loyalty redemption request is in the
 * context, or when the session has no promo context. Otherwise the coupon records the sequence of
 * its line, and the page is flagged for reload.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Coupon;
import com.norvimex.bridge.liverpool.bcore.util.PromoUtilLiverpool;

import org.apache.log4j.Logger;

public class AddCouponPromoRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(AddCouponPromoRule.class);

    protected String doIt(Context context) {
        ContextAssertions contextAssertions = new ContextAssertions(context);

        contextAssertions.optional("coupon", Coupon.class);

        if (context.get("coupon") == null) return null;
        if (context.get("crmRequestSiebelRedencion") != null || context.get("crmRequestLoyaltyRedencion") != null)
            return null;

        OperatorSession session = (OperatorSession) context.get("session");

        if (session.getPromoContext() != null) {
            Coupon coupon = (Coupon) context.get("coupon");

            try {
                IContext promoContext = session.getPromoContext();

                IRequestLine line = PromoUtilLiverpool.addPromoCoupon(promoContext, coupon.getId());


                // A positive sequence means this coupon already has a line, and removing that line
                // first keeps one line per coupon.
                if (coupon.getPromoSequence() > 0) {
                    promoContext.removeLine(coupon.getPromoSequence());
                }

                int iSeq = promoContext.addLine(line, null);
                coupon.setPromoSequence(iSeq);
                context.put("forceReloadPage", Boolean.TRUE);
            } catch (PromoClientException e1) {
                logger.error(e1);
            }
        }
        return null;
    }
}
