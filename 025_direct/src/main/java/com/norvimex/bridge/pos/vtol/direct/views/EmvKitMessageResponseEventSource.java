/*
 * Turns payment-flow events into field-numbered Message replies and passes each to
 * sendResponseAsynchronous from the parent class. Most handlers build a new Message with store,
 * terminal and date in fields 1, 2 and 25 and result protocol, code and text in 26 to 28, then add
 * data specific to the handler; vtolResponse may instead complete a message the event already
 * carries. Two flags, read once in the constructor from the configurator's original map, decide
 * whether announce messages are sent and whether the printable expiry date is included. Account
 * data goes through maskAccount, whose pattern is read from VtolDirectConfigurator on each call.
 * finishPayment is the largest path: it merges VTOL, ticket, card configuration, pinpad and
 * otherParams data into one reply.
 */
package com.norvimex.bridge.pos.vtol.direct.views;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractShowEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishQueryPanEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.TicketVtolDirect;
import com.norvimex.vtol.direct.entities.VtolDirectConfigurator;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;
import com.norvimex.vtolConnector.dto.IVtolCrDbResponseMessage;
import com.norvimex.vtolConnector.dto.IVtolResponseMessage;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class EmvKitMessageResponseEventSource extends EmvKitResponseEventSource {	
	private static final Logger logger = Logger.getLogger(EmvKitMessageResponseEventSource.class);
	
	/**
	 * When true, showAnnounceMessage forwards announce events. It stays false unless the
	 * constructor reads tcpip.send.announce as "true", compared without regard to case as
	 * Boolean.valueOf does.
	 */
	protected boolean sendAnnounce = false;
	/**
	 * When true, finishPayment puts the pinpad's printable expiry date in field 223. It is read
	 * from banorte.expiryDate.return, but only when tcpip.send.announce is present in the map.
	 */
	protected boolean usePrintableExpiryDate = false;

	public EmvKitMessageResponseEventSource(PosConfiguratorVtolDirect configurator, boolean synchronous) {
		super(synchronous);
		// Both flags are read only inside this branch, so without the announce key the expiry flag
		// also stays false. Boolean.valueOf gives false for null and for any text other than
		// "true".
		if(configurator.getOriginalMap().get("tcpip.send.announce")!=null){
			try{
				sendAnnounce = Boolean.valueOf((String)configurator.getOriginalMap().get("tcpip.send.announce"));
				usePrintableExpiryDate = Boolean.valueOf((String)configurator.getOriginalMap().get("banorte.expiryDate.return"));
			}
			catch(Exception e){
				// A map value that is not a String fails its cast, and the flags keep whatever was
				// assigned before the failure; for example, sendAnnounce may already be set when
				// the expiry cast throws.
				logger.error("Incorrect tcpip.send.announce parameter.");
			}
		}
	}
	
	@Override
	public void showAnnounceMessage(EmvKitShowAnnounceEvent event) {
		logger.debug("EmvKitMessageResponseEventSource showAnnounceMessage: "+event.getResponseMessage());
		// Without the flag the event is only logged, and no reply is sent.
		if(sendAnnounce){
			Message message = createMessage(event);
			sendResponseAsynchronous(message);
		}
	}

	@Override
	public void showFinishInjectMessage(PinpadFinishInjectEvent event){
		logger.debug("EmvKitMessageResponseEventSource showFinishInjectMessage");
		// Injection completion gets a fixed success reply: "Iso8583" in 26, "00" in 27 and text
		// from the Messages bundle in 28, with no field 201.
		Message message = new Message();
		
		message.addField (1, event.getStoreId().toString());
		message.addField (2, event.getTerminalId().toString());
		message.addField (25, event.getDateTime());
		message.addField (26, "Iso8583");
		message.addField (27, "00");
		message.addField (28, Messages.get("vtoldirect.approved.inject"));
		
		sendResponseAsynchronous(message);
	}
	
	@Override
	public void showSelection() {
	}

	@Override
	public void showErrorMessage(EmvKitShowErrorEvent event) {
		logger.debug("EmvKitMessageResponseEventSource showErrorMessage");
		Message message = createMessage(event);
		sendResponseAsynchronous(message);
	}

	@Override
	public void showAdditionalData(ShowAdditionalDataEvent event){
		logger.debug("EmvKitMessageResponseEventSource showAdditionalData");
		Message message = createMessage(event);
		String account;
		// Codes 12, 15, 16 and 03 carry card data in the additional params. Index 0 holds a
		// PinpadReadCardResponseDTO, index 1 a CardConfigurationDTO, and for 03 index 2 holds a
		// commission string. The code must be non-null, because equals is called on it.
		if( event.getEmvKitCode().equals("12") || 
			event.getEmvKitCode().equals("15") || 
			event.getEmvKitCode().equals("16") || 
			event.getEmvKitCode().equals("03")
		){
			List<Object> params = event.getAddtionalParams();
			if(params.size()>0){
				PinpadReadCardResponseDTO respDTO = (PinpadReadCardResponseDTO)params.get(0);
				account = respDTO.getAccountNumber();
				// When the full account number was not read, the BIN is used instead, so field 6
				// still holds card data.
				if(account==null) {
					account = respDTO.getBin();
				}
				message.addField (6, maskAccount(account));
			}
			if(params.size()>1){
				CardConfigurationDTO cardConfigurationDTO = (CardConfigurationDTO)params.get(1);
				String comission = null;
				// Only code 03 supplies a commission. For the other codes the null value keeps
				// field 190 out.
				if( event.getEmvKitCode().equals("03") ) {
					comission = (String) params.get(2);
				}
				addCardConfigurationFields(message, cardConfigurationDTO, comission);				
			}
		}
		else if ( event.getEmvKitCode().equals("14") ) {
			// Code 14 expects the transaction id string as its first param. Any other code sends
			// only the base fields from createMessage.
			String idTrx = (String)event.getAddtionalParams().get(0);
			message.addField (24, idTrx);
		}
		
		sendResponseAsynchronous(message);
	}
	
	/**
	 * Adds the card capabilities as "true" or "false" strings in 209, 211 and 213. The provider
	 * name and payment plan list are added only when a provider is set. The commission goes into
	 * 190 whether or not the DTO is null.
	 */
	private void addCardConfigurationFields(Message message, CardConfigurationDTO cardConfigurationDTO, String comission) {
		if(cardConfigurationDTO!=null){
			message.addField (213, cardConfigurationDTO.isCashBackAllowed()+"");
			message.addField (209, cardConfigurationDTO.isLoyaltyAllowed()+"");
			message.addField (211, cardConfigurationDTO.isDebit()+"");
			if(cardConfigurationDTO.getProvider()!=null){
				message.addField (210, cardConfigurationDTO.getProvider().getProviderName());
				message.addField (212, cardConfigurationDTO.getProvider().generatePaymentPlanList());
			}					
		}
		if( comission != null ) {
			message.addField (190, comission);
		}
	}
	
	/**
	 * Common header for replies driven by an event. Unlike the fixed success replies, the response
	 * code, EMV kit code and VTOL code here come from the event itself, in fields 26, 27 and 201.
	 */
	protected Message createMessage(AbstractShowEvent event) {
		Message message = new Message();
		message.addField (1, event.getStoreId());
		message.addField (2, event.getTerminalId());
		message.addField (25, event.getDateTime());
		message.addField (26, event.getResponseCode());
		message.addField (27, event.getEmvKitCode());
		message.addField (28, event.getResponseMessage());
		message.addField (201, event.getVtolCode());
		return message;
	}
	
	@Override
	public void vtolResponse(VtolResponseEvent event){
		// Without a prebuilt message, the reply is assembled from the VTOL response. That response
		// must be an IVtolCrDbResponseMessage for the cast that fills field 27 with the ISO code
		// to succeed.
		if(event.getMessage()==null){
			IVtolResponseMessage responseMessage = event.getResponseMessage();
			Message message = new Message();
			message.addField (1, responseMessage.getStore());
			message.addField (2, responseMessage.getNode());
			message.addField (24, responseMessage.getLastTrxId());
			message.addField (25, responseMessage.getDateTime());
			message.addField (26, responseMessage.getResponseCode());
			message.addField (27, ((IVtolCrDbResponseMessage)responseMessage).getIsoCode());
			message.addField (28, responseMessage.getResponseMessage());
			sendResponseAsynchronous(message);
		}
		else{
			// A prebuilt message is completed in place. Store, date and terminal are added only
			// where they are missing, so values already set by whoever built the message are kept.
			Message message = event.getMessage();
			if(message.getField(1)==null){
				message.addField (1, event.getStoreId().toString());
			}
			if(message.getField(25)==null){
				message.addField (25, event.getDateTime());
			}
			if(message.getField(2)==null){
				message.addField (2, event.getTerminalId().toString());
			}
			sendResponseAsynchronous(event.getMessage());
		}
	}		
	
	@Override
	public void finishPayment(FinishPaymentEvent event){
		// The request must be a VtolCrDbRequestMessage, or this cast throws ClassCastException.
		VtolCrDbRequestMessage requestMessage = (VtolCrDbRequestMessage)event.getRequestMessage();
		PinpadResponseDTO pinpadResponseDTO = event.getPinpadResponseDTO();
		VtolRepresentation vtolRepresentation = event.getVtolRepresentation();
		TicketVtolDirect ticket = event.getTicket();
		
		Message message = new Message();
		
		message.addField (1, requestMessage.getStore());
		message.addField (2, requestMessage.getNode());
		message.addField (25, requestMessage.getDateTime());
		message.addField (10, vtolRepresentation.getRequestMessage().getPosInputMode());
		message.addField (22, vtolRepresentation.getAuthorization());
		message.addField (23, vtolRepresentation.getAuthorizationMode());
		message.addField (24, vtolRepresentation.getVtolTransactionId());
		message.addField (26, "Iso8583");
		message.addField (27, "00");
		message.addField (28, vtolRepresentation.getResponseMessage());		
		message.addField (29, vtolRepresentation.getSerialNumber());
		message.addField (30, vtolRepresentation.getAfiliation());
		message.addField (31, vtolRepresentation.getLotNumber());
		if (vtolRepresentation.getTicketNum() != null) {
			message.addField (32, vtolRepresentation.getTicketNum().toString());
		}
		message.addField (33, vtolRepresentation.getCreditCardName());
		message.addField (34, vtolRepresentation.getHostName());
		message.addField (42, vtolRepresentation.getLotDefinitionId());
		message.addField (58, vtolRepresentation.getOriginalLoyaltyData());
		message.addField (66, vtolRepresentation.getRequestMessage().getTrack1());
		message.addField (68, vtolRepresentation.getRrn());
		message.addField (116, vtolRepresentation.getCardSequenceNumber());
		message.addField (125, vtolRepresentation.getQps());
		if (vtolRepresentation.getTicketMessage() != null)
			message.addField (134, vtolRepresentation.getTicketMessage());
		// Field 201 holds the VTOL response code here. For service and promotion queries it is
		// copied to 1201 further down before it is replaced.
		message.addField (201, vtolRepresentation.getResponseCode());
		message.addField (302, vtolRepresentation.getIssuingBank());
		message.addField (309, vtolRepresentation.getCardBrand());
		message.addField (161, vtolRepresentation.getCardType());
		if (vtolRepresentation.getOriginalLoyaltyData() != null)
			message.addField (58, vtolRepresentation.getOriginalLoyaltyData());
		message.addField (190, vtolRepresentation.getComission());
		message.addField (169, vtolRepresentation.getControlNumber());
		message.addField (170, vtolRepresentation.getOriginalRRN());
		message.addField (12, requestMessage.getAmount());
		// Field 219 is the ticket total multiplied by DecimalNumber.HUNDRED, set to scale 0 and
		// sent as a string. The ticket must be non-null.
		message.addField (219, ticket.getTotal().mul(DecimalNumber.HUNDRED).newScale(0).toString());
		
		// No commission is passed here, so field 190 keeps the representation's commission set
		// above.
		addCardConfigurationFields(message, event.getCardConfigurationDTO(), null);

		// Pinpad data is optional. When it is present, its read-card DTO and PinpadConfirmDTO must
		// be non-null, while the sign and confirm-response parts are checked before use.
		if (pinpadResponseDTO != null) {			
			message.addField (6, maskAccount(pinpadResponseDTO.getPinpadReadCardResponseDTO().getAccountNumber()));
			message.addField (202, pinpadResponseDTO.getPinpadConfirmDTO().getOptionalKeys());
			message.addField (204, pinpadResponseDTO.getPinpadReadCardResponseDTO().getPinpadName());
			if (pinpadResponseDTO.getPinpadReadCardResponseDTO().getApplicationID() != null) {
				message.addField (205, pinpadResponseDTO.getPinpadReadCardResponseDTO().getApplicationID());
			}
			if (pinpadResponseDTO.getPinpadReadCardResponseDTO().getFirmaElectronica() != null) {
				message.addField (206, pinpadResponseDTO.getPinpadReadCardResponseDTO().getFirmaElectronica().toString());
			}
			/* Consider use without signature or NIP */
			if (pinpadResponseDTO.getPinpadReadCardResponseDTO().getSinFirma() != null) {
				// Field 207 takes the no-signature flag when it is set and the NIP flag otherwise,
				// so a card that has both reports only the former.
				message.addField (207, pinpadResponseDTO.getPinpadReadCardResponseDTO().getSinFirma().toString());
			} else if (pinpadResponseDTO.getPinpadReadCardResponseDTO().getNip() != null) {
				message.addField (207, pinpadResponseDTO.getPinpadReadCardResponseDTO().getNip().toString());
			}
			if (pinpadResponseDTO.getPinpadReadCardResponseDTO().getApplicationLabel() != null) {
				message.addField (214, pinpadResponseDTO.getPinpadReadCardResponseDTO().getApplicationLabel());
			}
			if (pinpadResponseDTO.getPinpadReadCardResponseDTO().getPreferredName() != null) {
				message.addField (215, pinpadResponseDTO.getPinpadReadCardResponseDTO().getPreferredName());
			}
			if (pinpadResponseDTO.getPinpadReadCardResponseDTO().getCriptograma() != null) {
				message.addField (216, pinpadResponseDTO.getPinpadReadCardResponseDTO().getCriptograma());
			}
			// The printable expiry date is sent only when the constructor enabled
			// usePrintableExpiryDate.
			if (usePrintableExpiryDate && pinpadResponseDTO.getPinpadReadCardResponseDTO().getPrintableExpirationDate() != null) {
				message.addField (223, pinpadResponseDTO.getPinpadReadCardResponseDTO().getPrintableExpirationDate());
			}
			// The signature is put in 217 only when it is non-empty and
			// vtolDirect.signing.save.file is false.
			if (pinpadResponseDTO.getPinpadSignResponseDTO() != null &&
				pinpadResponseDTO.getPinpadSignResponseDTO().getSign() != null &&
				pinpadResponseDTO.getPinpadSignResponseDTO().getSign().length() > 0 &&
				!VtolDirectConfigurator.getConfigurator().getBoolean("vtolDirect.signing.save.file")) {
					message.addField (217, pinpadResponseDTO.getPinpadSignResponseDTO().getSign());
			}
			// TVR and TSI for fields 221 and 222 come from the confirm response, when one exists.
			if(pinpadResponseDTO.getPinpadConfirmResponseDTO()!=null){
				message.addField (221, pinpadResponseDTO.getPinpadConfirmResponseDTO().getTvr());
				message.addField (222, pinpadResponseDTO.getPinpadConfirmResponseDTO().getTsi());
			}
		}		
		
		// Service and promotion-query transactions replace fields 200 to 203 with the
		// representation's otherParams, looked up by boxed Integer keys. The transaction type must
		// be non-null.
		if(vtolRepresentation.getRequestMessage().getTrxType().equals("PTService") ||
		   vtolRepresentation.getRequestMessage().getTrxType().equals("PTPromotionQuery")) {
			
			// keep the original code in 1201 before fields 200-203 are overwritten
			if(message.getField(201)!=null){
				message.addField(1201, message.getField(201).getValue());
			}
			Map otherParams = vtolRepresentation.getOtherParams();
			if(otherParams!=null){
				message.addField(200, (String)otherParams.get(200));
				message.addField(201, (String)otherParams.get(201));
				message.addField(202, (String)otherParams.get(202));
				message.addField(203, (String)otherParams.get(203));
			}
			
		}
		
		// Runs after all explicit fields so that otherParams never overwrite a field already set.
		// For example, if field 33 is set above and otherParams also has key 33, the card name
		// from the representation stays.
		addOtherParamsToResponse(message, vtolRepresentation);
		
		sendResponseAsynchronous(message);
	}

	/**
	 * Copies each otherParams entry whose field is still absent. Keys must be Integer and values
	 * must be String, or the casts throw ClassCastException.
	 */
	private void addOtherParamsToResponse(Message message, VtolRepresentation vtolRepresentation) {
		Map otherParams = vtolRepresentation.getOtherParams();
		if(otherParams!=null){
			for(Iterator it = otherParams.entrySet().iterator(); it.hasNext();){
				Map.Entry entry = (Map.Entry) it.next();
				if(message.getField((Integer)entry.getKey())==null){
					message.addField((Integer)entry.getKey(), (String)entry.getValue());
				}
			}
		}
	}
	
	@Override
	public void finishQueryPan(PinpadFinishQueryPanEvent event){
		logger.debug("EmvKitMessageResponseEventSource finishQueryPan");
		Message message = new Message();
		message.addField (1, event.getStoreId().toString());
		message.addField (2, event.getTerminalId().toString());
		message.addField (25, event.getDateTime());
		message.addField (26, "Iso8583");
		message.addField (27, "00");
		message.addField (28, Messages.get("vtoldirect.approved"));
		
		// For queryBin, the BIN is returned unmasked but cut to its leftmost
		// vtolDirect.queryBin.account.length characters, 6 by default; for example, the 8-digit
		// BIN 12345678 becomes 123456. Every other type masks it with maskAccount.
		if(event.getRequestMessage().getTrxType().equals("queryBin")) {
			int accountLength = VtolDirectConfigurator.getConfigurator().getInt("vtolDirect.queryBin.account.length",6);
			message.addField (6, StringUtils.left(event.getDto().getPinpadReadCardResponseDTO().getBin(), accountLength));
		}
		else {
			message.addField (6, maskAccount(event.getDto().getPinpadReadCardResponseDTO().getBin()));
		}
		
		sendResponseAsynchronous(message);
	}
	
	@Override
	public void startTransactionResponse(StartTransactionResponseEvent event){
		logger.debug("EmvKitMessageResponseEventSource startTransactionResponse");
		// Same fixed success header as finishTransactionResponse. No event data beyond store,
		// terminal and date is sent.
		Message message = new Message();
		message.addField (1, event.getStoreId().toString());
		message.addField (2, event.getTerminalId().toString());
		message.addField (25, event.getDateTime());
		message.addField (26, "Iso8583");
		message.addField (27, "00");
		message.addField (28, Messages.get("vtoldirect.approved"));
		sendResponseAsynchronous(message);
	}
	
	@Override
	public void finishTransactionResponse(FinishTransactionResponseEvent event){
		logger.debug("EmvKitMessageResponseEventSource finishTransactionResponse");
		Message message = new Message();
		message.addField (1, event.getStoreId().toString());
		message.addField (2, event.getTerminalId().toString());
		message.addField (25, event.getDateTime());
		message.addField (26, "Iso8583");
		message.addField (27, "00");
		message.addField (28, Messages.get("vtoldirect.approved"));
		sendResponseAsynchronous(message);
	}
	
	@Override
	public void finishExceptionBins(PinpadFinishExceptionBinsEvent event){
		logger.debug("EmvKitMessageResponseEventSource finishExceptionBins");
		Message message = new Message();
		message.addField (1, event.getStoreId().toString());
		message.addField (2, event.getTerminalId().toString());
		message.addField (25, event.getDateTime());
		message.addField (26, "Iso8583");
		message.addField (27, "00");
		// Differs from the other success replies only in the Messages key used for field 28.
		message.addField (28, Messages.get("vtoldirect.approved.bins"));
		sendResponseAsynchronous(message);
	}
	
	/* Mask type format: left[-right[-maskChar]] */
	private String maskAccount(String account) {
		// The pattern is read again on every call, so a configuration change applies to the next
		// reply. A null, empty or "*" pattern leaves the account unmasked.
		String maskType = VtolDirectConfigurator.getConfigurator().getString("vtolDirect.mask.account.type");
		if(maskType==null || maskType.equals("") || maskType.equals("*")) {
			return account;
		}
		int leftValues = 0;
		int rightValues = 0;
		int first = maskType.indexOf("-");
		int second = 0;
		String maskChar = "*";		
		// Examples of the pattern: "6-4" keeps 6 leading and 4 trailing characters, "6-4-#" masks
		// with "#", and "4" keeps only the 4 leading ones. A pattern ending in a dash, such as
		// "6-4-", keeps the default "*".
		if(first<0) {
			leftValues = getInt(maskType);
		}
		else {
			leftValues = getInt(maskType.substring(0,first));
			second = maskType.indexOf("-", first+1);
			if(second<0) {
				rightValues	= getInt(maskType.substring(first+1));
			}
			else {
				rightValues	= getInt(maskType.substring(first+1,second));
				if(maskType.length()>second+1) {
					maskChar = maskType.substring(second+1);
				}
			}
		}		
		// A null account, or one shorter than the characters to keep, is returned unchanged. This
		// also prevents a negative repeat count.
		if(account==null || leftValues+rightValues>account.length()) {
			return account;
		}		
		// Example: "6-4" on 1234567890123456, which has 16 characters, gives 123456, then 6 mask
		// characters, then 3456. A mask of several characters is repeated as a whole, which makes
		// the result longer than the account.
		return StringUtils.left(account, leftValues) + 
			StringUtils.repeat(maskChar, account.length()-leftValues-rightValues) +
			StringUtils.right(account, rightValues);
	}
	
	/**
	 * Any part that does not parse, including empty text or text like "x", counts as 0. So "x-4"
	 * masks everything except the last 4 characters.
	 */
	private int getInt(String value) {
		try {
			return Integer.valueOf(value);
		}
		catch (Exception e) {			
		}
		return 0;
	}
	
}
