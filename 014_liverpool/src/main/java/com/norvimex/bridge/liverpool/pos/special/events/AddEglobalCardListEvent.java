/*
 * Marker event with no fields; handlers react to its type only.
 */
package com.norvimex.bridge.liverpool.pos.special.events;

import com.norvimex.bridge.mvp.Event;

public class AddEglobalCardListEvent extends Event {

}
