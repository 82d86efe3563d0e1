package com.norvimex.bridge.mvp;

/**
 * Implemented by objects that can fire popup events.
 */
public interface IFireable {

	/**
	 * Method firePopupEvent.
	 * 
	 * @param event
	 */
	public abstract void firePopupEvent(Event event);
}
