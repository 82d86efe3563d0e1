package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.ProcessingPaymentEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.BridgeCoreEvent;
import com.norvimex.bridge.bcore.core.BridgeCoreEventListener;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.pos.payment.PrintFrankingEvent;
import com.norvimex.bridge.pos.payment.events.ShowProcessingPaymentEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for models that capture payments.
 */
public abstract class AbstractPaymentsModel extends AbstractModel {

	/** Logger */
    private static Logger logger = LoggerFactory.getLogger(AbstractPaymentsModel.class);

    protected BridgeCore bridgeCore;
    
    protected boolean screenSaverActive = false;
    
    /** Variable accesible para todos los modelos, guarda todos los datos utiles en la captura de pagos */
    protected Map savedAdditionalData = new HashMap();
    
    /** Variable accesible para todos los modelos, guarda los datos de la autorizacion */
    protected Map savedAuthorizationData = new HashMap();

    
    /** Lista con los rules autorizados */ 
    protected List operationsAuthorized = new ArrayList();
    
	/**
	 * Registers a listener with the core so that any ProcessingPaymentEvent is re-fired to the
	 * view as a ShowProcessingPaymentEvent carrying the current savedAdditionalData map.
	 */
	public AbstractPaymentsModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
		
		bridgeCore.addBridgeCoreEventListener(new BridgeCoreEventListener(){

			public void handle(BridgeCoreEvent event) {
				if (event instanceof ProcessingPaymentEvent) {
				    fire(new ShowProcessingPaymentEvent(savedAdditionalData));
				}
			}
		});
		
	}

	public void setScreenSaverActive(boolean value){
	    screenSaverActive = value;
	}

	public boolean isScreenSaverActive(){
	    return screenSaverActive;
	}
	/**
	 * Convierte los datos especificos de cheque al formato correspondiente y los almacena en el
	 * <code>extraArgs</code>.
	 * @param extraArgs 
	 */
	protected void convertCheckData(Map extraArgs) {
		if (extraArgs != null) {
			
			//se comprueba si la informacion proviene del micr device o si es una captura manual
			MICRDataOccurredEvent micrData = (MICRDataOccurredEvent)extraArgs.get("AbstractPaymentsView.MICRDeviceData");
			// A MICR event in extraArgs marks the check as device-read; without one the capture is
			// treated as keyed entry (KYD).
			if (micrData != null) {
				// An entry method already stored is kept, so only the first capture of a payment
				// decides it.
				if(savedAdditionalData.get("checkEntryMethod") == null){
			    	savedAdditionalData.put("checkEntryMethod", EntryMethodData.MICR);
			    }
				
				// The raw MICR data replaces the event object, so later steps see plain data
				// instead of the device event.
				extraArgs.put("micrData", micrData.getRawData());
				extraArgs.remove("AbstractPaymentsView.MICRDeviceData");
			} else {
				if(savedAdditionalData.get("checkEntryMethod") == null){
			    	savedAdditionalData.put("checkEntryMethod", EntryMethodData.KYD);
			    }
			}
			
			// Both check dates must arrive as dd/MM/yyyy strings; an unparseable date throws a
			// ValidationException.
			convertToCheckDate(extraArgs, "checkEmissionDate");
			convertToCheckDate(extraArgs, "checkPaymentDate");
		}

	}

	/**
	 * Replaces a String value under key with a parsed Date. Null or non-String values are left as
	 * they are, so calling this twice is harmless.
	 */
	protected void convertToCheckDate(Map extraArgs, String key) {
		if(extraArgs.get(key) != null &&  extraArgs.get(key) instanceof String){
			try{
				extraArgs.put(key, DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse((String)extraArgs.get(key)));
			}catch(ParseException e){
				e.printStackTrace();
				// The bad value is removed before throwing, so the map never holds an unparsed
				// date string under key.
				extraArgs.remove(key);
				// The message key is built from the field name, e.g. "checkPaymentDate" gives
				// "error.payment.checkPaymentDate".
				throw new ValidationException("error.payment." + key);
			} 
		}
	}

	/**
	 * Convierte los datos especificos de tarjeta al formato correspondiente y los almacena en el
	 * <code>extraArgs</code>.
	 * @param extraArgs 
	 */
	protected void convertCardData(Map extraArgs) {
		if (extraArgs != null) {
		    MSRDataOccurredEvent msrData = (MSRDataOccurredEvent)extraArgs.get("AbstractPaymentsView.MSRDeviceData");
		    if(msrData != null){
		        	        
		    	//si los datos provienen de PPAD, se cambia el tipo de captura a PPAD
			    if(EntryMethodData.PPAD.equals(msrData.getEntryMethodData())){
			    	savedAdditionalData.put("cardEntryMethod", EntryMethodData.PPAD);
			    }else{
			    	if(savedAdditionalData.get("cardEntryMethod") == null){
			    		savedAdditionalData.put("cardEntryMethod", EntryMethodData.MSR);
			    	}
			    }
			    
				extraArgs.put("cardPinpadEntryMethod", msrData.getPinpadEntryMethodData());
				extraArgs.put("cardType", msrData.getCardType());
				extraArgs.put("cardAccount", msrData.getAccountNumber());
				extraArgs.put("cardExpirationDate", msrData.getExpirationDate());
				extraArgs.put("cardAccountFirstname", msrData.getFirstName());
				extraArgs.put("cardAccountMiddlename", msrData.getMiddleInitial());
				extraArgs.put("cardAccountLastname", msrData.getSurname());
				extraArgs.put("cardAccountSuffix", msrData.getSuffix());
				extraArgs.put("cardAccountTitle", msrData.getTitle());
				extraArgs.put("cardServiceCode", msrData.getServiceCode());
				
				// The list always holds four entries in track order 1 to 4, with null for a
				// missing track, so index n-1 is track n.
				List tracks = new ArrayList();
				byte[] track = msrData.getTrack1();
				tracks.add(track != null ? new String(track) : null);
				track = msrData.getTrack2();
				tracks.add(track != null ? new String(track) : null);
				track = msrData.getTrack3();
				tracks.add(track != null ? new String(track) : null);
				track = msrData.getTrack4();
				tracks.add(track != null ? new String(track) : null);
				extraArgs.put("cardTracks", tracks);
				extraArgs.put("cardEncryptedTrack1", msrData.getEncryptedTrack1());
				extraArgs.put("cardEncryptedTrack2", msrData.getEncryptedTrack2());
				
				extraArgs.put("cardPinpadFirstDigits", msrData.getCardNumberPrefix());
				extraArgs.put("cardPinpadLastDigits", msrData.getCardNumberSuffix());
				
				extraArgs.put("cardPinpadUnencryptedCardNumber", msrData.getUnencryptedCardNumber());
				
				
				extraArgs.put("cardPin", msrData.getPin());
				extraArgs.put("cardProviderCode", msrData.getProviderCode());
				extraArgs.put("cardCvc", msrData.getEncryptedCvc());
				extraArgs.put("cardPinpadLogicalSerial", msrData.getPinpadLogicalSerial());
				extraArgs.put("cardPinpadPhysicalSerial",msrData.getPinpadPhysicalSerial());
				extraArgs.put("cardEncryptedData",msrData.getEncriptedData());
				extraArgs.put("cardEncryptionMode",msrData.getEncryptionMode());
				extraArgs.put("cardEncryptRequired",msrData.getEncryptRequired());
				extraArgs.put("cardVtolAccountType", msrData.getAccountTypeCode());
				extraArgs.put("cardMasterKeyPosition", msrData.getMasterKeyPosition());
				
				// The device event is dropped once its fields are copied into extraArgs, leaving
				// only plain values in the map.
				extraArgs.remove("AbstractPaymentsView.MSRDeviceData");
			} else {
		        //si el tipo de captura de credito no se ha establecido y los datos de la tarjeta no provienen de MSR es captura manual (KYD)
		        if(savedAdditionalData.get("cardEntryMethod") == null){
		        	savedAdditionalData.put("cardEntryMethod", EntryMethodData.KYD);
		        	extraArgs.put("cardType", "BANK"); //tarjeta bancaria
		        }
			}

			// Conversions run after the copy so that values from the reader and keyed values are
			// parsed the same way.
			convertToCardExpirationDate(extraArgs, "cardExpirationDate");
			convertToInteger(extraArgs, "cardNumberOfInstallments");
			convertToCardEffectiveDate(extraArgs, "cardEffectiveDate");
			convertToOriginalTrxDate(extraArgs,"originalTrxDate");
            convertToInteger(extraArgs, "vtolOriginaTicketNumber");
		}
	}
	
	
	/**
	 * Convierte los datos especificos de MGC al formato correspondiente y los almacena en el
	 * <code>extraArgs</code>.
	 * @param extraArgs 
	 */
	protected void convertMGCData(Map extraArgs) {
		if (extraArgs != null) {
		    // This reads the AbstractCreditsView key but removes the AbstractPaymentsView key
		    // below; both keys must stay in step with the views that fill the map.
		    MSRDataOccurredEvent msrData = (MSRDataOccurredEvent)extraArgs.get("AbstractCreditsView.MSRDeviceData");
		    if(msrData != null){
		    	// The first capture fixes the wallet entry method; later calls keep it.
		    	if(savedAdditionalData.get("monederoEntryMethodNew") == null){
		    		savedAdditionalData.put("monederoEntryMethodNew", EntryMethodData.MSR);
		    	}
		        extraArgs.put("monederoTypeNew", msrData.getCardType());
		    	extraArgs.put("monederoAccountNew", msrData.getAccountNumber());
		        extraArgs.put("monederoExpirationDateNew", msrData.getExpirationDate());
		        
		        List tracks = new ArrayList();
		        byte[] track = msrData.getTrack1();
		        tracks.add(track != null ? new String(track) : null);
		        track = msrData.getTrack2();
		        tracks.add(track != null ? new String(track) : null);
		        track = msrData.getTrack3();
		        tracks.add(track != null ? new String(track) : null);
		        track = msrData.getTrack4();
		        tracks.add(track != null ? new String(track) : null);
		        extraArgs.put("monederoTracksNew", tracks);
		        extraArgs.remove("AbstractPaymentsView.MSRDeviceData");
			} else {
		        //si el tipo de captura de monedero no se ha establecido y los datos de la tarjeta de monedero no provienen de MSR es captura manual (KYD)
		        if(savedAdditionalData.get("monederoEntryMethodNew") == null){
		        	savedAdditionalData.put("monederoEntryMethodNew", EntryMethodData.KYD);
		        	extraArgs.put("monederoTypeNew", "MONEDERO");
		        	extraArgs.put("monederoEntryMethodNew", EntryMethodData.KYD);
		        }
			}
		    
		    // cardEntryMethod is set from the wallet entry method, which may still be null if an
		    // earlier call stored null.
		    extraArgs.put("cardEntryMethod", savedAdditionalData.get("monederoEntryMethodNew"));
		    //convert fields to proper data type 
			convertToBigInteger(extraArgs, "monederoAccountNew");
			convertToCardExpirationDate(extraArgs, "monederoExpirationDateNew");
			convertToCardEffectiveDate(extraArgs, "monederoEffectiveDateNew");
			convertToOriginalTrxDate(extraArgs,"originalTrxDate");
			convertToInteger(extraArgs, "vtolOriginaTicketNumber");
		}
	}
	

	/**
	 * Convierte un campo del <code>Map</code> especificado al tipo de dato BigInteger.
	 * 
	 * @param extraArgs
	 * @param key
	 */
	private void convertToBigInteger(Map extraArgs, String key) {
		// Only String values are parsed, so a value that is already converted passes through
		// unchanged.
		if(extraArgs.get(key) != null &&  extraArgs.get(key) instanceof String){
			try{
				extraArgs.put(key, new BigInteger((String)extraArgs.get(key)));
			}catch(NumberFormatException e){
				e.printStackTrace();
				extraArgs.remove(key);
				throw new ValidationException("error.payment.cardAccount");
			} 
		}
	}

	/**
	 * Convierte un campo del <code>Map</code> especificado al tipo de dato integer.
	 * 
	 * @param extraArgs
	 * @param key
	 */
	private void convertToInteger(Map extraArgs, String key) {
		// Parses as a decimal int; values outside the int range or non-digits throw
		// ValidationException with the key error.payment.integerValue.
		if(extraArgs.get(key) != null &&  extraArgs.get(key) instanceof String){
			try{
				extraArgs.put(key, new Integer((String)extraArgs.get(key)));
			}catch(NumberFormatException e){
				e.printStackTrace();
				extraArgs.remove(key);
				throw new ValidationException("error.payment.integerValue");
			} 
		}
	}

	/**
	 * Convierte un campo del <code>Map</code> especificado al tipo de dato Date ({@link java.util.Date}).
	 * 
	 * @param extraArgs
	 * @param key
	 */
	private void convertToCardExpirationDate(Map extraArgs, String key) {
		// Expiration dates use yyMM, e.g. "2512" means December 2025.
		if(extraArgs.get(key) != null &&  extraArgs.get(key) instanceof String){
			try{
				extraArgs.put(key, DateUtils.FORMATTER_yyMM.parse((String)extraArgs.get(key)));
			}catch(ParseException e){
				e.printStackTrace();
				extraArgs.remove(key);
				throw new ValidationException("error.payment.cardExpirationDate");
			} 
		}
	}

	/**
	 * Convierte un campo del <code>Map</code> especificado al tipo de dato Date ({@link java.util.Date}).
	 * 
	 * @param extraArgs
	 * @param key
	 */
	private void convertToCardEffectiveDate(Map extraArgs, String key) {
		// Effective dates use yyyyMM, four-digit year, unlike the yyMM expiration format.
		if(extraArgs.get(key) != null &&  extraArgs.get(key) instanceof String){
			try{
				extraArgs.put(key, DateUtils.FORMATTER_yyyyMM.parse((String)extraArgs.get(key)));
			}catch(ParseException e){
				e.printStackTrace();
				extraArgs.remove(key);
				throw new ValidationException("error.payment.cardEffectiveDate");
			} 
		}
	}

    /**
     * Prepara  el comando a ejecutar para la impresion de vouchers de tarjeta.
     * @param cardVoucherData datos del voucher a imprimir.
     */
    public POSPrinterCommand buildCardVoucherPrinterCommand(CardVoucherData cardVoucherData){

        // The date and time printed on the voucher come from this single instant, so both always
        // match.
        Date date = new Date();        
        String paymentType = "TARJETA DE CREDITO/DEBITO";
        if(cardVoucherData.isOwnCredit()){
        	paymentType = "CREDITO PROPIO";
        }
        // If both flags are set, the wallet/gift card label wins because it is checked last.
        if(cardVoucherData.isMonederoGiftCard()){
        	paymentType = "MONEDERO/GIFT CARD";
        }
        
        // getCustomerName() must not be null, because toUpperCase() is called on it.
        POSPrinterCommand posPrinterCommand = VCLPOSPrinterCommand.build("templates/sales/cardVouchers.vcl", 5)
            .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
            .putParameter("time",   DateUtils.FORMATTER_HHmm_COLON.format(date))
            .putParameter("store", cardVoucherData.getStoreCode())
            .putParameter("operator", cardVoucherData.getUserName())
            .putParameter("transactionId", cardVoucherData.getTransactionId())
            .putParameter("paymentType", paymentType)
            .putParameter("emitter", cardVoucherData.getCardName())
            .putParameter("accountNumber", AlgorithmsUtils.maskAccountNumber(cardVoucherData.getCardNumber()))
            .putParameter("authorizationCode", String.valueOf(cardVoucherData.getAuthorizationNumber()))
            .putParameter("amount", cardVoucherData.getAmount())
            .putParameter("hasBalance", new Boolean(cardVoucherData.getBalance() != null))
            .putParameter("balance", cardVoucherData.getBalance())
            .putParameter("hasInstallments", new Boolean(cardVoucherData.getInstallments() != null))
            .putParameter("installments", cardVoucherData.getInstallments())
            .putParameter("ticketNumber", cardVoucherData.getCouponNumber())
            .putParameter("terminal",cardVoucherData.getTerminalCode())
            .putParameter("lotNumber", cardVoucherData.getLotNumber())
            .putParameter("customer", cardVoucherData.getCustomerName().toUpperCase())
            .putParameter("operationTypeString", cardVoucherData.getOperationTypeString());
        return posPrinterCommand;
            
    }
    /**
     * Se encarga de imprimir el franqueo fiscal y el plan especifico
     * @param payments lista de pagos
     */
	protected void printSpecificPayment(List payments) {
        // A null or empty list prints nothing.
        if(null != payments && payments.size()>0){
            Iterator itPayments = payments.iterator();
            while(itPayments.hasNext()){
                PaymentData payment = (PaymentData)itPayments.next();
                payment.getFrankingFormat();
                Integer idTendertype = payment.getIdTenderType();
                //pago especifico
                if(null !=idTendertype && 6 == idTendertype.intValue()){
                	//plan especifico se imprime el franqueo
                	if(Boolean.TRUE.equals(payment.getFrankingRequired())){
                   		// Fiscal mode also sends the franking to the journal; the employee copy
                   		// prints in every mode.
                   		if(SystemProp.isFiscalModeActive()){
                   			//manda a imprimir informacion al journal
                   			fire(new PrintFrankingEvent(payment.getFrankingFormat()));
                   		}
                   		//imprime el franqueo employee copy
                   		fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/franking/franking.vcl", 5)
                   				.putParameter("frankingData", payment.getFrankingFormat()))
                   		);
                	}
                }
            }
        }
	}

	/**
	 * Convierte un campo del <code>Map</code> especificado al tipo de dato Date ({@link java.util.Date}).
	 *
	 * @param extraArgs
	 * @param key
	 */
	private void convertToOriginalTrxDate(Map extraArgs, String key) {
		// A non-blank string is parsed as dd/MM/yyyy and a parse error throws ValidationException.
		// An empty string becomes today's date. A whitespace-only string is left unchanged.
		if(extraArgs.get(key) != null &&  extraArgs.get(key) instanceof String){
			if (StringUtils.isNotBlank((String) extraArgs.get(key))) {
				try {
					extraArgs.put(key, DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse((String)extraArgs.get(key)));
				} catch(ParseException e) {
					e.printStackTrace();
					extraArgs.remove(key);
					throw new ValidationException("error.payment.cardOriginalTrxDate");
				}
			} else if ("".equals(extraArgs.get(key))) {
				extraArgs.put(key, DateUtils.today());
			}
		}
	}

    /**
     * Marca como confirmado el recargo del tender.
     */
	public void setTenderSurchargeConfirmation() {
		// Once set, the flag stays in savedAdditionalData; this class never clears it.
		savedAdditionalData.put("tenderSurchargeConfirmation",Boolean.TRUE);
	}
}
