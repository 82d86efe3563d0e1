/*
 * Carries no data; its type alone makes the presenter release the scanner.
 */
package com.norvimex.bridge.pos.devices.scanner.events;

import com.norvimex.bridge.mvp.Event;

public class ReleaseScannerEvent extends Event
{
} // class ReleaseScannerEvent
