/*
 * Popup view for choice requests: it displays an AdditionalDataChoiceRequestEvent and lets a
 * presenter register a handler for transaction cancellation.
 */
package com.norvimex.bridge.liverpool.pos.messages.choice;

import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IChoiceView extends IPopupView {
    void showChoiceMessage(AdditionalDataChoiceRequestEvent additionalDataChoiceRequestEvent);

    void whenCancelTransaction(EventHandler handler);

}
