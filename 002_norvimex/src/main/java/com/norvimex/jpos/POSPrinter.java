/*
 * Wraps a native printer library behind a JavaPOS-style printer API, turning receipt, slip,
 * rotated and bitmap output into an action code, a byte buffer and a station code for prtPrint.
 * One shared instance loads the library in open. When useThread is set, open also starts a
 * PrintDataControl worker that runs queued PrintData jobs one at a time, polls prtGetStatus until
 * each completes and forwards errors to the ErrorListener. While idle, the worker wakes a
 * StatusUpdateControl thread through ProcessControl about once a second to read status and raise
 * StatusUpdateEvents. Both threads share printerErrorTime through setPrinterErrorTime, which lets
 * the worker report a disconnect when a status read blocks for too long.
 */
package com.norvimex.jpos;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.RootCategory;

public class POSPrinter implements JposConst, POSPrinterConst {
	/**
	 * Single shared instance, created lazily on the first getInstance call.
	 */
	private static Logger logger  = Logger.getLogger(POSPrinter.class);
	private static POSPrinter instance = null;
	
	/**
	 * Station codes passed as the last prtPrint argument: CR for receipt output, DI for slip
	 * output and DI90 for rotated slip output.
	 */
	private final int	CR					= 0;
	private final int	DI					= 1;
	private final int	DI90				= 2;
	
	/**
	 * Action codes passed as the first prtPrint argument.
	 */
	private final int   PRT_BUFF_ACTION		= 1;
	private final int   PRT_CMD_ACTION		= 2;
	private final int   PRT_IMG_ACTION		= 3;
    private final int   DI_EJECT_ACTION     = 4;
	
	/**
	 * Values of prtGetStatus as the polling loops read them: COMPLETE ends a job, ERROR and RETRY
	 * trigger reportError. STATUS_READY is also passed to reportError as the no-retry flag.
	 */
	private final int 	STATUS_READY		= 0;
	private final int 	STATUS_ERROR		= 1;
	private final int 	STATUS_RETRY		= 2;
	private final int 	STATUS_IGNORE		= 3;
	private final int 	STATUS_COMPLETE		= 4;
	
	//Valor para setPrinterErrorTime indicando que no hay error
	private final int	NOT_PRINTER_ERROR	= -9999;
	
	/**
	 * Passed to statusUpdateOccurred to force a disconnect event; it is matched by equality before
	 * any status bits are read.
	 */
	public static final int		STATUS_PRINTER_DISCONECT	= 1900;
	
	/**
	 * Set once System.load succeeds, so later open calls skip loading the library.
	 */
	private boolean libReady = false;
	/**
	 * While true, printNormal buffers lines in rotateLines instead of printing them, until
	 * rotatePrint ends the rotation.
	 */
	private boolean rotate = false;

	private int maxWrite = 244;
	/**
	 * Last station selected; -1 means none yet, so the first slip line always sends the slip
	 * select first.
	 */
	private int lastStation = -1;
	/**
	 * Last raw status forwarded. Repeats are dropped, and because it starts at 0 an initial status
	 * of 0 is never reported.
	 */
	private int lastStatus = 0;
	
	//Tiempo que lleva reportado el error en la impresora, si es cero significa que
	//la impresora esta correcta, si es NOT_PRINTER_ERROR significa que no hay error.
	private int printerErrorTime = NOT_PRINTER_ERROR;
	
	private ArrayList rotateLines = new ArrayList();

    /**
     * Only one listener of each kind is kept; the add methods replace the previous one.
     */
    ErrorListener errorListener = null;
    StatusUpdateListener statusUpdateListener = null;		

    /**
     * Created by open only when prtOpen succeeds and useThread is set; until then it is null.
     */
    PrintDataControl control;
    Thread thread;

    ProcessControl statusUpdateControl;
    
    /**
     * Chooses between queuing jobs for the worker thread and running them inline in sendPrintData.
     */
    boolean useThread = true;
    /**
     * Default async flag for printNormal, printBitmap and rotatePrint; sendPrintData uses its own
     * parameter instead.
     */
    boolean asyncMode = false;
    
	byte[] selectRcp = {};
	byte[] selectSlip = {};
	byte[] readMicr = {};
	byte[] eject = {};

	byte[] alignLeft = {};

