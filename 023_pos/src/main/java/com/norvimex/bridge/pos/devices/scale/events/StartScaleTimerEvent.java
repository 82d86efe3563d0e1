/*
 * Data-free signal; ScalePresenter starts the model timer and weight on it.
 */
package com.norvimex.bridge.pos.devices.scale.events;

import com.norvimex.bridge.mvp.Event;

public class StartScaleTimerEvent extends Event {
}
