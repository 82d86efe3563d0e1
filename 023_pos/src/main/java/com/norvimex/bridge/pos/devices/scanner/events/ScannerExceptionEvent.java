/*
 * Scanner-specific DeviceErrorEvent carrying only a message, which is handed straight to the
 * superclass constructor.
 */
package com.norvimex.bridge.pos.devices.scanner.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class ScannerExceptionEvent extends DeviceErrorEvent
{
    public ScannerExceptionEvent( String message )
    {
        super( message );
    }
    
} // class ScannerExceptionEvent
