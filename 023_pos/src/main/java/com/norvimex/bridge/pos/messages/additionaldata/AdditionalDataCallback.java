package com.norvimex.bridge.pos.messages.additionaldata;

import java.util.Map;

/**
 * Defines a callback to be executed when a user acceps the dialog
 * @see AdditionalDataAcceptedEvent
 *
 */
public interface AdditionalDataCallback {

	/**
	 * Receives the values the user entered, keyed by field.
	 */
	public void process(Map theData);

	/**
	 * Called instead of process when the user cancels the dialog.
	 */
	public void onCancel();

}
