/*
 * Contract for a card-reading device model: start or cancel a read, and register handlers for data
 * and error events.
 */
package com.norvimex.bridge.pos.devices.pinpad;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

public interface IPinpadModel extends IDeviceModel
{
	public void readCard();
	
	public void cancel();
	
	public void whenMSRDataOccurred(EventHandler eventHandler);
	
	public void whenMSRErrorOccurred(EventHandler eventHandler);
}
