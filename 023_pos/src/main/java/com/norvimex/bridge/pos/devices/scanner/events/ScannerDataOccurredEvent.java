/*
 * Holds the raw bytes of one scan together with a symbol type label; the one-argument constructor
 * uses DATA_TYPE_UNKNOWN as the label.
 */
package com.norvimex.bridge.pos.devices.scanner.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.devices.scanner.IScannerModel;

public class ScannerDataOccurredEvent extends Event
{
	private byte[] data;
    private String dataType;
	
	public ScannerDataOccurredEvent( byte[] data )
	{
		this( data, IScannerModel.DATA_TYPE_UNKNOWN );
	}
	
	public ScannerDataOccurredEvent( byte[] data, String dataType )
    {
		this.data = data;
        this.dataType = dataType;
	}
	
	public byte[] getData()
	{
		return data;
	}
	
	public String getDataType()
	{
		return dataType;
	}
	
	public String toString()
	{
		// new String(data) decodes with the platform default charset and throws
		// NullPointerException if data is null; the array itself is stored and returned without
		// copying.
		return "scannerData: \"" + new String( data ) + "\"" + "; scannerDataType: \"" + dataType + "\"";
	}
	
} // class ScannerDataOccurredEvent
