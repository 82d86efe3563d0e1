/*
 * Contract for a printer device model: it prints commands and fixed messages, locks and unlocks
 * slip paper, claims and releases the printer, and registers handlers for status, error,
 * exception, slip and electronic audit events. The constants give the integer station codes and
 * the string keywords, error codes and barcode symbology names used with it. A print request
 * carries its station and copy count inside a POSPrinterCommand.
 */
package com.norvimex.bridge.pos.devices.posprinter;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

public interface IPOSPrinterModel extends IDeviceModel
{
	/**
	 * Station codes are distinct positive values from 1 to 6, and -1 is the unknown station, so
	 * compare against these constants rather than against literals.
	 */
	public static final int STATION_RECEIPT = 1;
	public static final int STATION_SLIP = 2;
	public static final int STATION_JOURNAL = 3;
	public static final int STATION_RECEIPT_SLIP = 4;
	public static final int STATION_JOURNAL_RECEIPT = 5;
	public static final int STATION_JOURNAL_SLIP = 6;
	public static final int STATION_UNKNOWN = -1;
	
	/**
	 * Keyword groups for alignment, text placement, font size and rotation follow. Values within
	 * each group are distinct lowercase or camel-case strings, such as "highWide", so any text
	 * compared against them needs this exact spelling.
	 */
	public static final String KEYWORD_ALIGNMENT_LEFT = "left";
	public static final String KEYWORD_ALIGNMENT_CENTER = "center";
	public static final String KEYWORD_ALIGNMENT_RIGHT = "right";
	
	public static final String KEYWORD_TEXT_NONE = "none";
	public static final String KEYWORD_TEXT_ABOVE = "above";
	public static final String KEYWORD_TEXT_BELOW = "below";
	
	public static final String KEYWORD_FONT_NORMAL = "normal";
	public static final String KEYWORD_FONT_WIDE = "wide";
	public static final String KEYWORD_FONT_HIGH = "high";
	public static final String KEYWORD_FONT_HIGH_WIDE = "highWide";
	
	public static final String KEYWORD_ROTATION_RIGHT90 = "right90";
	public static final String KEYWORD_ROTATION_LEFT90 = "left90";
	public static final String KEYWORD_ROTATION_UPSIDEDOWN = "upsideDown";
	
	/**
	 * Each error code is an upper-case string equal to its constant name without the ERROR_
	 * prefix; for example, ERROR_REC_EMPTY is "REC_EMPTY".
	 */
	public static final String ERROR_COVER_OPEN = "COVER_OPEN";
	public static final String ERROR_JRN_EMPTY = "JRN_EMPTY";
	public static final String ERROR_REC_EMPTY = "REC_EMPTY";
	public static final String ERROR_SLP_EMPTY = "SLP_EMPTY";
	public static final String ERROR_JRN_CARTRIDGE_REMOVED = "JRN_CARTRIDGE_REMOVED";
	public static final String ERROR_JRN_CARTRIDGE_EMPTY = "JRN_CARTRIDGE_EMPTY";
	public static final String ERROR_JRN_HEAD_CLEANING = "JRN_HEAD_CLEANING";
	public static final String ERROR_REC_CARTRIDGE_REMOVED = "REC_CARTRIDGE_REMOVED";
	public static final String ERROR_REC_CARTRIDGE_EMPTY = "REC_CARTRIDGE_EMPTY";
	public static final String ERROR_REC_HEAD_CLEANING = "REC_HEAD_CLEANING";
	public static final String ERROR_SLP_CARTRIDGE_REMOVED = "SLP_CARTRIDGE_REMOVED";
	public static final String ERROR_SLP_CARTRIDGE_EMPTY = "SLP_CARTRIDGE_EMPTY";
	public static final String ERROR_SLP_HEAD_CLEANING = "SLP_HEAD_CLEANING";
	
