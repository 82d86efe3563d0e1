package com.norvimex.bridge.liverpool.pos.browser.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event publicado cuando ha terminado el uso del browser.
 */
@SuppressWarnings("serial")
public class BrowserFinishedEvent extends Event {

}
