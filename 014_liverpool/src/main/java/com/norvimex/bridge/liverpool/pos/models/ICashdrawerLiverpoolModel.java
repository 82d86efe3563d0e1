/*
 * Extends the cash drawer contract with a status query and a handler hook for active-drawer
 * notifications.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;

public interface ICashdrawerLiverpoolModel extends ICashdrawerModel {

	public void whenActiveCashdrawer(EventHandler eventHandler);
	
	public void getStatus();
}
