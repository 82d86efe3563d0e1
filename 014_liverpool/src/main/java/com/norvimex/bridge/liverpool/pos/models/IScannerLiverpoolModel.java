/*
 * Adds to the scanner model contract a handler registration for browser scan data, plus a
 * parameterless barcode error call.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scanner.IScannerModel;

public interface IScannerLiverpoolModel extends IScannerModel
{
	public void whenScanDataBrowser(EventHandler scannerData);
	public void whenBarcodeError();
}
