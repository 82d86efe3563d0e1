/*
 * Holds no fields, so handlers can tell it apart only by its type.
 */
package com.norvimex.bridge.liverpool.pos.paymentOnAccount.events;

import com.norvimex.bridge.mvp.Event;

public class AdditionalSegmentDataEvent extends Event{

    public AdditionalSegmentDataEvent(){
    }

}
