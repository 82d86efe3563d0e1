/*
 * Renders tagged ticket text into PNG files, one file per segment between cut-paper markers.
 * generateImages splits the input. getImage sizes a canvas with getHeight, draws the store logo,
 * and then passes each "<br>"-separated line to processLine. processLine reads the tag prefixes as
 * font, alignment, spacing and barcode commands and draws the text. A barcode tag line only sets a
 * flag; the next "<he>" line is then drawn through getCode, which clears that flag. The flags, the
 * alignment state and the current y position are instance fields, so tag order matters and state
 * carries over between segments.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.QRWarrantyConf;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;

import org.apache.log4j.Logger;

public class ImageTicketUtil {

	/**
	 * Canvas width in pixels; drawCenteredString centers against 380, not against this value.
	 */
	private static final int WIDTH = 400;
	private static final int MARGEN_LEFT = 12;
	private static final int INIT_TOP = 100;
	/**
	 * Pixels added to the current y position by getAumentLine for each text line, blank line or
	 * barcode placement.
	 */
	private static final int AUMENT = 23;
	private static final int TAMANIO_FONT = 18;
	private static final int TAMANIO_FONT_BOLD = 20;
	private static final int TAMANIO_FONT_DOUBLE_WIDE_SIZE = 22;
	private static final int TAMANIO_FONT_DOUBLE_HIGHT_SIZE = 22;
	private static final int WIDTH_SIZE_LOGO = 330;
	private static final int HEIGHT_SIZE_LOGO = 120;
	private static final int SPACE_FOR_CODE = 6;
	private static final int SIZE_PIE_BLANC = 100;
	private static final int SIZE_VERTICAL_SPACING_BARCODE = 2;
	/**
	 * Each tag is matched with startsWith against a whole "<br>"-separated line, so a tag only
	 * counts at the start of its line.
	 */
	private static final String NORMAL_SIZE = "<normalSize>";
	private static final String TEXTO = "<texto>";
	private static final String ALIGN_LEFT = "<alignLeft>";
	private static final String ENTER = "<enter>";
	private static final String CENTER = "<center>";
	private static final String BOLD = "<bold>";
	private static final String NO_BOLD = "<noBold>";
	private static final String DOUBLE_WIDE_SIZE = "<doubleWideBSize>";
	private static final String DOUBLE_HIGHT_SIZE = "<doubleHighSize>";
	private static final String BARCODE_SIMBOLOGY_93 = "<barcodeSimbology93>";
	private static final String HE = "<he>";
	private static final String ESC_BARCODE = "<escBarcode>";
	private static final String PER_LINE_48 = "<perLine48>";
	private static final String BARCODE_SIMBOLOGY_ITF = "<barcodeSimbologyITF>";
	private static final String BARCODE_SIMBOLOGY_128 = "<barcodeSimbology128>";
	private static final String HW = "<hw>";
	private static final String TP = "<tp>";
	private static final String CUTER = "<cutPaper>";
	
	public static Logger logger = Logger.getLogger(ImageTicketUtil.class);

	/**
	 * Current baseline y position. getImage resets it to INIT_TOP; getAumentLine and the fixed
	 * offsets added after barcodes move it down.
	 */
	private int incrementFinal = INIT_TOP;

	/**
	 * isEnter records a pending "<enter>" so that a second consecutive one adds a blank step. A
	 * marker line sets a symbology flag, and getCode clears it once the following "<he>" line is
	 * drawn. isITFBarCodeQR tells processLine that getCode returned a QR image that needs extra
	 * room.
	 */
	private boolean isEnter = false;
	private boolean isFirstBarcode = true;
	private boolean isAlignCenter = false;
	private boolean isAlignLeft = false;
	private boolean isBarcodeSimbology93 = false;
	private boolean isBarcodeSimbologyITF = false;
	private boolean isBarcodeSimbology128 = false;
	private boolean isITFBarCodeQR = false;

	/**
	 * Reads the logo from the path in the context's "storeOptions" entry and scales it to 330x120;
	 * on an IOException it logs and returns null.
	 */
	private static BufferedImage getLogo(Context context) {
		BufferedImage bi=null,imgLogo;
		try {
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
            imgLogo = ImageIO.read(new File(storeOptions.getLogoPath()));
            int type = BufferedImage.TYPE_INT_RGB;
            bi = new BufferedImage(WIDTH_SIZE_LOGO, HEIGHT_SIZE_LOGO, type);
            Graphics2D g = bi.createGraphics();
            g.drawImage(imgLogo, 0, 0, WIDTH_SIZE_LOGO, HEIGHT_SIZE_LOGO, null);
            g.dispose();
        } catch (IOException ex) {
        	logger.error("Error:"+ex,ex);
        } 
		return bi;
	}

	/**
	 * The file path is pathRest directly followed by masGarantia, with no separator added; the
	 * image is scaled to 170x97, or null is returned after logging an IOException.
	 */
	private static BufferedImage getImages(QRWarrantyConf qrWarrantyConf) {
		BufferedImage bi=null,imgLogo;
		try {
            imgLogo = ImageIO.read(new File(qrWarrantyConf.getPathRest()+qrWarrantyConf.getMasGarantia()));
            int type = BufferedImage.TYPE_INT_RGB;
            bi = new BufferedImage(170, 97, type);
            Graphics2D g = bi.createGraphics();
            g.drawImage(imgLogo, 0, 0, 170, 97, null);
            g.dispose();
        } catch (IOException ex) {
        	logger.error("Error:"+ex,ex);
        } 
		return bi;
	}

	public byte[] generateImages(String data, Context context){
		
		// The last element of the split result is always blanked and never rendered. Empty
		// segments and segments that are exactly "<br>" are skipped. Each image is written to a
		// file, and the returned array is always empty.
		String[] tickets = data.split(CUTER);
		tickets[tickets.length-1] = "";
		for (int i = 0; i < tickets.length; i++) {
			// The consecutive number in the file name is the 1-based segment index.
			if(tickets[i].length() > 0 && !tickets[i].equals("<br>")) getImage(tickets[i], i+1, context);
		}

		return "".getBytes();
	}
	
	private byte[] getImage(String data,int consecutivo, Context context) {
		
		try{
			// The y position must restart for every segment, because the field is shared across
			// calls.
			incrementFinal = INIT_TOP;

			Transaction transaccion = (Transaction)context.get("transaction");
			// The height is computed before any drawing because a BufferedImage cannot grow.
			int heightImg = getHeight(data, transaccion);
			BufferedImage bufferedImage = new BufferedImage(WIDTH, heightImg, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = bufferedImage.createGraphics();
			
			// Fills the canvas with the context's initial color; black is only set afterwards, for
			// text.
			g2d.fillRect(0, 0, WIDTH, heightImg);
			
			BufferedImage img = getLogo(context);
			// The logo sits at (12,2); INIT_TOP reserves 100 pixels for it, so the first text
			// baseline is 123.
			g2d.drawImage(img, null, MARGEN_LEFT, 2);
			
			g2d.setColor(Color.BLACK);
			
			String[] array = data.split("<br>");
			
			for (int i = 0; i < array.length; i++) {					
				processLine(array[i], g2d, context);
			}

			String storeCode = transaccion.getStoreCode();
			// Strips leading zeros, for example "000123" becomes "123"; an all-zero code becomes
			// empty.
			storeCode = storeCode.replaceFirst ("^0*", "");

			logger.error("ImageTicketUtil storeCode:"+storeCode);

			String terminalCode = transaccion.getTerminalCode();
			terminalCode = terminalCode.replaceFirst ("^0*", "");

			logger.error("ImageTicketUtil terminalCode:"+terminalCode);

			String trxNumber = transaccion.getTransactionID().getTransactionNumber().toString();

			// When "ticketDataToPrinter" is present, its transaction number replaces the one from
			// the transaction.
			if(context.get("ticketDataToPrinter") != null){
				TicketDataLiverpool ticketData = (TicketDataLiverpool)context.get("ticketDataToPrinter");
				trxNumber =  ticketData.getTransactionNumber();				
			}
			trxNumber = trxNumber.replaceFirst ("^0*", "");
			

			logger.error("ImageTicketUtil trxNumber:"+trxNumber);

			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
			
			// For example, transaction 45, store 12, terminal 3 and segment 1 give
			// "45-12-3-1.png", relative to the working directory.
			String fileImgStr = trxNumber+"-"+storeCode+"-"+terminalCode+"-"+consecutivo+".png";

			if(storeOptions.isLaboratoryStore()){
				fileImgStr = "c:/pos/img/"+trxNumber+"-"+storeCode+"-"+terminalCode+"-"+consecutivo+".png";
			}

			logger.error("ImageTicketUtil fileImgStr:"+fileImgStr);
			
			File file = new File(fileImgStr);
        	boolean isCreatefile = ImageIO.write(bufferedImage, "png", file);

        	logger.error("Se creo el archivo: "+isCreatefile);
			
		} catch (Exception e) {
			logger.error("Error:"+e,e);
		}

		 return " ".getBytes();	
	}

	/**
	 * Advances and returns the new baseline, for example 100 to 123 on the first call.
	 */
	private int getAumentLine() {
		incrementFinal = incrementFinal + AUMENT;
		return incrementFinal;
	}
	
	private Font getFont(int size,boolean isBold) {
		if (isBold) {
			return new Font("HELVETICA", Font.BOLD, size);
		} else {
			return new Font("HELVETICA", Font.PLAIN, size);
		}
	}
	
	/**
	 * Drawing empty strings only moves the y position, by 23 per step.
	 */
	private void setSpace(Graphics2D g2d, int saltos) {	
		for (int i = 0; i < saltos; i++) {
			g2d.drawString("", MARGEN_LEFT, getAumentLine());
		}
	}
	
	/**
	 * Returns only the x coordinate for the current font, for example a 100-pixel-wide text gives
	 * (380-100)/2 = 140.
	 */
	private int drawCenteredString(Graphics2D g, String text ) {
	    FontMetrics fm = g.getFontMetrics();
	    int x = (380 - fm.stringWidth( text )) / 2;
		return x;
	}

	/**
	 * Estimates the canvas height from the same "<br>" lines that processLine will draw; it must
	 * stay in step with the offsets used there.
	 */
	private int getHeight(String data,Transaction transaccion) {
		String[] array = data.split("<br>");	
		int height = 300;
		// This local variable shadows the field, so estimating does not disturb the drawing state.
		boolean isEnter = false;
		TicketLiverpool ticketLiverpool = null;

		if(transaccion instanceof TicketLiverpool){
			ticketLiverpool = (TicketLiverpool)transaccion;
		}

		int countenter = 0;

		for (int i = 0; i < array.length; i++) {
			String line = array[i];			
			// Counts each "<enter>" that directly follows another; three in a row count 2.
			if(isEnter){
				// consecutive enter lines add extra space
				if(line.startsWith(ENTER)) countenter++;
				isEnter = false;
			}
			if (line.startsWith(ENTER)) {
				isEnter = true;
			}
			// Each text line adds one 23-pixel step, matching getAumentLine in processLine.
			if (line.startsWith(TEXTO)) {
				isEnter = false;
				height = height + AUMENT;
			}
			if (line.startsWith(BARCODE_SIMBOLOGY_ITF) || line.startsWith(BARCODE_SIMBOLOGY_128)) {
				isEnter = false;
				if (line.startsWith(BARCODE_SIMBOLOGY_ITF)) {
					line = line.replaceAll(BARCODE_SIMBOLOGY_ITF, "");
					// The payload is the following "<he>" line with its prefix removed, or empty
					// if the next line is not "<he>".
					String payload = (i + 1 < array.length && array[i + 1].startsWith(HE)) ? array[i + 1].substring(HE.length()) : "";
					// A payload of 24 characters or more reserves 575 pixels; otherwise 138 is
					// used only for a TicketLiverpool without PIF that has a barcode, and 230 in
					// every other case.
					if(line.length() >= 24 || payload.length() >= 24){
						height = height + 575;
					}else if(!(ticketLiverpool != null && !ticketLiverpool.accountHasPIF() && ticketLiverpool.getBarcode() != null)){
						height = height + 230;						
					}else{
						height = height + 138;	
					}
				}
				if (line.startsWith(BARCODE_SIMBOLOGY_128)) {
					height = height + 230;	
				}
			}			
		}

		// With no consecutive enters this subtracts 46; for example, three text lines and one
		// enter pair give 300+69-23 = 346.
		height += (countenter-2)*AUMENT;

		logger.error("height: "+height);

		return height;
	}

	/**
	 * Handles one line: first any pending barcode for a "<he>" line, then the tag dispatch, which
	 * acts on the first prefix that matches.
	 */
	private void processLine(String value, Graphics2D g2d, Context context) {
		
		// The "storeOptions" entry must be present; it supplies the QR and warranty settings used
		// by the barcode branches.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		QRWarrantyConf qrWarrantyConf = storeOptions.getQrWarrantyConf();

		logger.error("value.length(): "+ value.length());

		// A second consecutive "<enter>" emits one blank step; a single one only sets the flag.
		if(isEnter && value.startsWith(ENTER)){
			g2d.drawString("", MARGEN_LEFT, getAumentLine());
			isEnter = false;
		}

		if(isBarcodeSimbology93 && value.startsWith(HE)) {
			
			logger.error("Is 93...");

			// The "<he>" prefix is stripped here, so the dispatch below sees the payload instead.
			value = value.substring(HE.length());
			g2d.drawImage(getCode(value, false, 1,qrWarrantyConf), null, 0, getAumentLine());
		}
			
		if(isBarcodeSimbologyITF && value.startsWith(HE)) {
			
			logger.error("Is itf..1");

			value = value.substring(HE.length());
			
			// Payloads containing the warranty key draw the warranty image at x=100 instead of a
			// code.
			if(value.indexOf(qrWarrantyConf.getMasGarantia()) != -1){
				g2d.drawImage(getImages(qrWarrantyConf), null, 100, getAumentLine());
			}else if(value.length() <= 25){
				
				logger.error("Is vale..."+incrementFinal);

				// Short payloads are drawn at the current y without advancing; only a QR result
				// then adds 115 pixels below.
				g2d.drawImage(getCode(value, false, 2, qrWarrantyConf), null, 0, incrementFinal);
			
				if(isITFBarCodeQR){
					isITFBarCodeQR = false;
					incrementFinal = incrementFinal + 115;
				}

			}else{
				
				logger.error("Is codigo de facturacion...");

				// Long payloads become a QR image at x=80, or at x=100 when the value equals the
				// configured QR value, followed by 138 extra pixels.
				int x = 80;
				
				if(qrWarrantyConf.getValueQR().equals(value)){
					x = 100;
				}

				g2d.drawImage(getCode(value, true, 1, qrWarrantyConf), null, x, getAumentLine());
				incrementFinal = incrementFinal + 138;
			}
		}

		if(isBarcodeSimbology128 && value.startsWith(HE)) {

			logger.error("Es un codigo 128...");

			value = value.substring(HE.length());
			// Code 128 payloads are drawn at x=70 and followed by 115 extra pixels.
			g2d.drawImage(getCode(value, false, 1, qrWarrantyConf), null, 70, getAumentLine());
			incrementFinal = incrementFinal + 115;
		}

		if (value.startsWith(ALIGN_LEFT)) {
			isAlignCenter = false;
			isAlignLeft = true;		
		} else if(value.startsWith(ENTER)) {
			isEnter = true;
		} else if (value.startsWith(TEXTO)) {
			value = value.substring(TEXTO.length());
			if(isAlignCenter){
				g2d.drawString(value, drawCenteredString(g2d,value), getAumentLine());
			}else if (isAlignLeft) {
				g2d.drawString(value, MARGEN_LEFT, getAumentLine());
			}else{
				g2d.drawString(value, MARGEN_LEFT, getAumentLine());
			}
			isEnter = false;
		} else if (value.startsWith(NORMAL_SIZE)) {
			g2d.setFont(getFont(TAMANIO_FONT,false));
		} else if (value.startsWith(BOLD)) {
			g2d.setFont(getFont(TAMANIO_FONT_BOLD,true));
		} else if (value.startsWith(NO_BOLD)) {
			g2d.setFont(getFont(TAMANIO_FONT,false));
		} else if (value.startsWith(DOUBLE_WIDE_SIZE)) {
			g2d.setFont(getFont(TAMANIO_FONT_DOUBLE_WIDE_SIZE,false));
		}else if (value.startsWith(DOUBLE_HIGHT_SIZE)) {
			g2d.setFont(getFont(TAMANIO_FONT_DOUBLE_HIGHT_SIZE,false));
		} else if (value.startsWith(BARCODE_SIMBOLOGY_93)) {
			isBarcodeSimbology93 = true;
		} else if (value.startsWith(BARCODE_SIMBOLOGY_ITF)) {
			isBarcodeSimbologyITF = true;
		} else if (value.startsWith(BARCODE_SIMBOLOGY_128)) {
			isBarcodeSimbology128 = true;
		} else if (value.startsWith(ESC_BARCODE)) {
			// While isFirstBarcode is true, each escape-barcode line inserts two blank steps.
			if (isFirstBarcode) {
				setSpace(g2d, 2);
			} else {
				isFirstBarcode = false;
			}			
		} else if (value.startsWith(CENTER)) {
			isAlignCenter = true;
			isAlignLeft = false;
		} else if (value.startsWith(HE)) {
		}

		logger.debug("incrementFinal: "+incrementFinal);
	}

	/**
	 * Builds the image for whichever symbology flag is set and clears that flag. barwidht sets the
	 * module width, and resize stretches the result to 340 pixels wide. Errors are logged and give
	 * null.
	 */
	private BufferedImage getCode(String value, boolean resize, int barwidht,QRWarrantyConf qrWarrantyConf) {
        BufferedImage imageBC = null;
        Barcode barcode = null;
        int  width = 0, height = 0;
        try {
        	
        	if(isBarcodeSimbology93){
        		// The symbology-93 flag produces Code 39, created with the library's checksum flag
        		// set to true, and no human-readable text.
        		barcode = BarcodeFactory.createCode39(value, true);
	        	barcode.setDrawingText(false);
	        	width = 500;
	        	height = 100;
	        	isBarcodeSimbology93 = false;
        	}

        	if(isBarcodeSimbologyITF){

        		logger.error("Is itf...");

        		// The ITF flag produces Code 128C, unless one of the QR cases below returns first.
        		barcode = BarcodeFactory.createCode128C(value);
	        	barcode.setDrawingText(false);
	        	width = 500;
	        	height = 100;
	        	isBarcodeSimbologyITF = false;

	        	if(value.equals(qrWarrantyConf.getValueQR())){
	        		
	        		logger.error("Is itfQR...");

        			isITFBarCodeQR = true;
	        		// The QR size comes from the configured height and width strings; a
	        		// non-numeric value throws and ends in null.
	        		return QRCoDiUtil.getQRImage(value, Integer.parseInt(qrWarrantyConf.getAlto()), Integer.parseInt(qrWarrantyConf.getAncho()));
	        	}else if(value.length() > 25){
	        		
	        		logger.error("Is itfQR...");
	        		
	        		isITFBarCodeQR = true;
        			// Payloads longer than 25 characters always become a 250x250 QR image.
        			return QRCoDiUtil.getQRImage(value, 250, 250);
	        	}
        	}

        	if(isBarcodeSimbology128){
        		
				barcode = BarcodeFactory.createCode128(value);
				barcode.setDrawingText(true);
				width = 500;
				height = 100;
				isBarcodeSimbology128 = false;

				// The Code 128 flag path ends by returning a 250x250 QR image of the value.
				return QRCoDiUtil.getQRImage(value, 250, 250);
			}

        	if(barcode != null){
        	
	        	barcode.setBarWidth(barwidht);
				// Bars are 60 high at resolution 200, whichever symbology created the barcode.
				barcode.setBarHeight(60);
	        	barcode.setResolution(200);
	        	
				 imageBC = BarcodeImageHandler.getImage(barcode);

		        // The width becomes 340 pixels while the height is kept, distorting the bars
		        // proportionally.
		        if (resize) {
		        	BufferedImage originalImage = BarcodeImageHandler.getImage(barcode);
		            int originalHeight = originalImage.getHeight();
		            int newWidth = 340;
		            imageBC = new BufferedImage(newWidth, originalHeight, originalImage.getType());
		            Graphics2D g = imageBC.createGraphics();
		            g.drawImage(originalImage, 0, 0, newWidth, originalHeight, null);
		            g.dispose();
		        }

        	}
			 
		} catch (Exception ew) {
			logger.error("Error generando codigo de barras: ",ew);
		}
        return imageBC;
    }

   /**
    * Swaps width and height and rotates by 90 degrees about the point (height/2, height/2).
    */
   public static BufferedImage rotateImage(BufferedImage imageToRotate) {
		int widthOfImage = imageToRotate.getWidth();
		int heightOfImage = imageToRotate.getHeight();
		int typeOfImage = imageToRotate.getType();

		logger.error("rotatImage width: "+widthOfImage);
		logger.error("rotatImage height: "+heightOfImage);

		BufferedImage newImageFromBuffer = new BufferedImage(heightOfImage, widthOfImage, typeOfImage);
		Graphics2D graphics2D = newImageFromBuffer.createGraphics();
		AffineTransform affineTransform = new AffineTransform();

		affineTransform.rotate(Math.toRadians(90.0), heightOfImage/2, heightOfImage/2);
		graphics2D.drawImage(imageToRotate, affineTransform, null);
		graphics2D.dispose();

		return newImageFromBuffer;
	}

	public static void main(String[] args) {
		
		ImageTicketUtil ticketGenerator = new ImageTicketUtil();

		String data = "<br><perLine38><br><center><br><enter><br><doubleWideBSize><br><center><br><bold><br>"
				+ "<texto>CENTRO<br><enter><br><noBold><br><enter><br><normalSize><br><center><br><texto>BC3 Tienda Centro QA<br><enter>"
				+ "<br><enter><br><texto>FECHA VIE 12/NOV/2021    HORA 09:40<br><enter><br><enter><br><center><br><doubleWideBSize><br>"
				+ "<bold><br><texto>************8816<br><enter><br><noBold><br><normalSize><br><bold><br><enter><br><texto>AFILIACIÓN: 0000000<br>"
				+ "<enter><br><noBold><br><enter><br><texto>BBVA CRÉDITO<br><enter><br><enter><br><texto>CONSULTA DE BENEFICIOS<br><enter>"
				+ "<br><texto>--------------------------------------<br><enter><br><alignLeft><br><texto>Puntos BBVA<br><enter><br>"
				+ "<texto>Saldo Anterior       954491 (PTS)<br><enter><br><enter><br><texto>Redimidos            0 (PTS)<br><enter><br>"
				+ "<enter><br><texto>Saldo Actual         954491 (PTS)<br><enter><br><enter><br><texto>--------------------------------------<br>"
				+ "<enter><br><center><br><texto>GRACIAS<br><enter><br>";

		// With a null transaction, getHeight treats any ITF line as having no ticket, so the
		// 230-pixel branch would apply.
		System.out.println(ticketGenerator.getHeight(data,null));

	}

}
