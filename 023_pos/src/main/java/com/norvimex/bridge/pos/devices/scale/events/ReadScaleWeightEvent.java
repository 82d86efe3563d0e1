/*
 * A data-free request that makes ScalePresenter call readWeight on the model.
 */
package com.norvimex.bridge.pos.devices.scale.events;

import com.norvimex.bridge.mvp.Event;

public class ReadScaleWeightEvent extends Event {
}
