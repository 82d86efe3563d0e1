/*
 * Connects the MSRFrame window with POSMSRAdapterTest. initialize stores the adapter and opens the
 * frame with the adapter's presets. "Leer" in the frame calls execute, which sends a DataEvent
 * with status 0 to the adapter. The adapter can then read the last stored tracks through the
 * getTrackNData methods.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import jpos.events.DataEvent;

public class MSRTest {
    private MSRFrame msrFrame;
    private POSMSRAdapterTest posMSRAdapterTest;
	
	protected void initialize(POSMSRAdapterTest posMSRAdapterTest) {
	    this.posMSRAdapterTest = posMSRAdapterTest;
        getMSRFrame();
    }
	
	public void execute() {
        DataEvent event = new DataEvent(this, 0);
        posMSRAdapterTest.dataOccurred(event);
    }
	
    /**
     * Creates the frame on first use, shows it again if hidden and relinks it to this instance on
     * every call; initialize must run first because the adapter supplies the presets.
     */
    private MSRFrame getMSRFrame() {
        if(msrFrame == null) {
            msrFrame = new MSRFrame(posMSRAdapterTest.getIngresos());
        }

        if(!msrFrame.isVisible()) {
            msrFrame.setVisible(true);
        }

        msrFrame.setMSRTest(this);
        return msrFrame;
    }
    
    public byte[] getTrack1Data() {
        return getMSRFrame().getTrack1();
    }

    public byte[] getTrack2Data() {
        return getMSRFrame().getTrack2();
    }

    public byte[] getTrack3Data() {
        return getMSRFrame().getTrack3();
    }

}
