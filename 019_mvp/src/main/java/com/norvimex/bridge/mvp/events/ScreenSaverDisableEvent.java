/*
 * Event with no data; Presenter passes it to app.announce.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

public class ScreenSaverDisableEvent extends Event {
}
