/*
 * Holds a pump's number and status as strings, both null until set and stored without checks.
 */
package com.norvimex.bridge.bcore.business.representations.gasStation;

public class PumpData  {
	
	protected String pumpNumber; 
	
	protected String status;

	public String getPumpNumber(){
		return this.pumpNumber;
	}

	public void setPumpNumber(String _pumpNumber){
		this.pumpNumber = _pumpNumber;
	}

	public String getStatus(){
		return this.status;
	}

	public void setStatus(String _status){
		this.status =_status;
	}

}
