/*
 * On a sale ticket where at least one non-voided item has a warranty record, builds a QR image for
 * an extended warranty, writes it to disk and records its paths on the ticket and in the context.
 * doIt picks the configuration: the store's if it is complete, built-in defaults otherwise. It
 * then gets the image bytes either by generating them locally (Java 7 or later) or by decoding a
 * JSON reply from the agent, and passes them to saveQRCoDi. saveQRCoDi asks getFileQR for the
 * target file, and for mobile or web terminals the two methods share the file path through the
 * static PATH_REST.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.QRWarrantyConf;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.QRCoDiUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.encode.Base64;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class GenerateQRCodeWarrantyRule extends BusinessAbstractRule {

    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Exact replies from the agent that mean failure; doIt compares them against the trimmed
     * response text.
     */
    private static final String CODIGO_RESPUESTA_ERROR = "<CODIGO>03</CODIGO>";
    private static final String ERROR_DE_CONEXION = "ERROR DE CONEXION";
    private static final String ERROR_SISTEMA = "ERROR DE SISTEMA";
    /**
     * Set by getFileQR only on mobile or web terminals and read back by saveQRCoDi; being static,
     * its value is shared by every instance of the rule.
     */
    private static String PATH_REST = null;

    /**
     * Needs transaction, session and storeOptions in the context; eicResponseMessage is optional.
     * Always returns null; failures surface as ERROR_GET_QR_CODE business exceptions.
     */
    protected String doIt(final Context context){
        new ContextAssertions(context)
                .mandatory("transaction", TicketLiverpool.class)
                .mandatory("session", OperatorSession.class)
                .mandatory("storeOptions", StoreLiverpoolOptions.class);

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
        byte[] response = (byte[])context.get("eicResponseMessage");

        TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
        // The && means the warranty lookups in isItemWarranty run only for sales.
        if(ticketLiverpool.getType().is(TransactionSubtype.SALE) && isItemWarranty(ticketLiverpool)) {

            byte[] imgQRDecode = null;
            // The defaults are replaced only when the store's configuration passes validateConfig.
            QRWarrantyConf qrWarrantyConf = initQRWarrantyConf();

            //Validar configuracion
            if(!validateConfig(storeOptions.getQrWarrantyConf())) {
                logger.error("La configuraci\u00f3n para generar QR de garant\u00eda extendida est\u00e1 incompleta, se usara configuraci\u00f3n por default");
            } else {
                qrWarrantyConf = storeOptions.getQrWarrantyConf();
            }

            //Con Java 7 o superior el QR se genera localmente; en otro caso se usa la respuesta del agente
            if(Util.getJavaVersion()>=7){
            	// alto and ancho go through Integer.parseInt, so both must hold decimal integers,
            	// such as the default "165".
            	String imgQRcode = QRCoDiUtil.base64QRCoDi(qrWarrantyConf.getValueQR(), Integer.parseInt(qrWarrantyConf.getAlto()), Integer.parseInt(qrWarrantyConf.getAncho()));
            	imgQRDecode = Base64.decode(imgQRcode);
            	saveQRCoDi(context, imgQRDecode, qrWarrantyConf);
            	
            }else{
            	 // With no agent response, the method only logs: no image is saved and no
            	 // exception is thrown.
            	 if(response != null){
            		 logger.error("Codigo Qr por agente");
 					String eicQRResponse = new String(response);
 					logger.debug("eicQRResponse:" + eicQRResponse);

 					//Validar respuesta del agente
 	                if (eicQRResponse.trim().equals(CODIGO_RESPUESTA_ERROR)||eicQRResponse.trim().equals(ERROR_SISTEMA)|| eicQRResponse.trim().equals(ERROR_DE_CONEXION)){
 	                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_QR_CODE);
 	                }

 	                // Returns null if the text is not the expected JSON; that case is only logged
 	                // below.
 	                imgQRDecode = processQRCodeMsg(eicQRResponse);
 					
 					if(imgQRDecode != null){
 						logger.error("Guardando imagen obtenida del agente");
 						saveQRCoDi(context, imgQRDecode, qrWarrantyConf);
 					} else {
 						logger.error("No se obtuvo codigo qr por parte del servicio");
 					}
 					 // The response is removed once it has been handled, whether or not an image
 					 // was decoded from it.
 					 context.remove("eicResponseMessage");
 				}else{
 					logger.error("No se obtuvo respuesta del response");
 				}
            }

        }
        return null;
    }

    /**
     * Fallback settings for a 165 by 165 image named QRWarranty, saved under q:/img800 or, on
     * JavaFX, under images/.
     */
    protected QRWarrantyConf initQRWarrantyConf() {
        QRWarrantyConf qrWarrantyConf = new QRWarrantyConf();
        qrWarrantyConf.setNameQR("QRWarranty");
        qrWarrantyConf.setPath("q:/img800");
        qrWarrantyConf.setPathFx("images/");
        qrWarrantyConf.setValueQR("https://qr-warranty.example");
        qrWarrantyConf.setAncho("165");
        qrWarrantyConf.setAlto("165");
        qrWarrantyConf.setMasGarantia("MASGARANTIA.jpg");
        return qrWarrantyConf;
    }

    /**
     * Returns true as soon as a lookup for a non-voided item returns a non-null list, even an
     * empty one. For items [voided A, B with null, C with a list], A is skipped, B continues the
     * loop and C ends it, giving true. A ticket with no items gives false.
     */
    protected boolean isItemWarranty(TicketLiverpool ticketLiverpool) {
        Iterator it = ticketLiverpool.getItems().iterator();
        List resultList = null;
        IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO)DaoFactory.create(IWarrantyLiverpoolDAO.class);

        while (it.hasNext()) {
            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)it.next();
            if (itemTicketLiverpool.isVoidFlag() || itemTicketLiverpool.isVoiding()) {
                continue;
            }
            resultList = warrantyDAO.getWarrantyByItemCode(itemTicketLiverpool.getBarcode(), (ItemLiverpool)itemTicketLiverpool.getItem());
            if(resultList != null) {
                break;
            }
        }

        return resultList != null;
    }

    /**
     * isNumeric accepts digits only, so "-5" or "16.5" fail. pathFx, pathRest, masGarantia and
     * legend are not checked.
     */
    protected boolean validateConfig(QRWarrantyConf qrWarrantyConf){
        return qrWarrantyConf != null &&
                StringUtils.isNotEmpty(qrWarrantyConf.getNameQR()) &&
                StringUtils.isNotEmpty(qrWarrantyConf.getPath()) &&
                StringUtils.isNotEmpty(qrWarrantyConf.getValueQR()) &&
                StringUtils.isNumeric(qrWarrantyConf.getAlto()) &&
                StringUtils.isNumeric(qrWarrantyConf.getAncho());
    }

    /**
     * Any exception, including a failed write, is logged and rethrown as ERROR_GET_QR_CODE; the
     * finally block closes the stream either way.
     */
    private void saveQRCoDi(Context context, byte[] imgQRContent, QRWarrantyConf qrWarrantyConf) {
        ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);

        FileOutputStream fileOuputStream = null;
        try {
            File imgQR = getFileQR(qrWarrantyConf, context, terminalDao);
            fileOuputStream = new FileOutputStream(imgQR);
            fileOuputStream.write(imgQRContent);

            logger.info("imgQR.getName():" + imgQR.getName());
            context.put("codiQRCodeImgName", imgQR.getName());
            // The parent directory is stored with a trailing "/".
            context.put("codiQRCodeImgPath", imgQR.getParent()+ "/");
            logger.error("qr_img: "+context.get("codiQRCodeImgPath"));
            TicketLiverpool ticketLiverpool = ((TicketLiverpool)context.get("transaction"));

            String pathQr = imgQR.getAbsolutePath();

            // On Windows, for example, "q:\img800\QRWarranty.png" becomes
            // "q:/img800/QRWarranty.png".
            pathQr = pathQr.replace('\\', '/');

            ticketLiverpool.setBitmapWarrantyQR(pathQr);

            // On mobile or web terminals, the ticket gets the path built by getFileQR from
            // pathRest instead of the absolute path.
            if(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao) ) {
                String pathR = System.getProperty("user.dir"," ")+imgQR.getName();
                logger.error("Path usada con imgQR.getName() --->"+pathR);

                pathQr  = PATH_REST.replace('\\', '/');

                ticketLiverpool.setBitmapWarrantyQR(PATH_REST);

            }

            logger.error("absolutQR: "+ticketLiverpool.getBitmapWarrantyQR());

            ticketLiverpool.setValueWarrantyQR(qrWarrantyConf.getValueQR());
            ticketLiverpool.setLegendMasGarantia(qrWarrantyConf.getLegend());

            String pathMasG = null;

            // JavaFX uses pathFx + "/" + name, so the defaults give "images//MASGARANTIA.jpg".
            // Mobile or web terminals use pathRest + name with no separator. Other terminals use
            // path + "/" + name, giving "q:/img800/MASGARANTIA.jpg".
            if(Util.IS_JAVAFX) {
            	pathMasG = qrWarrantyConf.getPathFx() +"/"+ qrWarrantyConf.getMasGarantia();
            } else {

                if(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao)) {
                    pathMasG = qrWarrantyConf.getPathRest()+qrWarrantyConf.getMasGarantia();
                } else {
                    pathMasG = qrWarrantyConf.getPath()+"/" +  qrWarrantyConf.getMasGarantia();
                }

            }

            pathMasG = pathMasG.replace('\\', '/');

            logger.error("pathMasG-->"+ pathMasG);

            ticketLiverpool.setBitMapMasGarantia(pathMasG);

        } catch (Exception e) {
            logger.error("Error al generar codigo QR del agente", e);
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_QR_CODE);
        } finally {
            logger.error("Qr generado con exito");
            if(fileOuputStream != null) {
                try {
                    fileOuputStream.close();
                } catch (IOException e) {
                   logger.error(e);
                }
            }
        }
    }

    /**
     * The directory is pathFx on JavaFX, otherwise pathRest on mobile or web terminals, otherwise
     * path. A "/" is appended unless the terminal is mobile or web, so pathRest must end with its
     * own separator. With the defaults on a plain terminal: "q:/img800" + "/" + "QRWarranty.png".
     */
    private File getFileQR(QRWarrantyConf qrWarrantyConf, Context context, ITerminalDAO terminalDao) {
        String path = qrWarrantyConf.getPath();

        if(Util.IS_JAVAFX) {
            path = qrWarrantyConf.getPathFx();
        } else if(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao)) {
            path = qrWarrantyConf.getPathRest();
        }

        logger.info("path:" + path);
        if(!(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao))){
            path += "/";
        }

        File directory = new File(path);
        // The result of mkdirs is not checked; if the directory cannot be created, the
        // FileOutputStream in saveQRCoDi fails instead.
        if (!directory.exists())
            directory.mkdirs();

        String nombreQRImg = qrWarrantyConf.getNameQR()+ ".png";

        String pathImgQr = path+nombreQRImg;

        File imgQR = new File(pathImgQr);

        logger.info("pathImgQr:" + pathImgQr);
        logger.error("Path QR final-->"+pathImgQr);

        if(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao)) {

            PATH_REST = pathImgQr;

            logger.error("PATH_REST-->"+PATH_REST);
        }

        // Any earlier image is deleted so that each sale writes a new file.
        if(imgQR.exists())
            imgQR.delete();

        File imgQRAlterno = new File(pathImgQr);

        logger.info("imgQRAlterno.exists():" + imgQRAlterno.exists());

        return imgQR;
    }

    /**
     * Expects a JSON object whose "codiQRCode" member holds Base64 image data. Any exception, such
     * as malformed JSON, a non-object value or a bad decode, is logged and turns into null.
     */
    public byte[] processQRCodeMsg(String response){
		try{
			JSONParser parser = new JSONParser();
			JSONObject jsonObject= (JSONObject) parser.parse(response);
            String codiQRCode = (String)jsonObject.get("codiQRCode");

            return Base64.decode(codiQRCode);
		}catch(Exception e){
			logger.error("error: "+e, e);
		}
		return null;
	}
    
    /**
     * Scales the image to exactly the given width and height, keeping the source image type. The
     * output format comes from the text after the last dot in the target path, so "out.png" is
     * written as "png".
     */
    public static void resizeFile(String imagePathToRead, String imagePathToWrite, int resizeWidth, int resizeHeight)
    		  throws IOException {
    		 
    	File fileToRead = new File(imagePathToRead);
    	BufferedImage bufferedImageInput = ImageIO.read(fileToRead);
    		 
    	BufferedImage bufferedImageOutput = new BufferedImage(resizeWidth,
    			resizeHeight, bufferedImageInput.getType());
    		 
    	Graphics2D g2d = bufferedImageOutput.createGraphics();
    	g2d.drawImage(bufferedImageInput, 0, 0, resizeWidth, resizeHeight, null);
    	g2d.dispose();
    		 
    	String formatName = imagePathToWrite.substring(imagePathToWrite
    					.lastIndexOf(".") + 1);
    		 
    	ImageIO.write(bufferedImageOutput, formatName, new File(imagePathToWrite));
    		 
    }
}
