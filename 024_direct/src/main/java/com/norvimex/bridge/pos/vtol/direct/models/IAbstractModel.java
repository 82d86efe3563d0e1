/*
 * Model contract that adds, on top of IModel, registration of handlers for error and announcement
 * messages.
 */
package com.norvimex.bridge.pos.vtol.direct.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;

public interface IAbstractModel extends IModel 
{
	public void whenErrorMessage(EventHandler handler);
	
	public void whenAnnounceMessage(EventHandler handler);
}
