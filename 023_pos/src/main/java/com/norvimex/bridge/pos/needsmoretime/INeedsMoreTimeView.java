/*
 * View contract that only exposes handler registration: a presenter can subscribe to confirmation
 * of more time, assistance requests and their cancellation, scanner release, and showing the
 * needs-more-time prompt.
 */
package com.norvimex.bridge.pos.needsmoretime;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

public interface INeedsMoreTimeView extends IView
{
    void whenConfirmedNeedsMoreTime(EventHandler eventHandler);
    void whenAssistanceRequired(EventHandler eventHandler);
    void whenReleaseScanner(EventHandler eventHandler);
    void whenShowNeedsMoreTime(EventHandler eventHandler);
    void whenAssistanceCanceled(EventHandler eventHandler);
}
