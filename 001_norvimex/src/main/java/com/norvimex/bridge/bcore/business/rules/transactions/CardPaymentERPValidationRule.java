package com.norvimex.bridge.bcore.business.rules.transactions;

/**
 * Validation of a card payment by the ERP (payment verification method 5). The core has no
 * on-line service to the ERP for card payments, so the authorization the ERP gives is keyed in
 * by the operator, as for the "other" method.
 */
public class CardPaymentERPValidationRule extends CardPaymentOtherValidationRule {
}
