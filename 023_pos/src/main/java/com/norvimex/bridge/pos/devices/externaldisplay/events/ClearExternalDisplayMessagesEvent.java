/*
 * Empty Event subtype; its class is the only information it carries.
 */
package com.norvimex.bridge.pos.devices.externaldisplay.events;

import com.norvimex.bridge.mvp.Event;

public class ClearExternalDisplayMessagesEvent extends Event {

}
