package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Web card payment that marks the context as a CIE_BMER payment and always treats the card type as
 * "extranjera".
 */
public class AddWebCardPaymentCieBmerOperation extends AddSimplePaymentOperation {

    protected Rule readKeyboardMessageRule;
    protected Rule readScannerMessageRule;
    protected Rule readMsrMessageRule;
    protected Rule validateWebCardPaymentRule;
    protected Rule read3DSecureMessageRule;
    protected Rule consumePromoAmountsRule;

    /**
     * The context flag and the card type are set before the parent validation so that any rule it
     * runs already sees them; the web card rule runs last, after the parent's checks.
     */
    protected void validatePayment(Context context) {

        // Here is set if is a CIE_BMER payment.
        context.put("isWebCardCie_Bmer", true);

        // Process all input data.
        processInput(context);

        //Set card payment card type flag (Para cie bmer se asume que todo es para Color (Extranjera) siempre.
        context.put("cardPaymentCardType", "extranjera");

        super.validatePayment(context);

        validateWebCardPaymentRule.execute(context);
    }

    /**
     * Reads every input channel in a fixed order: keyboard, scanner, MSR, then 3D Secure. Each
     * rule writes its results into the shared context.
     */
    private void processInput(Context context) {
        readKeyboardMessageRule.execute(context);
        readScannerMessageRule.execute(context);
        readMsrMessageRule.execute(context);
        read3DSecureMessageRule.execute(context);
    }

    /**
     * Totals are computed, promo amounts are consumed, and totals are computed again so the final
     * figures include what the promo rule changed.
     */
    protected void calculateTotals(Context context) {
        super.calculateTotals(context);
        consumePromoAmountsRule.execute(context);
        super.calculateTotals(context);
    }
}
