/*
 * Scale exception carrying only a message, handed to the DeviceErrorEvent constructor.
 */
package com.norvimex.bridge.pos.devices.scale.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class ScaleExceptionEvent extends DeviceErrorEvent {
	public ScaleExceptionEvent(String message) {
		super(message);
	}
}