	/**
	 * Each symbology name likewise equals the constant name after BARCODE_SYMBOLOGY_; for example,
	 * BARCODE_SYMBOLOGY_Code128_Parsed is "Code128_Parsed", so the mixed case in some names is
	 * part of the value.
	 */
	public static final String BARCODE_SYMBOLOGY_UPCA = "UPCA";
	public static final String BARCODE_SYMBOLOGY_UPCA_S = "UPCA_S";
	public static final String BARCODE_SYMBOLOGY_UPCE = "UPCE";
	public static final String BARCODE_SYMBOLOGY_UPCE_S = "UPCE_S";
	public static final String BARCODE_SYMBOLOGY_UPCD1 = "UPCD1";
	public static final String BARCODE_SYMBOLOGY_UPCD2 = "UPCD2";
	public static final String BARCODE_SYMBOLOGY_UPCD3 = "UPCD3";
	public static final String BARCODE_SYMBOLOGY_UPCD4 = "UPCD4";
	public static final String BARCODE_SYMBOLOGY_UPCD5 = "UPCD5";
	public static final String BARCODE_SYMBOLOGY_EAN8 = "EAN8";
	public static final String BARCODE_SYMBOLOGY_JAN8 = "JAN8";
	public static final String BARCODE_SYMBOLOGY_EAN8_S = "EAN8_S";
	public static final String BARCODE_SYMBOLOGY_EAN13 = "EAN13";
	public static final String BARCODE_SYMBOLOGY_JAN13 = "JAN13";
	public static final String BARCODE_SYMBOLOGY_EAN13_S = "EAN13_S";
	public static final String BARCODE_SYMBOLOGY_EAN128 = "EAN128";
	public static final String BARCODE_SYMBOLOGY_TF = "TF";
	public static final String BARCODE_SYMBOLOGY_ITF = "ITF";
	public static final String BARCODE_SYMBOLOGY_Codabar = "Codabar";
	public static final String BARCODE_SYMBOLOGY_Code39 = "Code39";
	public static final String BARCODE_SYMBOLOGY_Code93 = "Code93";
	public static final String BARCODE_SYMBOLOGY_Code128 = "Code128";
	public static final String BARCODE_SYMBOLOGY_OCRA = "OCRA";
	public static final String BARCODE_SYMBOLOGY_OCRB = "OCRB";
	public static final String BARCODE_SYMBOLOGY_Code128_Parsed = "Code128_Parsed";
	public static final String BARCODE_SYMBOLOGY_RSS14 = "RSS14";
	public static final String BARCODE_SYMBOLOGY_RSS_EXPANDED = "RSS_EXPANDED";
	public static final String BARCODE_SYMBOLOGY_GS1DATABAR = "GS1DATABAR";
    public static final String BARCODE_SYMBOLOGY_GS1DATABAR_S = "GS1DATABAR_S";
    public static final String BARCODE_SYMBOLOGY_GS1DATABAR_E = "GS1DATABAR_E";
    public static final String BARCODE_SYMBOLOGY_GS1DATABAR_E_S = "GS1DATABAR_E_S";
	public static final String BARCODE_SYMBOLOGY_PDF417 = "PDF417";
	public static final String BARCODE_SYMBOLOGY_MAXICODE = "MAXICODE";
	public static final String BARCODE_SYMBOLOGY_DATAMATRIX = "DATAMATRIX";
	public static final String BARCODE_SYMBOLOGY_QRCODE = "QRCODE";
	public static final String BARCODE_SYMBOLOGY_UQRCODE = "UQRCODE";
	public static final String BARCODE_SYMBOLOGY_AZTEC = "AZTEC";
	public static final String BARCODE_SYMBOLOGY_UPDF417 = "UPDF417";
	public static final String BARCODE_SYMBOLOGY_OTHER = "OTHER";
	
	/**
	 * Takes a whole command, so the station and copy count travel inside it rather than as
	 * separate arguments.
	 */
	public void print(POSPrinterCommand command);
	
	/**
	 * Fixed-content prints: each one takes only the data its message needs, such as the terminal,
	 * a device code, or an authorization code and message.
	 */
	public void printTransactionCancelation(TerminalRepresentation terminal);
	
	public void printErrorOccurred(String deviceCode);
		
	public void printAuthorizationEntered(String authorizationCode, String authorizationMessage);
	
	/**
	 * Lock and unlock are separate calls, and they match the separate locked and unlocked event
	 * registrations below.
	 */
	public void lockSlipPaper();
	
	public void unlockSlipPaper();
	
	/**
	 * Each when method takes an EventHandler, which the pinpad presenter builds with the Class of
	 * the event it expects.
	 */
	public void whenPOSPrinterStatusUpdated(EventHandler eventHandler);
	
	public void whenPOSPrinterErrorOccurred(EventHandler eventHandler);
	
	public void whenPOSPrinterException(EventHandler eventHandler);
	
	public void whenPOSPrinterSlipPaperLocked(EventHandler eventHandler);
	
	public void whenPOSPrinterSlipPaperUnlocked(EventHandler eventHandler);
	
	public void whenPOSPrinterSlipOutputComplete(EventHandler eventHandler);
	
	public void whenElectronicAudit(EventHandler eventHandler);
	
	/**
	 * Claim and release form a pair of their own, apart from the slip paper lock and unlock calls.
	 */
	public void claimPrinter();
	
	public void releasePrinter();
}
