package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Same flow as the CIE_BMER web card payment: it also sets the CIE_BMER flag and the "extranjera"
 * card type.
 */
public class AddWebCardPaymentSecureOperation extends AddSimplePaymentOperation {

    protected Rule readKeyboardMessageRule;
    protected Rule readScannerMessageRule;
    protected Rule readMsrMessageRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateWebCardPaymentRule;
    protected Rule read3DSecureMessageRule;
    protected Rule consumePromoAmountsRule;

    /**
     * The flag and card type go into the context before the parent validation runs. The web card
     * rule then runs after the parent's checks.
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
     * Input is read in order: keyboard, scanner, MSR, 3D Secure. saveOperatorSessionRule is not
     * executed here.
     */
    private void processInput(Context context) {
        readKeyboardMessageRule.execute(context);
        readScannerMessageRule.execute(context);
        readMsrMessageRule.execute(context);
        read3DSecureMessageRule.execute(context);

    }

    /**
     * The second parent call recomputes totals after the promo rule has consumed its amounts, so
     * the result reflects the promo changes.
     */
    protected void calculateTotals(Context context) {
        super.calculateTotals(context);
        consumePromoAmountsRule.execute(context);
        super.calculateTotals(context);
    }
}
