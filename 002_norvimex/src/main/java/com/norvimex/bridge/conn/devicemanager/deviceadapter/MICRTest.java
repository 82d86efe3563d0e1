/*
 * Connects the MicrFrame window with POSMICRAdapterTest. initialize stores the adapter and opens
 * the frame built from its getIngresos list. execute passes a DataEvent with status 0 to the
 * adapter's dataOccurred.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import jpos.events.DataEvent;

public class MICRTest {
	private MicrFrame micrFrame;
	private POSMICRAdapterTest posMICRAdapterTest;
	
	
	/**
	 * The adapter must be stored before getMicrFrame, which reads getIngresos from it; the getData
	 * result is discarded here.
	 */
	protected void initialize(POSMICRAdapterTest posMICRAdapterTest) {
	    this.posMICRAdapterTest = posMICRAdapterTest;
        getMicrFrame();
        getData();
    }
	
	public void execute() {
        DataEvent event = new DataEvent(this, 0);
        posMICRAdapterTest.dataOccurred(event);
    }
	
    private MicrFrame getMicrFrame() {
        if(micrFrame == null) {
            micrFrame = new MicrFrame(posMICRAdapterTest.getIngresos());
        }

        if(!micrFrame.isVisible()) {
            micrFrame.setVisible(true);
        }
        
        micrFrame.setMICRTest(this);

        return micrFrame;
    }
    
    /**
     * Shows the frame again if it is hidden before reading its data.
     */
    public String getData() {
        return getMicrFrame().getData();
    }
}
