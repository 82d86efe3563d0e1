/*
 * Carries no data; its type alone signals starting the screen saver.
 */
package com.norvimex.bridge.pos.screensaver.events;

import com.norvimex.bridge.mvp.Event;

public class StartScreenSaverEvent extends Event{

}
