/*
 * Event with no fields that asks the cash drawer to open.
 */
package com.norvimex.bridge.pos.devices.cashdrawer.events;

import com.norvimex.bridge.mvp.Event;

public class OpenCashdrawerEvent extends Event {
}