    private boolean trace;
    /**
     * Log file path handed to prtTrace; empty when tracing is off.
     */
    private String traceFile = "";

	/**
	 * Implemented by the library loaded in open; calling any of them before the load throws
	 * UnsatisfiedLinkError.
	 */
	private native int prtOpen();
	private native int prtErrn();
    private native int prtErrnAsync();
	private native int prtGetStatus();
	private native int prtPrint(int action, byte[] buff, int length, int st);
	private native int prtTrace(byte[] trace, int length); 
	private native int prtInsert(int timeout);
	private native int prtRemoval(int time);
	private native int prtMaxWrite();
	private native String prtReadMICR(int timeOut);
	private native int prtReadStatus(); 
	private native String prtGetLastMessage();
	
	/**
	 * Maps a native error code and a retry flag to ErrorEvent codes. The default is 111/0; a retry
	 * gives 114/201, or 114/204 for one specific code; two other codes override either result. For
	 * example, ret 0x80900005 with retry 1 first becomes 114/201, then 114 with ret itself as the
	 * extended value. Exceptions thrown by the listener are logged and swallowed.
	 */
	void reportError(int ret, int retry){
		try {
			if (this.errorListener == null)
				return;
			
			int errCod = 111;
			int retValue = 0;

			if (retry != STATUS_READY){
				errCod = 114;
				retValue = 201;
				if (ret == 0x80900528)
					retValue = 204;
			}
			
			if (ret == 0x80901150){
				errCod = 111;
				retValue = 0;
			}
				
			if (ret == 0x80900005){
				errCod = 114;
				retValue = ret;
			}
			
			ErrorEvent errEvent = new ErrorEvent(this, errCod, retValue, 0, 0);
			errorListener.errorOccurred(errEvent);
			
		} catch (Exception e) {
			logger.error("Error reportError:" + e, e);
		} 
	}	

	/**
	 * Turns raw status bits into a StatusUpdateEvent code. For example, ret 5 first sets 29 from
	 * bit 0x4, then bit 0x1 overrides it with 11; ret 8 keeps 1001. A repeated value is dropped
	 * before it is logged.
	 */
	void statusUpdateOccurred(int ret){
		try {
			if (this.statusUpdateListener == null)
				return;

			if (lastStatus == ret)
				return;
			
			lastStatus = ret;
			
			logger.debug("statusUpdateOccurred: " + ret);
			
			int status = 1001;
			if (ret == POSPrinter.STATUS_PRINTER_DISCONECT) status = ret;
			else{		
			    if ((ret & 0x4) == 0x4)
				status = 29;
			    
			    if (((ret & 0x1) == 0x1) || ((ret & 0x2) == 0x2))
				status = 11;
			}
			
			StatusUpdateEvent  statusEvent = new StatusUpdateEvent (this, status);
			statusUpdateListener.statusUpdateOccurred(statusEvent);
				
		} catch (Exception e) {
			logger.error("Error reportError:" + e, e);
		} 
	}	
	
	/**
	 * Not synchronized; the first caller creates the instance.
	 */
	public static POSPrinter getInstance(){
		if (instance == null)
			instance = new POSPrinter();
		return instance;
	}

	//Dispara excepcion JposException con errorCode extendido si se
	//encontro una condicion de error
	public void getStatus() throws JposException{
		int ret = prtReadStatus();
		
		if (((ret & 0x1) == 0x1) || ((ret & 0x2) == 0x2)){
			throw new JposException(114, 201);
		}
	}
	
	public void open(String drv) throws JposException{
		// The library loads only when the path names an existing file; any load failure is
		// swallowed and reported below as a JposException.
		if (!libReady){
			try {
				File path = new File(drv);
				if (path.isFile()){
					System.load(drv);
					libReady = true;
				}
			} catch (Exception e) {
			}
			
			if (libReady == false)
				throw new JposException(0, 0, "Error en lib: " + drv);
		}

        // Hands the current trace path to the library before it opens.
        prtTrace(traceFile.getBytes(), traceFile.length());
		int ret = prtOpen();
		if (ret == 0){
			// The worker thread starts only after a successful open, and only when useThread is
			// set.
			if (useThread){
				control = new PrintDataControl();
				thread = new Thread(control);
				thread.start();				
			}
		}else{
			// The native error from prtErrn is shown in hex in the message.
			throw new JposException(0, 0, "Open error: " + Integer.toHexString(prtErrn()));
		}
	}

