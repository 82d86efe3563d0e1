/*
 * Links the simulated drawer window to POSCashdrawerAdapterTest. Checkbox changes become jpos
 * StatusUpdateEvents that are passed to that adapter. The window is created lazily, on the first
 * call that needs it.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import jpos.events.StatusUpdateEvent;

public class CashDrawerTest {
	private CashDrawerFrame cashDrawerFrame;
	private POSCashdrawerAdapterTest posCashdrawerAdapterTest;
	private int cash;
	public CashDrawerTest(int cash, POSCashdrawerAdapterTest posCashdrawerAdapterTest) {
		this.cash = cash;
		this.posCashdrawerAdapterTest = posCashdrawerAdapterTest;
		// A closed status is reported right away, before any window exists. The adapter must
		// therefore be usable when the constructor runs.
		executeClose();
	}
	/**
	 * This object registers itself with the frame only after the frame is shown.
	 */
	private CashDrawerFrame getCashDrawerFrame() {
		if(cashDrawerFrame == null){
			cashDrawerFrame = new CashDrawerFrame(cash);
			cashDrawerFrame.setVisible(true);
			cashDrawerFrame.setCashDrawerTest(this);
		}			
		return cashDrawerFrame;
	}
	/**
	 * Only makes sure the window exists and is visible.
	 */
	public void open(String device) {
		getCashDrawerFrame();
	}
	public void executeOpen() {
		// estado 1: cajon abierto
		StatusUpdateEvent sue = new StatusUpdateEvent(
				this, 1
			);
		posCashdrawerAdapterTest.statusUpdateOccurred(sue);
	}
	public void executeClose() {
		// estado 0: cajon cerrado
		StatusUpdateEvent sue = new StatusUpdateEvent(
				this, 0
			);
		posCashdrawerAdapterTest.statusUpdateOccurred(sue);
	}
	public void openDrawer() {
		getCashDrawerFrame().open();
	}
	/**
	 * The open state is read from the checkbox, and the window is created first if needed.
	 */
	public boolean getDrawerOpened() {
		return getCashDrawerFrame().isSelected();
	}
	public POSCashdrawerAdapterTest getPosCashdrawerAdapterTest() {
		return posCashdrawerAdapterTest;
	}
	public void setPosCashdrawerAdapterTest(
			POSCashdrawerAdapterTest posCashdrawerAdapterTest) {
		this.posCashdrawerAdapterTest = posCashdrawerAdapterTest;
	}
}
