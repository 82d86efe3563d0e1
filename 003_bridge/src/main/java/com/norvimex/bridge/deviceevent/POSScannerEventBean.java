/*
 * Scanner event that carries scanned bytes, a label and two type codes, and names the enabled and
 * disabled status codes. Extended errors always map to DEFAULT_DESCRIPTION.
 */
package com.norvimex.bridge.deviceevent;

import java.io.Serializable;

public class POSScannerEventBean extends AbstractPOSDeviceEventBean implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * This class defines these status values itself. The base class translates 2001 to 2004 first,
     * so only other codes, such as these, reach translateStatusExtendedEvent.
     */
    public static final int SCANNER_SUE_DEVICEDISABLED = 0; 			
    public static final int SCANNER_SUE_DEVICEENABLED = 1;
    
	private int scanTypeCode = 0;
	
	private int rpamScanTypeCode=0;
	
	private byte[] scanDataLabel = null; 

	private byte[] scanData = null; 

	public int getScanTypeCode() {
		return scanTypeCode;
	}

	public void setScanTypeCode(int scanTypeCode) {
		this.scanTypeCode = scanTypeCode;
	}

	public int getRpamScanTypeCode() {
		return rpamScanTypeCode;
	}

	public void setRpamScanTypeCode(int rpamScanTypeCode) {
		this.rpamScanTypeCode = rpamScanTypeCode;
	}

	public byte[] getScanDataLabel() {
		return scanDataLabel;
	}

	public void setScanDataLabel(byte[] scanDataLabel) {
		this.scanDataLabel = scanDataLabel;
	}

	public byte[] getScanData() {
		return scanData;
	}

	public void setScanData(byte[] scanData) {
		this.scanData = scanData;
	}

	protected String translateErrorExtendedEvent(int errorCodeExtended) {
		
		return DEFAULT_DESCRIPTION;
	}

	protected String translateStatusExtendedEvent(int statusCode) {
		
		String ret;
		switch(statusCode){
		// The base status field starts at 0, so an event whose status is never set describes
		// itself as SCANNER_SUE_DEVICEDISABLED.
		case SCANNER_SUE_DEVICEDISABLED: ret = "SCANNER_SUE_DEVICEDISABLED";break;
		case SCANNER_SUE_DEVICEENABLED: ret = "SCANNER_SUE_DEVICEENABLED";break;
		
		default: 
			ret = DEFAULT_DESCRIPTION;
			break;
		}
		return ret;
	}
}
