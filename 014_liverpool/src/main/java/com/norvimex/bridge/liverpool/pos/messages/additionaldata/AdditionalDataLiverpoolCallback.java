/*
 * Adds a back-navigation callback, onBack, to the inherited additional-data callback contract.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata;

import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

public interface AdditionalDataLiverpoolCallback extends AdditionalDataCallback {

	void onBack();
}