	public void setAsyncMode(boolean flag) throws JposException {
		asyncMode = flag;
	}

	public void directIO(int command, Object data, Object object) throws Exception {
	}

	public void transactionPrint(int station, int mode) throws JposException {
	}

	//Envia la impresion a la impresora y luego revisa regularmente el estado
	//de la libreria para disparar los eventos
	public void sendPrintData(int action, byte[] buff, boolean asyncMode, int st) throws JposException {
		// When useThread is set, the job is queued and the worker calls prtPrint; the rest of this
		// method runs only when useThread is false.
		if (useThread){
			//Iniciar los requerimientos de impresion para que se encargue
			//el thread
			control.addPrintData(new PrintData(action, buff, st));
			
			if (asyncMode == true)
				return;
			
			//Esperar a que terminen todas las ordenes
			while (control.requests.size() > 0)
				try{Thread.sleep(300);}catch (Exception e) {}
		}else{
		int	ret;			
		
		if (trace)
			logger.fatal("Execute 1 action:" + action);
		else
			logger.debug("Execute 1 action:" + action);
		ret = prtPrint(action, buff, buff.length, st);	
		if (ret != 0){
			if (trace)
				logger.fatal("sendPrintData prtPrint ret:" + ret);
			else
				logger.debug("sendPrintData prtPrint ret:" + ret);
			// A rejected submission is reported once with no retry and not polled.
			reportError(ret, STATUS_READY);
			return;
		}

		//Revisar estatus solo segun el status de la libreria y reportar
		int status;
		int reportTime = 1000;
		int statusTime = 50;
		
		// checkTime drops by 50 on each poll, so the first report comes after 21 unfinished polls
		// (1000 - 21*50 = -50), and then every 21 polls.
		int checkTime = reportTime;
		while (true){
			status = prtGetStatus();
			if (status == STATUS_COMPLETE)
				break;			

			//Hace el reporte de errores solo cada un segundo
			checkTime -= statusTime;
			if (checkTime < 0){
				//Guardar cada segundo el error
				checkTime = reportTime;
				
				if (status == STATUS_ERROR || status == STATUS_RETRY){
				    ret = prtErrnAsync();
					int retry = 0;
					if (status == STATUS_RETRY)
						retry = 1;
					
					if (trace)
						logger.fatal("sendPrintData prtErrnAsync ret:" + Integer.toHexString(ret));
					else
						logger.debug("sendPrintData prtErrnAsync ret:" + Integer.toHexString(ret));
					reportError(ret, retry);						
				}else if (trace)
					logger.fatal("sendPrintData status:" + status);
			}									

			try{Thread.sleep(statusTime);}catch (Exception e) {}
		}		
		}
	}
	
	public void printNormal(int station, String data) throws JposException {
		logger.debug("POsPrinter printNormal station:" + station + " lastStation:" + lastStation);
		String align = "";
		if (station == PTR_S_RECEIPT)
			align = "";
		else if (rotate)
			align = "";
		else
			align = "";
		
		// Inserts align after the first two characters, so data shorter than two characters throws
		// StringIndexOutOfBoundsException. getBytes uses the platform default charset.
		String in = data.substring(0, 2) + align + data.substring(2);
		byte[] buff = in.getBytes();
		// Buffered lines return early and leave lastStation unchanged.
		if (rotate){
			rotateLines.add(buff);
			return;
		}else if (station == PTR_S_SLIP){
			if (lastStation != PTR_S_SLIP){
				//Seleccionar slip
				sendPrintData(PRT_BUFF_ACTION, selectSlip, false, DI);
			}

			sendPrintData(PRT_BUFF_ACTION, buff, asyncMode, DI);
		}else
			sendPrintData(PRT_BUFF_ACTION, buff, asyncMode, CR);
		
		lastStation = station;
	}

	public void setMapMode(int mode) throws JposException {
	}

	public void setRecLineChars(int lineChar) throws JposException {
	}

	public String getRecLineCharsList() throws JposException {
		return null;
	}

	public String getJrnLineCharsList() throws JposException {
		return null;
	}

	public String getSlpLineCharsList() throws JposException {
		return null;
	}

	public boolean getCapRecBarCode() throws JposException {
		return true;
	}

