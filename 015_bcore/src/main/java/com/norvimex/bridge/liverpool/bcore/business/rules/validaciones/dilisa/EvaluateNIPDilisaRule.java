package com.norvimex.bridge.liverpool.bcore.business.rules.validaciones.dilisa;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Runs only when storeOptions is present and dilisaNip is enabled; every path returns null, so the
 * outcome is either an exception or values written into the context.
 */
public class EvaluateNIPDilisaRule extends BusinessAbstractRule {
	private static final Logger logger = Logger.getLogger(EvaluateNIPDilisaRule.class);
	protected String doIt(Context context) {
		// Validaciones Requerimiento: Dilisa Nip
		// Se recuperan storeOptions para determinar configurador dilisaNip
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		if (storeOptions != null && storeOptions.isDilisaNip()) {
			// Se valida el pinBlock, si es vacío se genera error
			if (context.get("pinBlock") != null && context.get("pinBlock").equals("")) {
				logger.error("Pinblock vacio, al confirmar nip se genero error en Z1");
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_SETEO_PINBLOCK);
			}
			// Se obtiene el método de entrada del contexto.
			EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
			// Scanned or keyed entry ends the rule before isRequestNip is set, so any earlier
			// value in the context stays.
			if (inputType!= null && (inputType.is(EntryMethodData.SCNR) || inputType.is(EntryMethodData.KYD)) ) {
				// En el caso de sea scanner o keyboard no se valida si es un primer bloque dilisa
				// o se está en pago con nip no se requiere nip, en este caso cancelamos la regla
				return null;
			}
			
			boolean validAccount=false;
			String cardType=(String)context.get("cardPaymentCardType");
			logger.debug("cardType: "+cardType);
			//Se valida que el banco este configurado para poder tomar el nombre
			try{
				// Failures while reading bank descriptions are only logged, so a malformed banks
				// configuration never blocks the payment.
				validateBankDescription(context, storeOptions, cardType);
			}catch(Exception e){
				logger.error("Ocurrió un error al recuperar la descripción del banco.");
			}
			
	
			// Se valida que la cuenta ingresada inicie con alguno de los bines establecidos.
			InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
			if(inputDTO!=null){
				String account = inputDTO.getAccount();
				if (StringUtils.isNotEmpty(account)) {
					// Obtener bines dilisa nip
					List binesDilisaNip = storeOptions.getBinesDilisaNip();
					if (binesDilisaNip != null && binesDilisaNip.size() > 0) {
						// Se recorre la lista, para cada bin se verifica si el
						// contenido de cuenta comienza con el mismo.
						Iterator itDilisa = binesDilisaNip.iterator();
						while (itDilisa.hasNext()) {
							String dilisaConf = (String) itDilisa.next();
							// Prefix match: a bin "5" accepts account "512345" just as a full bin
							// would; the first matching bin stops the loop.
							if (account.startsWith(dilisaConf)) {
								validAccount=true;
								logger.error("Es una dilisa valida ya que inicia con las configuradas...");
								break;
							}
						}
					}
					// Suburbia bins are checked only when no Dilisa bin matched; either list alone
					// makes the account valid.
					if(!validAccount){
						// Obtener bines suburbia nip
						List binesSuburbiaNip = storeOptions.getBinesDilisaNipSuburbia();
						if (binesSuburbiaNip != null && binesSuburbiaNip.size() > 0) {
							// Se recorre la lista, para cada bin se verifica si el
							// contenido de cuenta comienza con el mismo.
							Iterator itSuburbia = binesSuburbiaNip.iterator();
							while (itSuburbia.hasNext()) {
								String dilisaSuburbiaConf = (String) itSuburbia.next();
								if (account.startsWith(dilisaSuburbiaConf)) {
									logger.error("Es una dilisa valida de suburbia ya que inicia con las configuradas...");
									validAccount=true;
									break;
								}
							}
						}
						
					}
					if(validAccount){
						// A valid bin with neither track present requires the card to be read
						// again.
						if(inputDTO.getTrack1()==null && inputDTO.getTrack2()==null){
							throw new ReadCardPaymentRequiredException(context);
						}else{
							//Si es MSR, el pago es con monedero en dilisa, el pago es cuentas y contiene track2 no se solicita nip
							boolean isDilisaMonedero = inputType != null && inputType.is(EntryMethodData.MSR) && context.getBool("isValidateAccountMonedero", false) && "dilisa".equals(cardType);
							if(!isDilisaMonedero){
								// Se necesita obtener el codigo cvv2 para mandarlo en la peticion de pago con nip
								String cvv2 = inputDTO.getCvv2();
								logger.debug("Cvv2 presente:"+StringUtils.isNotEmpty(cvv2));
								// An absent cvv2 is sent as "000" so the NIP payment request
								// always carries a value.
								if(StringUtils.isEmpty(cvv2))
									cvv2="000";
								// Se manda como parametro en el contexto.
								context.put("cardPaymentinputCvv", cvv2);	
							}

							
						}
					}else{
						// Después de haber validado que no se trate de un bloque dilisa valido
						// se valida si se estaba pagando con cuenta, para colocar el error, en el caso de que 
						// no sea cuenta no se coloca nada se tomaran los que ya se tienen desde el LiverpoolCardPrefix
						//Se valida el tipo de tarjeta, ya que si es monedero se debe mostrar otro error
						if(cardType==null){ 	
							// Se valida el TTO, si es pago con monedero.
							TransactionSubtype subtype=(TransactionSubtype)context.get("transactionSubtype");
							// subtype is dereferenced without a null check, so transactionSubtype
							// must be present when this branch is reached.
							if(!subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO)){
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_BIN_DILISA_EMPLOYEE);
							}
						}
					}
				}
				// Se valida si es por bloque o firma, en caso de que no sea firma 
				boolean isContactless = inputDTO != null 
						&& inputDTO.getInputMode() != null 
						&& inputDTO.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS);
				
				logger.error("EvaliteDilisa isFirmaElectronica : " + inputDTO.isFirmaElectronica() + " EvaliteDilisa isAutografa : " + inputDTO.isAutografa() + 
						" EvaliteDilisa isContactless : " + isContactless + " traemos PIN_BLOCK : " + (context.get("pinBlock") != null));

				// A PIN is requested only when there is no electronic signature, no pinBlock in
				// the context and no contactless input.
				if(inputDTO.isFirmaElectronica() || context.get("pinBlock")!=null || isContactless){
					context.put("isRequestNip", Boolean.FALSE);	
				} else{
					// Si no es firma hay que solicitar nip a dilisa.
					context.put("isRequestNip", Boolean.TRUE);
				}
			}else{
				// Without cardPaymentResponseDto, isRequestNip is left unset.
				return null;
			}
		}
		return null;
	}

	/**
	 * Este método encuentra el bank description para el pago con dilisa y 
	 * setea en el contexto el bankcode y el bank con los valores de la liverpoolCardPrefix.
	 * 
	 * Solo funciona si en la configuración se establece el valor de BankCodeDilisa.
	 * 
	 * No funciona si cardType tiene un valor diferente "dilisa".
	 * 
	 * @param context
	 * @param storeOptions
	 * @param cardType
	 */
	private void validateBankDescription(Context context, StoreLiverpoolOptions storeOptions, String cardType) {
		LiverpoolCardPrefix prefix=(LiverpoolCardPrefix)context.get("cardPrefix");
		String bankDescDilisa = "";
		// Expected format is "code=description" pairs separated by ";", e.g. "12=Banco A;30=Banco
		// B"; entries without "=" are skipped.
		String[] banksConfiguration = storeOptions.getBanksConfigurations().split(";");
		if(banksConfiguration.length > 0){
			for(int i = 0; i < banksConfiguration.length; i++ ){
				String [] bankConf= banksConfiguration[i].split("=");
				if(bankConf.length > 1){
					// Non-numeric codes fall back to 0, so they match only a bank id or a
					// BankCodeDilisa of 0.
					Integer bankCode = new Integer(0);
					if( !StringUtils.isEmpty(bankConf[0]) && StringUtils.isNumeric(bankConf[0])){
						bankCode = Integer.valueOf(bankConf[0]);
					}
					String bankDesc = bankConf[1];
					//Se setea el bankCode y bank en el contexto, solo si el valor se encontró en la configuración.
					if(prefix!=null && prefix.getBankLiverpool()!=null && bankCode.intValue()==prefix.getBankLiverpool().getId()){
						context.put("bankcode", bankCode);
						context.put("bank", bankDesc);
					}
					//Se verifica si el id del banco corresponde con el de Dilisa.
					if(storeOptions.getBankCodeDilisa()!=null && bankCode.equals(Integer.valueOf(storeOptions.getBankCodeDilisa()))){
						bankDescDilisa = bankDesc;
					}
				}
			}
		}
		// For Dilisa cards these values replace any bank set from cardPrefix, and bank stays empty
		// if no entry matched BankCodeDilisa.
		if(cardType != null && cardType.equalsIgnoreCase("dilisa")){
			context.put("bankcode", storeOptions.getBankCodeDilisa());
			context.put("bank", bankDescDilisa);
			
		}
	}
}
