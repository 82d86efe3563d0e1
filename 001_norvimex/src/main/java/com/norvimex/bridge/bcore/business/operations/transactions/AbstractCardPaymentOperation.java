package com.norvimex.bridge.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Base for card payment operations; subclasses call doCardPaymentRemoteValidation to send the
 * payment to one remote validation rule.
 */
public abstract class AbstractCardPaymentOperation  extends BaseTransactionalOperation {
    /**
     * Rule that executes the remote validation of a VTOL payment
     * Uses CardPaymentVTOLValidationRule::execute(Context)
     */
    protected Rule cardPaymentVTOLValidationRule;
    /**
     * Rule that executes the remote validation of a VTOL with Pinpad payment
     * Uses CardPaymentVTOLPinpadValidationRule::execute(Context)
     */
    protected Rule cardPaymentVTOLPinpadValidationRule;
    /**
     * Rule that executes the remote validation of an ERP payment
     * Uses CardPaymentERPValidationRule::execute(Context)
     */
    protected Rule cardPaymentERPValidationRule;
    /**
     * Rule that executes the remote validation of an OTHER payment
     * Uses CardPaymentOtherValidationRule::execute(Context)
     */
    protected Rule cardPaymentOtherValidationRule;
    /**
     * Rule that executes the remote validation of a POSNET payment
     * Uses CardPaymentPOSNETValidationRule::execute(Context)
     */
    protected Rule cardPaymentPOSNETValidationRule;

    /*
     =======================================================================================================
     other methods
     =======================================================================================================
     */

    /**
     * Redirects the card payment validation to the rule matching the
     * payment verification method of the terminal tender configuration.
     *
     * @param context
     */
    protected void doCardPaymentRemoteValidation(final Context context) {
        // get the actual payment verification method
        final TerminalTenderConfig tcc = (TerminalTenderConfig) context.get("terminalTenderConfig");
        // The context must hold a TerminalTenderConfig under "terminalTenderConfig"; the cast and
        // this call fail if it is missing or of another type.
        final int paymentVerificationMethod = tcc.getPaymentVerificationMethod();

        // The method code is logged before dispatch, so a value that matches no branch can be
        // traced from the log.
        logger.debug("redirecting card payment method: " + paymentVerificationMethod);

        // no verification
        if (paymentVerificationMethod == 0) {
            // Method 0 runs no validation rule and the payment goes on unvalidated.
            return;
        }
        // redirect card payment request to one payment verification method
        else if (paymentVerificationMethod == 3) {
            // Only one rule runs per call; the branch order does not matter since each compares a
            // distinct code.
            cardPaymentVTOLValidationRule.execute(context);
        }
        else if (paymentVerificationMethod == 8) {
            // Code 8 selects the pinpad variant, separate from code 3.
            cardPaymentVTOLPinpadValidationRule.execute(context);
        }
        else if (paymentVerificationMethod == 5) {
            // Code 5 selects the ERP validation rule.
            cardPaymentERPValidationRule.execute(context);
        }
        else if (paymentVerificationMethod == 9) {
            // Code 9 selects the POSNET validation rule.
            cardPaymentPOSNETValidationRule.execute(context);
        }
        else if (paymentVerificationMethod == 4) {
            // Code 4 selects the OTHER validation rule; any code outside 0, 3, 4, 5, 8 and 9 is
            // only logged as a warning and the call returns normally.
            cardPaymentOtherValidationRule.execute(context);
        }
        else {
            // invalid method
            // flag the warn
            logger.warn("Cannot redirect payment verification method: " + paymentVerificationMethod);
        }
    }

}
