/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.norvimex.bridge.pos.franking.events;

import com.norvimex.bridge.mvp.Event;

public class CancelFrankingRequestSuccessfulEvent extends Event {

}
