/*
 * Groups raw printer command byte sequences and single-byte status values; as interface fields,
 * all of them are implicitly public, static and final.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

public interface SureMark4610Commands {


	byte[] PRINT_AND_FEED_PAPER_1_LINE = {0x1B, 0x64, 0x01};
	byte[] PRINT_AND_LINE_FEED = {0x0A};
	byte[] FORM_FEED = {0x1B, 0x0C};
	byte[] CUT_PAPER = {0x1B, 0x6D};
	byte CUT_PAPER_ALT = 0x69;
	
	byte[] ENABLE_UNSOLICITED_STATUS = {0x10, 0x05, 0x41};
	byte[] ENABLE_CUSTOM_STATES = {0x1B, 0x29, 0x72}; 
	byte[] SET_PRINT_STATION = {0x1B, 0x63, 0x30};
	
	
	/**
	 * Single bytes rather than sequences, unlike the command constants above.
	 */
	byte DOCUMENT_RIGHT_HOME_POSITION = 0x08;
	byte RIBBON_COVER_OPEN = 0x20;
	byte CASH_RECEIPT_ERROR = 0x40;
	
	byte DOCUMENT_READY = 0x01;
	byte DI_FRONT_SENSOR = 0x02;
	byte DI_TOP_SENSOR = 0x04;
	byte DI_THROAT_OPEN = 0x20;
	byte DI_ERROR = 0x04;
	
}