	public void printBarCode(int station, String data, int symbology,
			int height, int width, int format, int position)
			throws JposException {
	}

	public void flipCheck() throws JposException {
		byte[] flip = {};
		sendPrintData(PRT_BUFF_ACTION, flip, false, DI);
	}

	public void beginRemoval(int time) throws JposException {
	    // Resetting lastStation to receipt makes the next slip line select the slip again.
	    sendPrintData(DI_EJECT_ACTION, eject, false, DI);
        lastStation = PTR_S_RECEIPT;
	}

	/**
	 * Reports removal only when prtRemoval returns 0.
	 */
	public boolean docRemoved(int timeout) {
		if (prtRemoval(timeout) != 0)
			return false;
		else
			return true;
	}

	/**
	 * PTR_RP_NORMAL ends a rotation: it selects the slip, sends alignLeft and prints all buffered
	 * lines as one DI90 buffer. Any other mode clears the buffer and starts buffering.
	 */
	public void rotatePrint(int station, int mode) throws JposException {
		if (mode == PTR_RP_NORMAL){
			sendPrintData(PRT_BUFF_ACTION, selectSlip, false, DI90);
			lastStation = PTR_S_SLIP;
			
			sendPrintData(PRT_BUFF_ACTION, alignLeft, false, DI90);
			int len = 0;
			// The first pass sizes the buffer. Both passes walk the list backwards, so lines A, B,
			// C print as C, B, A.
			for (int i = rotateLines.size(); i > 0; i--){
				len += ((byte[])rotateLines.get(i - 1)).length;
			}

			byte[] buff = new byte[len];
			len = 0;
			for (int i = rotateLines.size(); i > 0; i--){
				byte[] line = (byte[])rotateLines.get(i - 1);
				System.arraycopy(line, 0, buff, len, line.length);
				len += line.length;
			}
			
			sendPrintData(PRT_BUFF_ACTION, buff, asyncMode, DI90);
			rotate = false;
		}else{
			rotateLines.clear();
			rotate = true;
		}			
	}

	public void setRecLineSpacing(int spacing) throws JposException {
	}

	public int getState() {
		return 2;
	}

	/**
	 * A JposException from the insertion or the command send returns "?" instead of throwing.
	 */
	public String readMICR(int timeOut) throws JposException{
		String data;
		try{
			beginInsertion(timeOut);
			
		    byte[] readMicr = {};
			sendPrintData(PRT_CMD_ACTION, readMicr, false, DI);
			data = prtReadMICR(timeOut);
		}catch (JposException e){
			data = "?";
		}
		return data;
	}

	public void beginInsertion(int time) throws JposException {
		sendPrintData(PRT_BUFF_ACTION, selectSlip, false, DI);
        lastStation = PTR_S_SLIP;
		// prtInsert waits up to time for a document; a nonzero return raises 114/204.
		int ret = prtInsert(time);
		if (ret != 0)
			throw new JposException(114, 204, "Insertion TOUT ");		
	}

	public void cutPaper(int percentage) throws JposException {
	}

	public void endInsertion() throws JposException {
	}

	public void endRemoval() throws JposException {
	}

	/**
	 * Builds a 5-byte header and a 1-bit raster. Bytes 0 to 2 are left for the caller's command;
	 * bytes 3 and 4 hold the width in bytes and the height in 8-row bands. A 100x50 image gives
	 * xBytes 13, yBytes 7 and 5 + 13*7*8 = 733 bytes; row y starts at 5 + y*13, and rows 50 to 55
	 * stay zero.
	 */
	public byte[] getImageCmd(String fileName) throws JposException {
		BufferedImage img = null;
		try {
		    img = ImageIO.read(new File(fileName));
		} catch (IOException e) {
		    logger.error("Error getImageCmd:" + e, e);
		    throw new JposException(JPOS_E_NOEXIST, "Error getImageCmd: " + fileName, e);
		}		
		if (img == null)
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT, "Error getImageCmd: " + fileName);
		
		int xDots = img.getWidth();
		int yDots = img.getHeight();
		
		// The header keeps only the low 8 bits of each count, so the width fits up to 2040 dots.
		int xBytes = (xDots + 7) / 8;
		int yBytes = (yDots + 7) / 8;
		
