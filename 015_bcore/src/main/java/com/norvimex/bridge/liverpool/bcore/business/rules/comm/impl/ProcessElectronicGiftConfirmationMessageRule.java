/*
 * Handles the store response to an electronic gift confirmation for a ticket. It reads the
 * response code and message, reports failures through the inherited messageErrorResponse, and then
 * takes one of two paths. On code 1 it fills the ticket and context from fixed byte offsets of the
 * response. On code 2 it turns the rejection into a request for more data or a business exception.
 * Whether an item is being entered comes from the isFirstTransaction and isFinishTransaction
 * flags, and it decides whether a non-1 code aborts and whether wallet and item data are read.
 * When the rule does not throw, the updated ticket is written back to the session and context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.daos.IGiftPlanEventDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftPlanType;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessElectronicGiftConfirmationMessageRule extends ProcessMessageAbstractRule {

	protected String doIt(final Context context) {

		new ContextAssertions(context)
				.optional("vtolStoreResponse", byte[].class)
				.mandatory("transaction", TicketLiverpool.class);

		// Without a response nothing is checked or changed, and the rule ends after logging.
		if(context.get("vtolStoreResponse") == null){
			logger.error("ProcessElectronicGiftConfirmationMessageRule-VTOL_STORE_RESPONSE null");
			return null;
		}
		IGiftPlanEventDAO giftPlanDao = (IGiftPlanEventDAO) DaoFactory.create(IGiftPlanEventDAO.class);
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");

		// isCDI only changes which exception a code-2 rejection raises, and it stays false when
		// there is no ticket.
		boolean isCDI = false;
		if(ticket != null ){
			isCDI = ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES);
		}

		byte[] response = (byte[])context.get("vtolStoreResponse");
		int responseCode = getResponseCode(response);
		String responseMessage = getResponseValue(response);

		// 01 is the integer 1 (success), and 9 is also kept out of error reporting. Other codes go
		// to messageErrorResponse with the order's account number as the identifier, or failing
		// that the gift plan reference, or an empty string.
		if(responseCode != 01 && responseCode != 9 && ticket != null ){

			String fun = "";
			if(ticket.getSomsOrder()!=null && ticket.getSomsOrder().getSomsAccountNumber() !=null){
				fun = ticket.getSomsOrder().getSomsAccountNumber();
			}else if (ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getGiftsPlanReference() != null){
				fun = ticket.getGiftsPlan().getGiftsPlanReference().toString();
			}
			messageErrorResponse(ticket, response, responseMessage, fun, context);
		}

		// Reduces to isFirstTransaction || !isFinishTransaction, so it is false only for a
		// transaction that is not the first and is finishing. For example, isFirst=false with
		// isFinish=true gives false, and both false gives true.
		boolean ingresoItem = context.getBool("isFirstTransaction", false)||
							!context.getBool("isFirstTransaction", false) &&
							!context.getBool("isFinishTransaction", false);

		// While an item is being entered, any code other than 1 aborts with error 51038. Otherwise
		// a non-1 code other than 2 falls through to the end without an exception.
		if( ingresoItem ){
			if(responseCode != 01) throw new BcException(responseMessage, 51038);
		}

		if(responseCode == 01){
			// Fields that run past the end come back as empty strings from
			// getResponseValueforString. A 104-byte response therefore yields the event type and
			// delegations but empty names and states.
			if(response.length >= 104){

				String beneficiaryState1 = getResponseValueforString(response, 180, 10);
				String beneficiaryState2 = getResponseValueforString(response, 190, 10);

				String beneficiaryName1 = getResponseValueforString(response, 104, 38);
				String beneficiaryName2 = getResponseValueforString(response, 142, 38);
				String beneficiaryDelegation1 = getResponseValueforString(response, 67, 15);
				String beneficiaryDelegation2 = getResponseValueforString(response, 82, 15);
				
				int eventType = getPackedResponseValue(response, 98, 2);
				ticket.setEventType(new Integer(eventType));
				// The event type is always stored on the ticket. The gift plan gets it, together
				// with the description from the gift plan type lookup, only when both the plan and
				// a matching type exist.
				GiftPlanType gpt = giftPlanDao.getGiftPlanTypeByEventType(eventType+"");
				if(ticket.getGiftsPlan() != null && gpt!=null ){
					ticket.getGiftsPlan().setTypeEvent(new Integer(eventType));
					ticket.getGiftsPlan().setTypeEventString(gpt.getEventDescription());
				}

				// Beneficiary data is copied only to a gift plan that already has a reference.
				if(ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getGiftsPlanReference() != null){

					ticket.getGiftsPlan().setBeneficiaryName1(beneficiaryName1);
					ticket.getGiftsPlan().setBeneficiaryName2(beneficiaryName2);
					ticket.getGiftsPlan().setBeneficiaryDelegation1(beneficiaryDelegation1);
					ticket.getGiftsPlan().setBeneficiaryDelegation2(beneficiaryDelegation2);
					ticket.getGiftsPlan().setBeneficiaryState1(beneficiaryState1);
					ticket.getGiftsPlan().setBeneficiaryState2(beneficiaryState2);

				}
			}
			if( ingresoItem ){
				// The wallet value is read only while an item is being entered, and it is kept
				// both on the ticket and in context under montoMonedero.
				String monederoElectronico = getStringPackedResponseValue(response, 14, 12);

				// Keep only the rightmost 13 characters
				monederoElectronico = StringUtils.right(monederoElectronico, 13);

				ticket.setMonederoRegaloElectronico(monederoElectronico);
				context.put("montoMonedero", monederoElectronico);

				int typeRE = -1;
				if(ticket.getGiftsPlan() != null){
					typeRE = ticket.getGiftsPlan().getTipoRegaloElectronico();
				}
				// Only gift types 2, 3 and 4 read item data from the response; -1 (no gift plan)
				// and any other type skip it. The requested quantity is read from context itemQty
				// here, before getAdditionalData replaces it with the quantity from the response.
				if(typeRE == 2 || typeRE == 4 || typeRE == 3 ){
					getAdditionalData(response, context, typeRE, new Double(((DecimalNumber)context.get("itemQty")).toString()));
				}
			}
		}else if(responseCode == 2){

			// A code-2 rejection clears the gift plan reference unless the store option
			// isEnabledMesaRegaloMES is on or the message starts with 18. In the second check a
			// missing storeOptions counts as the option being off.
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

			if(  storeOptions != null && !storeOptions.isEnabledMesaRegaloMES() &&  !(StringUtils.left(responseMessage, 2).equals("18")) && ticket.getGiftsPlan() != null   )
				ticket.getGiftsPlan().setGiftsPlanReference(null);


			if(!(StringUtils.left(responseMessage, 2).equals("18"))  ){
				storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
				boolean isEnabledMesaRegaloMES = (storeOptions != null)?storeOptions.isEnabledMesaRegaloMES():false;

				if(!isEnabledMesaRegaloMES && ticket.getGiftsPlan() != null)
					ticket.getGiftsPlan().setGiftsPlanReference(null);
			}


			// The first two characters of the message pick the outcome. 02 adds a field request
			// carrying the message as a WarningData and throws BcAdditionalDataRequiredException
			// with all of the session's field requests. Otherwise a CDI sale fails with 51038 and
			// a prefixed message, 18 fails with 11422, and anything else fails with 51038.
			if(StringUtils.left(responseMessage, 2).equals("02")){
				OperatorSession session = (OperatorSession) context.get("session");
				FieldLiverpoolRequest fieldRequest = Util.getFieldLiverpoolRequestCDI();

				List warningListError = new ArrayList();
				WarningData warning = new WarningData();
				warning.setMessage(responseMessage);
				warningListError.add(warning);
				fieldRequest.putAdditionalInformation("displayErrorMessage", warningListError);
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}else if(isCDI){
				String logMessage;
				logMessage = "Transaccion rechazada: " +responseMessage;
				throw new BcException(logMessage, 51038);
			}else if(StringUtils.left(responseMessage, 2).equals("18")){
				throw new BcException(responseMessage, 11422);
			}else{
				throw new BcException(responseMessage, 51038);
			}
		}
		// Reached for code 1, or for non-2 codes when no item is being entered. The ticket is
		// marked as processed, set on the session's serialized transaction when there is one, and
		// put back into context.
		ticket.setProcessMsgCDI(true);

		OperatorSession session = (OperatorSession) context.get("session");
		if (session.getSerializedTransaction() != null) {
			session.getSerializedTransaction().setTransaction(ticket);
		}
		context.put("transaction", ticket);

		return null;
	}

	/**
	 * Copies tamanio bytes from posicion into a string using the platform default charset and
	 * passes it through Util.removeInvalidCharacter. A response shorter than posicion+tamanio
	 * gives an empty string instead, e.g. a name at 142 with size 38 needs 180 bytes.
	 */
	private String getResponseValueforString(byte[] response, int posicion, int tamanio){

		if(response.length < posicion+tamanio){
			return "";
		}
		byte[] responseValue = new byte[tamanio];
		System.arraycopy(response, posicion, responseValue, 0, tamanio);
		return Util.removeInvalidCharacter(new String(responseValue));
	}

	/**
	 * Sets itemCode, itemDescription, itemQty and itemPrice in context from the response, each
	 * behind its own minimum length. It fails with INVALID_DATA if no price is known or the
	 * quantity stayed zero.
	 */
	private void getAdditionalData(byte response[], Context context, int tipoRegaloElectronico, Double qty) throws BcException{
		String itemCode = (String)context.get("itemBarcode");
		if( itemCode!=null ){
			context.put("itemCode", itemCode);
		}

		// The description is read at offset 87 with width 18, and only for responses of at least
		// 98 bytes.
		if(response.length >= 98){
			String description = getValue(response, 87, 18);
			context.put("itemDescription", description);
		}
		// Without a requested quantity, one unit is assumed.
		if(qty == null ){
			qty = new Double(1);
		}
		double qtyOriginal = 0;
		// The packed quantity is in hundredths. For example, 250 gives qtyResponse 2 (truncated)
		// and itemQty 2.5. A requested 3 then exceeds 2 and fails with
		// INVALID_QUANTITY_ELECTRONIC_GIFT, with 2 as the argument; only the integer part of the
		// request is compared.
		if(response.length >= 75){
			qtyOriginal = getPackedResponseValue(response, 73, 2);
			int qtyResponse = (int)(qtyOriginal/100);

			if( qty.intValue() > qtyResponse )
			{
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_QUANTITY_ELECTRONIC_GIFT).arg( qtyResponse + "" );

			}
			qtyOriginal = qtyOriginal / 100D;
			context.put("itemQty", new DecimalNumber(qtyOriginal));
		}
		// The price starts as the context itemPrice. Only types 2 and 4 with at least 73 bytes
		// replace it with the packed value at offset 67 divided by 100, e.g. 12345 becomes 123.45,
		// so type 3 depends on a price already in context.
		DecimalNumber priceDecimal = (DecimalNumber)context.get("itemPrice");
		if(response.length >= 73 && (tipoRegaloElectronico == 2 || tipoRegaloElectronico == 4)){
			String price = getStringPackedResponseValue(response, 67, 6);

			priceDecimal = new DecimalNumber(price);
			priceDecimal = priceDecimal.newScale(2);

			priceDecimal =  (priceDecimal.div(DecimalNumber.HUNDRED)).newScale(2);
			context.put("itemPrice", priceDecimal);
		}

		// A response shorter than 75 bytes leaves qtyOriginal at 0 and so always ends here.
		if(priceDecimal == null || qtyOriginal == 0)
		{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DATA);
		}
	}
}
