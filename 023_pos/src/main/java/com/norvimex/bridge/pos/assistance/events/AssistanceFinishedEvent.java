/*
 * Marker event with no fields; only its type signals that assistance finished.
 */
package com.norvimex.bridge.pos.assistance.events;

import com.norvimex.bridge.mvp.Event;

public class AssistanceFinishedEvent extends Event
{
}
