/*
 * Lets a model take handlers for additional-data request events.
 */
package com.norvimex.bridge.pos.messages.additionaldata;

import com.norvimex.bridge.mvp.EventHandler;

public interface IGenericAdditionalDataModel {

	public void whenAdditionalDataRequest(EventHandler eventHandler);
}
