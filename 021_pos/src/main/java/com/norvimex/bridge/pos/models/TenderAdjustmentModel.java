/*
 * Runs a tender adjustment at the point of sale. It starts the adjustment from the transaction
 * selection activity, records an original payment and then a new payment, and finishes, cancels or
 * logs off. Each step is a task pushed to the task manager, and each task passes the work to the
 * core's current activity once an instanceof check succeeds. Results go out as events to
 * presenters, the printer, the cash drawer and the audit log. When the core throws an exception
 * asking for supervisor authorization or extra data, the model fires a request event; its callback
 * stores the answer and calls the same public method again, which queues a new task. The tasks
 * share the saved additional and authorization data, the cash-drawer flag and the audit string
 * built from the latest authorization.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.TenderAdjustmentActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.adjustment.ITenderAdjustmentModel;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Relies on the inherited task queue (push), event firing (fire, fireLater), handler registration
 * and the two saved-data maps, and adds three instance fields of its own.
 */
public class TenderAdjustmentModel extends AbstractPaymentsModel implements ITenderAdjustmentModel {

	/**
	 * Set from outside through setCashdrawerOpened. While it is true, the addPayment,
	 * finishTransaction, cancelTransaction and logoff tasks clear the saved data and throw a
	 * ValidationException without touching the activity. beginTransaction does not check it.
	 */
	private boolean cashdrawerOpened = false;

	/**
	 * Set to false once a cancel succeeds.
	 */
	private boolean openCashdrawer = false;

	/**
	 * Audit text with the supervisor name and the approved operations, rebuilt by each
	 * setAuthorizationValues call and appended to the add-payment and cancel audit events. The
	 * password is left out. clearData does not reset it, so it keeps the latest authorization
	 * until the next one replaces it.
	 */
	private String dataString = "";

	public TenderAdjustmentModel( ITaskManager taskManager, BridgeCore bridgeCore ) {
		super( taskManager, bridgeCore );
	}

	/**
	 * Returns the core's current representation only when it is a TerminalRepresentation,
	 * otherwise null. Most callers in this class dereference the result at once, so they need a
	 * terminal representation to be present while an adjustment runs.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		if ( bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalRepresentation ) {
			return ( TerminalRepresentation ) bridgeCore.getRepresentation();
		} else {
			return null;
		}
	}

	/**
	 * True only while the core's current activity is a tender adjustment; every task below repeats
	 * the same instanceof test before casting.
	 */
	@Override
	public boolean isTransactionInCourse() {
		return bridgeCore.getActivity() instanceof TenderAdjustmentActivity;
	}

	@Override
	public Integer getOptionId() {
		return new Integer( TransactionSubtype.TENDER_ADJUSTMENT.getCode() );
	}

	/**
	 * Recognises card tenders by tender-type id alone: ids 4, 8 and 9 return true, any other id
	 * returns false, and a null id returns false without unboxing. buildCardVoucherData uses this
	 * as its gate.
	 */
	@Override
	public boolean isCardPayment( PaymentData payment ) {
		return ( ( payment.getIdTenderType() != null ) && ( ( 4 == payment.getIdTenderType().intValue() ) ||
		8 == payment.getIdTenderType().intValue() || 9 == payment.getIdTenderType().intValue() ) );
	}

