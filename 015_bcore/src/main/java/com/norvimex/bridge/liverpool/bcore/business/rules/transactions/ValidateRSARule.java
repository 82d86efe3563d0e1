/*
 * For stores with DilisaNip enabled, on terminals that are neither mobile nor web, this compares
 * the pinpad's RSA key version with a stored RSA key record. When they differ, it asks the pinpad
 * to load the stored key. The check runs only while the requestRSA assertion fails. A match stores
 * requestRSA as true, a mismatch throws a pinpad choice exception carrying the key parts as hex,
 * and a missing or wrongly sized record raises RSA_FILE_NOT_FOUND.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.daos.IVersionRSAPinpadDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Compares the pinpad RSA key version with the stored RSA file and requests
 * a key update from the pinpad when they differ.
 */
public class ValidateRSARule extends BusinessAbstractRule  {
	
	public static Logger logger = Logger.getLogger(ValidateRSARule.class);


	protected String doIt(Context context) {
	
		ITerminalDAO terminalDAO =(ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		IVersionRSAPinpadDAO iVersionRSAPinpadDAO;
		byte[] versionRsa;
		
		StoreLiverpoolOptions storeOptionsLiverpool = (StoreLiverpoolOptions) context.get("storeOptions");
		
		// Buffer sizes follow the record layout: 20 + 512 + 12 + 8 = 552 bytes, which is the only
		// record length accepted below.
		byte[] version = new byte[20];
		byte[] modulo = new byte[512];
		byte[] expVal = new byte[12];
		byte[] crc32 = new byte[8];
		
		if(storeOptionsLiverpool!= null && storeOptionsLiverpool.isDilisaNip()){
		
			if(!Util.isMobileTerminal(context, terminalDAO) && !Util.isWebTerminal(context, terminalDAO)){
				try{
					// Any exception from this assertion leads into the catch block, which holds
					// the whole version check. Once requestRSA is in context as a Boolean, the
					// rule does nothing.
					new ContextAssertions(context).mandatory("requestRSA", Boolean.class);
				}catch (Exception everything) {
					InputMessageLiverpoolDTO dto = ((InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto"));
					logger.error("pinpadDTO:"+dto);
					// Without the payment response DTO there is no pinpad version to compare, so
					// the rule only logs and returns.
					if(dto != null){
						
						iVersionRSAPinpadDAO = (IVersionRSAPinpadDAO) DaoFactory.create(IVersionRSAPinpadDAO.class);
						
						versionRsa = iVersionRSAPinpadDAO.getVersionRSAPinpad();
						
						if(versionRsa!=null && versionRsa.length==552){
							
							//version
							System.arraycopy(versionRsa, 0, version, 0, 20);
							//modulo
							System.arraycopy(versionRsa, 20, modulo, 0, 512);
							//expVal
							System.arraycopy(versionRsa, 532, expVal, 0, 12);
							//crc32
							System.arraycopy(versionRsa, 544, crc32, 0, 8);
							
							logger.error("Version Pinpad: "+dto.getVersionRSA());
							logger.error("Version Rsa file: "+new String(version));
							// The pinpad version must equal all 20 version bytes decoded with the
							// platform charset. A null pinpad version counts as a mismatch and
							// triggers the key request.
							if(dto.getVersionRSA()!=null && dto.getVersionRSA().equals(new String(version))){
								logger.error("Traen la misma version ya no manda z12...");
								context.put("requestRSA", true);
								
							}else{
								FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("requestRSA", "boolean");
								// The second argument to asciiToHex is half of each buffer's
								// length: 10 for 20, 256 for 512, 6 for 12 and 4 for 8.
								fieldRequest.putAdditionalInformation("versionRsa", Util.asciiToHex(version, 10));
								fieldRequest.putAdditionalInformation("moduloRsa", Util.asciiToHex(modulo, 256));
								fieldRequest.putAdditionalInformation("exponenteRsa", Util.asciiToHex(expVal, 6));
								fieldRequest.putAdditionalInformation("crc32Rsa", Util.asciiToHex(crc32, 4));
								throw new BcAdditionalDataChoiceException( fieldRequest, ConstantsLiverpool.ChoiceType.TYPE_PINPAD_CHOICE);
							}
							
						}else{
							//dar error de no encontrar info
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.RSA_FILE_NOT_FOUND);
						}
						
					}else{
						logger.error("No tenemos dto");
					}
					
				}		
			}
		}
		return null;
	}
}
