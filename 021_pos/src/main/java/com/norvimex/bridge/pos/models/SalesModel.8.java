package com.norvimex.bridge.pos.models;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.services.FindItemsService;
import com.norvimex.bridge.bcore.business.services.StockService;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.GiftItemTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.GiftTicketFinishedEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sales model that runs the sales operations against the business core and fires events with their results.
 */
public class SalesModel extends AbstractModel implements ISalesModel {
		
	protected BridgeCore bridgeCore;
	
	/** Attribute that indicates the sale is being used to exchange an item **/
	protected boolean itemExchange = false;
	
	/**
	 * {@inheritDoc}
	 */
	public void getHierarchyGroupData(Integer level, String parentDescription) {
		FindItemsService findItemsService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
		FindItemsRepresentation findItemsRepresentation = findItemsService.getHierarchyGroupData(level, parentDescription);
		fire(new LoadHierarchyComboEvent(findItemsRepresentation.getHierarchyGroupData(), 
				findItemsRepresentation.getCurrentLevel()));
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public void getHierarchyLevelData() {
		FindItemsService findItemsService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
		FindItemsRepresentation findItemsRepresentation = findItemsService.getHierarchyLevelData();
		fire(new LoadHierarchyLabelsEvent(findItemsRepresentation.getHierarchyLevelData()));
	}

	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 * @param customerData the customer data
	 */	
	public void linkCustomer(final CustomerData customerData) {
		push(new Task() {
			public void execute(long id) {
				executeLinkCustomer(customerData);
			}
		});
	}
 
	/**
	 * Calls the business application service to link the customer to current transaction, then fires an {@link CustomerLinkedEvent}.
	 * 	  	 
	 * @param customerData the customer data
	 * @see SellingActivity#linkCustomerWithTaxData
	 */
	public void executeLinkCustomer(CustomerData customerData) {
		try {
			// The transaction must exist before the activity check, otherwise linking a customer
			// at the start of a sale would find no SellingActivity and do nothing.
			startTransactionIfNotStarted();
			if (bridgeCore.getActivity() instanceof SellingActivity) {
				SellingActivity sact = (SellingActivity) bridgeCore.getActivity();
				String identification = null;
				Integer identificationType = null;
				List<PartyIdentificationData> identifications = customerData.getIdentifications();
				// Only the first identification is sent to the core. With an empty list, both the
				// identifier and its type stay null.
				if (identifications.size() > 0) {
					PartyIdentificationData pid = identifications.get(0);
					identification = pid.getIdentifier();
					identificationType = pid.getTypeId();
				}
	
				Integer addresId = null;
				if (null != customerData.getAddress()) {
					addresId = customerData.getAddress().getId();
				}
				Integer telephoneId = null;
				if (null != customerData.getTelephone()) {
					telephoneId = customerData.getTelephone().getId();
				}
	
				List<TaxRegistrationData> taxes = customerData.getTaxes();
				List<Object[]> taxesData = new ArrayList<Object[]>();
				for (Iterator iterator = taxes.iterator(); iterator.hasNext();) {
					TaxRegistrationData taxRegistrationData = (TaxRegistrationData) iterator.next();
					// Each tax row is passed in a fixed order: tax id, registration number, tax
					// type code. The activity reads the rows by position, so this order must not
					// change.
					taxesData.add(new Object [] {taxRegistrationData.getTaxId(), taxRegistrationData.getRegistrationNumber(),
							taxRegistrationData.getTaxTypeCode()});
				}
				
				sact.linkCustomerWithTaxData(customerData.getCustomerId(), identification, identificationType,
						addresId, telephoneId, taxesData);
				
				TicketData ticket = this.getTerminalRepresentation().getSessionData().getTicket();
				CustomerLinkedEvent event = new CustomerLinkedEvent(ticket);
				fire(event);

				TransactionSubtype transSubtype = TransactionSubtype.get(ticket.getTransactionType());
				this.showSelectionExtDisplay(transSubtype.getDescription(), identification);

				List items = ticket.getItems();
				// The transaction header is printed only while the ticket has no items, so linking
				// a customer to a ticket that already has items does not reprint it.
				if ((items == null) || (items.isEmpty())){
					this.printTransactionStarted();
				}
				
				// With auto-cancel on, the start header is printed again even if it was printed
				// just above for an empty ticket, followed by the item list. The same
				// CustomerLinkedEvent is then fired a second time.
				if ((this.getTerminalRepresentation().getAutoCancelTrx() != null) && (this.getTerminalRepresentation().getAutoCancelTrx()) ) {
					this.printTransactionStarted();
					this.printItemsList();
					fire(event);
				}				
			}
		} catch (BcAuthorizationRequiredException e) {
			fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), 
				new AuthorizationCallback() {
					public void authorize(String login, String password, String operationsToApproveDescription, String entryMethod) {
						setAuthorizationValues(login, password, operationsToApproveDescription, entryMethod);
						linkCustomer(customerData);	
					}
					
					public void onCancel() {						
					}
				}, 
				new PopupCallback() {
					public void execute() {
						//release scanner
						fire(new ReleaseScannerEvent());						
					}
				},
				new PopupCallback() {
					public void execute() {
						//claim scanner
						fire(new ClaimScannerEvent());						
					}
				}		
			)); 
		}				
	}	

	/**
	 * This method show the selection on the external display
	 */
	protected void showSelectionExtDisplay(String transactionTypeDescription, String symbolCurrent) {
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();	
		command.addLineMessage(transactionTypeDescription);
		command.addLineMessage(symbolCurrent);
		sedme.setCommand(command);
		fire(sedme);
	}

	/**
	 * This method show the selection on the external display
	 */
	protected void showSelectionExtDisplay(String message) {
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();	
		// An empty message still sends two blank lines so the display is cleared. A message with
		// the "/N/" separator uses only its first two parts; without it, the message goes on line
		// one and line two is blank.
		if (message.length() > 0){
			String[] asMessages = message.split("/N/");
			if (asMessages.length > 1) {
				command.addLineMessage(asMessages[0]);
				command.addLineMessage(asMessages[1]);		
			} else {
				command.addLineMessage(message);
				command.addLineMessage(" ");
			}	
		} else {
			command.addLineMessage(" ");
			command.addLineMessage(" ");
		}
		sedme.setCommand(command);
		fire(sedme);
	}
	
	/**
	 * This method left formats the message
	 */
	protected String getLeftMessage(String message, int maxLength){
		StringBuffer result = new StringBuffer();
		result.append(message);
		// Pads with spaces on the right up to maxLength. A message already at maxLength or longer
		// is returned as it is, never cut.
		for (int i = message.length(); i < maxLength; i++) {
			result.append(" ");
		}
		return result.toString();
	}
	
	/**
	 * This method right formats the message
	 */
	protected String getRightMessage(String message, int maxLength){
		StringBuffer result = new StringBuffer();
		// Pads with spaces on the left up to maxLength, so "7" with maxLength 3 becomes "  7".
		// Longer messages are not cut.
		for (int i = message.length(); i < maxLength; i++) {
			result.append(" ");
		}
		result.append(message);
		return result.toString();
	}	
	
	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 */
	public void finishTransaction() {
		push(new Task() {
			public void execute(long id) {
				if (getTerminalRepresentation().getSessionData() != null) {
					TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
					if (ticket != null && bridgeCore.getActivity() instanceof SellingActivity) {
						SellingActivity sact = (SellingActivity) bridgeCore.getActivity();
						// The ticket returned by the activity replaces the session copy, so
						// printing and the events below use the finished state of the ticket.
						ticket = sact.finishTransaction();
		
						// The stored original transaction number is cleared as soon as the
						// transaction finishes, so it cannot carry over into the next transaction.
						bridgeCore.remove("MGT_ORIGINAL_TRX_NUMBER");
		
						printTotal(ticket);
						printTransaction(ticket);
		
						fire(new TransactionFinishedEvent(ticket));
						// Orders also need payment vouchers, which are requested after the
						// finished event.
						if (ticket.isOrder()) {
							fire(new GeneratePaymentsVouchersEvent(ticket));
						}
					}
				}
			}
		});
	}

	/**
	 * Sends commands to the printer with the ticket information.
	 * @param ticket the ticket to print
	 * @see	VCLPOSPrinterCommand
	 */
	protected void printTransaction(final TicketData ticket) {
		Date today = new Date();
		String operation = null;
		// The bill type codes are compared exactly, spaces included. An unmatched code leaves the
		// operation label null when it reaches the template.
		if (("TK").equals(ticket.getBillType())) {
			if ((TransactionSubtype.EXCHANGE.getCode() == ticket.getTransactionType().intValue()) ||
					TransactionSubtype.MANUAL_EXCHANGE.getCode() == ticket.getTransactionType().intValue() ) {
				operation = Messages.get("label.transaction.billType.exchange");
			} else {	
				operation = Messages.get("label.transaction.billType.budget");
			}
		} else if (("TF A").equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticketA");
		} else if (("TF B").equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticketB");
		} else if (("NC A").equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.returnA");
		} else if (("NC B").equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.returnB");
		}
		
		//ticketData contains customer information if set 
		CustomerData customer = ticket.getCustomer();
		boolean customerLinked = (customer != null);
		
		DecimalNumber surcharge = ticket.getPaymentsSurchargeTotal();
		// Only a strictly positive surcharge counts, because compareTo must return exactly 1. A
		// null or zero surcharge leaves the flag false.
		boolean hasSurcharge = ((surcharge != null) && (surcharge.compareTo(DecimalNumber.ZERO) == 1));
		
		
		DecimalNumber tenderSurchargeAmount = DecimalNumber.ZERO;
		{
			List<PaymentData> payments = ticket.getPayments();
			for (Iterator<PaymentData> it = payments.listIterator(); it.hasNext();) {
				PaymentData payment = it.next();
				
				//Add all tender surcharges of individual payments to make one big surcharge.
				if (payment.get("surchargeTerminalTenderItemSeqNumber") != null) {
					// Each payment may point to a ticket item holding its tender surcharge. The
					// extended prices of those items are summed, so surcharge items of 2.50 and
					// 1.00 give a tender surcharge of 3.50.
					tenderSurchargeAmount = tenderSurchargeAmount.add(ticket.getItemBySequenceNumber((Integer)payment.get("surchargeTerminalTenderItemSeqNumber"))
							.getExtendedPrice());
				}
			}
			
		}
		
		boolean hasTenderSurcharge = (tenderSurchargeAmount != null && tenderSurchargeAmount.compareTo(DecimalNumber.ZERO) == 1);
		
		if ((getTerminalRepresentation().getPrintMode().intValue() == 2) || 
				ticket.isOrder()){
			//print mode 2 and orders print the whole ticket, get the samples on commands/vcl/templates  
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/ticket.vcl", 5)
				.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
				.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(today))
				.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(today))
				.putParameter("store", getTerminalRepresentation().getStoreCode())
				.putParameter("operator", ticket.getUserName())
				.putParameter("terminal", ticket.getTerminalCode())
				.putParameter("transactionId", ticket.getTransactionNumber())
				.putParameter("operation", operation)
				.putParameter("items", ticket.getItems())
				.putParameter("total", ticket.getTotal())				
				.putParameter("discountsTotal", ticket.getDiscountsItemsTotal().add(ticket.getDiscountsTransactionTotal()))
				.putParameter("promoDiscountsTotal", ticket.getDiscountsPromoTotal())
				.putParameter("hasSurcharge", hasSurcharge)
				.putParameter("surcharge", surcharge)
				.putParameter("payments", ticket.getPayments())
				.putParameter("change", ticket.getChange())
				.putParameter("barcodeData", ticket.getBarcode())
				.putParameter("customer", customer)
				.putParameter("customerLinked", customerLinked)
				.putParameter("hasTenderSurcharge", hasTenderSurcharge)
				.putParameter("tenderSurcharge", tenderSurchargeAmount)
				.putParameter("iibbPerceptions", (ticket.getSubtotal().less(DecimalNumber.ZERO))?ticket.getIibbPerceptions().newScale(2).negate():ticket.getIibbPerceptions().newScale(2))
				.putParameter("ivaPerceptions", (ticket.getSubtotal().less(DecimalNumber.ZERO))?ticket.getIvaPerceptions().newScale(2).negate():ticket.getIvaPerceptions().newScale(2))));
		} else if (isPrintingEnabled(ticket)) {
			//print only the ticket ending: change, barcode and customer data
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/ticketEnding.vcl", 5)
				.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
				.putParameter("change", ticket.getChange())
				.putParameter("barcodeData", ticket.getBarcode())
				.putParameter("customer", customer)
				.putParameter("customerLinked", customerLinked)));
		}		
	}
	
	/**
	 * Sends commands to the printer with the ticket information.
	 * @param ticket the ticket to print
	 * @see	VCLPOSPrinterCommand
	 */
	protected void printTotal(final TicketData ticket) {
		if (isPrintingEnabled(ticket)) {
			//print total

			List<PaymentData> payments = ticket.getPayments();
			
			//the totals are only printed here while no payment has been registered
			if (payments.isEmpty()) {
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/totalDiscounts.vcl",	5)
					.putParameter("discountsTotal", ticket.getDiscountsItemsTotal().add(ticket.getDiscountsTransactionTotal()))
					.putParameter("promoDiscountsTotal", ticket.getDiscountsPromoTotal())));
				
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/perceptions.vcl",	5)
						.putParameter("iibbPerceptions", (ticket.getSubtotal().less(DecimalNumber.ZERO))?ticket.getIibbPerceptions().newScale(2).negate():ticket.getIibbPerceptions().newScale(2))
						.putParameter("ivaPerceptions", (ticket.getSubtotal().less(DecimalNumber.ZERO))?ticket.getIvaPerceptions().newScale(2).negate():ticket.getIvaPerceptions().newScale(2))));
				
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/total.vcl",	5)
					.putParameter("total", ticket.getTotal())));
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/paymentsListHeader.vcl",	5)));
			} 
		}
	}
	
	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 * @param code the stock code
	 * @param branch the branch id
	 * @param local the local id
	 * @param revenueCenter the revenue center id
	 * @param itemInventoryState the inventory state
	 * @param pageNumber the page number
	 * @param itemsPerPage the items number to retrieve
	 * @param generalStock true if it get the general stock, otherwise false
	 */
	public void consultStock(final String code, final String branch, final String local, 
							final String revenueCenter, final String itemInventoryState, final Integer pageNumber, 
							final Integer itemsPerPage, final Boolean generalStock) {
		push(new Task() {
			public void execute(long id) {
				StockService stockService = (StockService) bridgeCore.getService(StockService.class);
				// Only the code, page number, page size and general stock flag are used in the
				// query, together with the terminal's store code and an empty string. The branch,
				// local, revenue centre and inventory state arguments are not passed on.
				StockRepresentation stockRepresentation = stockService.getStockItem(code, getTerminalRepresentation().getStoreCode(),
						"", pageNumber, itemsPerPage, generalStock);
				fire(new StockSuccessfulEvent(stockRepresentation));
			}
		});			
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public boolean validateStockReservationParameters(String localCode) {
		boolean validParameters = false;
		try {
			StockService stockService = (StockService) bridgeCore.getService(StockService.class);
			validParameters = stockService.validateStockReservationParameters(localCode);
		} catch (BcException be) {
			fire(new ErrorOccurredEvent(be, null, null));
			throw be;
		}
		return validParameters;
	}

	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 * Call to business service is made in bridgeCore.getActivity().giftTicket(giftTicket)
	 * @param giftTicket true if gift ticket or false otherwise
	 * @see SellingActivity#giftTicket(Boolean giftTicket)
	 */
	public void giftTicket(final Boolean giftTicket) {
		push(new Task() {
			public void execute(long id) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					try {
						SellingActivity sact = (SellingActivity) bridgeCore.getActivity();
						sact.giftTicket(giftTicket);
						
						fire(new GiftTicketFinishedEvent(getTerminalRepresentation()));

					} catch (BcAuthorizationRequiredException e) {
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), 
							new AuthorizationCallback() {
								public void authorize(String login, String password, String operationsToApproveDescription, String entryMethod) {
									setAuthorizationValues(login, password, operationsToApproveDescription, entryMethod);
									giftTicket(giftTicket);	
								}
								
								public void onCancel() {
								}
							}, 
							new PopupCallback() {
								public void execute() {
									//release scanner
									fire(new ReleaseScannerEvent());						
								}
							},
							new PopupCallback() {
								public void execute() {
									//claim scanner
									fire(new ClaimScannerEvent());						
								}
							}		
						)); 
					} catch (BcException be) {
						fire(new ErrorOccurredEvent(be, null, null));
						throw be;
					}							
				} else {
					fire(new GiftTicketFinishedEvent(getTerminalRepresentation()));
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});			
	}

	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 * Call to business service is made in bridgeCore.getActivity().giftItem(sequenceNumber, itemBarcode, gifted)
	 * @param sequenceNumber the sequence number
	 * @param itemBarcode the item barcode
	 * @param gifted true if is gifted or false otherwise
	 * @see SellingActivity#giftItem(Integer sequenceNumber, String itemBarcode, Boolean gift)
	 */
	public void giftItem(final Integer sequenceNumber, final String itemBarcode, final Boolean gifted) {
		push(new Task() {
			public void execute(long id) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					try {
						SellingActivity sact = (SellingActivity) bridgeCore.getActivity();
						sact.giftItem(sequenceNumber, itemBarcode, gifted);
						
						fire(new GiftItemTicketFinishedEvent(getTerminalRepresentation()));

					} catch (BcAuthorizationRequiredException e) {
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), 
							new AuthorizationCallback() {
								public void authorize(String login, String password, String operationsToApproveDescription, String entryMethod) {
									setAuthorizationValues(login, password, operationsToApproveDescription, entryMethod);
									giftItem(sequenceNumber, itemBarcode, gifted);	
								}
								
								public void onCancel() {
								}
							}, 
							new PopupCallback() {
								public void execute() {
									//release scanner
									fire(new ReleaseScannerEvent());						
								}
							},
							new PopupCallback() {
								public void execute() {
									//claim scanner
									fire(new ClaimScannerEvent());						
								}
							}		
						)); 
					} catch (BcException be) {
						fire(new ErrorOccurredEvent(be, null, null));
						throw be;
					}							
				} else {
					// Unlike giftTicket, no finished event is fired here before the exception.
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});			
	}	

	/**
	 * Only cancelReasonText is converted, and a null map is skipped.
	 */
	protected void convertForCancelTransaction(final Map additionalData) {
		if (null != additionalData) {
			convertToString(additionalData, "cancelReasonText");
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean validateShipmentCustomer() {
		
		// Returns true or throws; it never returns false, so callers must handle the exception
		// rather than test the result.
		if (getTerminalRepresentation().getSessionData() != null &&
				getTerminalRepresentation().getSessionData().getTicket() != null &&
				getTerminalRepresentation().getSessionData().getTicket().getCustomer() != null ) {
			return true;
		}
		
		throw new ValidationException("error.shipment.customerRequired");
	}
	
	public boolean isItemExhange() {
		return itemExchange;
	}

	public void setItemExhange(boolean value) {
		itemExchange = value;
	}

	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {
		addEventHandler(SpecialLogoffSuccessfulEvent.class, eventHandler);
	}
	
}