	/**
	 * Queues a task that acts only when the core is in the transaction selection activity: it
	 * selects the given option, fires the start event, prints the header and queues an audit
	 * entry. If selection needs supervisor approval, the authorization callback stores the
	 * credentials and calls beginTransaction again, which queues a fresh task. In any other
	 * activity the task does nothing.
	 */
	@Override
	public void beginTransaction( final Integer optionId ) {
		push( new Task() {

			@Override
			public void execute( long taskId ) {
				if ( bridgeCore.getActivity() instanceof SelectTransactionActivity ) {
					try {
						( ( SelectTransactionActivity ) bridgeCore.getActivity() ).selectTransaction( optionId );
						fire( new TransactionStartedEvent() );
						printTransactionStarted();
						fireLater( new ElectronicAuditEvent( "EVENT", "Tender Adjustment", "class:" + getClass().getName() + " taskId:" + taskId ) );
					} catch ( BcAuthorizationRequiredException e ) {
						fire( new AuthorizationRequestEvent( e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

							@Override
							public void onCancel() {
							}

							@Override
							public void authorize( String supervisorName, String supervisorPassword, String operationsToApprove, String entryMethod ) {
								// The credentials go to the core and into savedAuthorizationData
								// before the retry, so the repeated selection runs with them
								// already stored.
								setAuthorizationValues( supervisorName, supervisorPassword, operationsToApprove, entryMethod );
								beginTransaction( optionId );
							}
						} ) );
					}
				}
			}
		} );
	}

	/**
	 * Imprime el encabezado de la transacción de ajuste de tenders.
	 */
	protected void printTransactionStarted() {
		// Only print mode 1 prints a header at the start; mode 2 prints everything in one receipt
		// from printTransaction. Date and time come from a single Date, so they agree.
		if ( getTerminalRepresentation().getPrintMode().intValue() == 1 ) {
			// ADJUSTMENT INITIALIZATION COMMAND ====================================================================
			Date currentDate = new Date();
			fire( new ExecutePOSPrinterCommandEvent( VCLPOSPrinterCommand.build( "templates/adjustment/header.vcl", 5 ).putParameter( "trainingMode",
					getTerminalRepresentation().getSessionData().isTrainingMode() ).putParameter( "date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format( currentDate ) ).putParameter( "time",
					DateUtils.FORMATTER_HHmm_COLON.format( currentDate ) ).putParameter( "store", getTerminalRepresentation().getStoreCode() ).putParameter( "operator",
					getTerminalRepresentation().getSessionData().getUserName() ).putParameter( "terminal", getTerminalRepresentation().getTerminalCode() ).putParameter( "transactionId",
					getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber() ) ) );
		}

	}

	/**
	 * Empties both saved maps only; dataString and the cash-drawer flag stay as they are.
	 */
	@Override
	public void clearData() {
		savedAdditionalData.clear();
		savedAuthorizationData.clear();
	}

	/**
	 * Returns the amount parsed and rescaled with newScale. A null, empty or blank string, or text
	 * that does not fully match ValidatorUtils.AMOUNT_PATTERN, clears the saved data and throws
	 * ValidationException with key error.payment.amount; for example, three spaces fail the
	 * emptiness test. The pattern is applied to the untrimmed string, so only the emptiness test
	 * ignores surrounding spaces.
	 */
	protected DecimalNumber validatePaymentAmount( String stringAmount ) {
		if ( stringAmount != null && !"".equals( stringAmount.trim() ) ) {
			Matcher matcher = ValidatorUtils.AMOUNT_PATTERN.matcher( stringAmount );
			if ( matcher.matches() )
				return ( new DecimalNumber( stringAmount ) ).newScale();
			else {
				clearData();
				throw new ValidationException( "error.payment.amount" );
			}
		} else {
			clearData();
			throw new ValidationException( "error.payment.amount" );
		}
	}

	/**
	 * Queues one add-payment attempt. The first payment on the ticket becomes the original payment
	 * and any later one a new payment. Missing data or authorization is requested through events
	 * whose callbacks call addPayment again, queueing a new task each time with the same tender id
	 * and amount string.
	 */
	@Override
	public void addPayment( final Integer tenderId, final String amount, final Map additionalData ) {
		push( new Task() {

			@Override
			public void execute( long taskId ) {
				// Checked before the amount, so an open drawer is reported even when the amount is
				// also invalid.
				if ( cashdrawerOpened ) {
					clearData();
					throw new ValidationException( "error.adjustment.cashdrawerOpened" );
				}
				// Validation runs outside the try below, so its ValidationException leaves execute
				// instead of becoming a PaymentAdditionErrorEvent.
				DecimalNumber paymentAmount = validatePaymentAmount( amount );
				try {
					// Check and card fields are converted on the incoming map before it is merged.
					convertCheckData( additionalData );
					convertCardData( additionalData );
					// Each retry merges its map into savedAdditionalData, so answers from earlier
					// rounds accumulate until clearData empties the map after a success, a
					// cancelled dialog or an error.
					savedAdditionalData.putAll( additionalData );
					if ( bridgeCore.getActivity() instanceof TenderAdjustmentActivity ) {

						// An empty payment list marks the first payment. With no payments yet, the
						// call goes to addOriginalPayment and then printOriginalPayment; with one
						// payment already recorded, it goes to addNewPayment and then
						// printNewPayment.
						if ( getTerminalRepresentation().getSessionData().getTicket().getPayments().isEmpty() ) {

							( ( TenderAdjustmentActivity ) bridgeCore.getActivity() ).addOriginalPayment( tenderId, paymentAmount, savedAdditionalData );
							// Saved data is cleared once the activity accepts the payment and
							// before the events fire, so the next payment starts from empty maps.
							clearData();
							fire( new PaymentAddedEvent() );
							printOriginalPayment();

						} else {
							( ( TenderAdjustmentActivity ) bridgeCore.getActivity() ).addNewPayment( tenderId, paymentAmount, savedAdditionalData );
							clearData();
							fire( new PaymentAddedEvent() );
							printNewPayment();

						}
					}
					// Queued whenever execution gets this far, even outside a tender adjustment
					// activity; dataString holds whatever the latest setAuthorizationValues call
					// built.
					fireLater( new ElectronicAuditEvent( "EVENT", "Tender Adjustment", " ADD PAYMENT class:" + getClass().getName() + " taskId:" + taskId + " amount:" + amount
							+ " additionalData:" + dataString ) );
				} catch ( BcAdditionalDataRequiredException e ) {
					// Only the first field request chooses the dialog. A cardPaymentPlanVtolCode
					// request opens the card payment plan selection; any other field opens the
					// generic additional-data dialog titled with the adjustment message key.
					AdditionalDataRepresentation representation = e.getAdditionalDataRepresentation();
					FieldRequestData fieldRequestData = ( FieldRequestData ) representation.getFieldRequests().get( 0 );
					if ( "cardPaymentPlanVtolCode".equals( fieldRequestData.getField() ) ) {
						final Integer tender = ( Integer ) fieldRequestData.getAdditionalInformation( "tender" );
						final DecimalNumber total = ( DecimalNumber ) fieldRequestData.getAdditionalInformation( "paymentAmount" );
						final DecimalNumber plannedPayments = ( DecimalNumber ) fieldRequestData.getAdditionalInformation( "tenderSurcharge" );
						String description = ( String ) fieldRequestData.getAdditionalInformation( "tenderType" );
						// The plan dialog gets the amount validated in this attempt, the value
						// read from tenderSurcharge and the tender type description.
						fire( new ShowCardPaymentPlansEvent( description, paymentAmount, plannedPayments, Boolean.FALSE, ( TerminalRepresentation ) bridgeCore.getRepresentation(),
								new AdditionalDataCallback() {

									@Override
									public void onCancel() {
										// Dismissing either dialog clears the saved maps and drops
										// what earlier rounds gathered.
										clearData();
									}

									@Override
									public void process( Map additionalData ) {
										// Merging savedAuthorizationData into the answer map puts
										// any supervisor credentials into savedAdditionalData on
										// the retry, and savedAdditionalData is the map handed to
										// the activity.
										additionalData.putAll( savedAuthorizationData );
										addPayment( tenderId, amount, additionalData );
									}
								} ) );
					} else {
						fire( new AdditionalDataRequestEvent( Messages.get( "label.additionalData.adjustment.title" ), e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {

							@Override
							public void process( Map additionalData ) {
								additionalData.putAll( savedAuthorizationData );
								addPayment( tenderId, amount, additionalData );
							}

							@Override
							public void onCancel() {
								clearData();
							}
						} ) );
					}
				} catch ( BcAuthorizationRequiredException e ) {
					fire( new AuthorizationRequestEvent( e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

						@Override
						public void onCancel() {
							clearData();
						}

						@Override
						public void authorize( String supervisorName, String supervisorPassword, String operationsToApprove, String entryMethod ) {
							// Unlike the data-request callbacks, this retry passes the attempt's
							// original map without merging savedAuthorizationData;
							// setAuthorizationValues has already put the credentials into the
							// core.
							setAuthorizationValues( supervisorName, supervisorPassword, operationsToApprove, entryMethod );
							addPayment( tenderId, amount, additionalData );
						}
					} ) );
				} catch ( Exception e ) {
					// Any other failure inside the try, including one from the activity or from
					// printing, becomes a PaymentAdditionErrorEvent and drops the saved data
					// instead of propagating to the task manager.
					fire( new PaymentAdditionErrorEvent( e ) );
					clearData();
				}
			}
		}
		.whenQueued( new EventHandler( TaskQueuedEvent.class ) {

			@Override
			public void handle( Event eventReceived ) {
				// When the task is queued, listeners get an AddPaymentTaskStartedEvent labelled
				// CAMBIO VALORES with the queue's task id, so the finished event below can be
				// matched to it by id.
				final TaskQueuedEvent taskQueuedEvent = ( TaskQueuedEvent ) eventReceived;
				fire( new AddPaymentTaskStartedEvent( "CAMBIO VALORES", taskQueuedEvent.getTaskId() ) );
			}
		} ).whenFinished( new EventHandler( TaskFinishedEvent.class ) {

			@Override
			public void handle( Event event ) {
				TaskFinishedEvent finishedEvent = ( TaskFinishedEvent ) event;
				// The task result is cast, so it must be a TerminalRepresentation or null for this
				// handler to complete.
				fire( new AddPaymentTaskFinishedEvent( finishedEvent.getTaskId(), ( TerminalRepresentation ) finishedEvent.getTaskResult() ) );
			}
		} ) );

	}

	/**
	 * Imprime el primer o el único pago que se ha hecho.
	 */
	protected void printOriginalPayment() {

		// Prints only in mode 1 and only when the ticket holds exactly one payment, that is right
		// after addOriginalPayment; with any other count nothing is printed.
		if ( getTerminalRepresentation().getPrintMode().intValue() == 1 ) {
			TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
			List payments = ticket.getPayments();
			if ( payments.size() == 1 ) {
				PaymentData payment = ( PaymentData ) payments.get( 0 );

				fire( new ExecutePOSPrinterCommandEvent( VCLPOSPrinterCommand.build( "templates/adjustment/originalPayment.vcl", 5 ).putParameter( "originalPayment",
						payment ) ) );
			}
		}
	}

	/**
	 * Imprime el segundo pago que se ha hecho.
	 */
	protected void printNewPayment() {
		// Same rule for the second payment: it is printed only when the list has exactly two
		// entries, using the one at index 1, so a third or later payment prints nothing here.
		if ( getTerminalRepresentation().getPrintMode().intValue() == 1 ) {
			TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
			List payments = ticket.getPayments();
			if ( payments.size() == 2 ) {
				PaymentData payment = ( PaymentData ) payments.get( 1 );
				fire( new ExecutePOSPrinterCommandEvent( VCLPOSPrinterCommand.build( "templates/adjustment/newPayment.vcl", 5 ).putParameter( "newPayment", payment ) ) );
			}
		}
	}

	/**
	 * Stores the supervisor's answer in two places: the core's additional data and
	 * savedAuthorizationData, under the same four keys, for merging into later retries. It also
	 * rebuilds dataString for audit entries without the password or entry method. A later call
	 * overwrites the same keys.
	 */
	protected void setAuthorizationValues( String supervisorName, String supervisorPassword, String operationsToApprove, String entryMethod ) {
		bridgeCore.addAdditionalData( "supervisorName", supervisorName );
		bridgeCore.addAdditionalData( "supervisorPassword", supervisorPassword );
		bridgeCore.addAdditionalData( "operationsToApprove", operationsToApprove );
		bridgeCore.addAdditionalData( "supervisorEntryMethod", entryMethod );
		savedAuthorizationData.put( "supervisorName", supervisorName );
		savedAuthorizationData.put( "supervisorPassword", supervisorPassword );
		savedAuthorizationData.put( "operationsToApprove", operationsToApprove );
		savedAuthorizationData.put( "supervisorEntryMethod", entryMethod );
		dataString = "supervisorName" + ":" + supervisorName + " " + "operationsToApprove" + ":" + operationsToApprove;
	}

	/**
	 * Queues a logoff that is refused while the drawer is open and otherwise runs only inside a
	 * tender adjustment activity. On success it clears the saved data and fires
	 * LogoffSuccessfulEvent; outside that activity the task does nothing.
	 */
	@Override
	public void logoff() {
		push( new Task() {

			@Override
			public void execute( long taskId ) {
				if ( cashdrawerOpened ) {
					clearData();
					throw new ValidationException( "error.adjustment.cashdrawerOpened" );
				}
				if ( bridgeCore.getActivity() instanceof TenderAdjustmentActivity ) {
					( ( TenderAdjustmentActivity ) bridgeCore.getActivity() ).logoff();
					clearData();
					fire( new LogoffSuccessfulEvent() );
				}
			}
		} );
	}

	/**
	 * Operator and transaction id fall back to an empty string when there is no session data. The
	 * transaction id is the session's last transaction number, not the current ticket's. Store and
	 * terminal codes are still read from the terminal representation without a check.
	 */
	protected void printLogoff() {
		Date currentDate = new Date();
		fire( new ExecutePOSPrinterCommandEvent( VCLPOSPrinterCommand.build( "templates/login/logoff.vcl", 5 ).putParameter( "date",
				DateUtils.FORMATTER_ddMMyyyy_SLASHES.format( currentDate ) ).putParameter( "time", DateUtils.FORMATTER_HHmm_COLON.format( currentDate ) ).putParameter( "store",
				getTerminalRepresentation().getStoreCode() ).putParameter( "operator",
				( getTerminalRepresentation().getSessionData() == null ) ? "" : getTerminalRepresentation().getSessionData().getUserName() ).putParameter( "terminal",
				getTerminalRepresentation().getTerminalCode() ).putParameter( "transactionId",
				( getTerminalRepresentation().getSessionData() == null ) ? "" : getTerminalRepresentation().getSessionData().getLastTransactionNumber() ) ) );
	}

	/**
	 * Queues the closing of the adjustment. The activity returns the final ticket, and then the
	 * task clears the saved data, prints, requests payment vouchers, announces the finish, and
	 * opens the drawer if the ticket asks for it, in that order.
	 */
	@Override
	public void finishTransaction() {
		push( new Task() {

			@Override
			public void execute( long taskId ) {
				if ( cashdrawerOpened ) {
					clearData();
					throw new ValidationException( "error.adjustment.cashdrawerOpened" );
				}
				if ( bridgeCore.getActivity() instanceof TenderAdjustmentActivity ) {
					TicketData ticket = ( ( TenderAdjustmentActivity ) bridgeCore.getActivity() ).finishTransaction();
					clearData();

					printTransaction( ticket );
					fire( new GeneratePaymentsVouchersEvent( ticket ) );
					fire( new TransactionFinishedEvent( ticket ) );
					// The message event also carries the terminal's setting for whether the drawer
					// must be closed before the next transaction.
					if ( ticket.isCashDrawerOpeningRequired() ) {
						fire( new OpenCashdrawerEvent() );
						fire( new ShowCashdrawerOpenedMessageEvent( getTerminalRepresentation().getMustCloseCashdrawerBeforeTransaction() ) );
					}
				}
			}
		} );
	}

	/**
	 * Copies a card payment's fields into voucher data and returns null for any payment
	 * isCardPayment rejects. Most values come from the payment's keyed map; some fall back to the
	 * terminal or the current ticket when missing.
	 */
	public CardVoucherData buildCardVoucherData( PaymentData payment ) {
		if ( isCardPayment( payment ) ) {
			CardVoucherData cardVoucherData = new CardVoucherData();

			cardVoucherData.setBillNumber( ( String ) payment.get( "docNumber" ) );
			// Authorization, lot, terminal and coupon come from a VtolCode stored under
			// authorization_code. Lot falls back to 0, terminal to the terminal's own code and
			// coupon to the current ticket's transaction number. Without a VtolCode only the lot
			// is set, to 0. Integer.valueOf throws NumberFormatException on a non-numeric code.
			if ( payment.get( "authorization_code" ) instanceof VtolCode ) {
				VtolCode vtolCode = ( VtolCode ) payment.get( "authorization_code" );
				cardVoucherData.setAuthorizationNumber( Integer.valueOf( vtolCode.getAuthorizationCode() ) );
				if ( vtolCode.getLotNumber() != null ) {
					cardVoucherData.setLotNumber( Integer.valueOf( vtolCode.getLotNumber() ) );
				} else {
					cardVoucherData.setLotNumber( new Integer( 0 ) );
				}

				if ( vtolCode.getTerminal() != null ) {
					cardVoucherData.setTerminalCode( vtolCode.getTerminal() );
				} else {
					cardVoucherData.setTerminalCode( getTerminalRepresentation().getTerminalCode() );
				}
				if ( vtolCode.getTicket() != null ) {
					cardVoucherData.setCouponNumber( Integer.valueOf( vtolCode.getTicket() ) );
				} else {
					cardVoucherData.setCouponNumber( new Integer( getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber() ) );
				}
			} else {
				cardVoucherData.setLotNumber( new Integer( 0 ) );
			}

			// Joins first name, middle initial and last name with single spaces, skipping null
			// parts and an empty initial: first, M and last give "first M last"; first, an empty
			// initial and last give "first last".
			StringBuffer customerName = new StringBuffer();
			if ( payment.get( "account_firstname" ) != null ) {
				customerName.append( payment.get( "account_firstname" ) );
			}
			if ( payment.get( "account_middleInitial" ) != null && payment.get( "account_middleInitial" ).toString().length() > 0 ) {
				customerName.append( " " );
				customerName.append( payment.get( "account_middleInitial" ) );
			}
			if ( payment.get( "account_lastname" ) != null ) {
				if ( customerName.length() > 0 ) {
					customerName.append( " " );
				}
				customerName.append( payment.get( "account_lastname" ) );
			}

			// A cardtype starting with D marks a debit card; a null or any other value gives
			// credit.
			if ( payment.get( "cardtype" ) != null && payment.get( "cardtype" ).toString().startsWith( "D" ) ) {
				cardVoucherData.setCardType( CardVoucherData.CardType.DEBIT );
			} else {
				cardVoucherData.setCardType( CardVoucherData.CardType.CREDIT );
			}

			// Online only when authorization_type is an Integer equal to 3; a missing or
			// non-Integer value leaves the voucher offline.
			boolean isOnline = payment.get( "authorization_type" ) instanceof Integer && ( ( Integer ) payment.get( "authorization_type" ) ).intValue() == 3;
			cardVoucherData.setOnline( isOnline );

			// The account key must be present, since toString is called on it directly.
			cardVoucherData.setCardNumber( payment.get( "account" ).toString() );
			cardVoucherData.setCopies( 2 );

			String sellerName = ( String ) payment.get( "sellerName" );
			// A null or empty seller name becomes a single space.
			if ( sellerName == null || sellerName.length() <= 0 ) {
				sellerName = " ";
			}
			cardVoucherData.setSellerName( sellerName );
			cardVoucherData.setCustomerName( customerName.toString() );

			cardVoucherData.setBusinessCode( ( String ) payment.get( "storeCode" ) );
			cardVoucherData.setCardName( payment.getDescription() );

			if ( payment.get( "expirationdate" ) != null ) {
				cardVoucherData.setCardExpirationDate( payment.get( "expirationdate" ).toString() );
			}

			Integer plannedPayments = ( Integer ) payment.get( "installments" );
			cardVoucherData.setInstallments( plannedPayments );

			// The operation type comes from two flags, and a missing returnFlag counts as false.
			// For example, returnFlag true on a non-void payment gives REFUND with the text
			// DEVOLUCION; both flags true give VOID_REFUND.
			boolean isRefund = payment.get( "returnFlag" ) != null ? ( ( Boolean ) payment.get( "returnFlag" ) ).booleanValue() : false;
			boolean isVoidPayment = payment.getVoid();
			if ( isRefund == false && isVoidPayment == false ) {
				cardVoucherData.setOperationType( CardVoucherData.OperationType.PURCHASE );
				cardVoucherData.setOperationTypeString( "COMPRA" );
			} else if ( isRefund == true && isVoidPayment == false ) {
				cardVoucherData.setOperationType( CardVoucherData.OperationType.REFUND );
				cardVoucherData.setOperationTypeString( "DEVOLUCION" );
			} else if ( isRefund == false && isVoidPayment == true ) {
				cardVoucherData.setOperationType( CardVoucherData.OperationType.VOID_PURCHASE );
				cardVoucherData.setOperationTypeString( "ANULACION DE COMPRA" );
			} else {
				cardVoucherData.setOperationType( CardVoucherData.OperationType.VOID_REFUND );
				cardVoucherData.setOperationTypeString( "ANULACION DE DEVOLUCION" );
			}
			DecimalNumber amount = payment.getAmount();
			cardVoucherData.setAmount( amount );

			// setBalance is called only when the payment has a balance.
			if ( payment.getBalance() != null ) {
				cardVoucherData.setBalance( payment.getBalance() );
			}

			cardVoucherData.setStoreCode( getTerminalRepresentation().getStoreCode() );
			cardVoucherData.setUserName( getTerminalRepresentation().getSessionData().getUserName() );
			// cardPrefixType is read from getAdditionalData rather than get and must be an Integer
			// or null for the cast to succeed.
			Integer cardPrefix = ( ( Integer ) payment.getAdditionalData().get( "cardPrefixType" ) );
			cardVoucherData.setCardPrefix( cardPrefix );

			// Automatic input is false only for the KYD entry method; when inputType is not
			// EntryMethodData, the flag is not set.
			if ( payment.get( "inputType" ) instanceof EntryMethodData ) {
				EntryMethodData entryMethod = ( EntryMethodData ) payment.get( "inputType" );
				cardVoucherData.setAutomaticInput( !entryMethod.is( EntryMethodData.KYD ) );
			}

			cardVoucherData.setOwnCredit( payment.getOwnCredit() );
			// For own-credit payments, the per-installment amount is the amount divided by the
			// installments and rescaled to two decimals: 100 over 4 installments gives 25.00. The
			// installments value must be non-null here.
			if ( payment.getOwnCredit() ) {
				DecimalNumber instalmentsAmount = amount.div( new DecimalNumber( plannedPayments.intValue() ) ).newScale( 2 );
				cardVoucherData.setInstallmentsAmount( instalmentsAmount );
			}

			return cardVoucherData;
		}
		return null;
	}

	/**
	 * Imprime datos del ajuste.
	 * @param ticket
	 */
	protected void printTransaction( TicketData ticket ) {
		// The barcode is built from the ticket's store, terminal and transaction number plus the
		// current time, even when neither print mode below matches.
		Date currentDate = new Date();
		String barcodeData = FormatUtils.getBarcodeData( ticket.getStoreCode(), ticket.getTerminalCode(), ticket.getTransactionNumber(), currentDate );

		// Mode 2 prints the complete receipt now, because nothing was printed during the
		// transaction. Mode 1 already printed the header and payments, so only the ending with
		// change and barcode is added. Other modes print nothing.
		if ( getTerminalRepresentation().getPrintMode().intValue() == 2 ) {
			fire( new ExecutePOSPrinterCommandEvent( VCLPOSPrinterCommand.build( "templates/adjustment/receipt.vcl", 5 ).putParameter( "trainingMode",
					getTerminalRepresentation().getSessionData().isTrainingMode() ).putParameter( "date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format( currentDate ) ).putParameter( "time",
					DateUtils.FORMATTER_HHmm_COLON.format( currentDate ) ).putParameter( "store", getTerminalRepresentation().getStoreCode() ).putParameter( "operator", ticket.getUserName() )
					.putParameter( "terminal", ticket.getTerminalCode() ).putParameter( "transactionId", ticket.getTransactionNumber() ).putParameter( "payments", ticket.getPayments() ).putParameter(
							"change", ticket.getChange() ).putParameter( "barcodeData", barcodeData ) ) );
		} else if ( getTerminalRepresentation().getPrintMode().intValue() == 1 ) {
			fire( new ExecutePOSPrinterCommandEvent( VCLPOSPrinterCommand.build( "templates/adjustment/receiptEnding.vcl", 5 ).putParameter( "trainingMode",
					getTerminalRepresentation().getSessionData().isTrainingMode() ).putParameter( "change", ticket.getChange() ).putParameter( "barcodeData", barcodeData ) ) );
		}
	}

	/**
	 * Queues the cancel, which is refused while the drawer is open. If the activity demands
	 * supervisor approval, an event asks for it, and its callback stores the credentials and calls
	 * cancelTransaction again; a dismissed request leaves the transaction as it was.
	 */
	@Override
	public void cancelTransaction() {
		push( new Task() {

			@Override
			public void execute( long taskId ) {
				if ( cashdrawerOpened ) {
					clearData();
					throw new ValidationException( "error.adjustment.cashdrawerOpened" );
				}
				if ( bridgeCore.getActivity() instanceof TenderAdjustmentActivity ) {
					try {
						// Read before the activity cancels; this is the object passed in
						// TransactionCanceledEvent.
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						( ( TenderAdjustmentActivity ) bridgeCore.getActivity() ).cancelTransaction();
						clearData();
						fire( new TransactionCanceledEvent( terminalRepresentation ) );
						openCashdrawer = false;
						fireLater( new ElectronicAuditEvent( "EVENT", "Tender Adjustment", " CANCEL TRANSACTION class:" + getClass().getName() + " taskId:" + taskId + " additionalData:"
								+ dataString ) );
					} catch ( BcAuthorizationRequiredException e ) {
						fire( new AuthorizationRequestEvent( e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

							@Override
							public void onCancel() {
							}

							@Override
							public void authorize( String supervisorName, String supervisorPassword, String operationsToApprove, String entryMethod ) {
								setAuthorizationValues( supervisorName, supervisorPassword, operationsToApprove, entryMethod );
								cancelTransaction();
							}
						} ) );
					}
				}
			}
		} );
	}

	/**
	 * screenSaverActive is an inherited field that this model only stores and returns.
	 */
	@Override
	public void setScreenSaverActive( boolean screenSaverActive ) {
		this.screenSaverActive = screenSaverActive;
	}

	@Override
	public boolean isScreenSaverActive() {
		return screenSaverActive;
	}

	@Override
	public void setCashdrawerOpened( boolean isOpened ) {
		this.cashdrawerOpened = isOpened;
	}

	/**
	 * A null setting counts as not required.
	 */
	@Override
	public boolean isCheckReadingRequired() {
		return Boolean.TRUE.equals( getTerminalRepresentation().getCheckReadingRequired() );
	}

	/**
	 * Each when* method resolves its event class by name on first registration and caches it in a
	 * static field shared by all instances. Later calls skip the lookup and pass the cached class
	 * with the handler to addEventHandler.
	 */
	static Class transactionStartedEventClass;

	@Override
	public void whenStartTransaction( EventHandler eventHandler ) {
		addEventHandler( transactionStartedEventClass == null ? transactionStartedEventClass = loadClass( "com.norvimex.bridge.pos.sale.events.TransactionStartedEvent" )
				: transactionStartedEventClass, eventHandler );
	}

	static Class transactionFinishedEventClass;

	@Override
	public void whenTransactionFinished( EventHandler eventHandler ) {
		addEventHandler( transactionFinishedEventClass == null ? transactionFinishedEventClass = loadClass( "com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent" )
				: transactionFinishedEventClass, eventHandler );
	}

	static Class transactionCanceledEventClass;

	@Override
	public void whenTransactionCanceled( EventHandler eventHandler ) {
		addEventHandler( transactionCanceledEventClass == null ? transactionCanceledEventClass = loadClass( "com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent" )
				: transactionCanceledEventClass, eventHandler );
	}

	static Class taskQueuedEventClass;

	@Override
	public void whenTaskQueued( EventHandler eventHandler ) {
		addEventHandler( taskQueuedEventClass == null ? taskQueuedEventClass = loadClass( "com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent" ) : taskQueuedEventClass, eventHandler );
	}

	static Class taskStartedEventClass;

	@Override
	public void whenTaskStarted( EventHandler eventHandler ) {
		addEventHandler( taskStartedEventClass == null ? taskStartedEventClass = loadClass( "com.norvimex.bridge.pos.tasks.events.TaskStartedEvent" ) : taskStartedEventClass, eventHandler );
	}

	static Class taskFinishedEventClass;

	@Override
	public void whenTaskFinished( EventHandler eventHandler ) {
		addEventHandler( taskFinishedEventClass == null ? taskFinishedEventClass = loadClass( "com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent" ) : taskFinishedEventClass, eventHandler );
	}

	static Class taskExecutionErrorEventClass;

	@Override
	public void whenTaskExecutionError( EventHandler eventHandler ) {
		addEventHandler( taskExecutionErrorEventClass == null ? taskExecutionErrorEventClass = loadClass( "com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent" )
				: taskExecutionErrorEventClass, eventHandler );
	}

	static Class authorizationRequestEventClass;

	@Override
	public void whenAuthorizationRequest( EventHandler eventHandler ) {
		addEventHandler( authorizationRequestEventClass == null ? authorizationRequestEventClass = loadClass( "com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent" )
				: authorizationRequestEventClass, eventHandler );
	}

	static Class paymentAddedEventClass;

	@Override
	public void whenPaymentAdded( EventHandler eventHandler ) {
		addEventHandler( paymentAddedEventClass == null ? paymentAddedEventClass = loadClass( "com.norvimex.bridge.pos.payment.events.PaymentAddedEvent" ) : paymentAddedEventClass, eventHandler );
	}

	static Class paymentAdditionErrorEventClass;

	@Override
	public void whenPaymentAdditionError( EventHandler eventHandler ) {
		addEventHandler( paymentAdditionErrorEventClass == null ? paymentAdditionErrorEventClass = loadClass( "com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent" )
				: paymentAdditionErrorEventClass, eventHandler );
	}

	static Class addPaymentTaskStartedEventClass;

	@Override
	public void whenAddPaymentTaskStarted( EventHandler eventHandler ) {
		addEventHandler( addPaymentTaskStartedEventClass == null ? addPaymentTaskStartedEventClass = loadClass( "com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent" )
				: addPaymentTaskStartedEventClass, eventHandler );
	}

	static Class addPaymentTaskFinishedEventClass;

	@Override
	public void whenAddPaymentTaskFinished( EventHandler eventHandler ) {
		addEventHandler( addPaymentTaskFinishedEventClass == null ? addPaymentTaskFinishedEventClass = loadClass( "com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent" )
				: addPaymentTaskFinishedEventClass, eventHandler );
	}

	static Class showCardPaymentPlansEventClass;

	@Override
	public void whenShowCardPaymentPlans( EventHandler eventHandler ) {
		addEventHandler( showCardPaymentPlansEventClass == null ? showCardPaymentPlansEventClass = loadClass( "com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent" )
				: showCardPaymentPlansEventClass, eventHandler );
	}

	static Class openCashdrawerEventClass;

	@Override
	public void whenOpenCashdrawer( EventHandler eventHandler ) {
		// Handlers registered here receive the OpenCashdrawerEvent that finishTransaction fires
		// when the ticket requires the drawer.
		addEventHandler( openCashdrawerEventClass == null ? openCashdrawerEventClass = loadClass( "com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent" )
				: openCashdrawerEventClass, eventHandler );
	}

	static Class executePOSPrinterCommandEventClass;

	@Override
	public void whenExecutePOSPrinterCommand( EventHandler eventHandler ) {
		// Every print in this model, from header to receipt ending, reaches handlers registered
		// here as an ExecutePOSPrinterCommandEvent.
		addEventHandler( executePOSPrinterCommandEventClass == null ? executePOSPrinterCommandEventClass = loadClass( "com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent" )
				: executePOSPrinterCommandEventClass, eventHandler );
	}

	static Class additionalDataRequestEventClass;

	@Override
	public void whenAdditionalDataRequest( EventHandler eventHandler ) {
		addEventHandler( additionalDataRequestEventClass == null ? additionalDataRequestEventClass = loadClass( "com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent" )
				: additionalDataRequestEventClass, eventHandler );
	}

	static Class logoffSuccessfulEventClass;

	@Override
	public void whenLogoffSuccessful( EventHandler eventHandler ) {
		addEventHandler( logoffSuccessfulEventClass == null ? logoffSuccessfulEventClass = loadClass( "com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent" )
				: logoffSuccessfulEventClass, eventHandler );
	}

	static Class logoffPerformedEventClass;

	@Override
	public void whenLogoffPerformed( EventHandler eventHandler ) {
		addEventHandler( logoffPerformedEventClass == null ? logoffPerformedEventClass = loadClass( "com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent" ) : logoffPerformedEventClass,
				eventHandler );
	}

	static Class generatePaymentsVouchersEventClass;

	@Override
	public void whenGeneratePaymentsVouchers( EventHandler eventHandler ) {
		// Handlers registered here receive the final ticket from finishTransaction.
		addEventHandler( generatePaymentsVouchersEventClass == null ? generatePaymentsVouchersEventClass = loadClass( "com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent" )
				: generatePaymentsVouchersEventClass, eventHandler );
	}

	/**
	 * Carga una clase por nombre; si no existe lanza NoClassDefFoundError.
	 */
	static Class loadClass( String className ) {
		// The ClassNotFoundException is kept as the cause. Because the thrown error is unchecked,
		// the when* methods need no throws clause, and a wrong class name fails on their first
		// call.
		try {
			return Class.forName( className );
		} catch ( ClassNotFoundException e ) {
			throw ( NoClassDefFoundError ) new NoClassDefFoundError().initCause( e );
		}
	}

}
