package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.GetAmountEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import java.util.Map;

public class PaymentsLiverpoolModel
    extends PaymentsModel
    implements IPaymentsLiverpoolModel
{
    private String field;


    @Override
    public void addCashPayment ( final Integer tenderID, final String amount, final Boolean voidFlag, final Map additionalData )
    {
        // Work is queued as a Task. The queued and finished handlers turn the task lifecycle into
        // payment started and finished events for the view. The finished result is cast to
        // TerminalRepresentation.
        push ( new Task ()
        {
            @Override
            public void execute ( long taskId )
            {
                try
                {
                    DecimalNumber paymentAmount = validatePaymentAmount ( amount );

                    // Both flags are kept mutually exclusive. A non-null tender other than 1 with
                    // no amount sets "isConfirmAmount", so the amount still has to be confirmed. A
                    // null tender, tender 1 or a given amount sets "confirmAmount". The flags are
                    // written into the caller's additionalData map, so it must be mutable.
                    if (tenderID != null && tenderID != 1 && amount == null)
                    {
                        additionalData.put ( "isConfirmAmount", Boolean.TRUE );
                        additionalData.remove ( "confirmAmount" );
                    }
                    else
                    {
                        additionalData.put ( "confirmAmount", Boolean.TRUE );
                        additionalData.remove ( "isConfirmAmount" );
                    }


                    // savedAdditionalData builds up across retries. Each callback merges its
                    // answers here and calls the same add method again, so entries persist until
                    // clearData() runs after a successful payment or until a handler removes them.
                    savedAdditionalData.putAll ( additionalData );

                    // Nothing is added or fired unless the current activity is a SellingActivity.
                    // The task then ends without a result or a PaymentAddedEvent.
                    if ( bridgeCore.getActivity () instanceof SellingActivity )
                    {
                        log ( "PAYMENT", "CASH PAYMENT", " tenderID:" + tenderID + " amount:" + amount + " voidFlag:" + voidFlag );

                        bridgeCore.addAdditionalData ( savedAdditionalData );

                        ( ( SellingActivity ) bridgeCore.getActivity () ).addCashPayment ( tenderID, paymentAmount, voidFlag, Boolean.TRUE, savedAdditionalData );

                        // Saved data is cleared right after a successful add, so it does not leak
                        // into the next payment.
                        clearData ();
                        TerminalLiverpoolRepresentation representation = ( TerminalLiverpoolRepresentation ) getTerminalRepresentation ();


                        setResult ( representation );
                        // Warnings from the core are shown first, and PaymentAddedEvent is fired
                        // only once the warning popup is closed.
                        if ( representation.getWarningList () != null && !representation.getWarningList ().isEmpty () )
                        {
                            fire ( new ShowWarningEvent ( representation.getWarningList (), null, new PopupCallback ()
                            {
                                @Override
                                public void execute ()
                                {
                                    fire ( new PaymentAddedEvent () );
                                }
                            } ) );
                        }
                        else {
                            fire(new PaymentAddedEvent());
                        }
                    }

                }
                catch ( BcAdditionalDataChoiceException choiceError )
                {
                    // Only the first field request is read. The representation is assumed to hold
                    // at least one request, and any "choiceType" information must be an Integer.
                    // Without it, TYPE_NO_SUGGESTED is used.
                    FieldRequestData frd = ( FieldRequestData ) choiceError.getAdditionalDataRepresentation ().getFieldRequests ().get ( 0 );

                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;

                    if ( frd.getAdditionalInformation ( "choiceType" ) != null )
                        choiceType = ( Integer ) frd.getAdditionalInformation ( "choiceType" );

                    fire ( new AdditionalDataChoiceRequestEvent ( "Choice", choiceError.getAdditionalDataRepresentation (), new AdditionalDataCallback ()
                    {
                        public void process ( Map additionalData )
                        {
                            savedAdditionalData.putAll ( additionalData );
                            addCashPayment ( tenderID, amount, voidFlag, savedAdditionalData );
                        }

                        public void onCancel ()
                        {
                            cancelTransaction ();
                        }
                    }, choiceType ) );
                }
                catch ( BcAuthorizationRequiredException e )
                {
                    fire ( new AuthorizationRequestLiverpoolEvent ( e.getAuthorizationsRepresentation (), new AdditionalDataCallbackWithBack ()
                    {
                        public void process ( Map additionalData )
                        {
                        	// An empty or null answer from the authorization dialog adds nothing,
                        	// and the retry reuses the data already saved.
                        	if(additionalData != null && !additionalData.isEmpty() ) {
                        		savedAdditionalData.putAll ( additionalData );
                        	}

                        	addCashPayment ( tenderID, amount, voidFlag, savedAdditionalData );
                        }


                        public void onCancel ()
                        {
                            cancelTransaction ();
                        }


                        @Override
                        public void onBack ()
                        {
                            savedAdditionalData.remove ( "supervisorEntryMethod" );
                            savedAdditionalData.remove ( "supervisorName" );
                            addCashPayment ( tenderID, amount, voidFlag, savedAdditionalData );
                        }
                    } ) );
                }
                catch ( BcAdditionalDataRequiredException e )
                {
                    FieldRequestData frd = ( FieldRequestData ) e.getAdditionalDataRepresentation ().getFieldRequests ().get ( 0 );

                    // field is an instance member shared by both payment flows. It records the
                    // last requested or failing field so later back and error handling can act on
                    // it.
                    field = frd.getField ();

                    // A "confirmAmount" request is answered through the amount dialog
                    // (GetAmountEvent) rather than a generic data prompt. That dialog is expected
                    // to call addCashPayment again with the amount.
                    if ( field != null && field.equals ( "confirmAmount" ) )
                    {
                        fire ( new GetAmountEvent () );
                    }
                    else
                    {

                        fire ( new AdditionalDataRequestEvent (
                            Messages.get ( "label.additionalData.payment.title", new Object[] { "EFECTIVO" } ),
                            e.getAdditionalDataRepresentation (),
                            new AdditionalDataCallbackWithBack ()
                            {
                                public void process ( Map additionalData )
                                {
                                    savedAdditionalData.putAll ( additionalData );
                                    addCashPayment ( tenderID, amount, voidFlag, savedAdditionalData );
                                }
        
        
                                public void onCancel ()
                                {
                                    cancelTransaction ();
                                }
        
        
                                public void onBack ()
                                {
                                    fire ( new HideProcessingPaymentEvent () );
                                }
                            } ) );
                    }
                }
                catch ( Exception e )
                {
                	// BcException carries an optional context string naming the offending field. A
                	// non-null context string overwrites field, and a null one leaves the previous
                	// value in place.
                	if(e instanceof BcException) {
                		if(((BcException)e).getContextString() != null) {                			
                			field  = ((BcException)e).getContextString();
                		}
                		// Error code 11280 empties savedAdditionalData, so the next attempt starts
                		// without any data gathered on earlier rounds. Other codes keep what was
                		// collected.
                		if(((BcException)e).getCode() == 11280) {
                			savedAdditionalData.clear();
                		}
                	}
                	// A failure tied to "supervisorName" also drops the saved entry method, so the
                	// supervisor is captured again from scratch.
                	if ( field!=null && field.equals ( "supervisorName" ) )
                        savedAdditionalData.remove ( "supervisorEntryMethod" );                    
                    fire ( new ErrorOccurredEvent ( e, null, new PopupCallback ()
                    {
                        public void execute ()
                        {
                            fire ( new HideProcessingPaymentEvent () );
                        }
                    } ) );
                }
            }
        }
            .whenQueued ( new EventHandler ( TaskQueuedEvent.class )
            {
                public void handle ( Event e )
                {
                    TaskQueuedEvent event = ( TaskQueuedEvent ) e;

                    // "EFECTIVO" is the tender label that accompanies the started event. The same
                    // text titles the additional data prompt.
                    fire ( new AddPaymentTaskStartedEvent ( "EFECTIVO", event.getTaskId () ) );
                }
            } )
            .whenFinished ( new EventHandler ( TaskFinishedEvent.class )
            {
                public void handle ( Event e )
                {
                    TaskFinishedEvent event = ( TaskFinishedEvent ) e;
                    fire ( new AddPaymentTaskFinishedEvent ( event.getTaskId (), ( TerminalRepresentation ) event.getTaskResult()) );
                }
            } ) );
    }

    @Override
    public void addCouponPayment(final String amount, final Map additionalData)
    {
        push ( new Task ()
        {
            @Override
            public void execute ( long taskId )
            {
                try
                {
                    logger.error("validatePaymentAmount: "+validatePaymentAmount ( amount )+"amount: "+amount);

                    // The amount is validated once for use here, although the log line above also
                    // calls validatePaymentAmount.
                    final DecimalNumber paymentAmount = validatePaymentAmount ( amount );

                    savedAdditionalData.putAll(additionalData);

                    if ( bridgeCore.getActivity () instanceof SellingActivity )
                    {
                        log ( "PAYMENT", "COUPON PAYMENT", " amount:" + amount );
                        bridgeCore.addAdditionalData(savedAdditionalData);

                        ((SellingLiverpoolActivity) bridgeCore.getActivity ()).addCouponPayment ( paymentAmount, savedAdditionalData );

                        clearData ();

                        setResult ( getTerminalRepresentation () );

                        fire ( new PaymentAddedEvent () );
                    }
                }
                catch ( BcAdditionalDataListRequiredException e )
                {
                    // A list request is shown as an "InputDataList" prompt. Choosing back cancels
                    // the pinpad and hides the processing screen.
                    fire ( new AdditionalDataRequestEvent ( "InputDataList", e.getAdditionalDataRepresentation (),
                            new AdditionalDataCallbackWithBack ()
                    {
                        @Override
                        public void process ( Map additionalData )
                        {
                            savedAdditionalData.putAll(additionalData);

                            addCouponPayment ( amount, savedAdditionalData );
                        }
                        @Override
                        public void onCancel ()
                        {

                        }
                        @Override
                        public void onBack ()
                        {
                            cancelPinpad();
                            fire ( new HideProcessingPaymentEvent () );
                        }

                    } ,null, null) );
                }
                catch ( BcAdditionalDataChoiceException choiceError )
                {
                    FieldRequestData frd = ( FieldRequestData ) choiceError.getAdditionalDataRepresentation ().getFieldRequests ().get ( 0 );

                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;

                    if ( frd.getAdditionalInformation ( "choiceType" ) != null )
                        choiceType = ( Integer ) frd.getAdditionalInformation ( "choiceType" );

                    fire ( new AdditionalDataChoiceRequestEvent ( "Choice", choiceError.getAdditionalDataRepresentation (), new AdditionalDataCallback ()
                    {
                        public void process(Map additionalData)
                        {
                        	// An empty or null choice keeps the saved data as it is before
                        	// retrying.
                        	if(additionalData != null && !additionalData.isEmpty() ) {
                        		savedAdditionalData.putAll(additionalData);
                        	}

                            addCouponPayment ( amount, savedAdditionalData );
                        }

                        public void onCancel ()
                        {
                            cancelTransaction ();
                        }
                    }, choiceType ) );
                }
                catch ( BcAuthorizationRequiredException e )
                {
                    fire ( new AuthorizationRequestLiverpoolEvent ( e.getAuthorizationsRepresentation (), new AdditionalDataCallbackWithBack ()
                    {
                        @Override
                        public void process ( Map additionalData )
                        {

                        	if(additionalData != null && !additionalData.isEmpty() ) {
                        		savedAdditionalData.putAll(additionalData);
                        	}


                            addCouponPayment ( amount, savedAdditionalData );
                        }

                        @Override
                        public void onCancel ()
                        {
                            cancelTransaction ();
                        }

                        @Override
                        public void onBack()
                        {
                            savedAdditionalData.remove ( "supervisorEntryMethod" );
                            savedAdditionalData.remove ( "supervisorName" );
                            addCouponPayment ( amount, savedAdditionalData );
                        }
                    } ) );
                }
                catch ( BcAdditionalDataRequiredException e )
                {
                    FieldRequestData frd = ( FieldRequestData ) e.getAdditionalDataRepresentation ().getFieldRequests ().get ( 0 );

                    field = frd.getField ();

                    if ( field != null && field.equals ( "confirmAmount" ) )
                    {
                        fire ( new GetAmountEvent () );
                    }
                    else
                    {
                        fire ( new AdditionalDataRequestEvent ( "InputData", e.getAdditionalDataRepresentation (), new AdditionalDataCallbackWithBack ()
                        {
                            public void process ( Map additionalData )
                            {

                            	if(additionalData != null && !additionalData.isEmpty() ) {
                            		savedAdditionalData.putAll(additionalData);
                            	}
                                addCouponPayment ( amount, savedAdditionalData );
                            }

                            public void onCancel ()
                            {
                                cancelTransaction ();
                            }


                            @Override
                            public void onBack()
                            {

                                // Going back from a coupon code or amount prompt clears the
                                // selected coupon so a different one can be chosen. From any other
                                // prompt it clears the supervisor data. Both branches then retry.
                                if ( field!=null &&  ( field.equals ( "couponCode" ) || field.equals ( "paymentAmount" ) ) )
                                {
                                    savedAdditionalData.remove( "couponSelected" );
                                    addCouponPayment ( amount, savedAdditionalData );
                                }
                                else
                                {
                                    savedAdditionalData.remove ( "supervisorEntryMethod" );
                                    savedAdditionalData.remove ( "supervisorName" );
                                    addCouponPayment ( amount, savedAdditionalData );
                                }
                            }
                        } ) );
                    }

                }
                catch ( BcBusinessException be )
                {


                    // field keeps its earlier value when the exception has no context string. The
                    // remove below may then drop the key that was requested on an earlier round,
                    // and a null field is passed straight to remove.
                    if (be instanceof BcException && ((BcException)be).getContextString() != null)
                    {
                        field = ((BcException)be).getContextString();
                    }

                    savedAdditionalData.remove ( field );

                    // When the coupon code itself was rejected, its entry method is dropped as
                    // well, so a new code is not sent with the old method.
                    if ( field!=null && field.equals ( "brightStarCouponCode" ) )
                        savedAdditionalData.remove ( "entryMethod" );

                    // For these codes the coupon entry is asked for again once the error is closed
                    if (11329==be.getCode() || 51230==be.getCode() || 11400==be.getCode() || 11328==be.getCode() || 11327==be.getCode())
                    {
                        logger.error("Lanzando digito verificador invalido a traves de una exepcion");

                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                            public void execute() {
                                addCouponPayment(null, savedAdditionalData);
                            }
                        }));
                    }
                    else
                    {
                        fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                            public void execute() {
                                fire(new HideProcessingPaymentEvent());
                            }
                        }));
                    }

                }
                catch ( Exception e )
                {
                	if(e instanceof BcException) {
                		if(((BcException)e).getContextString() != null) {
                			field  = ((BcException)e).getContextString();
                		}
                	}


                    if ( field!=null && field.equals ( "supervisorName" ) )
                        savedAdditionalData.remove ( "supervisorEntryMethod" );

                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        public void execute() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));
                }
            }
        }.whenQueued ( new EventHandler ( TaskQueuedEvent.class )
        {
            public void handle ( Event e )
            {
                TaskQueuedEvent event = ( TaskQueuedEvent ) e;
                // The coupon tender label is written as a Unicode escape.
                fire ( new AddPaymentTaskStartedEvent ( "CUP\u00d3N", event.getTaskId () ) );
            }
        } )
        .whenFinished ( new EventHandler ( TaskFinishedEvent.class )
        {
            public void handle ( Event e )
            {
                TaskFinishedEvent event = ( TaskFinishedEvent ) e;
                fire ( new AddPaymentTaskFinishedEvent ( event.getTaskId (), ( TerminalRepresentation ) event.getTaskResult()) );
            }
        } ) );
    }

}
