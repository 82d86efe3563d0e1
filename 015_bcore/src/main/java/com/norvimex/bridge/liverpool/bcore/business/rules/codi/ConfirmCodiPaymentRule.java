/*
 * Asks the operator to confirm a CoDi payment, and once confirmed, deletes the QR images saved for
 * the transaction. If confirmCodiPayment is missing from the context, it builds a field request,
 * adds it to the operator session and throws, which interrupts the rule. With a phone number, that
 * request carries a retry warning. Without one, it carries the image name and folder that
 * GenerateQRCodeRule stored in the context. After confirmation, it resolves the folder with the
 * same fallbacks GenerateQRCodeRule uses when saving, so it looks where the images were written.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.codi;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConfirmCodiPaymentRule extends BusinessAbstractRule {

	private Logger logger = Logger.getLogger(getClass());
	
	protected String doIt(Context context) {
		
		ContextAssertions ca = new ContextAssertions(context);
	
			ca.mandatory("session", OperatorSession.class);
			OperatorSession operatorSession = (OperatorSession) context.get("session");
			// Any failure of the assertion counts as "not yet confirmed", so a missing value and a
			// value of the wrong type both lead to the prompt below.
			try{			
				new ContextAssertions(context).mandatory("confirmCodiPayment", Boolean.class);

			}catch(Exception e){
				FieldRequest fieldRequest = new FieldRequest("confirmCodiPayment",
						"alphanumeric");
					// The phone-number branch appends a new warning to the list already held under
					// warningList, or to a fresh list when there is none. The fresh list is only
					// attached to the field request and is not put back into the context.
					if (StringUtils.isNotEmpty((String)context.get("phoneNumber"))){
						fieldRequest.putAdditionalInformation("phoneNumber",context.get("phoneNumber"));
						
						//Depende de si existe el warningList ya se ha preguntado antes o no
						List<Warning> warningList = (List<Warning>)context.get("warningList");
						if (warningList == null){
							warningList = new ArrayList<Warning>();
						}
						Warning warning = new Warning();
						warning.setMessage(Messages.get("warning.codi.payment.reintento.message"));
						warningList.add(warning);
						
						fieldRequest.putAdditionalInformation("warningList", warningList);
						
					
					
					}else{
						// Each of the image name and folder is copied only when it is non-null, so
						// the request may carry either one, both or neither.
						if (context.get("codiQRCodeImgName")!=null){
							fieldRequest.putAdditionalInformation("codiQRCodeImgName",context.get("codiQRCodeImgName"));
						}
						if (context.get("codiQRCodeImgPath")!=null){
							fieldRequest.putAdditionalInformation("codiQRCodeImgPath",context.get("codiQRCodeImgPath"));
						}

					}
					operatorSession.addFieldRequest(fieldRequest);

					// The exception carries every field request pending in the session, not only
					// the one added here.
					throw new BcAdditionalDataRequiredException(
							operatorSession.getFieldRequests());
			}
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			Transaction transaction = (Transaction) context.get("transaction");
			

			
			
			//Borrar el codigo QR del server
			String path = System.getProperty("pathQRImg");
			// The folder is resolved in order: first the pathQRImg system property, then the
			// store's QR default path, then Q: followed by img800, with a separator added at the
			// end if missing; storeOptions must be non-null once the property is absent.
			if (path == null && storeOptions.getPropiedadesQRCoDi()!=null){
				path = storeOptions.getPropiedadesQRCoDi().getPathDefault();
			}
			if (path == null){
				path = "Q:" + File.separator + "img800";
			}
			if (!path.endsWith(File.separator)){
				path = path + File.separator;
			}		
			
			String nombreQRImg =null;
			String pathImgQr = null;
			boolean exist = true;
			// Deletes qr_codi_<transactionNumber>_1.png, then _2, and so on, stopping at the first
			// number with no file or after 98. For example, with _1 and _2 present, it deletes
			// both and stops at _3. A file numbered 0 is never looked at.
			for (int i = 1; i < 99 ; i++){
				nombreQRImg = "qr_codi_" + transaction.getTransactionID().getTransactionNumber() + "_" + i + ".png";
				pathImgQr = path + nombreQRImg;
				
				logger.error("imgCodi para borrar: " + pathImgQr);

				
				File codiFile = new File(pathImgQr);
				exist = codiFile.exists();
				if (!exist){
					logger.error("Ya no existe el archivo");
					break;
				}
				boolean isDelete = codiFile.delete();
				logger.error("Aun existe el archivo y se boorra: " + isDelete);
			}
		
		return null;
	}
	
}
