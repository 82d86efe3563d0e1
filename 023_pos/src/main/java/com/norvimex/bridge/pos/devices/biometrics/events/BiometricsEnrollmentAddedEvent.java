package com.norvimex.bridge.pos.devices.biometrics.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event to indicate that a biometrics enrollment has been added successfully
 */
public class BiometricsEnrollmentAddedEvent
        extends Event {
}
