package com.norvimex.bridge.pos.devices.biometrics.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event to cause the biometrics scanner to be released
 */
public class ReleaseBiometricsEvent extends Event {
}
