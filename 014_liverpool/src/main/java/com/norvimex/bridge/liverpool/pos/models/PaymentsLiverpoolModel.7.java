package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ConfirmCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReadCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import java.util.Map;

public class PaymentsLiverpoolModel extends PaymentsModel
  implements IPaymentsLiverpoolModel
{
  private String entryMethod;
  private int errorCode = 0;
  public static String ADD_MONEDERO = "addMonedero";
  
  public void addMonederoPayment (final String paymentAmountStr, final Map additionalData)
  {
    push(new Task()
    {
      public void execute (long taskId)
      {
        try
        {
          // Marks the monedero flow as the active model before any step that can throw, so a
          // prompt or retry started from here is linked to this flow.
          setModelActive(ADD_MONEDERO);
          final DecimalNumber paymentAmount = validatePaymentAmount(paymentAmountStr);
          if ((additionalData != null) && (!additionalData.isEmpty()))
          {
            log("PAYMENT", "MONEDERO PAYMENT", additionalData.toString());
            // Data from each retry builds up in savedAdditionalData, so answers given in earlier
            // prompts are sent again on the next try.
            savedAdditionalData.putAll(additionalData);
          }
          // If the current activity is not a selling activity, no payment is added, no result is
          // set and no event is fired.
          if ((bridgeCore.getActivity() instanceof SellingActivity))
          {
            ((SellingActivity)bridgeCore.getActivity()).addMonederoPayment(paymentAmount, Boolean.FALSE, Boolean.TRUE, savedAdditionalData);
            // Saved data is cleared only after the payment is added, so a failed try keeps what
            // the user entered until an error branch clears it.
            clearData();
            setResult(getTerminalRepresentation());
            fire(new PaymentAddedEvent());
          }
        }
        catch (ReadCardPaymentRequiredException e)
        {
          // A card read is needed before the monedero payment can go on: mark the pinpad active
          // and send the pinpad only a read-card request built from the amount the exception
          // carries, not from paymentAmountStr.
          setPpadActive(true);
          ReadCardPaymentRepresentation rep = (ReadCardPaymentRepresentation)e.getAdditionalDataRepresentation();
          DecimalNumber amount = (DecimalNumber)rep.getAditionalParameters().get("paymentAmount");
          PinpadReadCardDTO dto = EmvKitUtils.getPinpadReadCardDTO(amount);
          if ((getTerminalRepresentationLvp().getSessionData().getTicket() != null) && (getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType() != null))
          {
            logger.debug("PaymentsLiverpoolModel -  tipo trx:" + getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType().intValue());
            // Only the sale ticket's type is sent on; when the ticket or its type is null the
            // pinpad DTO keeps whatever type getPinpadReadCardDTO set for the amount.
            int fvct = getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType().intValue();
            // Every transaction type other than a return goes to the pinpad as type 1
            fvct = fvct == TransactionSubtypeLiverpool.RETURN.getCode() ? fvct : 1;
            dto.setTransactionType(Integer.valueOf(fvct));
          }
          else
          {
            logger.debug("PaymentsLiverpoolModel - tipo trx:null");
          }
          fire(new PinpadOnlyReadCardEvent(EmvKitUtils.getVtolCrDbRequestMessage(rep), dto));
        }
        catch (ConfirmCardPaymentRequiredException e)
        {
          // The card read has been confirmed, so close the pinpad without the usual cancel steps
          // and run the payment again with the confirm flag stored, so the activity does not ask
          // again.
          cancelPinpad(false);
          savedAdditionalData.put("cardPaymentConfirmMessage", Boolean.valueOf(true));
          addMonederoPayment(paymentAmountStr, savedAdditionalData);
        }
        catch (BcAdditionalDataChoiceException e)
        {
          // Only the first field request is read; it may carry a choiceType, and if it does not,
          // the prompt falls back to TYPE_NO_SUGGESTED.
          FieldRequestData frd = (FieldRequestData)e.getAdditionalDataRepresentation().getFieldRequests().get(0);
          int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
          if (frd.getAdditionalInformation("choiceType") != null) {
            choiceType = ((Integer)frd.getAdditionalInformation("choiceType")).intValue();
          }
          fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(), new AdditionalDataCallback()
          {
            public void process(Map additionalData)
            {
              savedAdditionalData.putAll(additionalData);
              addMonederoPayment(paymentAmountStr, savedAdditionalData);
            }
            
            public void onCancel()
            {
              cancelTransaction();
            }
          }, choiceType));
        }
        catch (BcAuthorizationRequiredException e)
        {
          fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback()
          {
            public void authorize(String authorizerCode, String authorizerPassword, String operationsToAlterString, String entryMethod)
            {
              setAuthorizationValues(authorizerCode, authorizerPassword, operationsToAlterString, entryMethod);
              // This passes the caller's original additionalData, not savedAdditionalData; the
              // entries saved before are still merged on the retry, since savedAdditionalData is
              // only added to here.
              addMonederoPayment(paymentAmountStr, additionalData);
            }
            
            public void onCancel()
            {
              cancelTransaction();
            }
          }));
        }
        catch (BcAdditionalDataRequiredException e)
        {
          // When the requested data must come from the pinpad device, the prompt is titled for
          // card input and the pinpad is marked active before the event is fired.
          boolean cardInputData = Utils.validateDevicePPAD(e);
          String tittle = "InputData";
          if (cardInputData)
          {
            setPpadActive(true);
            tittle = "CardInputData";
          }
          fire(new AdditionalDataRequestEvent(tittle, e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack()
          {
            public void process(Map additionalData)
            {
              addMonederoPayment(paymentAmountStr, additionalData);
            }
            
            public void onCancel()
            {
              cancelPinpad();
              cancelTransaction();
            }
            
            // Back returns to the payment screen without cancelling the transaction: the card
            // reader and pinpad are turned off and only the processing view is hidden.
            public void onBack()
            {
              setMsrActive(false);
              cancelPinpad();
              fire(new HideProcessingPaymentEvent());
            }
          }, null, null));
        }
        catch (BcBusinessException e)
        {
          logger.error("Error Monedero:" + e, e);
          cancelPinpad(false);
          // The code is stored in a field because the popup callback below reads it later, after
          // this task has finished.
          errorCode = e.getCode();
          // Saved data is dropped on any business error, so a retry starts only from what the
          // activity still needs.
          savedAdditionalData.clear();
          // For these codes the error popup only hides the processing view; the payment is not
          // retried.
          if ((11013 == e.getCode()) || (11469 == e.getCode()) || (11160 == e.getCode()) || (11124 == e.getCode()) || (11350 == e.getCode())) {
            fire(new ErrorOccurredEvent(e, null, new PopupCallback()
            {
              public void execute()
              {
                fire(new HideProcessingPaymentEvent());
              }
            }));
          } else {
            fire(new ErrorOccurredEvent(e, null, new PopupCallback()
            {
              public void execute()
              {
                // These codes also stop after the popup; every other business error runs the
                // payment again with no amount and the now empty saved data, so the activity
                // drives the retry.
                if ((10030 == errorCode) || (11269 == errorCode) || (11324 == errorCode) || (51056 == errorCode) || (51051 == errorCode)) {
                  fire(new HideProcessingPaymentEvent());
                } else {
                  addMonederoPayment(null, savedAdditionalData);
                }
              }
            }));
          }
        }
        catch (Exception e)
        {
          logger.error("Error Monedero:" + e, e);
          cancelPinpad(false);
          savedAdditionalData.clear();
          // Any other failure drops the saved data and ends with the processing view hidden; no
          // retry is made.
          fire(new ErrorOccurredEvent(e, null, new PopupCallback()
          {
            public void execute()
            {
              fire(new HideProcessingPaymentEvent());
            }
          }));
        }
      }
    }.whenQueued(new EventHandler(TaskQueuedEvent.class)
    {
      public void handle(Event event)
      {
        TaskQueuedEvent tqe = (TaskQueuedEvent)event;
        // The start event is fired when the task is queued, before execute runs, so the view can
        // show that a monedero payment is in progress.
        fire(new AddPaymentTaskStartedEvent("MONEDERO", tqe.getTaskId()));
      }
    }).whenFinished(new EventHandler(TaskFinishedEvent.class)
    {
      public void handle(Event event)
      {
        TaskFinishedEvent tfe = (TaskFinishedEvent)event;
        // The result is the terminal representation set on success; it stays unset when the
        // activity check fails or an exception was handled.
        fire(new AddPaymentTaskFinishedEvent(tfe.getTaskId(), (TerminalRepresentation)tfe.getTaskResult()));
      }
    }));
  }
  
  /**
   * Adds an open-gift payment for the given tender; unlike the monedero flow, any exception drops
   * the saved data and only hides the processing view, with no prompt or retry.
   */
  public void addOpenGiftPayment(final Integer tender, final Map additionalData)
  {
    push(new Task()
    {
      public void execute(long taskId)
      {
        try
        {
          if ((additionalData != null) && (!additionalData.isEmpty()))
          {
            log("PAYMENT", "REGALO ABIERTO PAYMENT", additionalData.toString());
            savedAdditionalData.putAll(additionalData);
          }
          if ((bridgeCore.getActivity() instanceof SellingActivity))
          {
            // The check above is against SellingActivity but the cast is to
            // SellingLiverpoolActivity, so another SellingActivity subclass here ends in a
            // ClassCastException caught below.
            SellingLiverpoolActivity sellingActivity = (SellingLiverpoolActivity)bridgeCore.getActivity();
            sellingActivity.addOpenGiftPayment(tender, Boolean.FALSE, Boolean.TRUE, savedAdditionalData);
            
            clearData();
            setResult(getTerminalRepresentation());
            fire(new PaymentAddedEvent());
          }
        }
        catch (Exception e)
        {
          savedAdditionalData.clear();
          
          fire(new ErrorOccurredEvent(e, null, new PopupCallback()
          {
            public void execute()
            {
              fire(new HideProcessingPaymentEvent());
            }
          }));
        }
      }
    }.whenQueued(new EventHandler(TaskQueuedEvent.class)
    {
      public void handle(Event event)
      {
        TaskQueuedEvent tqe = (TaskQueuedEvent)event;
        fire(new AddPaymentTaskStartedEvent("REGALO ABIERTO", tqe.getTaskId()));
      }
    }).whenFinished(new EventHandler(TaskFinishedEvent.class)
    {
      public void handle(Event event)
      {
        TaskFinishedEvent tfe = (TaskFinishedEvent)event;
        fire(new AddPaymentTaskFinishedEvent(tfe.getTaskId(), (TerminalRepresentation)tfe.getTaskResult()));
      }
    }));
  }
}
