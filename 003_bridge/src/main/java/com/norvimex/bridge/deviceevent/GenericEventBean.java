package com.norvimex.bridge.deviceevent;

/**
 * Event of a device without its own bean (scale, pinpad, tester): the data travels as text.
 */
public class GenericEventBean extends AbstractDeviceEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the device data as text; null until setMessage is called.
	 */
	private String message = null;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