		//Convertir a 1 bit (2 colores) si no es de 1 bit ni de 24 bits
		int bitsPerPixel = img.getColorModel().getPixelSize();
		// Other depths are dithered to 1 bit. If that fails, processImage returns null, the
		// original image stays, and neither branch below fills the data.
		if (bitsPerPixel != 1 && bitsPerPixel != 24){
			BufferedImage imgAux = processImage(img);
			if (imgAux != null){
				img = processImage(img);
				bitsPerPixel = img.getColorModel().getPixelSize();
			}
		}

		byte[] buff = new byte[5 + (xBytes * yBytes * 8)];
		buff[3] = (byte)xBytes;
		buff[4] = (byte)yBytes;
		
		Raster raster = img.getData();
		int fillerDots = xBytes * 8 - xDots;
		// Reads the data buffer as three elements per pixel with rows packed end to end, and takes
		// the first element as gray. Below 128 sets the bit, most significant first: pixel m=0
		// sets 0x80. Dots past the width stay 0.
		if (bitsPerPixel == 24){
			//Los valores del raster de 3bit, son valores en escala de grises
			//RGBRGBRGBRGB...
			for (int y = 0; y < (yBytes * 8); y++){
				if (y >= yDots)
					continue;
				
				for (int x = 0;x < xBytes; x++){
					int bb = 0;
					for (int m = 0; m < 8; m++){
						if (((x * 8) + m) >= xDots)
							continue;
						
						int data = y * (xDots) + (x * 8) + m;
						data *= 3;
						int gray = raster.getDataBuffer().getElem(data);
						if (gray < 128)
							bb |= 0x80 >> m;					    
					}
					buff[5 + (y * xBytes) + x] = (byte)bb;
				}
			}
		}else if (bitsPerPixel == 1){
			// Inverts every packed byte, so a 0 sample becomes a set bit. On the last byte of each
			// row the low fillerDots bits are toggled back: width 100 gives fillerDots 4 and mask
			// 0xff>>4 = 0x0f. With no filler the mask is 0xff>>8 = 0.
			for (int y = 0; y < raster.getDataBuffer().getSize(); y++){
				buff[5 + y] = (byte) (0xff ^ raster.getDataBuffer().getElem(y));
				if ((y + 1) % xBytes == 0)
					buff[5 + y] ^= 0xff >> (8 - fillerDots);
			}
		}

