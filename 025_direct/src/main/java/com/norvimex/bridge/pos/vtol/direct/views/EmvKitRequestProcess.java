/*
 * Turns an incoming field-numbered Message into a VtolCrDbRequestMessage and hands it on as one
 * typed event. processRequest first reads the fields every request needs. It then branches on the
 * server field, and for "VD" on the transaction type, copying in optional fields only where they
 * can be read. The resulting event goes through fireRequest to the single listener set by
 * registerListener, which must be called first. A rejected request comes back as the same Message
 * with error fields added. Every path that fires an event returns null.
 */
package com.norvimex.bridge.pos.vtol.direct.views;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.TransactionField;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CardPaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CashAdvanceMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CheckPendingMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.UnSyncCompletionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryPanMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.vtol.direct.entities.IListener;
import com.norvimex.vtol.direct.entities.ResponseMessage;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.Enumeration;

import org.apache.log4j.Logger;

public class EmvKitRequestProcess 
{
	private static final Logger logger = Logger.getLogger(EmvKitRequestProcess.class);
	/**
	 * Receives every event this class fires. It stays null until registerListener runs, and
	 * fireRequest calls it without a check.
	 */
	private IListener listener;

	public void registerListener(IListener listener)
	{
        this.listener = listener;
	}

	/**
	 * Wraps the event as the payload of a ResponseMessage whose first two arguments are null, then
	 * passes it synchronously to the listener.
	 */
	public void fireRequest(Event event) {
        ResponseMessage message = new ResponseMessage(null, null, event);
        listener.processResponse(message);
	}

