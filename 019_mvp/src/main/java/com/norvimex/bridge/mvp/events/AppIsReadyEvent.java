/*
 * Event with no data; its type alone signals readiness.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

public class AppIsReadyEvent extends Event {
}
