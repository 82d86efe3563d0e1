package com.norvimex.bridge.bcore.business.representations.contigency;

/**
 * Representation of a Broadcast Center
 */
public class BroadcastCenterData {
	
	/**
	 * Single code identifying the center; the only state this class has.
	 */
	protected String cdIssrCtr;

    public BroadcastCenterData(String cdIssrCtr){
        this.cdIssrCtr = cdIssrCtr;
    }
    
    /**
	 * @return the cdIssrCtr
	 */
	public String getCdIssrCtr() {
		return cdIssrCtr;
	}

	/**
	 * @param cdIssrCtr the cdIssrCtr to set
	 */
	public void setCdIssrCtr(String cdIssrCtr) {
		this.cdIssrCtr = cdIssrCtr;
	}
	
	@Override
	public String toString(){
	    return this.cdIssrCtr;
	}
}