	public Object processRequest(Object _message) throws RequestNotAcceptedException
	{
		// Any argument that is not a Message throws ClassCastException here, outside the try block
		// below.
		Message message = (Message) _message;
		//
		// Process request (no synchronized)
		// ------------------------------------------------------
		Integer store;
		Integer node;
		String server;
		String transactionType;
		String dateTime;
		// Set just before each read so the error text names the field that failed. For example, a
		// store value "A1" fails in Integer.valueOf and yields "Error getField. 1=..." with code
		// "02".
		int lastField = 0;
		try {
			lastField = 1;
			store = Integer.valueOf(message.getField(1).getValue());
			lastField = 2;
			node = Integer.valueOf(message.getField(2).getValue());
			lastField = 3;
			server = message.getField(3).getValue();
			lastField = 11;
			transactionType = message.getField(11).getValue();
			lastField = 25;
			dateTime = message.getField(25).getValue();
		} catch (Exception e) {
			final String errorMessage = "Error getField. "+lastField+"="+e.getMessage();
			logger.error(errorMessage, e);
			return generateErrorMessage("02", errorMessage, message);
		}
		
		// Store and node went through Integer.valueOf, so they are stored in canonical form: "007"
		// becomes "7".
		final VtolCrDbRequestMessage requestMessage = new VtolCrDbRequestMessage();
		requestMessage.setStore (store.toString());
		requestMessage.setNode  (node.toString());
		requestMessage.setTrxType(transactionType);
		requestMessage.setDateTime(dateTime);

		// "VTOL" is matched ignoring case, while "VD" below must match exactly. The VTOL path
		// carries only the common fields plus the original message.
		if (server.equalsIgnoreCase("VTOL")){
			fireRequest(new PaymentToVtolMessageEvent(requestMessage, message));
		}
		else if (server.equals("VD")){
			String checkPendingString       = null;
			String lastTransactionAction    = null;
			String lastTransactionId        = null;
			String positMode 				= null;
			// Fields 19 and 24 share one try block. If 19 cannot be read, 24 is never read. If 24
			// alone fails, the action is kept and the id stays null.
			try {
				lastTransactionAction = message.getField(19).getValue();
				lastTransactionId     = message.getField(24).getValue();
			} catch(Exception e) {}
			try { checkPendingString	= message.getField(71).getValue(); } catch(Exception e) {}
			// Field 10 (POS input mode) selects between the raw field copy and the field-by-field
			// build for Sale, Refund and PTPromotionQuery.
			try { positMode 			= message.getField(10).getValue();} catch(Exception e) {}
			requestMessage.setCheckPendingString(checkPendingString);
			requestMessage.setLastTransactionAction(lastTransactionAction);
			requestMessage.setLastTransactionId(lastTransactionId);

			String taxAmount = null;
			try { taxAmount = message.getField(80).getValue(); } catch(Exception e) {}
			requestMessage.setTaxAmount(taxAmount);


			if (transactionType.equals("Sale") || transactionType.equals("Refund") || transactionType.equals("PTPromotionQuery")){
				if (positMode != null){
                    // Copies every recognised field over the common values set above. The event
                    // built here does not carry the original message.
                    populateDirectMessage(message, requestMessage);
                    fireRequest(new PaymentToVtolMessageEvent(requestMessage));
				} else {
					String originalDate   		 = null;
					Integer originalTrxTicketNum = null;
					String devolReferenceNumber	 = null;
					Integer amount;
					// Amount (field 12) is required. A Refund needs either field 167 or both 16
					// and 17. When 167 is unreadable, lastField moves to 16 and then 17, so the
					// error names whichever of those failed. When 167 is present, 16 and 17 are
					// never read.
					try {
						lastField = 12;
						amount						= Integer.valueOf(message.getField(12).getValue());
						if (transactionType.equals("Refund")){
							try{
								devolReferenceNumber    = message.getField(167).getValue();
							} catch(Exception e) {
								lastField = 16;
								originalDate   			= message.getField(16).getValue();
								lastField = 17;
								originalTrxTicketNum	= Integer.valueOf(message.getField(17).getValue());
							}
						}
					} catch (Exception e) {
						final String errorMessage = "Sale Error getField. "+lastField+"="+e.getMessage();
						logger.error(errorMessage, e);
						return generateErrorMessage("02", errorMessage, message);
					}
					Integer payments             = null;
					String plan                  = null;
					String authorizationCode     = null;
					String qps           		 = null;
					Integer amountCashBack       = null;
					// Each optional field is left null when it is absent or, for the integer
					// fields, not numeric. A bad value never rejects the request.
					try { payments      		 = Integer.valueOf(message.getField(14).getValue()); } catch(Exception e) {}
					try { plan            		 = message.getField(15).getValue(); } catch(Exception e) {}
					try { authorizationCode      = message.getField(22).getValue(); } catch(Exception e) {}
					try { qps	                 = message.getField(125).getValue(); } catch(Exception e) {}
					try { amountCashBack    	 = Integer.valueOf(message.getField(65).getValue()); } catch(Exception e) {}

					String authorizationMode = null;
					try { authorizationMode = message.getField(23).getValue(); } catch(Exception e) {}
					requestMessage.setAuthorizationMode(authorizationMode);

					// Here an unreadable field 218 leaves configRequest null, whereas the
					// AdditionalData branch defaults it to FALSE.
					Boolean configRequest = null;
					try { configRequest = Boolean.valueOf(message.getField(218).getValue()); } catch(Exception e) {}
					requestMessage.setConfigRequest(configRequest);

					requestMessage.setAmount(amount.toString());
					requestMessage.setOriginalDate(originalDate);
					requestMessage.setDevolReferenceNumber(devolReferenceNumber);
					if (originalTrxTicketNum != null){
						requestMessage.setOriginalTrxTicketNr(originalTrxTicketNum.toString());
					}
					if (payments != null){
					    requestMessage.setPayments (payments .toString());
				    }
					requestMessage.setPlan     (plan);
					requestMessage.setAuthorizationCode(authorizationCode);
					requestMessage.setQps(qps);
					if (amountCashBack != null){
					    requestMessage.setAdditionalAmount(amountCashBack.toString());
					}
					
					try {
						// Boolean.valueOf yields true only for "true" in any letter case; any
						// other text gives false. When the field cannot be read, mobilePayment is
						// not set at all.
						boolean mobilePayment   = Boolean.valueOf(message.getField(220).getValue());
						requestMessage.setMobilePayment(mobilePayment);
					} catch(Exception e) { }

					try {
						String currencyPosCode               = message.getField(13).getValue();
						requestMessage.setCurrencyPosCode(currencyPosCode);
					} catch(Exception e) {}
					
					try {
						String costumerRef               = message.getField(139).getValue();
						requestMessage.setCustomerRef(costumerRef);
					} catch(Exception e) {}
					
					fireRequest(new PaymentMessageEvent(requestMessage));
				}
			} else if (transactionType.equals("PointsLookup")){
				// PointsLookup carries only the common fields plus those from fields 19, 24, 71
				// and 80.
				fireRequest(new PaymentMessageEvent(requestMessage));
			} else if (transactionType.equals("CheckPending")){
				fireRequest(new CheckPendingMessageEvent(requestMessage));
			} else if (transactionType.equals("UnSyncCompletion")){
				fireRequest(new UnSyncCompletionMessageEvent(requestMessage));
			} else if (transactionType.equals("ResetKeys")){
				fireRequest(new PinpadStartInjectKeysEvent(requestMessage, true));
			} else if (transactionType.equals("AdditionalData")) {
				// When field 203 reads "true", only the cancel event is fired and the rest of
				// AdditionalData is skipped. Any failure while firing it is logged and swallowed,
				// and null is still returned. An absent or non-true field 203 falls through to the
				// normal additional-data handling.
				try {
					boolean cancelPayment = Boolean.valueOf(message.getField(203).getValue());
					if(cancelPayment){
						try {
							fireRequest(new EmvKitCancelPaymentEvent(requestMessage, cancelPayment));
						} catch (Exception e) {
							logger.error("Error en cancelPayment:" + e, e);
						}
						return null;
					}
				} catch(Exception e) {}
				
				Integer payments             = null;
				String plan                  = null;
				String authorizationCode     = null;
				Boolean pointsPayment        = null;
				Integer amountCashBack       = null;
				try { payments      		 = Integer.valueOf(message.getField(14).getValue()); } catch(Exception e) {}
				try { plan            		 = message.getField(15).getValue(); } catch(Exception e) {}
				try { authorizationCode      = message.getField(22).getValue(); } catch(Exception e) {}
				try { pointsPayment     	 = Boolean.valueOf(message.getField(208).getValue()); } catch(Exception e) {}
				try { amountCashBack    	 = Integer.valueOf(message.getField(65).getValue()); } catch(Exception e) {}

				String qps = null;
				try { qps = message.getField(125).getValue(); } catch(Exception e) {}
				requestMessage.setQps(qps);

				String authorizationMode = null;
				try { authorizationMode = message.getField(23).getValue(); } catch(Exception e) {}
				requestMessage.setAuthorizationMode(authorizationMode);

				// Defaults to FALSE so the request always carries a value when field 218 is
				// missing.
				Boolean configRequest = Boolean.FALSE;
				try { configRequest = Boolean.valueOf(message.getField(218).getValue()); } catch(Exception e) {}
				requestMessage.setConfigRequest(configRequest);
				
				if (payments != null){
				    requestMessage.setPayments (payments.toString());
			    }
				requestMessage.setPlan                 (plan                 );
				requestMessage.setAuthorizationCode     (authorizationCode);
				// Loyalty points payment is set only when field 208 was read. Otherwise the
				// request keeps its existing value.
				if (pointsPayment != null){
					requestMessage.setLoyaltyPointsPayment(pointsPayment);
				}
				if (amountCashBack != null){
				    requestMessage.setAdditionalAmount(amountCashBack.toString());
				}
				try {
					String currencyPosCode               = message.getField(13).getValue();
					requestMessage.setCurrencyPosCode(currencyPosCode);
				} catch(Exception e) {}
				fireRequest(new AdditionalDataMessageEvent(requestMessage));
			} else if (transactionType.equals("CashAdvance")){
				// Marks the original message with field 4 = "VTOL" before it travels inside the
				// event. The same applies to CardPayment below.
				message.addField(4,"VTOL");
				fireRequest(new CashAdvanceMessageEvent(requestMessage, message));
			} else if (transactionType.equals("CardPayment")){
				message.addField(4,"VTOL");
				fireRequest(new CardPaymentMessageEvent(requestMessage, message));
			} else if (transactionType.equals("queryPan") || transactionType.equals("queryBin")) {
					// mensaje de Pan al pinpad
					fireRequest(new PinpadQueryPanMessageEvent(requestMessage, message));
			} else if (transactionType.equals("startTransactionSale") || transactionType.equals("startTransactionRefund")) {
			    // Maps the start request onto the plain type: "startTransactionRefund" gives
			    // "Refund", and every other value reaching here gives "Sale".
			    String trxType = "Sale";
			    if (transactionType.equals("startTransactionRefund")) {
			        trxType = "Refund";
			    }
				fireRequest(new StartTransactionMessageEvent(requestMessage, trxType, true));
			} else if (transactionType.equals("finishTransaction")) {
				boolean cancelTrx = false;
				// The transaction is finished without cancelling unless field 203 reads "true".
				try { cancelTrx = Boolean.valueOf(message.getField(203).getValue()); } catch(Exception e) {}
				fireRequest(new EmvKitFinishTransactionEvent(requestMessage, cancelTrx, true));
			} else if (transactionType.equals("loadExceptionBins")) {
			    fireRequest(new PinpadLoadExceptionBinsMessageEvent(requestMessage, message));
			} else {
				// Types not listed above go to an overridable hook. The base hook always answers
				// false, so here they are rejected with code "02".
				if (!validateOtherRequest(transactionType, message, requestMessage)) {
					final String errorMessage = "Error FIELD_TRX_TYPE(11) is not valid. Value:"+transactionType;
					logger.error(errorMessage);
					return generateErrorMessage("02", errorMessage, message);
				}
			}
		} else {
			final String errorMessage =	"Error FIELD_SERVER(3) is not VD. Value:"+server;
			logger.error(errorMessage);
			return generateErrorMessage("02", errorMessage, message);
		}
		return null;
	}

