package com.norvimex.bridge.pos.credit;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks to show the credit card payment screen.
 */
public class PaymentCreditCardViewEvent extends Event {
}
