/*
 * Field-less event subclass; nothing but its type is conveyed.
 */
package com.norvimex.bridge.liverpool.pos.login.events;

import com.norvimex.bridge.mvp.Event;

public class StartupEvent extends Event {

}
