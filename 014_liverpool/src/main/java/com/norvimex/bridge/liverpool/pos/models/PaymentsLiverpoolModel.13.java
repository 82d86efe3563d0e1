package com.norvimex.bridge.liverpool.pos.models;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {

	private boolean ppadCancel = false;
	private boolean msrActive = false;
    private boolean cashDrawerActive;
	private String modelActive;


	@SuppressWarnings("unchecked")
    public void processReverseFortyEvent(VtolReverseFortyEvent event) {
        // Bancomer / MasterCard points payments without tokens are not reversed here
        if ((isPpadPtsBancomer(savedAdditionalData) || isPpadPtsMasterCard(savedAdditionalData))
                && savedAdditionalData.get("tokens") == null) {
        	return;
        }

        // Rev20 events go to the pinpad path. All other reverse events are re-entered as a new
        // PPAD card payment carrying the event's reverse tokens and amount.
        if(EmvKitUtils.isRev20(event)){
            pinpadRev20();
        }else{
            Map additionalData = new HashMap();
            additionalData.put("entryMethod", EntryMethodData.PPAD);
            // The confirm-message flag is set so this re-entered payment asks for card payment
            // confirmation.
            additionalData.put("cardPaymentConfirmMessage", true);
            additionalData.put("tokens", EmvKitUtils.getBase64reverseTokens(event));

            // The second argument is false for this payment. Its meaning is defined by
            // addCardPayment.
            addCardPayment(EmvKitUtils.getEventAmount(event), false, additionalData);
        }
    }

    /**
     * An accepted invitation or an accepted invoice is checked first. Cancelling then only clears
     * that flag and finishes the transaction again with the same saved data. Only when neither
     * flag is set does the base cancellation run. The invitation takes precedence over the
     * invoice.
     */
    public void cancelTransaction(String cancelationCode, String cancelText) {

        // The value is cast to Boolean and unboxed. A key mapped to null or to a non-Boolean would
        // throw here.
        if (savedFinishTransactionAdditionalData.containsKey("isAcceptedInvitation") &&
                (Boolean)savedFinishTransactionAdditionalData.get("isAcceptedInvitation")) {
            savedFinishTransactionAdditionalData.put("isAcceptedInvitation", false);
            doFinishTransaction(savedFinishTransactionAdditionalData);
        } else if(savedFinishTransactionAdditionalData.containsKey("invoiceAccepted") && (Boolean)savedFinishTransactionAdditionalData.get("invoiceAccepted")){
        	savedFinishTransactionAdditionalData.put("invoiceAccepted", false);
            doFinishTransaction(savedFinishTransactionAdditionalData);
        } else {
            super.cancelTransaction(cancelationCode, cancelText);
        }
    }

	@Override
	public void cancelModel(TerminalRepresentation  terminalRepresentation) {
		// The model's own terminal representation is used for warnings, while the ticket comes
		// from the argument. Both casts assume Liverpool subclasses and throw ClassCastException
		// otherwise.
		TerminalLiverpoolRepresentation termRepreLiv = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
		TicketDataLiverpool ticketLiv = (TicketDataLiverpool) terminalRepresentation.getSessionData().getTicket();
		// A ticket with a watch account number marks the transaction as transferred before
		// cancelling.
		if(ticketLiv.getWatchAccountNumber() != null){
	        terminalRepresentation.setTransferredTx(true);
		}
		// The base cancel runs only when the warning check leaves no warnings. If any remain, the
		// model is not cancelled here.
		validateShowMsgWarning(termRepreLiv, true);
		if(termRepreLiv.getWarningList() == null || termRepreLiv.getWarningList().size() == 0){
		    super.cancelModel(terminalRepresentation);
		}
	}
	

	public boolean isMsrActive() {
		return msrActive;
	}

	public void setMsrActive(boolean msrActive) {
		this.msrActive = msrActive;
	}
    /**
     * The flag is set before the event is fired, so handlers of the open-drawer event already see
     * the drawer as active.
     */
    private void fireOpenCashdrawerLiverpoolEvent() {
        logger.error("Inicia apertura de cajon...");
        this.cashDrawerActive = true;
        fire(new OpenCashdrawerLiverpoolEvent(getTerminalRepresentationLvp().getAssignedCashDrawer()));
    }

    public boolean isCashDrawerActive() {
        return cashDrawerActive;
    }

    public void setCashDrawerActive(boolean cashDrawerActive) {
        this.cashDrawerActive = cashDrawerActive;
    }
    
    @Override
	protected DecimalNumber validatePaymentAmount(String amount) {
		// A null or blank amount yields null rather than an error, so callers must handle a null
		// return.
		if (amount == null || "".equals(amount.trim())) {
			return null;
		}
		
		String monto = amount;
		// A lone "." is read as "000", so it parses to zero instead of failing, and still passes
		// on to the pattern and scale checks below.
		if (amount.equals(".")){
			monto = "000";
		} else if (amount.substring(0,1).equals(".")){
			monto = new StringBuffer().append("0").append(amount).toString();
		}
		
		// The result of this numeric test is never acted on. Non-numeric input is rejected only by
		// the DecimalNumber parse and the amount pattern below.
		if (!StringUtils.isNumeric(monto)) {
		}
	    
	    DecimalNumber newAmount = DecimalNumber.ZERO;
	    
		try{
			newAmount = new DecimalNumber(monto);
		} catch (NumberFormatException nfe) {
			throw new ValidationException("error.payment.amount.invalid");
	    }

	    // Both the pattern and the scale limit must hold. For example, "12.345" parses but has
	    // scale 3 and is rejected, and entered data is cleared before the error is thrown. A parse
	    // failure above throws without clearing.
	    if(ValidatorUtils.AMOUNT_PATTERN.matcher(monto).matches() == false  || newAmount.getScale() > 2){
	    	clearData();
		    throw new ValidationException("error.payment.amount");
    	}
    	 
		// The amount is returned through newScale(), so callers receive the normalized scale
		// rather than the scale as typed.
		return newAmount.newScale();
	}

	/**
	 * Only the first authorization request is inspected, and only when it is
	 * AuthorizationRequestData. Returns null when no warning list is present. An empty request
	 * list would throw from get(0).
	 */
	private List getWarningSupervisor(AuthorizationsRepresentation authorizationsRepresentation) {
		List warningLayouList = null;
		if(authorizationsRepresentation != null 
				&& authorizationsRepresentation.getAuthorizationRequests().get(0) != null 
				&& authorizationsRepresentation.getAuthorizationRequests().get(0) instanceof AuthorizationRequestData){
			AuthorizationRequestData authData = (AuthorizationRequestData) authorizationsRepresentation.getAuthorizationRequests().get(0);
			Map addInfo = authData.getAdditionalInformation();
			if(addInfo != null && addInfo.get("warningList") != null){
				warningLayouList = (List) addInfo.get("warningList");
			}
		}
		return warningLayouList;
	}

	@Override
	public void finishTransaction(final Map additionalData) {
        // Finishing is queued as a task rather than run inline, so it executes in the task queue's
        // order. The map is captured by reference, so changes made to it before execution are
        // seen.
        push(new Task() {
            @Override
            public void execute(long taskId) {
                PaymentsLiverpoolModel.this.doFinishTransaction(additionalData);
            }
        });
	}

	@Override
	public void whenCloseWarningMessage(EventHandler eventHandler) {
		// The event class is resolved by name once and then cached in the matching static field.
		// Every when* registration below follows this same lazy lookup.
		addEventHandler((class$com$synthesis$bridge$liverpool$pos$models$events$CloseWarningMessageEvent == null? (class$com$synthesis$bridge$liverpool$pos$models$events$CloseWarningMessageEvent = class$("com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent")) : class$com$synthesis$bridge$liverpool$pos$models$events$CloseWarningMessageEvent), eventHandler);
	}

	public  void whenAdditionalDataFinish(EventHandler eventHandler) {
		addEventHandler((class$com$synthesis$bridge$liverpool$pos$query$events$AdditionalDataFinishEvent == null? (class$com$synthesis$bridge$liverpool$pos$query$events$AdditionalDataFinishEvent = class$("com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent")) : class$com$synthesis$bridge$liverpool$pos$query$events$AdditionalDataFinishEvent), eventHandler);
	}

	public void whenGetCouponAmountEvent(EventHandler eventHandler) {
	        addEventHandler((class$com$synthesis$bridge$liverpool$pos$payment$events$GetAmountEvent == null? (class$com$synthesis$bridge$liverpool$pos$payment$events$GetAmountEvent = class$("com.norvimex.bridge.liverpool.pos.payment.events.GetAmountEvent")) : class$com$synthesis$bridge$liverpool$pos$payment$events$GetAmountEvent), eventHandler);
	    }

	 @Override
	    public void whenReturnToSalesLiverpoolEvent(EventHandler handler) {
	        addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSalesLiverpoolEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSalesLiverpoolEvent = class$("com.norvimex.bridge.liverpool.pos.sale.ReturnToSalesLiverpoolEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSalesLiverpoolEvent), handler);
	    }

	@Override
	public void whenAddItemListEvent(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent = class$("com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent), eventHandler);
	}

    @Override
    public void whenOpenCashdrawerLiverpool(EventHandler handler) {
    	addEventHandler((class$com$synthesis$bridge$liverpool$pos$models$events$OpenCashdrawerLiverpoolEvent == null? (class$com$synthesis$bridge$liverpool$pos$models$events$OpenCashdrawerLiverpoolEvent = class$("com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent")) : class$com$synthesis$bridge$liverpool$pos$models$events$OpenCashdrawerLiverpoolEvent), handler);
    }

	@Override
	public void whenPinpadLoadExceptionBinsResponse(EventHandler handler) {
		addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadExceptionBinsResponseEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadExceptionBinsResponseEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadExceptionBinsResponseEvent), handler);
	}

	@Override
	public void whenShowWarning(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent = class$("com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent), handler);
	}
 
	@Override
	public void whenPinpadConfirmRequired(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadConfirmEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadConfirmEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadConfirmEvent), handler);
	}



	@Override
	public void whenPinpadCancel(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent), handler);

	}

	@Override
	public void whenPinpadStartInjectKeys(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadStartInjectKeysEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadStartInjectKeysEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadStartInjectKeysEvent), handler);

	}
	
	@Override
	public void whenShowCoupons(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$events$ShowCouponsEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$events$ShowCouponsEvent = class$("com.norvimex.bridge.liverpool.pos.sale.events.ShowCouponsEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$events$ShowCouponsEvent), handler);

	}

	@Override
	public void whenReturnToSelectPerformedEvent(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent == null? (class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent = class$("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent")) : class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent), handler);

	}


	@Override
	public void whenBrowserFinishedEvent(EventHandler handler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$browser$events$BrowserFinishedEvent == null? (class$com$synthesis$bridge$liverpool$pos$browser$events$BrowserFinishedEvent = class$("com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent")) : class$com$synthesis$bridge$liverpool$pos$browser$events$BrowserFinishedEvent), handler);

	}


	/**
	 * Queued-task events are deliberately ignored by this model.
	 */
	protected void handleEvent(TaskQueuedEvent event) {
	}

	@Override
	public void whenTransactionDiscountApplied(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent == null? (class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent = class$("com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent")) : class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent), eventHandler);
	}


	@Override
	public void whenAdditionalDataRequestLiverpool(EventHandler eventHandler) {
		addEventHandler((class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataRequestLiverpoolEvent == null? (class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataRequestLiverpoolEvent = class$("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent")) : class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataRequestLiverpoolEvent), eventHandler);
	}

	@Override
	public void whenShowAnnounceLiverpool(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$liverpool$pos$models$events$ShowAnnounceLiverpoolEvent == null? (class$com$synthesis$bridge$liverpool$pos$models$events$ShowAnnounceLiverpoolEvent = class$("com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent")) : class$com$synthesis$bridge$liverpool$pos$models$events$ShowAnnounceLiverpoolEvent), eventHandler);
	}

	@Override
	public void whenPinpadOnlyReadCard(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadOnlyReadCardEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadOnlyReadCardEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadOnlyReadCardEvent), eventHandler);
	}


	@Override
	public void whenAdditionalDataRequest(EventHandler eventHandler) {
	    addEventHandler((class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent == null? (class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent = class$("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")) : class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent), eventHandler);

	}

    public void whenReturnPayment(EventHandler eventHandler) {
        addEventHandler((class$com$synthesis$bridge$liverpool$pos$payment$events$ReturnPaymentEvent == null? (class$com$synthesis$bridge$liverpool$pos$payment$events$ReturnPaymentEvent = class$("com.norvimex.bridge.liverpool.pos.payment.events.ReturnPaymentEvent")) : class$com$synthesis$bridge$liverpool$pos$payment$events$ReturnPaymentEvent), eventHandler);
    }

	@Override
	public void whenPinpadLoadPinBlockEvent(EventHandler eventHandler) {
		addEventHandler((class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadPinBlockEvent == null? (class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadPinBlockEvent = class$("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent")) : class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadPinBlockEvent), eventHandler);
	}


	public boolean isPpadCancel() {
		return ppadCancel;
	}

	public void setPpadCancel(boolean ppadCancel) {
		this.ppadCancel = ppadCancel;
	}


    public String getModelActive() {
		return modelActive;
	}

	public void setModelActive(String modelActive) {
		this.modelActive = modelActive;
	}

	@Override
	public void whenAdditionalDataInputCard(EventHandler eventHandler) {
		addEventHandler((class$com$synthesis$bridge$liverpool$pos$events$AdditionalDataInputCardEvent == null? (class$com$synthesis$bridge$liverpool$pos$events$AdditionalDataInputCardEvent = class$("com.norvimex.bridge.liverpool.pos.events.AdditionalDataInputCardEvent")) : class$com$synthesis$bridge$liverpool$pos$events$AdditionalDataInputCardEvent), eventHandler);
	}

    /**
     * Per-event class caches, filled lazily by the when* methods on first registration.
     */
    static Class class$com$synthesis$bridge$liverpool$pos$models$events$CloseWarningMessageEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$query$events$AdditionalDataFinishEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$payment$events$GetAmountEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSalesLiverpoolEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$events$AddItemListEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$models$events$OpenCashdrawerLiverpoolEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadExceptionBinsResponseEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowWarningEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadConfirmEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadCancelEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadStartInjectKeysEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$events$ShowCouponsEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$sale$ReturnToSelectPerformedEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$browser$events$BrowserFinishedEvent;
	static Class class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$messages$additionaldata$events$AdditionalDataRequestLiverpoolEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$models$events$ShowAnnounceLiverpoolEvent;
    static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadOnlyReadCardEvent;
	static Class class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$payment$events$ReturnPaymentEvent;
	static Class class$com$synthesis$bridge$pos$vtol$direct$events$pinpad$PinpadLoadPinBlockEvent;
	static Class class$com$synthesis$bridge$liverpool$pos$events$AdditionalDataInputCardEvent;

}
