/*
 * Restricts VTOL rules to tenders whose configured verification method is 8.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

public abstract class AbstractVTOLPinpadRule extends AbstractVTOLRule {

    @Override
    protected int getSupportedPaymentValidationMethod() {
        return 8;
    }
}
