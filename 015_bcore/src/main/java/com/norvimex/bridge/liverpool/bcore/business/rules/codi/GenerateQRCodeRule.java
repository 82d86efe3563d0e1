/*
 * Produces the CoDi QR image for a ticket and saves it as a PNG, taking the image from one of two
 * sources. If the context holds an eicResponseMessage reply, the rule rejects the three known
 * error texts, reads the codiQRCode field of the JSON reply as Base64 and removes the reply.
 * Otherwise it renders the codiQRCode text itself through QRCoDiUtil at the store's configured
 * size. Either way, saveQRCoDi writes the bytes to the first free numbered file and puts the file
 * name and folder into the context for ConfirmCodiPaymentRule. Any failure becomes the
 * ERROR_GET_QR_CODE business exception.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.codi;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.FileUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.QRCoDiUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.encode.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class GenerateQRCodeRule extends BusinessAbstractRule {

	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * The reply must equal one of these three texts after trimming; a reply that only contains one
	 * of them goes on to JSON parsing.
	 */
	private static final String ERROR_DE_CONEXION = "ERROR DE CONEXION";
	private static final String ERROR_SISTEMA = "ERROR DE SISTEMA";
	private static final String CODIGO_RESPUESTA_ERROR =  "<CODIGO>03</CODIGO>";
	
	

	protected String doIt(Context context) {

		ContextAssertions ca = new ContextAssertions(context);
		ca.mandatory(
				"transaction", TicketLiverpool.class).mandatory("session", OperatorSession.class).mandatory("storeOptions", StoreLiverpoolOptions.class).optional("codiQRCode",String.class).optional("eicResponseMessage",byte[].class);

		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		
		// A reply, when present, takes priority, and codiQRCode is then ignored.
		byte[] response = (byte[])context.get("eicResponseMessage");
		

		
		
		if (response != null ){
			// The bytes are decoded with the platform's default charset.
			String eicQRResponse = new String(response);
			logger.debug("eicQRResponse:" + eicQRResponse);
			
			if (eicQRResponse.trim().equals(CODIGO_RESPUESTA_ERROR) || eicQRResponse.trim().equals(ERROR_SISTEMA) || eicQRResponse.trim().equals(ERROR_DE_CONEXION)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_QR_CODE);
			}else{
				byte[] imgQRDecode = processQRCodeMsg(eicQRResponse);
				// A reply that cannot be parsed gives null, so no image is saved and error 11449 is
				// raised.
				if (imgQRDecode!=null){
					saveQRCoDi(context,imgQRDecode);				
				}else{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_QR_CODE);
				}
				// The reply is removed only after a successful save, so a failed attempt leaves it
				// in the context.
				context.remove("eicResponseMessage");

			}
			
		}else{
		
		
			// Both null and empty count as missing, and both lead to the error at the end.
			if (context.get("codiQRCode") != null && StringUtils.isNotEmpty((String)context.get("codiQRCode"))) {
				
				int javaVersion = Util.getJavaVersion();
				
				// Rendering is only attempted when Util reports a Java version of 7 or higher;
				// lower versions fail with the same business error.
				if (javaVersion >= 7){
					Integer altura = null;
					Integer ancho = null;
					
					if (storeOptions.getPropiedadesQRCoDi() != null){
						altura = Util.convertStringToInteger(storeOptions.getPropiedadesQRCoDi().getAlto());
						ancho = Util.convertStringToInteger(storeOptions.getPropiedadesQRCoDi().getAncho());						
					}
					// The size defaults to 165 by 165 when the store has no QR properties, or when
					// a configured value gives null on conversion; each side falls back on its
					// own.
					if (altura == null){
						altura = new Integer(165);
					}
					if (ancho == null){
						ancho = new Integer(165);
					}
					String imgQRcode= QRCoDiUtil.base64QRCoDi(context.get("codiQRCode").toString(), altura, ancho);					
					byte[] imgQRDecode = Base64.decode(imgQRcode);
					saveQRCoDi(context,imgQRDecode);				
				}else{	
					//error de versión de java
					logger.error("Error al generar codigo QR -- version JAVA: " + javaVersion + "\nNo hay contenido CODI_QR_CODE");
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_QR_CODE);
				}
			}else{
				//ERROR no hay informacion para generar QR
				logger.error("Error al generar codigo QR -- version JAVA: " + Util.getJavaVersion()  + "\nNo hay contenido CODI_QR_CODE");
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_QR_CODE);
			}
		}
		return null;
	}
	
	private static void copyFile(File source, File dest) throws IOException {
		FileUtils.copyFile(source, dest);
	}
	
	/**
	 * Writes the bytes to the file chosen by getFileQR. It stores the bare file name under
	 * codiQRCodeImgName, and the parent folder with a trailing separator under codiQRCodeImgPath.
	 * Any exception, including one from the folder lookup, is logged and rethrown as
	 * ERROR_GET_QR_CODE.
	 */
	private void saveQRCoDi(Context context,byte[] imgQRContent){
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		Transaction transaction =(Transaction) context.get("transaction");

		FileOutputStream fileOuputStream = null;
		try {
			File imgQR = getFileQR(transaction, storeOptions);
			fileOuputStream = new FileOutputStream(imgQR);
			fileOuputStream.write(imgQRContent);
			logger.debug("imgQR.getName():" + imgQR.getName());
			context.put("codiQRCodeImgName", imgQR.getName());
			logger.debug("imgQR.getParent() + File.separator:" + imgQR.getParent() + File.separator);
			context.put("codiQRCodeImgPath", imgQR.getParent() + File.separator);
			
		} catch (Exception e) {
			logger.error("Error al generar codigo QR", e);
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_QR_CODE);
		} finally{
			// The stream is closed even when writing fails; an error on close is only logged, so
			// it does not hide the business exception.
			if (fileOuputStream!= null){
				try {
					fileOuputStream.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}
	}
	
	/**
	 * Returns the lowest number from 1 to 98 with no qr_codi_<transactionNumber>_<n>.png in path,
	 * which must end with a separator. For example, with _1 and _2 present, it returns 3. If a
	 * check throws, that number is skipped. When all 98 are taken, it returns 0.
	 */
	private int getConsecutivo(Transaction transaction, String path){
		
		String nombreQRImg = null;
		File archivo = null;
		int consecutivo = 0;
		for (int i = 1; i < 99 ; i++){
			nombreQRImg = path + "qr_codi_" + transaction.getTransactionID().getTransactionNumber() + "_" + i + ".png";
			archivo = null;
			try {
				archivo = new File(nombreQRImg);
				if (archivo.exists()){
					continue;
				}
			} catch (Exception e) {
				continue;
			}
			
			archivo = null;
			consecutivo = i;
			break;
		}
		return consecutivo;
	}
	
	
	/**
	 * Resolves the folder the same way ConfirmCodiPaymentRule does, creates it if needed, then
	 * names the file with the next free number.
	 */
	private File getFileQR(Transaction transaction, StoreLiverpoolOptions storeOptions) {

		
		//Obtener el path para guardar la imagen del QR
		String path = System.getProperty("pathQRImg");
		logger.debug("path:" + path);

		if (path == null && storeOptions.getPropiedadesQRCoDi()!=null){
			path = storeOptions.getPropiedadesQRCoDi().getPathDefault();
		}
		if (path == null){
			path = "Q:" + File.separator + "img800";
		}
		logger.debug("path2:" + path);
		if (!path.endsWith(File.separator)){
			path = path + File.separator;
		}
		logger.debug("path3:" + path);
		
		// The result of mkdirs is ignored; a folder that cannot be created shows up later as an
		// exception from the FileOutputStream.
		File directory = new File(path);
		if (!directory.exists()){
			directory.mkdirs();
		}
		
		String nombreQRImg = "qr_codi_" + transaction.getTransactionID().getTransactionNumber() + "_" + getConsecutivo(transaction, path) + ".png";
		logger.debug("nombreQRImg:" + nombreQRImg);
		String pathImgQr = path + nombreQRImg;
		File imgQR = new File(pathImgQr);
		logger.debug("pathImgQr:" + pathImgQr);
		logger.debug("imgQR.exists():" + imgQR.exists());

		// A file can already exist here only when getConsecutivo returned 0 (every slot from 1 to
		// 98 was in use), or if another process created it in between. It is deleted so that the
		// write starts from an empty file.
		if (imgQR.exists()){
			//Como el archivo existe lo borrare y lo volvere a crear
			boolean isDelete = imgQR.delete();
			logger.debug("isDelete:" + isDelete);
			File imgQRAlterno = new File(pathImgQr);	
			logger.debug("imgQRAlterno.exists():" +imgQRAlterno.exists());

		}
		
		return imgQR;
	}
	
    /**
     * Expects a JSON object whose codiQRCode member holds the Base64 PNG. A parse error, a
     * non-object reply or a bad cast is caught, logged and turned into null instead of being
     * thrown.
     */
    public byte[] processQRCodeMsg(String response) {
    	try{
	    	JSONParser parser = new JSONParser();
	    	JSONObject jsonObject = (JSONObject)parser.parse(response);
	    	String codiQRCode = (String)jsonObject.get("codiQRCode");
	    	return Base64.decode(codiQRCode);
    	}catch (Exception e) {
			logger.error("error: "+e, e);
			return null;
		}
    }
    
    /**
     * Runs processQRCodeMsg on a built-in JSON reply and throws the decoded bytes away.
     */
    public static void main (String[] args){
    	GenerateQRCodeRule generateQRCodeRule = new GenerateQRCodeRule();
    	String response = "{\"agentResponseCode\":\"0\",\"codiQRCode\":\"iVBORw0KGgoAAAANSUhEUgAAAZAAAAGQAQAAAACoxAthAAAFUUlEQVR42u1b0arkMAgV8lsBfz2Q\\n3wq48ahJpy0s+2bYlp25mXvnLJjYox4tyT9f9EE+yAf5IB\\/kg3yQD\\/I\\/QQYRsYwifV7zZ2+lr0sE\\nv8RXToDM7\\/OotcxXrVQrd6xwEWOtXzkCol+bCLW2lWk+9iCuxl3\\/B6rHQHj+Se3koZtQGkzHfhTb\\nm6MgsLNP\\/yv6Pt8altP00ugcCNu\\/bvbjVNcSfsnjzZNTQiYX1L9cLwyTEgJYac4L8U6+xP3HL8yf\\nEjJIrZtOOOnb3BI0ob\\/pEpzhJ5kfwh51YKuSBFyx2uc4Zj4BIr1VgPTWKkHhLcKsrEB7AGSaKjMU\\ngRNoscTcDHKueNmxrBCZRMdNb6nJftNoBNqmiDKwtoxIjoAMHOQ0s6j58zDV2EaMg0WYVTQfARFY\\nvFKdSEuRAEUuNNEnQNQtNSWgeolMBUHVPFQ3oQw+ASJINyegjOBwS3w8LRWR\\/uLJOSHKcqwuuFMG\\n\\/cD+medR3lK4xBA9Ls07jR124bbsVkKXIyDOCqtWg7XTag+x02ll8I1hskKUxjsIcERANaqwhYDc\\ni5wAmbzGCEQRSktU1WzHq+Ref7PxtBAt0IpF1SBziff5FzEePwIy\\/yAtspute0Stg0qBb1EsLUS0\\ngo5sR2uDtpbGGLq8pwo5ISjdyEppmM976QyC354AkYZCRwufeafVZT6UqQblo95ThawQM18ZY9lM\\nlwq7OW\\/ICRAIHgwVyn3xJkNh2fgEiCXRvW8KJ96EYe5Kd09OCple2KBoilXTV9l2RlXz0XJPR3NC\\nhkbOoWFpGb2q67UhD4UkJ0R1W1aOQOGDEnr1OkaxgHvfsawQk6FQfNZNGtfM1Kq5EyCq2ygnqFsi\\nCTJrV5+jvChXWSHmlize6LCSwTsd2Ad6UxRzQgTZgYC9B2Qad8io31wmPAEyCIiB1kzkPAUtp8Xh\\n91QhL8TqaVUIFekah952iLnIfG4yVFYIXNK+vSo4giBoDklP89NChms1BTZbZG1QcC20ypucnhSi\\nZ6lfoUv\\/nJBqj+isl4dCkhViac51qKGb7jTY7R53GSotRKX\\/Afq+yh1E1j63lsFTuUoKsdvoKkNZ\\n80k80DqlHwAB2Q36adZab5DcfHShzoBYt5asTrMe7cCaQ4Z6lG9ZISIoq2XNNBD\\/Ve7IChlQAcjU\\njVqDOWwJEh+PkJQVIm3aWPrYhl5kqF1mnwGB3NGvmuBWPqxjCGc9AaLJtOY9l6G5i9yh54zXGZAC\\nGaru3lN0z2MtOOkTIJqoqUog43eW0aJs6W\\/jDWkhepZX6\\/tuD4YM9UxHc0Jm3Vag3oy6C7f6cFE+\\nAkLoyWgffWWifc8CvcuDSSGC80INZyXBSny2DMUPGSopBDKnKp0lhrPkkpn2ED9OgGibo\\/l4iZZt\\ndCkVQoaiZ8cqJ4TQ\\/deEE3qnTZyYN\\/KepJMzIKSTJRCdiFwfNPa2uQdkd\\/cx4LQQglvavSbt0k8P\\nebDdum9pIaVBpLWqp4eSsyXcF\\/PTQswtMTDjWSnMXelPfZFtk0K0TFAan6Shnf\\/giRIj6Px8NCMv\\nBGVAI692zFadNBFji9fJ4awQLUbxCBBdY6rSNygcznmf7sgK0ZFfBFfdBwJnQ8yxFlsXH0Y5AuKj\\nWjCXhz\\/M4I8ChRJVXx7NSAjx4X8YDpYTy3sgGJoMpa21MyCu2JYWcsfYNRytOTo5AoLz4sFrTAuU\\n4U+ciC8bnwIBX9B62seq6otUWJ\\/mp4XgMYyfRodbjq3Ai4+AMFRoK9+i+RSbEEXdiyenhNjjMUW2\\n3BGpjyc9Pv1wAOR7Gv2DfJAP8kE+yAf5IB\\/kef0B6\\/ovnDDmMSsAAAAASUVORK5CYII=\"}";
    	generateQRCodeRule.processQRCodeMsg(response);
    }
}
