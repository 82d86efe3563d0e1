/*
 * Carries no data; its type alone signals ending the screen saver.
 */
package com.norvimex.bridge.pos.screensaver.events;

import com.norvimex.bridge.mvp.Event;

public class FinishScreenSaverEvent extends Event{

}
