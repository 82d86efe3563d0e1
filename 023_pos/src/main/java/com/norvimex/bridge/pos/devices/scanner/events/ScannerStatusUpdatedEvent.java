/*
 * Reports a scanner status as a bare int, which the presenter forwards unchanged to the
 * application.
 */
package com.norvimex.bridge.pos.devices.scanner.events;

import com.norvimex.bridge.mvp.Event;

public class ScannerStatusUpdatedEvent extends Event
{
	private int status;
	
	public ScannerStatusUpdatedEvent( int status )
	{
		this.status = status;
	}
	
	public int getStatus()
	{
		return status;
	}
	
} // class ScannerStatusUpdatedEvent
