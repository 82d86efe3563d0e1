/*
 * Stands in for a scanner device, offering the methods a POSScannerAdapterTest calls. open shows a
 * ScannerFrame, execute fires a DataEvent to the stored adapter, and getScanData returns the
 * frame's current text.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import jpos.events.DataEvent;

public class ScannerTest{

	private ScannerFrame scannerFrame;
	private POSScannerAdapterTest posScannerAdapterTest;

	public void open(String logicalDeviceName) {
		getScannerFrame();
	}

	/**
	 * Creates the frame once, shows it again if it was closed, and re-registers this object, so
	 * any data read reopens the window.
	 */
	private ScannerFrame getScannerFrame() {
		if (scannerFrame == null)
			scannerFrame = (new ScannerFrame());
		if (!scannerFrame.isVisible())
			scannerFrame.setVisible(true);
		
		scannerFrame.setScannerTest(this);
		return scannerFrame;
	}


	/**
	 * Both listener registrations store into the same single field, so the last call wins.
	 */
	public void addStatusUpdateListener(POSScannerAdapterTest posScannerAdapterTest) {
		this.posScannerAdapterTest = posScannerAdapterTest;
	}
	public void addDataListener(POSScannerAdapterTest posScannerAdapterTest) {
		this.posScannerAdapterTest = posScannerAdapterTest;
	}

	public void claim(int in) {                         
	}
	public void setDecodeData(boolean b) {
	}
	public void setDataEventEnabled(boolean b) {
	}

	public byte[] getScanData() {
		String text;
		text = getScannerFrame().getText();
		// Converted with the platform default charset.
		byte scanData[] = text.getBytes();
		return scanData;
	}


	public int getScanDataType() {
		return 0;
	}

	public byte[] getScanDataLabel() {
		String text = new String();
		return text.getBytes();
	}

	public void execute() {
		// The event carries status 0 and this object as source.
		DataEvent dataEvent = new DataEvent(this, 0);
		posScannerAdapterTest.dataOccurred(dataEvent);
	}
	public static void main(String[] args) {
		System.out.println("inicio");
		ScannerTest scannerTest = new ScannerTest();
		scannerTest.open(null);
		// Reads right after opening, so it prints the field's contents at that moment, which is
		// empty for a new frame.
		System.out.println("texto:" +  new String(scannerTest.getScanData()));
	}
}
