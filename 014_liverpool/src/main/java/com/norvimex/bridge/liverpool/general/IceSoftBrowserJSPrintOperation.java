/*
 * Drives a POS receipt printer on behalf of the embedded browser bridge, with a single printer
 * adapter held in a static field that every instance shares. The constructor may create that
 * adapter and then waits until no print is in progress, after which each public method forwards
 * text, formatting, bitmaps, barcodes, line feeds and cuts to the adapter. Formatting takes one of
 * two paths chosen by POSPrinterAdapterSts.stsActiveDriver: the Sts adapter gets setBold,
 * setAlignment and addEscapeSequence calls, while the other adapter gets escape strings joined
 * onto the text itself.
 */
package com.norvimex.bridge.liverpool.general;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJS2JavaBridge;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperation;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationException;

import com.norvimex.bridge.conn.devicemanager.deviceadapter.POSPrinterAdapter;
import com.norvimex.bridge.conn.devicemanager.deviceadapter.POSPrinterAdapterSts;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.CharArrayWriter;

import jpos.JposException;
import jpos.POSPrinterConst;

import org.apache.log4j.Logger;

public class IceSoftBrowserJSPrintOperation extends IceSoftBrowserJSOperation
{
	protected static Logger logger = Logger.getLogger(IceSoftBrowserJSPrintOperation.class);


	/**
	 * Static, so it is created at most once by the constructor and reused by every later instance;
	 * the Sts-only branches cast it to POSPrinterAdapterSts.
	 */
	private static IPOSPrinter printerAdapter = null;
	/**
	 * Station used by most methods; closePrinter and the Sts formatting calls pass PTR_S_RECEIPT
	 * directly instead.
	 */
	private int station = POSPrinterConst.PTR_S_RECEIPT;

    /**
     * Paths that setBitmap() registers as bitmap slots 1 and 2; setBitmap(int, String) replaces
     * them.
     */
    private String bitmap1="q:/TCKTLOGO.JPG";
    private String bitmap2="q:/TCKTLOGO.JPG";

	private static final String ESC_SEQ_NORMAL ="";
	private static String ESC_SEQ_FF ="";
	private static final String ESC_SEQ_BOLD ="";
	private static final String ESC_SEQ_UNDERLINE ="";
	private static final String ESC_SEQ_FONT_0 ="";
	private static final String ESC_SEQ_FONT_A ="";
	private static final String ESC_SEQ_FONT_B ="";
	private static final String ESC_SEQ_ALIGN_CENTER="";
	private static final String ESC_SEQ_ALIGN_RIGHT="";
	private static final String ESC_SEQ_DOUBLE_WIDE="";
	private static final String ESC_SEQ_DOUBLE_HIGH="";
	private static final String ESC_SEQ_DOUBLE_HIGH_AND_WIDE="";

