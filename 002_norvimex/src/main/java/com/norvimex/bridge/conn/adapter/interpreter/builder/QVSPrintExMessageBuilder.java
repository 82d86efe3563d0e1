/*
 * Translates one PrintExEvent into at most one printer action command on the message. The event's
 * Station is first mapped to a JavaPOS station id. Its Command code then chooses the command to
 * build; most cases read their parameter from Data[2], and the barcode case reads a slice of Data.
 * Codes 1299, 1370, 1371 and unknown codes add nothing. The ommitLineFeed field carries state
 * between calls: a print-normal event suppresses the next line-feed event handled by the same
 * builder instance.
 */
package com.norvimex.bridge.conn.adapter.interpreter.builder;

import com.norvimex.bridge.actioncommand.posprinter.AbstractPOSPrinterActionCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterCutPaperCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBarCodeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintLineFeedCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintNormalCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSelectHorizSizeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSelectPrintPosHRICommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSelectVerticalSizeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetAlignmentCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetBoldCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetIntercharSpacingCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetLineSpacingCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetPrintModeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

import qvs.RPAMEvents.PrintExEvent;

public class QVSPrintExMessageBuilder extends AbstractBuilder {
	protected static Logger logger = Logger
			.getLogger(QVSPrintExMessageBuilder.class);
	AbstractPOSPrinterActionCommand cmd = null;
	PrintExEvent event = null;
	/**
	 * Set by command 1024 and cleared by 1296 or 1298, whether or not that line feed was dropped.
	 * As an instance field it keeps its value between construct calls.
	 */
	private boolean ommitLineFeed = false;
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.conn.core.builder.AbstractBuilder#construct(com.norvimex.bridge.conn.core.MessageBean,
	 *      java.lang.Object)
	 */
	protected void construct(MessageBean msg, Object data) {
		msg.setDirection("TO_DEVICE");
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setNativeMessage(data);
		// Data that is not a PrintExEvent throws ClassCastException here, after the message header
		// fields are set.
		event = (PrintExEvent) data;
		
		// map the event's station to the JavaPOS station id
		int _jposStationId = 0;
		// Station 6 maps to 2, 7 to 1 and 8 to 4. Any other station leaves the id at 0, and the
		// command below is still built with that 0.
		switch (event.Station) {
			case 6:
				_jposStationId = 2;
				break;
			case 7:
				_jposStationId = 1;
				break;
			case 8:
				_jposStationId = 4;
				break;
		}

		switch (event.Command) {
			// Cases 1 and 2 both build a transaction-print command for the station and differ only
			// in control: 11 on start, 12 on end.
			case 1	:
				cmd = new POSPrinterTransactionPrintCommand();
				((POSPrinterTransactionPrintCommand)cmd).station = _jposStationId;
				((POSPrinterTransactionPrintCommand)cmd).control = 11;
				logger.debug("Starting Printing transaction");
				msg.addActionCommand(cmd);
			break;
						
			case 2 :				
				cmd = new POSPrinterTransactionPrintCommand();
				((POSPrinterTransactionPrintCommand)cmd).station = _jposStationId;
				((POSPrinterTransactionPrintCommand)cmd).control = 12;
				logger.debug("Ending Printing transaction");
				msg.addActionCommand(cmd);
			break;
			case 1297	: 		
				// Cutting always uses percentage 100, whatever Data holds.
				cmd = new POSPrinterCutPaperCommand();
				((POSPrinterCutPaperCommand)cmd).station = _jposStationId;
				((POSPrinterCutPaperCommand)cmd).percentage = 100;
				msg.addActionCommand(cmd);
			break;
			// The line-feed command is built and logged each time, but it is added only when the
			// previous event on this builder was not a print-normal. The flag is reset either way.
			// For example, events 1024, 1296, 1296 give a print command, nothing, then one line
			// feed.
			case 1296	: 		
				cmd = new POSPrinterPrintLineFeedCommand();
				((POSPrinterPrintLineFeedCommand)cmd).station = _jposStationId;
				logger.debug(new StringBuffer().append("Line feed in station ").append(_jposStationId).toString());
				if(!ommitLineFeed){
					msg.addActionCommand(cmd);
				}				
				ommitLineFeed = false;
			break;
			// Handled exactly like 1296.
			case 1298	: 		
				cmd = new POSPrinterPrintLineFeedCommand();
				((POSPrinterPrintLineFeedCommand)cmd).station = _jposStationId;
				logger.debug(new StringBuffer().append("Line feed in station ").append(_jposStationId).toString());
				if(!ommitLineFeed){
					msg.addActionCommand(cmd);
				}				
				ommitLineFeed = false;
			break;
			// Data is decoded as CP850 twice, once for the log and once for the command. If the
			// decoding throws, the trace is printed, the command is still added with data unset,
			// and the flag is still set.
			case 1024	: 
				cmd = new POSPrinterPrintNormalCommand();
				try {
					logger.debug(new StringBuffer().append("Impresion: [").append(new String(event.Data, "CP850")).append("]").toString());
					((POSPrinterPrintNormalCommand)cmd).data = new String(event.Data, "CP850");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				((POSPrinterPrintNormalCommand)cmd).station = _jposStationId;
				msg.addActionCommand(cmd);
				// I use this flag to know when I should ommit a linefeed event
				ommitLineFeed = true;
			break;
			// These three codes only write a line to standard output, add no action command, and
			// leave the flag unchanged.
			case 1299	: 
				System.out.println("REAL TIME REQ");
			break;
			case 1371	: 	
				System.out.println("Leer MICR");
			break;
			case 1370	:  
			    System.out.println("PARS46_CMDCODE_STAT_ENAB_LINECNT");
			break;
			// Every case that reads Data[2] needs at least 3 bytes, or an
			// ArrayIndexOutOfBoundsException escapes construct. Bytes are signed, so a byte 0x80
			// reaches the command as -128.
			case 1340			 	:
				{
					cmd = new POSPrinterSetAlignmentCommand();
					int alignment = event.Data[2];
					((POSPrinterSetAlignmentCommand)cmd).value = alignment;
					((POSPrinterSetAlignmentCommand)cmd).station = _jposStationId;
					logger.debug(new StringBuffer().append("Alignment = ").append(alignment).toString());
					msg.addActionCommand(cmd);
				}
			break;	    
			case 1331				: 			
				{
					cmd = new POSPrinterSetBoldCommand();
					// Any nonzero byte, negative ones included, turns bold on; only 0 turns it
					// off.
					int iValue = event.Data[2];
					boolean value = false;
					if (iValue == 0){
						value = false;
					}
					else{
						value = true;
					}
					((POSPrinterSetBoldCommand)cmd).value = value;
					((POSPrinterSetBoldCommand)cmd).station = _jposStationId;
					logger.debug(new StringBuffer().append("bold = ").append(value).toString());
					msg.addActionCommand(cmd);
				}
			break;
			// Code 1319 sets line spacing to 18 and 1320 sets it to 16, ignoring Data.
			case 1319 : 
				cmd = new POSPrinterSetLineSpacingCommand();

				((POSPrinterSetLineSpacingCommand)cmd).value = 18;
				((POSPrinterSetLineSpacingCommand)cmd).station = _jposStationId;
				msg.addActionCommand(cmd);
	
				break;
			case 1320 : 
				cmd = new POSPrinterSetLineSpacingCommand();
				
				((POSPrinterSetLineSpacingCommand)cmd).value = 16;
				((POSPrinterSetLineSpacingCommand)cmd).station = _jposStationId;
				msg.addActionCommand(cmd);
			break;
			case 1364	 : {
				cmd = new POSPrinterPrintBarCodeCommand();
				((POSPrinterPrintBarCodeCommand)cmd).station = _jposStationId;
				
				// the barcode data sits between the header bytes and the trailing byte
				int beginBarCode = 3;
				int endBarCode = event.Data.length - 1;
				String barCodeData = new String(event.Data, beginBarCode, (endBarCode - beginBarCode));
				((POSPrinterPrintBarCodeCommand)cmd).data = barCodeData;

				int _symbology = 0;
				// Selector bytes 0 to 9 map to fixed symbology ids; for example, Data[2] = 3
				// yields 103. Any other value leaves 0.
				switch (event.Data[2]){
					case 0:
						_symbology = 101;
						break;
					case 1:
						_symbology = 102;
						break;
					case 2:
						_symbology = 104;
						break;
					case 3:
						_symbology = 103;
						break;
					case 4:
						_symbology = 108;
						break;
					case 5:
						_symbology = 106;
						break;
					case 6:
						_symbology = 107;
						break;
					case 7:
						_symbology = 110;
						break;
					case 8:
						_symbology = 109;
						break;
					case 9:
						_symbology = 123;
						break;
				}
				
				
				((POSPrinterPrintBarCodeCommand)cmd).symbology = _symbology;
				// TODO: Fill the parameters with the proper info
				((POSPrinterPrintBarCodeCommand)cmd).height = 0;
				((POSPrinterPrintBarCodeCommand)cmd).width = 0;
				((POSPrinterPrintBarCodeCommand)cmd).aligment = 0;
				((POSPrinterPrintBarCodeCommand)cmd).textPosition = 0;
				
				logger.debug(new StringBuffer().append("Printing a Barcode in station ").append(_jposStationId).toString());

				msg.addActionCommand(cmd);
			}
			break;
			case 1363 :
				// The vertical and horizontal size cases pass Data[2] through unchanged as the
				// size value.
				cmd = new POSPrinterSelectVerticalSizeCommand();

				((POSPrinterSelectVerticalSizeCommand)cmd).station = _jposStationId;
				((POSPrinterSelectVerticalSizeCommand)cmd).value = event.Data[2];
				logger.debug(new StringBuffer().append("select Vertical size at ").append(event.Data[2]).append(" in station ").append(_jposStationId).toString());
				msg.addActionCommand(cmd);
			break;
			case 1365	 :
				cmd = new POSPrinterSelectHorizSizeCommand();
				
				((POSPrinterSelectHorizSizeCommand)cmd).station = _jposStationId;
				((POSPrinterSelectHorizSizeCommand)cmd).value = event.Data[2];
				logger.debug(new StringBuffer().append("select horizontal size at ").append(event.Data[2]).append(" in station ").append(_jposStationId).toString());
				msg.addActionCommand(cmd);
			break;
			case 1356 :
				{
					cmd = new POSPrinterSelectPrintPosHRICommand();
					((POSPrinterSelectPrintPosHRICommand)cmd).station = _jposStationId;					
					// Byte 0 maps to -11, 1 to -12, and 2 or any other value to -13, so the
					// initial -1 is never kept.
					int _iHRI = -1;
					switch (event.Data[2]){
						case 0:
							_iHRI = -11;
							break;
						case 1:
							_iHRI = -12;
							break;
						case 2:
							_iHRI = -13;
							break;
						default:
							_iHRI = -13;

					}
					((POSPrinterSelectPrintPosHRICommand)cmd).value =  _iHRI;					
					logger.debug(new StringBuffer().append("select Printing position of HRI at ").append(event.Data[2]).append(" in station ").append(_jposStationId).toString());
					msg.addActionCommand(cmd);
				}
			break;
			// The inter-character spacing case and print mode (1307) both forward Data[2]
			// unchanged as the value.
			case 1306 :
				cmd = new POSPrinterSetIntercharSpacingCommand();

				((POSPrinterSetIntercharSpacingCommand)cmd).station = _jposStationId;
				((POSPrinterSetIntercharSpacingCommand)cmd).value = event.Data[2];
				msg.addActionCommand(cmd);
			break;
			case 1307 :
				{
					cmd = new POSPrinterSetPrintModeCommand();
					int prtMode = event.Data[2];
					((POSPrinterSetPrintModeCommand)cmd).value = prtMode;
					((POSPrinterSetPrintModeCommand)cmd).station = _jposStationId;
					logger.debug(new StringBuffer().append("Print Mode = ").append(prtMode).toString());
					msg.addActionCommand(cmd);
				}
			break;
			// Unlisted command codes add nothing and leave ommitLineFeed as it was.
			default	 :
			break;
		}
	}

}
