package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Register time payment informing the payments chosen.</p>
 */
public class RegisterTimePaymentEvent extends Event {

}
