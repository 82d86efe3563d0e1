package com.norvimex.bridge.pos.devices.biometrics.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event used to attempt to claim the Biometrics scanner.
 */
public class ClaimBiometricsEvent extends Event {
}
