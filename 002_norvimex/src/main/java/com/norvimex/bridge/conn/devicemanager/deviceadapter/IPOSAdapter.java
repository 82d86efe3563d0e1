/*
 * Operations a device adapter exposes: naming, map-based initialization, open and close, a status
 * check, and byte writes with or without a returned reply.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import java.util.Map;

public interface IPOSAdapter {
	
	public String getAdapterName();
	
	public boolean initialize(Map config);
		
	public boolean open();
	
	public void close();
	
	public boolean isCTS();
	
	public byte[] synchronousWriteData(byte[] pData) throws Exception;
		
	public void writeData(byte[] pData) throws Exception;	
	
	public void setTimeoutMiliseconds(int writeTimeout, int binaryConversion, int contentLength);
			
}
