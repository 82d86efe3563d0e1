package com.norvimex.bridge.liverpool.pos.login.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Se dispara cuando el pos esta inactivo.
 */
public class InactivityEvent extends Event {

}
