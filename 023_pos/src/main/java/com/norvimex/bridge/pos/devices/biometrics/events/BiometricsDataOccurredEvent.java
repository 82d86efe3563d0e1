/*
 * Carries no data; it only signals that the device produced biometrics data.
 */
package com.norvimex.bridge.pos.devices.biometrics.events;

import com.norvimex.bridge.mvp.Event;

public class BiometricsDataOccurredEvent
    extends Event {

    public BiometricsDataOccurredEvent() {
        super();
    }
}
