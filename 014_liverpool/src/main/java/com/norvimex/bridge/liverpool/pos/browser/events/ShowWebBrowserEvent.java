package com.norvimex.bridge.liverpool.pos.browser.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event llamada para mostrar un browser web.
 *
 */
@SuppressWarnings("serial")
public class ShowWebBrowserEvent extends Event {

}
