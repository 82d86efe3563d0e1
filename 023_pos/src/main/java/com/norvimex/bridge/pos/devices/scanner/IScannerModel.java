/*
 * Defines the scanner device contract that ScannerPresenter drives. The presenter calls
 * claimScanner and releaseScanner in response to application requests, and registers handlers
 * through the when methods so that model events reach the application. The string constants label
 * the kind of symbol a scan came from.
 */
package com.norvimex.bridge.pos.devices.scanner;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

public interface IScannerModel extends IDeviceModel
{
	/**
	 * ScannerPresenter calls this when it receives a ClaimScannerEvent from the application.
	 */
	public void claimScanner();
	/**
	 * ScannerPresenter calls this when it receives a ReleaseScannerEvent.
	 */
	public void releaseScanner();
	
	/**
	 * The handler the presenter registers here is built for ScannerDataOccurredEvent and casts
	 * each incoming event to that class.
	 */
	public void whenScannerDataOccurred( EventHandler handler );
	public void whenScannerStatusUpdated( EventHandler handler );
	public void whenScannerErrorOccurred( EventHandler handler );
	public void whenScannerException( EventHandler handler );
	/**
	 * Printer command events are raised through the scanner model, and the presenter passes them
	 * on to the application unchanged.
	 */
	public void whenExecutePOSPrinterCommand( EventHandler handler );
	public void whenElectronicAudit( EventHandler handler );

	/**
	 * ScannerDataOccurredEvent.getDataType returns whatever string its constructor was given, so
	 * compare these labels with equals rather than by reference.
	 */
	public static final String DATA_TYPE_AZTEC        = "AZTEC";
	public static final String DATA_TYPE_CCA          = "CCA";
	public static final String DATA_TYPE_CCB          = "CCB";
	public static final String DATA_TYPE_CCC          = "CCC";
	public static final String DATA_TYPE_Codabar      = "Codabar";
	public static final String DATA_TYPE_Code128      = "Code128";
	public static final String DATA_TYPE_Code39       = "Code39";
	public static final String DATA_TYPE_Code93       = "Code93";
	public static final String DATA_TYPE_DATAMATRIX   = "DATAMATRIX";
	public static final String DATA_TYPE_EAN128       = "EAN128";
	public static final String DATA_TYPE_EAN13        = "EAN13";
	public static final String DATA_TYPE_EAN13_S      = "EAN13_S";
	public static final String DATA_TYPE_EAN8         = "EAN8";
	public static final String DATA_TYPE_EAN8_S       = "EAN8_S";
	public static final String DATA_TYPE_GS1DATABAR   = "GS1DATABAR";
	public static final String DATA_TYPE_GS1DATABAR_E = "GS1DATABAR_E";
	public static final String DATA_TYPE_ITF          = "ITF";
	public static final String DATA_TYPE_MAXICODE     = "MAXICODE";
	public static final String DATA_TYPE_OCRA         = "OCRA";
	public static final String DATA_TYPE_OCRB         = "OCRB";
	public static final String DATA_TYPE_OTHER        = "OTHER";
	public static final String DATA_TYPE_PDF417       = "PDF417";
	public static final String DATA_TYPE_QRCODE       = "QRCODE";
	public static final String DATA_TYPE_TF           = "TF";
	public static final String DATA_TYPE_UPCA         = "UPCA";
	public static final String DATA_TYPE_UPCA_S       = "UPCA_S";
	public static final String DATA_TYPE_UPCD1        = "UPCD1";
	public static final String DATA_TYPE_UPCD2        = "UPCD2";
	public static final String DATA_TYPE_UPCD3        = "UPCD3";
	public static final String DATA_TYPE_UPCD4        = "UPCD4";
	public static final String DATA_TYPE_UPCD5        = "UPCD5";
	public static final String DATA_TYPE_UPCE         = "UPCE";
	public static final String DATA_TYPE_UPCE_S       = "UPCE_S";
	public static final String DATA_TYPE_UPDF417      = "UPDF417";
	public static final String DATA_TYPE_UQRCODE      = "UQRCODE";
	/**
	 * ScannerDataOccurredEvent uses this as the default when it is built from data alone.
	 */
	public static final String DATA_TYPE_UNKNOWN      = "UNKNOWN";

} // interface IScannerModel
