package com.norvimex.bridge.pos.transaction.fiscal.events;

import com.norvimex.bridge.mvp.Event;

/**
 *
 *  Event that indicate that fiscal parameters was loaded
 *
 */
public class LoadFiscalParametersSuccessfulEvent extends Event {

}
