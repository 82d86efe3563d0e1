/*
 * Magnetic stripe reader event that carries raw bytes for up to four tracks, each null until set.
 * It names the reader's extended error codes, while every extended status maps to
 * DEFAULT_DESCRIPTION.
 */
package com.norvimex.bridge.deviceevent;

public class POSMSREventBean extends AbstractPOSDeviceEventBean {

	private byte[] track1Data = null; 

	private byte[] track2Data = null; 
	
	private byte[] track3Data = null; 
	
	private byte[] track4Data = null; 


	public byte[] getTrack1Data() {
		return track1Data;
	}

	public void setTrack1Data(byte[] track1Data) {
		this.track1Data = track1Data;
	}

	public byte[] getTrack2Data() {
		return track2Data;
	}

	public void setTrack2Data(byte[] track2Data) {
		this.track2Data = track2Data;
	}

	public byte[] getTrack3Data() {
		return track3Data;
	}

	public void setTrack3Data(byte[] track3Data) {
		this.track3Data = track3Data;
	}

	public byte[] getTrack4Data() {
		return track4Data;
	}

	public void setTrack4Data(byte[] track4Data) {
		this.track4Data = track4Data;
	}

	protected String translateErrorExtendedEvent(int errorCodeExtended) {
		
		String ret;
		switch(errorCodeExtended){
		case 201: ret = "JPOS_EMSR_START";break;			
		case 202: ret = "JPOS_EMSR_END";break;
		case 203: ret = "JPOS_EMSR_PARITY";break;
		case 204: ret = "JPOS_EMSR_LRC";break;
		default: 
			// Unknown extended codes produce text that shows both codes. For example, error 114
			// with extended 299 gives "code:114; extCode:299 <unknown reason>". It reads the
			// fields rather than the parameter, which hold the same value when the base
			// translateErrorEvent calls this method.
			ret = new StringBuffer().append("code:")
				.append( this.getErrorCode()).append("; extCode:")
				.append( this.getErrorCodeExtended()).append(" ")
				.append(DEFAULT_DESCRIPTION)
				.toString();
			break;
		}
		return ret;
	}

	protected String translateStatusExtendedEvent(int statusCode) {
		
		return DEFAULT_DESCRIPTION;
	}	
}
