/*
 * Adds an open gift payment by sending the open gift message and processing its reply. It then
 * runs the inherited monedero redemption exchange and records the payment through the base rule,
 * without the card reading and validation done by the parent's addPayment.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Transactional operation to add an open gift (regalo abierto) payment to a transaction.
 */
public class AddOpenGiftPaymentOperation extends AddRedemptionMonederoLiverpoolOperation {


    protected Rule generateRegaloAbiertoMessagesRule;
    protected Rule processRegaloAbiertoResponseRule;
    /**
     * {@inheritDoc}
     */
    @Override
    protected void addPayment(Context context) {
        generateRegaloAbiertoMessagesRule.execute(context);
        sendMessage(context);
        processRegaloAbiertoResponseRule.execute(context);
        sendMessageRedemption(context);
        addChargedPayment(context);
        putAdditionalDataRedemption(context);
    }



}
