/*
 * Adds a segment, a segment number with an amount, to the account payment of a ticket whose
 * additional subtype is a segment card payment and which has an account payment. A missing segment
 * number or amount is asked for by adding a field request to the session and throwing
 * BcAdditionalDataRequiredException. The rule is then run again once the value is in the context.
 * The segment number is checked against a range and the amount against a ceiling, and the segment
 * is then appended and the ticket put back into the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Segment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AddSegmentToTicketRule extends AbstractRule
    implements Rule
{

    public static final DecimalNumber MAX_PAYMENT_AMOUNT = new DecimalNumber(999999.99D);
    /**
     * Default segment bounds, 1 and 9999, used when the store options do not supply their own.
     */
    public Integer MIN_SEGMENT_NUM;
    public Integer MAX_SEGMENT_NUM;

    public AddSegmentToTicketRule()
    {
        MIN_SEGMENT_NUM = new Integer(1);
        MAX_SEGMENT_NUM = new Integer(9999);
    }

    protected String doIt(Context context)
    {
        (new ContextAssertions(context)).mandatory("transaction", com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool.class).mandatory("storeOptions", com.norvimex.bridge.bcore.entities.StoreOptions.class).mandatory("session", com.norvimex.bridge.bcore.entities.session.OperatorSession.class);
        TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
        OperatorSession session = (OperatorSession)context.get("session");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
        // Tickets of any other subtype, or without an account payment, pass through unchanged.
        if((ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD) || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) && ticketLiverpool.getAccountPayment() != null)
        {
            Integer segmentNum;
            try
            {
                (new ContextAssertions(context)).mandatory("segment", java.lang.Integer.class);
            }
            catch(Exception e)
            {
                // Ask the terminal for the missing segment number
                session.addFieldRequest(new FieldRequest("segment", "integer"));
                // The field requests collected so far in the session are sent with the exception,
                // so the terminal can ask for them all.
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            segmentNum = (Integer)context.get("segment");
            Integer minSegment = MIN_SEGMENT_NUM;
            Integer maxSegment = MAX_SEGMENT_NUM;
            // A store bound replaces the default only when the store's max service amount is also
            // set. For example, with that amount set and a store minimum of 10, a segment of 5 is
            // out of range.
            if(storeOptions.getMaxServiceAmount() != null && storeOptions.getMinSegmentNum() != null)
                minSegment = storeOptions.getMinSegmentNum();
            if(storeOptions.getMaxServiceAmount() != null && storeOptions.getMaxSegmentNum() != null)
                maxSegment = storeOptions.getMaxSegmentNum();
            // An out-of-range segment is passed, with the segment field and code 11157, to
            // ExceptionUtils.createBcException.
            if(segmentNum.intValue() < minSegment.intValue() || segmentNum.intValue() > maxSegment.intValue())
                com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils.createBcException(context, "segment", 11157);
            DecimalNumber amount;
            try
            {
                (new ContextAssertions(context)).mandatory("amount", com.norvimex.bridge.bcore.util.DecimalNumber.class);
            }
            catch(Exception e)
            {
                session.addFieldRequest(new FieldRequest("amount", ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL));
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            amount = (DecimalNumber)context.get("amount");
            // The amount is brought to two decimal places before it is checked, so the check and
            // the stored segment use the scaled value.
            amount = amount.newScale(2);
            // Amounts that fail validatePriceMaxValue or exceed the ceiling are rejected with
            // AMOUNT_NOT_ALLOWED.
            if(!com.norvimex.bridge.liverpool.bcore.util.Util.validatePriceMaxValue(amount) || amount.doubleValue() > 999999.98999999999D)
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_NOT_ALLOWED);
            // A null segment list is replaced by a new one that is set back on the account
            // payment. Each call appends, so the same segment number can appear more than once.
            List segments = ticketLiverpool.getAccountPayment().getSegments();
            if(segments == null)
                segments = new ArrayList();
            Segment segment = new Segment();
            segment.setAmount(amount);
            segment.setSegment(segmentNum);
            segments.add(segment);
            ticketLiverpool.getAccountPayment().setSegments(segments);
            context.put("transaction", ticketLiverpool);
        }
        return null;
    }

}