		return buff;		
	}
	
	/**
	 * Floyd–Steinberg error diffusion on band 0 only, with weights 7/16, 3/16, 5/16 and 1/16.
	 * Output sample 0 is dark and 1 is light. Pixels on the image border are only thresholded and
	 * spread no error. Any exception returns null.
	 */
	private BufferedImage processImage(BufferedImage inputImage) {
		try{
			int w = inputImage.getWidth();
			int h = inputImage.getHeight();
	
			BufferedImage outputImage = new BufferedImage(w, h,
					BufferedImage.TYPE_BYTE_BINARY);
			WritableRaster input = inputImage.copyData(null);
			WritableRaster output = outputImage.getRaster();
			int threshold = 128;
	
			float white = 255.00f;
	
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					float oldPixel = input.getSample(x, y, 0);
					float quantError = 0;
	
					if (oldPixel < threshold) {
						output.setSample(x, y, 0, 0);
						// A dark pixel carries its own value forward as error, lightening its
						// neighbours: 100 sends 43.75 to the right-hand pixel. A light pixel
						// carries value - 255.
						quantError = oldPixel;
					} else {
						output.setSample(x, y, 0, 1);
						quantError = oldPixel - white;
					}
	
					if (x > 0 && y > 0 && x < (w - 1) && y < (h - 1)) {
						float pix = input.getSample(x + 1, y, 0);
						input.setSample((x + 1), y, 0, clamp(pix + 0.4375f * quantError));
	
						pix = input.getSample(x - 1, y + 1, 0);
						input.setSample((x - 1), (y + 1), 0, clamp(pix + 0.1875f * quantError));
	
						pix = input.getSample(x, y + 1, 0);
						input.setSample(x, (y + 1), 0, clamp(pix + 0.3125f * quantError));
	
						pix = input.getSample(x + 1, y + 1, 0);
						input.setSample((x + 1), (y + 1), 0, clamp(pix + 0.0625f * quantError));
					}
		        }
		    }
			
			return outputImage;
		    
		}catch(Exception e){
		    logger.error("Error conviertiendo imagen jpg a monocromatica", e);
		}
		
		return null;
	}

	private int clamp(float value) {
		// clamp the pixel if it lies outside of the range 0 - 255.
		return Math.min(Math.max(Math.round(value), 0), 255);
	}
	
	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
		byte[] buff = getImageCmd(fileName);
		// The command prefix goes into the header bytes getImageCmd left empty. The receipt is
		// selected synchronously before the image is sent.
		buff[0] = 27;
		buff[1] = 42;
		buff[2] = 0;
		sendPrintData(PRT_BUFF_ACTION, selectRcp, false, CR);
		sendPrintData(PRT_IMG_ACTION, buff, asyncMode, CR);
	}

	public void printImmediate(int station, String data) throws JposException {
	}

	public void printTwoNormal(int station, String data1, String data2) throws JposException {
	}

	public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException {
		try{
			byte[] buff = getImageCmd(fileName);
			buff[0] = 29;
			buff[1] = 42;
			buff[2] = (byte)bitmapNumber;
			// With the worker, the queue keeps the asynchronous clearFlash ahead of the image.
			// Without it, the async flag is ignored and both calls run inline in order.
			if (bitmapNumber == 1){
				byte[] clearFlash = {};
				sendPrintData(PRT_CMD_ACTION, clearFlash, true, CR);
			}
			sendPrintData(PRT_CMD_ACTION, buff, false, CR);
		}catch (Exception e) {
			logger.error("Error cargando logo - bitmapNumber:" + bitmapNumber + " fileName:" + fileName + " " + e, e);
		}
	}

	public void setLogo(int location, String data) throws JposException {
	}

	public void validateData(int station, String data) throws JposException {
	}
	
	public void release() throws JposException {
	}

	public int getMapMode() throws JposException {
		return 0;
	}

	public boolean getCapRecBitmap() throws JposException {
		return false;
	}

	public void claim(int timeout) throws JposException {
	}

	public void close() throws JposException {
	}

	public void clearOutput() throws JposException {
	}

	public void addErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	public void addStatusUpdateListener(StatusUpdateListener listener) {
		this.statusUpdateListener = listener;
	}
	
	//Tamano maximo de la linea
	public int getMaxLine(){
		return maxWrite;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;

        // Takes the path of the rolling file appender named "RSFile" on the root logger. If that
        // lookup fails, the error is logged and traceFile keeps its old value.
        if (trace){
            try {
                Hierarchy h = (Hierarchy) logger.getLoggerRepository();
                RootCategory root = (RootCategory) h.getRootLogger();
                RollingFileAppender rrfa = (RollingFileAppender)root.getAppender("RSFile");
                traceFile = rrfa.getFile();
            } catch (Exception e) {
                logger.error("Error set traceFile: " + e, e);
            } 
        }else
            traceFile = "";

        try {
            // The path reaches the library only once control exists, that is, after a threaded
            // open.
            if (control != null)
                prtTrace(traceFile.getBytes(), traceFile.length());
        } catch (Exception e) {
            logger.error("Error prtTrace: " + e, e);
        } 
	}

	//Tiempo que lleva la impresora en estado de error, 
	//se incrementa el tiempo si increment es mayor a 0,
	//si no se asigna errorTime salvo que el valor actual sea igual a check
	public synchronized void setPrinterErrorTime(int errorTime, int increment, Integer check){
		// The worker calls (0, 50, null) on each idle tick to add 50. The status thread sets 0
		// before a read and NOT_PRINTER_ERROR after it. The worker's reset passes check, so a
		// finished read is never overwritten.
		if (increment > 0)
			printerErrorTime += increment;
		else if (check == null || printerErrorTime != check.intValue())
			printerErrorTime = errorTime;
	}
	
	/**
	 * Runs queued jobs in FIFO order. The head is removed only after its job completes, so the
	 * size of requests counts unfinished work, including the running job. elapsedTime counts idle
	 * milliseconds since the last status poll.
	 */
	class PrintDataControl implements Runnable{
		List requests = Collections.synchronizedList(new ArrayList());
		int elapsedTime = 0;
		
		public PrintDataControl(){}

		public void addPrintData(PrintData p){
			requests.add(p);
		}

		public void run() {
			try{
				statusUpdateControl = new ProcessControl();
				Thread threadStatusUpdate = new Thread(new StatusUpdateControl());
				threadStatusUpdate.start();
				
				int reportStatusTime = 1000;

				while (true){
					if (requests.size() > 0){
						PrintData req = (PrintData)requests.get(0);
						int ret = prtPrint(req.action, req.buff, req.buff.length, req.st);
						if (ret != 0){
							logger.debug("PrintDataControl run prtPrint ret:" + ret);
							reportError(ret, STATUS_READY);
							// A rejected job is dropped without a retry.
							requests.remove(0);
							continue;
						}
		
						//Revisar estatus solo segun el status de la libreria y reportar
						int status;
						int reportTime = 1000;
						int statusTime = 50;
						
						int checkTime = reportTime;
						while (true){
							status = prtGetStatus();
							if (status == STATUS_COMPLETE)
								break;			

							//Hace el reporte de errores solo cada un segundo
							checkTime -= statusTime;
							if (checkTime < 0){
								//Guardar cada segundo el error
								checkTime = reportTime;
								
								if (status == STATUS_ERROR || status == STATUS_RETRY){
								    ret = prtErrnAsync();
									int retry = 0;
									if (status == STATUS_RETRY)
										retry = 1;
									
									logger.debug("PrintDataControl run prtErrnAsync ret:" + Integer.toHexString(ret));
									reportError(ret, retry);						
								}
							}

							try{Thread.sleep(statusTime);}catch (Exception e) {}
						}		

						// After a job, a full idle second must pass before the next status poll.
						elapsedTime = 0;
						requests.remove(0);
						
						//Seguir a la iteracion para revisar nuevas impresiones 
						continue;
					}
					
					
					//No se reportan status si hay error, si no se reporta hay que incluir
					//tiempo y si se reporto dar reset
					if (printerErrorTime < 0 && elapsedTime >= reportStatusTime){
						statusUpdateControl.ready();
						elapsedTime = 0;						
					}else{
						if (elapsedTime < reportStatusTime)
							elapsedTime += 50;

						if (printerErrorTime >= 0)
							setPrinterErrorTime(0, 50, null);

						// A read still blocked after 11 ticks (550 ms) raises one disconnect
						// event; later repeats are dropped as duplicate statuses.
						if (printerErrorTime > 500){
							statusUpdateOccurred(STATUS_PRINTER_DISCONECT);							
							
							setPrinterErrorTime(0, 0, new Integer(NOT_PRINTER_ERROR));
						}
					}
					
					try{Thread.sleep(50);}catch (Exception e) {logger.error("Error en sleep:" + e, e);}
				}
			}catch (Throwable th){
				logger.error("Error PrintDataControl: " + th, th);
			}
		}
	}

	/**
	 * Holds the prtPrint arguments of one job; the buffer is kept by reference.
	 */
	class PrintData{
		int action;
		byte[] buff;
		int st;
		
		public PrintData(int action, byte[] buff, int st){
			this.action = action;
			this.buff = buff;
			this.st = st;
		}
	}

	/**
	 * A one-shot signal: a ready before waitForWork is kept in work and not lost, and several
	 * readies before one wait collapse into one. waitForWork clears the flag.
	 */
	class ProcessControl{
		boolean work;
		
		public ProcessControl(){}

		public synchronized void waitForWork() {
			if (work == false){
				try {
					wait();
				} catch (Exception e) {
					logger.error("Error wait:" + e, e);
				}							
			}
			
			work = false;
		}

		public synchronized void ready() {
			work = true;
			notify();
		}
	}
	
	/**
	 * Wraps each status read between error time 0 and NOT_PRINTER_ERROR so the worker can time a
	 * read that blocks. The outer loop resumes after any Throwable.
	 */
	class StatusUpdateControl implements Runnable {
		public void run() {
			while (true){
				try{
					while (true){
						statusUpdateControl.waitForWork();

						setPrinterErrorTime(0, 0, null);
						int ret = prtReadStatus();               
						setPrinterErrorTime(NOT_PRINTER_ERROR, 0, null);
						
						statusUpdateOccurred(ret); 					       									
					}
				}catch (Throwable th){
					logger.error("Error StatusUpdateControl: " + th, th);
				}
			}
		}
	}
}