    /**
     * Extension point for transaction types this class does not know. Returning true means the
     * override has accepted the request, and processRequest then returns null.
     */
    protected boolean validateOtherRequest(String transactionType, Message message,
			VtolCrDbRequestMessage requestMessage) {
		return false;
	}

	/**
	 * Walks every field of the message and maps known ids to setters, ignoring unknown ids. A
	 * repeated id overwrites the earlier value. Field 3 sets the server to "VTOL" whatever its
	 * value. Field 18 goes through Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException, which nothing in processRequest catches.
	 */
	private void populateDirectMessage(Message message, VtolCrDbRequestMessage directMessage){
        Enumeration<TransactionField> fields = message.getFields();
        while(fields.hasMoreElements()){
            TransactionField field = fields.nextElement();
            if(field.getId() == 57){
                directMessage.setAccountType(field.getValue());
            } else if(field.getId() == 65){
                directMessage.setAdditionalAmount(field.getValue());
            } else if(field.getId() == 12){
                directMessage.setAmount(field.getValue());
            } else if(field.getId() == 22){
                directMessage.setAuthorizationCode(field.getValue());
            } else if(field.getId() == 23){
                directMessage.setAuthorizationMode(field.getValue());
            } else if(field.getId() == 6){
                directMessage.setCardNumber(field.getValue());
            } else if(field.getId() == 116){
                directMessage.setCardSequenceNumber(field.getValue());
            } else if(field.getId() == 102){
                directMessage.setChipTokens(field.getValue());
            } else if(field.getId() == 72){
                directMessage.setCreditCardCondition(field.getValue());
            } else if(field.getId() == 13){
                directMessage.setCurrencyPosCode(field.getValue());
            } else if(field.getId() == 8){
                directMessage.setCvc(field.getValue());
            } else if(field.getId() == 70){
                directMessage.setEffectiveDate(field.getValue());
            } else if(field.getId() == 117){
                directMessage.setEmvFullGradeIcc(field.getValue());
            } else if(field.getId() == 7){
                directMessage.setExpiration(field.getValue());
            } else if(field.getId() == 200){
                directMessage.setExtraData(field.getValue());
            } else if(field.getId() == 73){
                directMessage.setInterestAmount(field.getValue());
            } else if(field.getId() == 58){
                directMessage.setLoyaltyData(field.getValue());
            } else if(field.getId() == 4){
                directMessage.setMessageType(field.getValue());
            } else if(field.getId() == 16){
                directMessage.setOriginalDate(field.getValue());
            } else if(field.getId() == 17){
                directMessage.setOriginalTrxTicketNr(field.getValue());
            } else if(field.getId() == 53){
                directMessage.setPaymentCondition(field.getValue());
            } else if(field.getId() == 14){
                directMessage.setPayments(field.getValue());
            } else if(field.getId() == 56){
                directMessage.setPinblock(field.getValue());
            } else if(field.getId() == 15){
                directMessage.setPlan(field.getValue());
            } else if(field.getId() == 10){
                directMessage.setPosInputMode(field.getValue());
            } else if(field.getId() == 18){
                directMessage.setReferedSale(Integer.parseInt(field.getValue()));
            } else if(field.getId() == 74){
                directMessage.setRequestAccountNumber(field.getValue());
            } else if(field.getId() == 3){
                directMessage.setServer("VTOL");
            } else if(field.getId() == 118){
                directMessage.setTerminalCapabilities(field.getValue());
            } else if(field.getId() == 66){
                directMessage.setTrack1(field.getValue());
            } else if(field.getId() == 9){
                directMessage.setTrack2(field.getValue());
            } else if(field.getId() == 167){
                directMessage.setDevolReferenceNumber(field.getValue());
            }


        }
    }

	/**
	 * Adds the error code (27), the text (28) and "Iso8583" (26) to the caller's own request
	 * message and returns that same object rather than a copy.
	 */
	public Message generateErrorMessage(final String code, final String errorMessage, Message requestMessage){
        Message message = requestMessage;
		message.addField(27,code);
		message.addField(28,errorMessage);
		message.addField(26,"Iso8583");
		return message;
	}

}
