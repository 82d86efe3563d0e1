/*
 * Builds the credit/debit card fields of a VTOL request and turns the VTOL reply into a VtolCode
 * or an exception. addModuleFields casts the generic request and writes the amount, currency,
 * plan, dates and card data, with the card data chosen by entry method. It then appends the fields
 * common to all modules through embedCheckPendingFields. processValidVTOLResponse first stores any
 * working key and RSA public key in their singletons, before it looks at the result. It returns a
 * VtolCode only when field 26 is Iso8583, field 27 is 00 and both the transaction id and the date
 * are non-empty; every other outcome throws.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolBusinessException;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoCreditoDebitoRequest;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class VTOLRequerimientoCreditoDebitoClient extends VTOLAbstractClient {
    private static final Logger logger = LoggerFactory
    		.getLogger(VTOLRequerimientoCreditoDebitoClient.class);

    /**
     * Expects vtolRequest to be a VTOLRequerimientoCreditoDebitoRequest; any other type fails at
     * the cast with ClassCastException. Fields are added in a fixed sequence, and the pinpad block
     * near the end writes field 10 again after the entry-method branches.
     */
    protected void addModuleFields(VTOLTercerMensajeRequest vtolRequest,
            VtolNode vtolNode, CheckPendingsData cpd)
            throws VtolClientException {

    	VTOLRequerimientoCreditoDebitoRequest request = 
    			(VTOLRequerimientoCreditoDebitoRequest) vtolRequest;

        // Payment parameters (field 12)
    	DecimalNumber amount = request.getAmount().abs();
    	DecimalNumber interestAmount = request.getInterestAmount();
    	// Field 12 gets the absolute amount plus the absolute interest, so signs are dropped: an
    	// amount of -100.00 with interest 5.00 or -5.00 is sent as 105.00. A null interest leaves
    	// the plain amount.
    	if(interestAmount != null){
    		amount = amount.add(interestAmount.abs());
    	}
        String formattedAmout = formatToVTOLAmountString(amount);
        vtolNode.addField(12, formattedAmout);
        vtolNode.addField(13, request.getCurrencyCode());
        vtolNode.addField(
        		14, 
        		formatToString(request.getPaymentPlanInstallments()));
        vtolNode.addField(15, request.getPaymentPlanCode());


        // Field 22 is optional and sent only when the request carries an authorization code.
        if (request.getAuthorizationCode() != null)
        	vtolNode.addField(22, request.getAuthorizationCode());

        vtolNode.addField(25, DateUtils.FORMATTER_yyyyMMddHHmmss.format(request.getTransactionDate()));


        vtolNode.addField(53, request.getPaymentCondition());
        vtolNode.addField(74, "1");

        // Tipo de cuenta
        if (null != request.getAccountType()) {
	        // Field 57 carries the account type id; the code and description of the same account
	        // type are copied into the VtolCode once the reply is approved.
	        String accountType = formatToString(request.getAccountType().getId());
	        vtolNode.addField(57, accountType);
        }

        // The effective date is sent as year and month only, and only when present.
        if(request.getEffectiveDate() != null){
        	 vtolNode.addField(70, DateUtils.FORMATTER_yyyyMM.format(request.getEffectiveDate()));
        }

        vtolNode.addField(72, request.getCreditCardCondition());


        // (field 16) y (17) fecha y nro comprobante original cuando se trata de una devolucion
        if ("Refund".equals(request.getTrxType())) {
            // Only the exact, case-sensitive trx type Refund adds the original transaction date
            // and number.
            vtolNode.addField(16, DateUtils.FORMATTER_yyyyMMdd.format(request.getOriginalTrxDate()));
            vtolNode.addField(17, formatToString(request.getOriginalTrxNumber()));
        }


        // Pinpad
        if(request.getPinpadPhysicalSerialNumber() != null){
            // Both pinpad serial numbers are sent whenever present, whatever the entry method; the
            // PPAD branch below adds them again.
            vtolNode.addField(107, request.getPinpadPhysicalSerialNumber());
        }

        if(request.getPinpadLogicalSerialNumber() != null){
            vtolNode.addField(106, request.getPinpadLogicalSerialNumber());
        }

        if(request.getCvc() != null){
            vtolNode.addField(8, request.getCvc());
        }


        // Tarjeta y tipo de presentacion
        if (EntryMethodData.KYD.equals(request.getEntryMethod()) ||
        		(EntryMethodData.KYD.equals(request.getPinpadEntryMethod()) && request.getEncryptedData() == null)) {

        	// Numero de tarjeta
        	vtolNode.addField(6, formatToString(request.getCardNumber()));

        	// Date de vencimiento
        	if(null != request.getExpirationDate()){
        		// The expiry is sent as yyMM, and only when known.
        		vtolNode.addField(7, DateUtils.FORMATTER_yyMM.format(request.getExpirationDate()));
        	}

            // Keyed path: taken when the entry method is KYD, or when the pinpad reported KYD with
            // no encrypted data. The card number and optional expiry go in clear, with
            // presentation Manual.
            vtolNode.addField(10, "Manual");

        } else if (EntryMethodData.CHIP.is(request.getEntryMethod()) ){

        	// Chip path: sends the card number, both tracks and fixed values for fields 118, 107
        	// and 105.
        	vtolNode.addField(6, formatToString(request.getCardNumber()));
            vtolNode.addField(10, "Chip");
            vtolNode.addField(118, "5");
            vtolNode.addField(66,request.getTrack1());
            vtolNode.addField(9,request.getTrack2());

            vtolNode.addField(107, "326606188");
            vtolNode.addField(105, "0");

            // Datos ICC (tags EMV) fijos
            String chipData =
            		"82"+
            		"02"+
            		"1C00"+
            		"9F26"+
            		"08"+"E446CF807C402D62"+
            		"9F27"+
            		"01"+"80"+
            		"9F36"+
            		"02"+"00DA"+
            		"9F10"+
            		"07"+"06010A03A0B800"+
            		"9F1E"+
            		"08"+"3130313032333937"+
            		"9505"+"8080008000"+
            		"9F33"+
            		"03"+"E0F0C8"+
            		"9F34"+
            		"03"+"1E0300"+
            		"9F37"+
            		"04"+"B9520E08"+
            		"5F25"+
            		"03"+"150201"+
            		"9A"+
            		"03"+"151110"+
            		"9F02"+
            		"06"+"000000076598"+
            		"9F03"+
            		"06"+"000000000000"+
            		"9C"+
            		"01"+"00";

                           // The ICC block in field 102 is a constant built from literals and does
                           // not depend on the request or the card.
                           vtolNode.addField(102, chipData);
        } else if (EntryMethodData.MSR.is(request.getEntryMethod()) ||
        		(EntryMethodData.MSR.is(request.getPinpadEntryMethod()) && request.getEncryptedData() == null)) {

            // Magnetic path: taken when the entry method is MSR, or when the pinpad reported MSR
            // with no encrypted data. It sends both tracks plus the PIN in field 56. Field 10 is
            // set to MSR further down.
            vtolNode.addField(66, request.getTrack1());
            vtolNode.addField(9, request.getTrack2());
            vtolNode.addField(56, request.getPin());

       	} else if (request.getEntryMethod().is(EntryMethodData.PPAD) && request.getEncryptedData() != null) {


            // Reached only when the entry method is PPAD and encrypted data is present.
            // getEntryMethod() must be non-null by this point, because is() is called on it.
            vtolNode.addField(6, formatToString(request.getCardNumber()));
            vtolNode.addField(104, request.getEncryptedData());
            vtolNode.addField(103, request.getEncryptionMode());
            vtolNode.addField(108, "True");
            vtolNode.addField(137, request.getServiceCode());
            vtolNode.addField(104, request.getEncryptedData());
            vtolNode.addField(164, request.getEncryptedData() == null ?  "1" : "0");
            vtolNode.addField(107, request.getPinpadPhysicalSerialNumber());
            if (request.getPinpadLogicalSerialNumber() != null) {
                vtolNode.addField(106, request.getPinpadLogicalSerialNumber());
            }
			if (request.getEncryptionMode() != null) {
				vtolNode.addField(103, request.getEncryptionMode());
			}

        } else {
            // Any other combination is rejected before a single card field is sent, for example
            // PPAD with no encrypted data and a pinpad method other than KYD or MSR.
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_ENTRY_METHOD, new Object[]{});
       }

        // Pinpad
        if(EntryMethodData.PPAD.equals(request.getEntryMethod())){
            // For PPAD, field 10 is written after the branches above and reflects how the pinpad
            // read the card: MSR when it reported MSR, Manual for anything else.
            String entryMethod = EntryMethodData.MSR.equals(request.getPinpadEntryMethod())
            		? "MSR"
            		: "Manual";
            vtolNode.addField(10, entryMethod);
            // Example: a PPAD request whose pinpad reported KYD and that has no encrypted data
            // goes through the keyed path and then gets field 10 as Manual, 164 as 1 and 118 as 5.
            String encryptRequired = request.getEncryptedData() == null ? "1" : "0";
            	vtolNode.addField(164, encryptRequired);
            	vtolNode.addField(118, "5");
        } else if (EntryMethodData.MSR.equals(request.getEntryMethod())){

            // Request por MSR (no MSR-PPAD): metodo de entrada MSR
            vtolNode.addField(10, "MSR");
        }


        // Campos comunes a todos
        this.embedCheckPendingFields(vtolNode, cpd,request);
    }

    /**
     * Uses the same request cast as addModuleFields. Field 26 tells whether the reply is ISO 8583;
     * only then does field 27 hold the result code.
     */
    protected VtolCode processValidVTOLResponse(
            VTOLTercerMensajeRequest vtolRequest, Message vtolMsg,
            CheckPendingsData cpd) {

    	VTOLRequerimientoCreditoDebitoRequest request = 
    			(VTOLRequerimientoCreditoDebitoRequest) vtolRequest;


    	// CONSULTO EL RESPONSE CODE
        String responseCode = this.getVtolFieldValue(vtolMsg, 26);

        // CONSULTO EL MENSAJE DESCRIPTIVO
        String responseMessage = this.getVtolFieldValue(vtolMsg, 28);


        // CONSULTO EL TRANSACTION ID
        String trxId = this.getVtolFieldValue(vtolMsg, 24);


        // RECIBE LA WORKING KEY Y LA GUARDA
        String workingKey = this.getVtolFieldValue(vtolMsg, 58);
                // The working key is stored under the request's master key slot before any result
                // code is checked, so it is kept even when this method then throws. Both the key
                // and the slot must be non-null.
                String masterKeyPosition = request.getMasterKeyPosition();
                if(workingKey != null && masterKeyPosition != null){
                    VTOLWorkingKey.getInstance().setKey(masterKeyPosition, workingKey);
                    logger.debug("Working key recibida. Slot: "+masterKeyPosition);
                }


        // RECIBE LA LLAVE RSA
        String publicRSAKey = this.getVtolFieldValue(vtolMsg, 165);
            // Any RSA key in field 165 replaces the one held by VTOLPublicRSAKey, whether or not
            // the transaction is approved.
            if(publicRSAKey != null){
                VTOLPublicRSAKey.getInstance().setKey(publicRSAKey);
                logger.debug("Llave RSA redibida:\n"+publicRSAKey);
            }


        // PROCESAMIENTO ESPECIFICO PARA VTOL
        if ("Iso8583".equalsIgnoreCase(responseCode)) {
            // CONSULTO EL CAMPO 27
            responseCode = this.getVtolFieldValue(vtolMsg, 27);
            // responseCode is reused, so from here on it holds field 27 and every exception below
            // reports that value rather than field 26.
            logger.debug("RESPUESTA VTOL - Código: " + responseCode);


            // RESPUESTA CORRECTA: 00
            if ("00".equalsIgnoreCase(responseCode)
            		&& null != trxId && !trxId.equals("")) {
                String dateTime = null;

                // VTOL DATETIME AND ID
                dateTime = this.getVtolFieldValue(vtolMsg, 25);
                // A 00 reply with a transaction id but an empty or missing date in field 25 is
                // raised as error 10189 in the else branch.
                if (null != dateTime && !dateTime.equals("")) {

                        String ticketId = this.getVtolFieldValue(vtolMsg, 32);

                        if (logger.isDebugEnabled() ) {
                            logger.debug("VTOL ticket number: " + ticketId );
                            logger.debug("VTOL ticket date:   " + dateTime);
                        }

                    // VTOL ACTHORIZATION CODE
                    String vtolAuthorizationCode = this.getVtolFieldValue(vtolMsg, 22);

                    String vtolAuthorizationMode = this.getVtolFieldValue(vtolMsg, 23);

                    String vtolHost = this.getVtolFieldValue(vtolMsg, 34);

                    String node = this.getVtolFieldValue(vtolMsg, 2);

                    String terminal = this.getVtolFieldValue(vtolMsg, 29);

                    String store = this.getVtolFieldValue(vtolMsg, 30);

                    String vtolLotNumber = this.getVtolFieldValue(vtolMsg, 31);

                    String reference = this.getVtolFieldValue(vtolMsg, 68);

                    String responseAuth = this.getVtolFieldValue(vtolMsg, 81);

                    String accountNumber = this.getVtolFieldValue(vtolMsg, 75);

                    // The VtolCode is keyed by the request's terminal code, the VTOL transaction
                    // id, the date, the ticket and the server id from the check-pendings data. The
                    // other values come from the reply (authorization, host, node, terminal,
                    // store, lot, reference, account) or from the request (original transaction,
                    // currency, account type, plan).
                    VtolCode code = new VtolCode(
                            request.getTerminalCode(),
                            trxId,
                            dateTime,
                            ticketId,
                            cpd.vtolServerId);

                    code.setAuthorizationCode(vtolAuthorizationCode);
                    code.setAuthorizationMode(vtolAuthorizationMode);
                    code.setTerminal(terminal);
                    code.setHost(vtolHost);
                    code.setNode(node);
                    code.setStore(store);
                    code.setLotNumber(vtolLotNumber);
                    code.setReferenceNumber(reference);
                    code.setResponseAuth(responseAuth);
                    code.setAccountNumber(accountNumber);

                    // TRX ORIGINAL
                    code.setOriginalTrxDate(request.getOriginalTrxDate());
                    code.setOriginalTrxNumber(request.getOriginalTrxNumber());

                    // MONEDA
                    code.setCurrencyCode(request.getCurrencyCode());

                    // TIPO DE CUENTA
                    if(request.getAccountType()!= null){
	                    // Account type code and description come from the request, not from the
	                    // reply.
	                    code.setAccountTypeCode(request.getAccountType().getCode());
	                    code.setAccountTypeDescription(request.getAccountType().getDescription());
                    }

                    // PLAN DE PAGO
                    code.setPaymentPlanDescription(request.getPaymentPlanDescription());
                    code.setPaymentPlanCode(request.getPaymentPlanCode());

                    logger.info(
                    		"Pago autorizado por VTOL_CLIENT_LIB: "
                    		+ code);

                    return code;
                }  else {
                    // La transaccion fue aprobada por VTOL (codigo 00)
                    // pero la respuesta no trae la fecha de la transaccion
                    BcVtolBusinessException ex = new BcVtolBusinessException(
                            responseCode, responseMessage,
                            "error.VTOL_PAYMENT_CARD_TIMEOUT",
                            10189   );

                    throw ex;
                }
            } else if ("01".equalsIgnoreCase(responseCode)) {
            	/* 01: AUTORIZACION TELEFONICA */
                BcVtolBusinessException ex = new BcVtolBusinessException(
                        responseCode, responseMessage,
                        "error.VTOL_PAYMENT_CARD_TELEPHONIC_AUTH",
                        10199,
                        new Object[] { "VTOL solicita autorización : " + responseMessage });
                // Raised as error 10199, with the reply message added to the arguments.
                throw ex;
            } else if("77".equalsIgnoreCase(responseCode)){
                BcVtolBusinessException ex = new BcVtolBusinessException(
                        responseCode, responseMessage,
                        "error.VTOL_PAYMENT_CARD_ERROR_SENDING",
                        10200,
                        new Object[] { "Error reportado: " + responseMessage });
                // Code 77 is raised as error 10200 and carries the reply message.
                throw ex;
            } else {
                BcVtolBusinessException ex = new BcVtolBusinessException(
                        responseCode, responseMessage,
                        "error.VTOL_PAYMENT_CARD_REPORT_ERROR",
                        10192,
                        new Object[] { "Code " + responseCode + " - " + responseMessage, responseCode });
                // Any other code, such as 05, becomes error 10192. The code is passed both inside
                // the text and as a separate argument.
                throw ex;
            }
        } else {
            // A field 26 other than Iso8583, including a null value, is reported as
            // VTOL_INVALID_RESPONSE and names the value read.
            throw BcBusinessExceptionFactory.create(
                    ErrorCodes.VTOL_INVALID_RESPONSE,
                    new Object[] { "Response Code desconocido: " + responseCode });
        }
    }


}
