/*
 * Extends AdditionalDataCallback with a single onBack notification method.
 */
package com.norvimex.bridge.pos.messages.additionaldata;

public interface AdditionalDataCallbackWithBack extends AdditionalDataCallback {
	
	void onBack();
	
}
