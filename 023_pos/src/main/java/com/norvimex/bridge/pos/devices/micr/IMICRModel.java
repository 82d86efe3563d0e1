/*
 * MICR device model contract. It defines string codes for errors, check types and countries, claim
 * and release operations driven by MICRPresenter, and registration points for data, status, error,
 * exception, printer-command and electronic-audit handlers.
 */
package com.norvimex.bridge.pos.devices.micr;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

/**
 * MICR Device model interface
 * 
 * @file IMICRModel.java
 */
public interface IMICRModel extends IDeviceModel
{
	/**
	 * The codes are plain Strings, so callers compare them with equals. A code from another source
	 * equals these constants even when it is a different String object.
	 */
	public static final String ERROR_BADDATA = "BADDATA";
	public static final String ERROR_NODATA = "NODATA";
	public static final String ERROR_BADSIZE = "BADSIZE";
	public static final String ERROR_JAM = "JAM";
	public static final String ERROR_CHECKDIGIT = "CHECKDIGIT";
	public static final String ERROR_COVEROPEN = "COVEROPEN";
	public static final String ERROR_CHECK = "CHECK";
	public static final String ERROR_NOCHECK = "NOCHECK";
	/**
	 * CHECK_TYPE_UNKNOWN and COUNTRY_CODE_UNKNOWN both hold "UNKNOWN", so that value alone does
	 * not show which group it came from.
	 */
	public static final String CHECK_TYPE_PERSONAL = "PERSONAL";
	public static final String CHECK_TYPE_BUSINESS = "BUSINESS";
	public static final String CHECK_TYPE_UNKNOWN = "UNKNOWN";
	public static final String COUNTRY_CODE_USA = "USA";
	public static final String COUNTRY_CODE_CANADA = "CANADA";
	public static final String COUNTRY_CODE_MEXICO = "MEXICO";
	public static final String COUNTRY_CODE_CMC7 = "CMC7";
	public static final String COUNTRY_CODE_OTHER = "OTHER";
	public static final String COUNTRY_CODE_UNKNOWN = "UNKNOWN";
	
	/**
	 * MICRPresenter calls claimMICR when the application announces a ClaimMICREvent, and
	 * releaseMICR on a ReleaseMICREvent.
	 */
	void claimMICR();
	
	void releaseMICR();
	
    void whenMICRDataOccurred(EventHandler eventHandler);
    
    void whenMICRStatusUpdated(EventHandler eventHandler);
    
    void whenMICRErrorOccurred(EventHandler eventHandler);
    
    void whenMICRException(EventHandler eventHandler);
    
    void whenExecutePOSPrinterCommand(EventHandler eventHandler);
    
    void whenElectronicAudit(EventHandler eventHandler);
    
} /* end of interface IMICRModel */
