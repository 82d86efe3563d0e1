/*
 * Scanner-specific DeviceErrorEvent whose message is passed unchanged to the superclass
 * constructor; the presenter announces it to the application.
 */
package com.norvimex.bridge.pos.devices.scanner.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class ScannerErrorOccurredEvent extends DeviceErrorEvent
{
    public ScannerErrorOccurredEvent( String message )
    {
        super( message );
    }

} // class ScannerErrorOccurredEvent
