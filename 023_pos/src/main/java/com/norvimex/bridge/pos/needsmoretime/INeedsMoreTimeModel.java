/*
 * Model contract for a timer that can be started, restarted, stopped and refreshed. It also lets
 * handlers register for assistance requests, assistance cancellation and showing the
 * needs-more-time prompt.
 */
package com.norvimex.bridge.pos.needsmoretime;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;

public interface INeedsMoreTimeModel extends IModel
{
    void startTimer();
    void reStartTimer();
    void stopTimer();

    void refreshTimer();

    void whenAssistanceRequired(EventHandler eventHandler);
    void whenAssistanceCanceled(EventHandler eventHandler);
    void whenShowNeedsMoreTime(EventHandler eventHandler);
}