	/**
	 * The adapter is built only when the Java version is below 8 and no adapter exists yet; on
	 * Java 8 or later the constructor neither builds the adapter nor waits.
	 */
	public IceSoftBrowserJSPrintOperation (IceSoftBrowserJS2JavaBridge bridgeInstance) throws JposException
	{
		super (bridgeInstance);
		logger.error("printerAdapter antes:"+printerAdapter+" POSPrinterAdapterSts.stsActiveDriver:"+POSPrinterAdapterSts.stsActiveDriver);
		if(Util.getJavaVersion()<8){
			if (printerAdapter == null){
				if (POSPrinterAdapterSts.stsActiveDriver){
					printerAdapter = new POSPrinterAdapterSts();
				}else{
					printerAdapter = new POSPrinterAdapter();
				}
			}
			logger.error("printerAdapter despues:"+printerAdapter);
			// Polls every 500 ms until the shared isPrinting flag clears; after an interrupt it
			// logs and keeps polling.
			while (POSPrinterAdapter.isPrinting){
				logger.warn("POSPrinterAdapter is printing, we will wait...");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Both required overrides do nothing, so this operation builds no record and checks nothing.
	 */
	protected void buildRecord (CharArrayWriter stream)	throws IceSoftBrowserJSOperationException
	{
		return;
	}

	protected void validate () throws IceSoftBrowserJSOperationException
	{
		return;
	}
	public void openPrinter(int station){
		logger.error("openPrinter(int station)");
	}

	public void setBitmap(){
		logger.error("setBitmap");
		printerAdapter.setBitmap(1, station, bitmap1, -11, -2);
		printerAdapter.setBitmap(2, station, bitmap2, -11, -2);
	}

	public void openPrinter(){
		logger.error("openPrinter()");
	}

	public void close(){
		logger.error("close()");
	}
	public void closePrinter(){
		logger.error("closePrinter");
		// Only the Sts adapter has a pending buffer to flush on close; with the other adapter this
		// method only logs.
		if (POSPrinterAdapterSts.stsActiveDriver){
			( (POSPrinterAdapterSts) printerAdapter).printPendingBuffer(POSPrinterConst.PTR_S_RECEIPT);
		}
	}

	public void transactionPrint(){
		logger.error("transactionPrint");
		// Sets processTrxPrint on the Sts adapter before the transaction call; the no-argument
		// form always passes control 11.
		if (POSPrinterAdapterSts.stsActiveDriver){
			( (POSPrinterAdapterSts) printerAdapter).processTrxPrint=true;
		}
		printerAdapter.transactionPrint(station, 11);
	}

	public void transactionPrint(int control){
		logger.error("transactionPrint(int control)");
		logger.error("control: "+control);
		if (POSPrinterAdapterSts.stsActiveDriver){
			( (POSPrinterAdapterSts) printerAdapter).processTrxPrint=true;
		}
		// traduce el control recibido al codigo del driver
		if (control ==1){
			// Control 1 becomes 11 and 2 becomes 12; any other value goes to the driver unchanged.
			control = 11;
		}
		if (control ==2){
			control = 12;
		}
		printerAdapter.transactionPrint(station, control);
	}

	/**
	 * data is not read; avance line feeds are printed, and zero or a negative count prints none.
	 */
	public void calculaAvance(String data, int avance){
		logger.error("calculaAvance(String data, int avance)");
		if (avance >0){
			for (int i=0;i<avance;i++){
				printerAdapter.printLineFeed(station);
			}
		}
	}

	public void printNormal(String data){
		logger.error("printNormal!!");
		printerAdapter.printNormal(station, data);
	}

	/**
	 * tipoLinea is a bit set: 0x2 bold, 0x4 underline, 0x10/0x20/0x40 font, 0x100 center, 0x200
	 * right, 0x1000/0x2000/0x4000 double size, 0x8000 cut. For example 0x102 gives bold with
	 * alignment 1.
	 */
	public void printNormal(int tipoLinea, String data){
		logger.error("printNormal(int tipoLinea, String data)");
		if (POSPrinterAdapterSts.stsActiveDriver){
			//negrita
			if ((tipoLinea & 0x2)>0){
				( (POSPrinterAdapterSts) printerAdapter).setBold(POSPrinterConst.PTR_S_RECEIPT, true);
			}else{
				( (POSPrinterAdapterSts) printerAdapter).setBold(POSPrinterConst.PTR_S_RECEIPT, false);
			}
			if ((tipoLinea & 0x4)>0){
				data = ESC_SEQ_UNDERLINE+data;
			}
			( (POSPrinterAdapterSts) printerAdapter).setAlignment(POSPrinterConst.PTR_S_RECEIPT, 0);//reinicia alineacion
			// Alignment is reset to 0 on every call so an earlier line's setting does not carry
			// over; if both 0x100 and 0x200 are set, the later check leaves alignment 2.
			if ((tipoLinea & 0x100) >0){
				( (POSPrinterAdapterSts) printerAdapter).setAlignment(POSPrinterConst.PTR_S_RECEIPT, 1);
			}
			if ((tipoLinea & 0x200) >0){
				( (POSPrinterAdapterSts) printerAdapter).setAlignment(POSPrinterConst.PTR_S_RECEIPT, 2);
			}
			//letra
			String prtMode ="";
			// Each font check assigns rather than appends, so with several font bits the last one
			// wins: 0x30 gives FONT_A.
			if ((tipoLinea & 0x10) >0){
				prtMode =ESC_SEQ_FONT_B;
			}
			if ((tipoLinea & 0x20) >0){
				prtMode =ESC_SEQ_FONT_A;
			}
			if ((tipoLinea & 0x40) >0){
				prtMode =ESC_SEQ_FONT_0;
			}
			// Size sequences are appended after the font, so 0x1010 gives FONT_B followed by
			// DOUBLE_WIDE.
			if ((tipoLinea & 0x1000)>0){
				prtMode+=ESC_SEQ_DOUBLE_WIDE;
			}
			if ((tipoLinea & 0x2000)>0){
				prtMode+=ESC_SEQ_DOUBLE_HIGH;
			}
			if ((tipoLinea & 0x4000)>0){
				prtMode+=ESC_SEQ_DOUBLE_HIGH_AND_WIDE;
			}
			( (POSPrinterAdapterSts) printerAdapter).addEscapeSequence(ESC_SEQ_NORMAL, prtMode);
			//fin letra
			//corte
			if ((tipoLinea & 0x8000) >0){
				((POSPrinterAdapterSts) printerAdapter).printLineFeed(POSPrinterConst.PTR_S_RECEIPT);
			}
			//fin corte
		}else{
			//font
			if ((tipoLinea & 0x10)>0){
				// Each matching flag prefixes the text, so a later check ends up outermost:
				// alignment is added last and lands in front of font, bold and underline.
				data = ESC_SEQ_FONT_B+data;
			}
			if ((tipoLinea & 0x20)>0){
				data = ESC_SEQ_FONT_A+data;
			}
			if ((tipoLinea & 0x40)>0){
				data = ESC_SEQ_FONT_0+data;
			}
			if ((tipoLinea & 0x1000)>0){
				data = ESC_SEQ_DOUBLE_WIDE+data;
			}
			if ((tipoLinea & 0x2000)>0){
				data = ESC_SEQ_DOUBLE_HIGH+data;
			}
			if ((tipoLinea & 0x4000)>0){
				data = ESC_SEQ_DOUBLE_HIGH_AND_WIDE+data;
			}
			//fin font
			//bold
			if ((tipoLinea & 0x2)>0){
				// Only bold is closed with ESC_SEQ_NORMAL after the text; the other prefixes are
				// not.
				data = ESC_SEQ_BOLD+data+ESC_SEQ_NORMAL;
			}
			//fin bold
			//italica
			if ((tipoLinea & 0x4)>0){
				data = ESC_SEQ_UNDERLINE+data;
			}
			//fin italica
			//alineacion
			if ((tipoLinea & 0x200)>0){
				data = ESC_SEQ_ALIGN_RIGHT+data;
			}
			// With both 0x100 and 0x200 set, the center prefix ends up in front of the right
			// prefix.
			if ((tipoLinea & 0x100)>0){
				data = ESC_SEQ_ALIGN_CENTER+data;
			}
			//fin alineacion
			//guillotina
			if ((tipoLinea & 0x8000) >0){
				// The cut flag appends ESC_SEQ_FF after the text, whereas the Sts path prints a
				// line feed.
				data = data + ESC_SEQ_FF;
			}
			//fin guillotina
		}
		printNormal(data);
	}
	public void printNormal(int tipoLinea, String data, int avance){
		logger.error("printNormal(int tipoLinea, String data, int avance)");
		// Formatting and printing happen first, and the avance line feeds follow.
		printNormal(tipoLinea, data);
		calculaAvance(data, avance);
	}

	/**
	 * Takes formatting as separate codes: font (1 to 7), tipoLetra 1 bold, 2 underline, 3 both,
	 * and alineacion 1 or 2; any other alineacion means left.
	 */
	public void printNormal(String data, int font, int tipoLetra, int alineacion, int avance){
		logger.error("printNormal(String data, int font, int tipoLetra, int alineacion, int avance)");
		if (POSPrinterAdapterSts.stsActiveDriver){
			//Font
			String prtMode ="";
			// On the Sts path only fonts 5, 6 and 7 pick a typeface and 2, 3 and 4 pick a size; 1
			// and unknown codes leave prtMode empty.
			if (font == 5){
				prtMode =ESC_SEQ_FONT_A;
			}
			if (font == 6){
				prtMode =ESC_SEQ_FONT_B;
			}
			if (font == 7){
				prtMode =ESC_SEQ_FONT_0;
			}
			if (font == 2){
				prtMode +=ESC_SEQ_DOUBLE_WIDE;
			}
			if (font == 3){
				prtMode +=ESC_SEQ_DOUBLE_HIGH;
			}
			if (font == 4){
				prtMode +=ESC_SEQ_DOUBLE_HIGH_AND_WIDE;
			}
			( (POSPrinterAdapterSts) printerAdapter).addEscapeSequence(ESC_SEQ_NORMAL, prtMode);
			//fin font
			//bold y subrayado
			if (tipoLetra == 1 || tipoLetra == 3){
				( (POSPrinterAdapterSts) printerAdapter).setBold(POSPrinterConst.PTR_S_RECEIPT, true);
			}else{
				( (POSPrinterAdapterSts) printerAdapter).setBold(POSPrinterConst.PTR_S_RECEIPT, false);
			}
			// Bold goes through setBold while underline is a text prefix, so tipoLetra 3 does
			// both.
			if (tipoLetra == 2 || tipoLetra == 3){
				data = ESC_SEQ_UNDERLINE + data;
			}
			//fin bold
			//alineacion
			logger.debug("Imprime:"+data+" align:"+alineacion);
			if (alineacion == 1){
				( (POSPrinterAdapterSts) printerAdapter).setAlignment(POSPrinterConst.PTR_S_RECEIPT, 1);
			}else{
				if (alineacion == 2){
					( (POSPrinterAdapterSts) printerAdapter).setAlignment(POSPrinterConst.PTR_S_RECEIPT, 2);
				}else{
					( (POSPrinterAdapterSts) printerAdapter).setAlignment(POSPrinterConst.PTR_S_RECEIPT, 0);
				}
			}
			//fin alineacion
		}else{
			// On this path 1, 4 and 7 map to FONT_0, 2 and 5 to FONT_A, and 3 and 6 to FONT_B;
			// size codes are not used.
			if (font == 1){
				data = ESC_SEQ_FONT_0+data;
			}
			if (font == 2){
				data = ESC_SEQ_FONT_A+data;
			}
			if (font == 3){
				data = ESC_SEQ_FONT_B+data;
			}
			if (font == 4){
				data = ESC_SEQ_FONT_0+data;
			}
			if (font == 5){
				data = ESC_SEQ_FONT_A+data;
			}
			if (font == 6){
				data = ESC_SEQ_FONT_B+data;
			}
			if (font == 7){
				data = ESC_SEQ_FONT_0+data;
			}
			//fin font
			//bold
			if (tipoLetra == 1){
				data = ESC_SEQ_BOLD+data+ESC_SEQ_NORMAL;
			}
			//fin bold
			//subrayada
			if (tipoLetra == 2){
				data = ESC_SEQ_UNDERLINE+data;
			}
			if (tipoLetra == 3){
				// Bold plus underline is not closed with ESC_SEQ_NORMAL, unlike tipoLetra 1.
				data = ESC_SEQ_BOLD+ESC_SEQ_UNDERLINE+data;
			}
			//fin subrayada
			//alineacion
			if (alineacion == 1){
				data = ESC_SEQ_ALIGN_CENTER+data;
			}
			if (alineacion == 2){
				data = ESC_SEQ_ALIGN_RIGHT+data;
			}
			//alineacion a la izquierda no se aplica
			//fin alineacion
		}
		// Text is printed before the feeds, so avance lines come after it.
		printNormal(data);
		calculaAvance(data, avance);
	}
	//esc cortar
	public void printGuillotina(){
		logger.error("printGuillotina");
		printerAdapter.cutPaper(90);
	}
	/**
	 * Only updates the stored path; setBitmap() must be called afterwards to register it with the
	 * adapter. Numbers other than 1 and 2 are ignored.
	 */
	public void setBitmap(int bitmapNumber, String fileName){
		logger.error("setBitmap(int bitmapNumber, String fileName)");
		if (bitmapNumber ==1){
			bitmap1 = fileName;
		}
		if (bitmapNumber ==2){
			bitmap2 = fileName;
		}
	}
	public void printBitmap(int bitmapNumber){
		logger.error("printBitmap");
		// Prints a slot registered earlier through setBitmap().
		printerAdapter.printBitmapPreStored(station,bitmapNumber);
	}
	public void printBitmap(int station, String fileName, int width, int aligment){
		logger.error("printBitmap(int station, String fileName, int width, int aligment)");
		printerAdapter.printBitmap(station, fileName, width, aligment);
	}
	public void printBitmap(String fileName){
		logger.error("printBitmap(String fileName)");
		// Fixed width and alignment, the same values setBitmap() passes when it registers the
		// slots.
		int width =-11;
		int alignment=-2;
		this.printBitmap(station, fileName, width, alignment);
	}

	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition){
		logger.error("printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition)");
		printerAdapter.printBarCode(station, data, symbology, height, width, alignment, textPosition);
	}

	/**
	 * Before printing, sets vertical size, horizontal size, a fixed alignment and the text
	 * position on the adapter, then passes the same values to printBarCode.
	 */
	public void printBarCode(String data, int symbology, int height, int width, int textPosition){
		logger.error("printBarCode(String data, int symbology, int height, int width, int textPosition)");
		int alignment=-2;
		printerAdapter.selectVerticalSize(station, height);
		printerAdapter.selectHorizSize(station, width);
		printerAdapter.setBarCode_alignment(alignment);
		printerAdapter.selectPrintPosHRI(station,textPosition);

		printerAdapter.printBarCode(station, data, symbology, height, width, alignment, textPosition);
	}
}
