package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

/**
 * An option of the selection menu was chosen; the selection screen is refreshed.
 */
public class OptionMenuSelectedEvent extends Event {
}
