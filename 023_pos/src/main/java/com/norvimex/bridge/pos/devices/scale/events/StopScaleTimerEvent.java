/*
 * Data-free signal; ScalePresenter calls stopTimer on the model when it arrives.
 */
package com.norvimex.bridge.pos.devices.scale.events;

import com.norvimex.bridge.mvp.Event;

public class StopScaleTimerEvent extends Event {
}
