/*
 * Adds one EventHandler registration to the scale model contract, for showing scale status.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scale.IScaleModel;

public interface IScaleLiverpoolModel extends IScaleModel
{
	public void whenShowScaleStatus(EventHandler eventHandler);
}
