/*
 * Drives the fiscal printer by turning requests into ordered calls on an IFiscalPrinterModel. The
 * constructor subscribes handlers on three sources: the fiscal events source (receipt, report and
 * parameter commands), the model (device notifications, mostly re-announced on the application)
 * and the application (vouchers, slips, franking, cash drawer, reprints). Most handlers call the
 * model and then copy numbers it reports (POS, controller, receipt, Z) back onto the event, which
 * is how callers get results. A full fiscal receipt is printed by running the open, line-item and
 * close handlers in that order. Closing applies discounts, perceptions and a possibly consolidated
 * payment list before ending the receipt.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter;

import com.norvimex.bridge.bcore.business.representations.DiscountByTaxData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportData;
import com.norvimex.bridge.bcore.business.representations.TaxDetailData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerExceptionEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.CancelFiscalReceiptInCourseEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.CancelNonFiscalReceiptInCourseEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.CloseFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.CloseNonFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.DailyCloseEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.DailyReportEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalAuditReportEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.LoadPaperInFiscalSlipEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.OpenDailyCloseEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.OpenFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.OpenNonFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintCardVoucherEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingFinishedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintLineItemEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintNonFiscalLineEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintNonFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintNonFiscalSlipEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintTenderItemEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintTenderReportItemEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipCancelEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipErrorEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipRestartEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.ReprintFiscalDocumentEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.UpdateFiscalParametersEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;
import com.norvimex.bridge.pos.franking.events.FrankingRequestCanceledEvent;
import com.norvimex.bridge.pos.payment.PrintFrankingEvent;
import com.norvimex.bridge.pos.payment.PrintShippingNoteEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FiscalPrinterPresenter extends AbstractDevicePresenter {

	/**
	 * Ticket status codes compared against TicketData.getStatus() in the close handlers and
	 * mustPrintTicket.
	 */
	protected static final int CLOSE = 1;
	protected static final int CANCELLED = 3;
	protected static final int SUSPEND = 4;

	/**
	 * Compared with PaymentData.getIdTenderType() in mustPrintTicket: a cancelled ticket is
	 * printed only when one of its payments has this tender type id.
	 */
	protected static final Integer CARD_TENDER_TYPE_ID = new Integer(4);

	
	/**
	 * Receives the device-error and no-return-point flags from status updates, besides being the
	 * source of the fiscal command events.
	 */
	private IFiscalPrinterEventsSource eventsSource = null;

	public FiscalPrinterPresenter(final IBridgePosMvpApplication app,
			IFiscalPrinterEventsSource eventsSource, final IFiscalPrinterModel model) {
		// There is no view; the presenter only connects events to the model.
		super(app, model, NULL_VIEW);

		this.eventsSource = eventsSource;

		// Fiscal parameters are loaded once the application finishes creation, and a failure is
		// passed to app.handle instead of escaping the handler.
		app.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {
			public void handle(Event e) {
				try {
					model.loadFiscalParamsOnStartup();
				} catch (Exception ex) {
					app.handle(ex);
				}
			}
		});

		eventsSource.whenOpenFiscalReceipt(new EventHandler(OpenFiscalReceiptEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((OpenFiscalReceiptEvent) e);
			}
		});

		eventsSource.whenPrintLineItem(new EventHandler(PrintLineItemEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintLineItemEvent) e);
			}
		});

		eventsSource.whenCloseFiscalReceipt(new EventHandler(CloseFiscalReceiptEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((CloseFiscalReceiptEvent) e);
			}
		});

		eventsSource.whenPrintFiscalReceipt(new EventHandler(PrintFiscalReceiptEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintFiscalReceiptEvent) e);
			}
		});

		eventsSource.whenOpenDailyClose(new EventHandler(OpenDailyCloseEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((OpenDailyCloseEvent) e);
			}
		});

		eventsSource.whenDailyClose(new EventHandler(DailyCloseEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((DailyCloseEvent) e);
			}
		});

		eventsSource.whenDailyReport(new EventHandler(DailyReportEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((DailyReportEvent) e);
			}
		});

		eventsSource.whenOpenNonFiscalReceipt(new EventHandler(OpenNonFiscalReceiptEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((OpenNonFiscalReceiptEvent) e);
			}
		});

		eventsSource.whenPrintTenderItem(new EventHandler(PrintTenderItemEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintTenderItemEvent) e);
			}
		});

		eventsSource.whenCloseNonFiscalReceipt(new EventHandler(CloseNonFiscalReceiptEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((CloseNonFiscalReceiptEvent) e);
			}
		});

		eventsSource.whenPrintNonFiscalReceipt(new EventHandler(PrintNonFiscalReceiptEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintNonFiscalReceiptEvent) e);
			}
		});

		eventsSource.whenFiscalAuditReport(new EventHandler(FiscalAuditReportEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((FiscalAuditReportEvent) e);
			}
		});

		eventsSource.whenUpdateFiscalParameters(new EventHandler(UpdateFiscalParametersEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((UpdateFiscalParametersEvent) e);
			}
		});

		eventsSource.whenCancelFiscalReceiptInCourse(new EventHandler(CancelFiscalReceiptInCourseEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((CancelFiscalReceiptInCourseEvent) e);
			}
		});

		eventsSource.whenCancelNonFiscalReceiptInCourse(new EventHandler(CancelNonFiscalReceiptInCourseEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((CancelNonFiscalReceiptInCourseEvent) e);
			}
		});

		eventsSource.whenPrintNonFiscalLine(new EventHandler(PrintNonFiscalLineEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintNonFiscalLineEvent) e);
			}
		});

		// Status updates go through handleEvent so the events source flags are updated before the
		// event is re-announced.
		model.whenFiscalPrinterStatusUpdate(new EventHandler(FiscalPrinterStatusUpdatedEvent.class) {
			public void handle(Event e) {
				FiscalPrinterStatusUpdatedEvent event = (FiscalPrinterStatusUpdatedEvent) e;
				FiscalPrinterPresenter.this.handleEvent(event);
			}
		});
		
		// Device errors, cash drawer updates and exceptions, and finished franking are announced
		// on the application unchanged.
		model.whenDeviceError(new EventHandler(DeviceErrorEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.app().announce(e);
			}
		});
		model.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.app().announce(e);
			}
		});
		
		model.whenCashdrawerException(new EventHandler(CashdrawerExceptionEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.app().announce(e);
			}
		});

		model.whenPrintFiscalFrankingFinished(new EventHandler(PrintFiscalFrankingFinishedEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.app().announce(e);
			}
		});

		// A franking error is handled locally because, besides announcing it, the open non-fiscal
		// slip must be ended.
		model.whenPrintFiscalFrankingError(new EventHandler(PrinterNonFiscalSlipErrorEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.handleEvent((PrinterNonFiscalSlipErrorEvent) e);
			}
		});
		
		app.whenPrintCardVoucher(new EventHandler(PrintCardVoucherEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintCardVoucherEvent) e);
			}
		});
		app.whenPrintShippingNote(new EventHandler(PrintShippingNoteEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintShippingNoteEvent) e);
			}
		});

		app.whenPrintFranking(new EventHandler(PrintFrankingEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintFrankingEvent) e);
			}
		});

		app.whenOpenCashdrawer(new EventHandler(OpenCashdrawerEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((OpenCashdrawerEvent) e);
			}
		});

		app.whenPrintGiftVoucher(new EventHandler(PrintGiftVoucherEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintGiftVoucherEvent) e);
			}
		});

		app.whenPrintNonFiscalSlip(new EventHandler(PrintNonFiscalSlipEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this
						.handleEvent((PrintNonFiscalSlipEvent) e);
			}
		});
		
		app.whenReprintFiscalTransaction(
				new EventHandler(ReprintFiscalDocumentEvent.class) {
					public void handle(Event e) {
						FiscalPrinterPresenter.this
							.handleEvent((ReprintFiscalDocumentEvent) e);
					}
				});
		
		app.whenLoadPaperInFiscalSlip(new EventHandler(LoadPaperInFiscalSlipEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.handleEvent((LoadPaperInFiscalSlipEvent) e);
			}
		});
		
		app.whenPrintNonFiscalSlipCancel(new EventHandler(PrinterNonFiscalSlipCancelEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.handleEvent((PrinterNonFiscalSlipCancelEvent) e);
			}
		});
		
		app.whenFrankingRequestCanceled(new EventHandler(FrankingRequestCanceledEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.handleEvent((FrankingRequestCanceledEvent) e);
			}
		});

		app.whenPrintNonFiscalSlipRestart(new EventHandler(PrinterNonFiscalSlipRestartEvent.class) {
			public void handle(Event e) {
				FiscalPrinterPresenter.this.handleEvent((PrinterNonFiscalSlipRestartEvent) e);
			}
		});
	}
	
	/**
	 * Narrows the base class model to the fiscal printer model; the constructor passes that type,
	 * so the cast holds.
	 */
	protected IFiscalPrinterModel model() {
		return (IFiscalPrinterModel) getModel();
	}
	
	protected IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication) getApp();
	}

	/**
	 * The numbers are read only after beginFiscalReceipt runs, so they belong to the receipt just
	 * opened; handleEvent(PrintFiscalReceiptEvent) reads them back from this event.
	 */
	protected void handleEvent(OpenFiscalReceiptEvent event) {
		model().beginFiscalReceipt(event.getTicketData());
		event.setPosNumber(model().getPosNumberString());
		event.setFiscalControllerNumber(model().getControllerNumber());
		event.setFiscalReceiptNumber(model().getFiscalReceiptNumber());
		event.setCurrentZNumber(model().getCurrentZNumber());
	}

	protected void handleEvent(PrintLineItemEvent event) {
		model().printLineItem(event.getItemTicket());
	}

	/**
	 * A null ticket leaves only the printer numbers set on the event. For a closed ticket the
	 * model receives, in this order, item discounts, promotion benefits, transaction discounts by
	 * tax, perceptions and payments, then endFiscalReceipt; cancelled and suspended tickets cancel
	 * the receipt in course instead.
	 */
	protected void handleEvent(CloseFiscalReceiptEvent event) {
		event.setFiscalControllerNumber(model().getControllerNumber());
		event.setFiscalPosNumber(model().getPosNumberString());
		event.setFiscalReceiptNumber(model().getFiscalReceiptNumber());
		
		TicketData ticket = event.getTicketData();
		if (ticket != null) {
			switch (ticket.getStatus().intValue()) {
			case CLOSE:
				
				// printing discounts
				Iterator it1 = ticket.getItems().iterator();
				while (it1.hasNext()) {
					ItemTicketData itemTicket = (ItemTicketData) it1.next();
					Iterator it2 = itemTicket.getDiscounts().iterator();
					while (it2.hasNext()) {
						DiscountData discount = (DiscountData) it2.next();
						// Voided discounts, discounts that void another and promo discounts are
						// skipped; promotions are printed from getPromotions() below.
						if (!discount.isVoided() && !discount.isaVoid() && !discount.isPromo()) {
							model().printDiscount(itemTicket, discount);
						}
					}
					
					// Each promotion benefit is wrapped in a new DiscountData flagged as promo, so
					// the model prints it through the same printDiscount call as a manual
					// discount.
					it2 = itemTicket.getPromotions().iterator();
					while (it2.hasNext()) {
						BenefitData benefitData = (BenefitData) it2.next();
						DiscountData discount = new DiscountData();
						discount.setDescription(benefitData.getPrinterMessage());
						discount.setDiscount(benefitData.getValue());
						discount.setPromo(true);
						discount.setNetDiscount(benefitData.getNetvalue());
						discount.setTaxAmount(benefitData.getTaxAmount());
						discount.setGrossAmount(benefitData.getGrossAmount());
						model().printDiscount(itemTicket, discount);
					}
				}
				
				// printing discounts total
				
				if (ticket.getDiscountsTransactionTotal() != null && !DecimalNumber.ZERO.equals(ticket.getDiscountsTransactionTotal())) {
					// Transaction-level discounts are printed per tax only when their total is
					// present and not zero.
					for (final Iterator iterator = ticket.getDiscountsTotalByTax().iterator(); iterator.hasNext();) {
						final DiscountByTaxData discountByTaxData = (DiscountByTaxData) iterator.next();
						model().printDiscount(discountByTaxData);	
					}
				}

				// printing perceptions
				
				if (ticket.getIvaPerceptions().greater(DecimalNumber.ZERO)) {
					// IVA perception goes out as one rounded total, only when positive.
					model().addPerception("IVA", RoundUtils.round(ticket.getIvaPerceptions()));
				}
				
				// IIBB is gated on its total being positive, then each tax detail of type IIBB
				// (case-insensitive) with a positive amount is printed under its own description.
				if (ticket.getIibbPerceptions().greater(DecimalNumber.ZERO)) {
					Iterator i = ticket.getTaxDetailPerceptions().iterator();
					while (i.hasNext()) {
						TaxDetailData taxDetail = (TaxDetailData) i.next();
						if (taxDetail.getTaxType().equalsIgnoreCase("IIBB") && taxDetail.getAmount().greater(DecimalNumber.ZERO)) {
							model().addPerception(taxDetail.getDescription(), RoundUtils.round(taxDetail.getAmount()));
						}
					}
				}

				// The model decides both whether consolidation applies and the payment limit; see
				// consolidatePayments.
				List<PaymentData> consolidatedPayments = consolidatePayments(ticket.getPayments(), model().isPaymentsConsolidationRequired(), model().getMaxPaymentsQuantity());
				// printing tenderings
				for (final java.util.Iterator iter = consolidatedPayments.iterator(); iter.hasNext();) {
					PaymentData payment = (PaymentData) iter.next();
					// Consolidation drops only zero amounts, so negative payments are filtered out
					// here, before reaching the printer.
					if(payment.getAmount().greater(DecimalNumber.ZERO)) {
						model().addPayment(payment);
					}
				}
				
				model().endFiscalReceipt(ticket);
				// Pages and CAI number are read from the ticket only after endFiscalReceipt has
				// run.
				event.setFiscalPrintedPages(ticket.getFiscalPrintedPages());
				event.setFiscalCAINumber(ticket.getFiscalCAINumber());
				event.setFiscalPosNumber(model().getPosNumberString());
				break;
				
			case CANCELLED:
				model().cancelFiscalReceiptInCourse("Documento cancelado");
				break;
				
			case SUSPEND:
				// The suspended transaction number is included in the cancellation text.
				model().cancelFiscalReceiptInCourse("Transacción suspendida " + ticket.getTransactionNumber());
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * This method groups each discounts by IVA rate.
	 * 
	 * @param ticket the ticket to process.
	 * @return an array of maps. The allocation of the maps in this list is:
	 *         map 1 -> items discounts
	 *         map 2 -> promos discounts 
	 */
	protected Map[] groupDiscountsByIvaRate(TicketData ticket) {
		// Returns two maps, items first and promos second. Voided discounts count as negative, so
		// an item at a 21 rate with a 10 discount and a voided 4 discount yields {21: 6}.
		Map itemDiscounts = new HashMap(); // key = IVA rate; value = total amount of discounts
		Map promoDiscounts = new HashMap(); // key = IVA rate; value = total amount of discounts
		
		for (final java.util.Iterator i = ticket.getItems().iterator(); i.hasNext();) {
			ItemTicketData item = (ItemTicketData) i.next();
			for (final java.util.Iterator j = item.getDiscounts().iterator(); j.hasNext();) {
				DiscountData discount = (DiscountData) j.next();
				DecimalNumber value = discount.getDiscount();
				
				if(discount.isVoided()){
					value = value.negate();
				}
				
				if(discount.isPromo()) {
					sumToMap(promoDiscounts, item.getVatPercentage(), value);
				} else {
					sumToMap(itemDiscounts, item.getVatPercentage(), value);
				}
			}
		}
		
		return new Map[] {itemDiscounts, promoDiscounts};
	}
	
	/**
	 * Null rate and null value both become zero, so discounts without a VAT percentage accumulate
	 * under the zero key instead of failing.
	 */
	protected void sumToMap(Map map, DecimalNumber rate, DecimalNumber value) {
		if (rate == null) {
			rate = DecimalNumber.ZERO;
		}
		if (value == null) {
			value = DecimalNumber.ZERO;
		}
		
		DecimalNumber sum = (DecimalNumber) map.get(rate);
		if (sum == null) {
			sum = DecimalNumber.ZERO;
		}
		map.put(rate, sum.add(value));
	}
	
	/**
	 * Payments are summed per idTender, keyed by its string form, in the order each tender first
	 * appears. The accumulator copies id, type code and description from the first payment seen,
	 * and is created even when that payment is void, so a tender with only voided payments still
	 * appears with amount zero.
	 */
	protected Map groupByTender(List payments) {
		Map tenderAmounts = new LinkedHashMap();
		for (final Iterator iter = payments.iterator(); iter.hasNext();) {
			PaymentData payment = (PaymentData) iter.next();
			String tenderKey = String.valueOf(payment.getIdTender());
			PaymentData tenderAccum = (PaymentData) tenderAmounts.get(tenderKey);

			if (tenderAccum == null) {
				tenderAccum = new PaymentData();
				tenderAccum.setIdTender(payment.getIdTender());
				tenderAccum.setTenderTypeCode(payment.getTenderTypeCode());
				tenderAccum.setDescription(payment.getDescription());
				tenderAccum.setAmount(DecimalNumber.ZERO);
				tenderAmounts.put(tenderKey, tenderAccum);
			}
					
			if(!((payment.getVoid() != null && payment.getVoid()) || (payment.getVoided() != null && payment.getVoided()))) {
				tenderAccum.setAmount(tenderAccum.getAmount().add(payment.getAmount()));
			}
		}
		return tenderAmounts;
	}
	
	/**
	 * Keeps non-void, non-voided, non-zero payments. When consolidation is required and they
	 * exceed the limit, all cash payments (tender type 1) merge into one cash entry, the first
	 * others are kept, and the rest merge into one "Pagos consolidados" entry (tender type 0).
	 * Example with limit 4: cash 10, cash 5, cards 20, 30, 40, 50 becomes 20, 30, consolidated 90,
	 * cash 15, which is four entries.
	 */
	protected List consolidatePayments(Collection payments, boolean consolidationRequired, int consolidationLimit) {
		List<PaymentData> validPayments = new ArrayList<PaymentData>();
		for (final Iterator iter = payments.iterator(); iter.hasNext();) {
			PaymentData payment = (PaymentData) iter.next();
			if(!Boolean.TRUE.equals(payment.getVoid()) && !Boolean.TRUE.equals(payment.getVoided())
					&& !payment.getAmount().equals(DecimalNumber.ZERO)) {
					validPayments.add(payment);
			}
		}

		//cuando tuvimos menos pagos que la cantidad mínima devolvemos lo mismo
		if(!consolidationRequired || (validPayments.size() <= consolidationLimit)) {
			return validPayments;
		}
			
		//consolidamos todos los pagos en efectivo en uno solo
		PaymentData consolidatedCashPayment = new PaymentData();
		consolidatedCashPayment.setDescription("Efectivo");
		consolidatedCashPayment.setIdTenderType(new Integer(1));
		consolidatedCashPayment.setAmount(DecimalNumber.ZERO);
		
		for (Iterator iterator = validPayments.iterator(); iterator.hasNext();) {
			PaymentData payment = (PaymentData) iterator.next();
			// Removing through the iterator lets validPayments be edited while it is walked;
			// afterwards it holds only non-cash payments.
			if (1 == payment.getIdTenderType().intValue()) {
				consolidatedCashPayment.setAmount(consolidatedCashPayment.getAmount().add(payment.getAmount()));
				iterator.remove();
			}
		}
		
		// One slot is saved for the consolidated entry and, when cash is not zero, one more for
		// the cash entry, so the final list has at most consolidationLimit entries.
		int maxUnconsolidatedPayments = (consolidationLimit - 1);
		if(!consolidatedCashPayment.getAmount().equals(DecimalNumber.ZERO)){
			maxUnconsolidatedPayments--; 
		}
			
		//cuando ya consolidamos efectivo y  estamos debajo del limite lo devolvemos
		if (validPayments.size() <= maxUnconsolidatedPayments) {
			if(!consolidatedCashPayment.getAmount().equals(DecimalNumber.ZERO)) {
				validPayments.add(consolidatedCashPayment);
			}
			return validPayments;
		}
		//limitamos la salida a los primeros n-1 pagos
		List<PaymentData> result = new ArrayList<PaymentData>(consolidationLimit - 1);
		
		Iterator iterator = validPayments.iterator();
		// Takes the first payments in their original order; every later one is summed into the
		// consolidated entry below.
		for (int index = 0; index < maxUnconsolidatedPayments; index++) {				
			result.add((PaymentData)iterator.next());
		}
		
		PaymentData consolidatedPayments = new PaymentData();
		consolidatedPayments.setDescription("Pagos consolidados");
		consolidatedPayments.setIdTenderType(new Integer(0));
		consolidatedPayments.setAmount(DecimalNumber.ZERO);
		// The entry is added to the result before its amount is summed; the list holds the same
		// object, so the later additions still appear in it.
		result.add(consolidatedPayments);
		
		//consolidamos los pagos sobrantes.
		while (iterator.hasNext()) {
			PaymentData payment = (PaymentData) iterator.next();
			consolidatedPayments.setAmount(consolidatedPayments.getAmount().add(payment.getAmount()));
		}
		if(!consolidatedCashPayment.getAmount().equals(DecimalNumber.ZERO)) {
			result.add(consolidatedCashPayment);
		}
		
		return result;

	}

	/**
	 * Prints a whole fiscal receipt by running the open, line-item and close handlers in sequence,
	 * copying receipt and Z numbers from the open event and controller and POS numbers from the
	 * close event. A cancelled ticket with a card payment is opened and printed here, then
	 * cancelled by the close handler.
	 */
	protected void handleEvent(PrintFiscalReceiptEvent event) {
		TicketData ticket = event.getTicketData();
		if (mustPrintTicket(ticket)) {
			OpenFiscalReceiptEvent openFiscalReceipt = new OpenFiscalReceiptEvent(ticket);
			this.handleEvent(openFiscalReceipt);

			event.setFiscalReceiptNumber(openFiscalReceipt.getFiscalReceiptNumber());
			event.setCurrentZNumber(openFiscalReceipt.getCurrentZNumber());
			
			for (final java.util.Iterator i = ticket.getItems().iterator(); i
					.hasNext();) {
				PrintLineItemEvent printLineItem = new PrintLineItemEvent((ItemTicketData) i.next());
				this.handleEvent(printLineItem);
			}
			
			CloseFiscalReceiptEvent closeFiscalReceipt = new CloseFiscalReceiptEvent(ticket);
			this.handleEvent(closeFiscalReceipt);
			
			event.setFiscalControllerNumber(closeFiscalReceipt.getFiscalControllerNumber());
			event.setFiscalPosNumber(closeFiscalReceipt.getFiscalPosNumber());
		}
	}

	/**
	 * A cancelled ticket is printed only if a payment uses the card tender type. A closed ticket
	 * is printed when isPaid is null or true. Every other status, including suspended, gives
	 * false.
	 */
	protected boolean mustPrintTicket(TicketData ticket) {
		if (ticket.getStatus().intValue() == CANCELLED) { // Cancelacion o Pendiente
			for (Iterator it = ticket.getPayments().iterator(); it.hasNext();) { // Cancelacion con tarjeta? 
				PaymentData payment = (PaymentData) it.next();
				if(CARD_TENDER_TYPE_ID.equals(payment.getIdTenderType())){
					return true;
				}
			}
			return false;
		} else if (ticket.getStatus().intValue() == CLOSE && (ticket.isPaid() == null || ticket.isPaid())) { // pagado
			return true;
		}
		return false;
	}

	/**
	 * Only reports the current Z number so the caller can show it before confirming the close.
	 */
	protected void handleEvent(OpenDailyCloseEvent event) {
		event.setCurrentZNumber(model().getCurrentZNumber());
	}
	
	/**
	 * A Z report already stored under the requested number is returned and flagged as recovered
	 * without printing again; only when none exists is a new Z report printed.
	 */
	protected void handleEvent(DailyCloseEvent event) {
		// recupero el Z en caso de que exista
		XZReportData data = model().getDailyReport(event.getzNumber());
		if (data == null) {
			data = model().printZReport();
		} else {
			data.setRecovered(true);
		}
		
		event.setData(data);
		event.setPosNumber(model().getPosNumber());
		event.setControllerNumber(model().getControllerNumber());
	}
	
	/**
	 * An X report is always printed; POS and controller numbers are added for the caller.
	 */
	protected void handleEvent(DailyReportEvent event) {
		XZReportData data = model().printXReport();
		event.setData(data);
		event.setPosNumber(model().getPosNumber());
		event.setControllerNumber(model().getControllerNumber());
	}
	
	/**
	 * The transaction name is uppercased and centered in 40 columns, then followed by a blank
	 * line; StringUtils.center leaves names of 40 or more characters as they are.
	 */
	protected void handleEvent(OpenNonFiscalReceiptEvent event) {
		model().beginNonFiscal();
		model().printNormal(StringUtils.center(event.getTransactionName()
				.toUpperCase(), 40));
		model().printNormal(" ");
	}

	protected void handleEvent(PrintTenderItemEvent event) {
		PaymentData paymentData = event.getPaymentData();
		// Lines are 40 columns: the description cut or padded to 10 plus a space, a 17-column
		// count block, and the amount right-aligned in 12. With count 3 and denomination 100 the
		// block is "    3 X      100 ".
		String paymentText = StringUtils.rightPad(StringUtils.substring(paymentData.getDescription(), 0, 10), 10) + " ";
		
		// Only a void payment is printed with a minus sign, on both the count and the amount.
		String sign = (paymentData.getVoid() != null && paymentData.getVoid().booleanValue()) ? "-" : "";
		
		if(paymentData.getCount() != null){
			paymentText = paymentText + StringUtils.leftPad(sign + paymentData.getCount().toString(), 5) + " X " + StringUtils.leftPad(paymentData.getDenomination().toString(), 8) + " ";			
		}
		else{
			// Without a count the 17-column block is blank, so amounts stay aligned with lines
			// that have one.
			paymentText = paymentText + StringUtils.leftPad(" ", 17);
		}
		
		paymentText = paymentText + StringUtils.leftPad(sign + paymentData.getAmount().toString(), 12);
		
		model().printNormal(paymentText);
	}

	protected void handleEvent(PrintTenderReportItemEvent event) {
		ReceivedPaymentsReportData paymentData = event.getReceivedPaymentsReportData();
		// Descriptor padded to 15 and amount right-aligned in 12; rightPad does not cut, so a
		// longer descriptor shifts the amount right.
		String paymentText = StringUtils.rightPad(paymentData.getDescriptor(), 15);
		paymentText = paymentText + StringUtils.leftPad(paymentData.getPaymentAmount().toString(), 12);		
		model().printNormal(paymentText);
	}	
	
	/**
	 * A closed ticket ends the non-fiscal document, and a cancelled one first prints a three-line
	 * banner. Suspended or other statuses, or a null ticket, leave the document open.
	 */
	protected void handleEvent(CloseNonFiscalReceiptEvent event) {
		TicketData ticket = event.getTicketData();
		if (ticket != null) {
			switch (ticket.getStatus().intValue()) {
			case CLOSE:
				// cerrar ticket no fiscal
				model().endNonFiscal();
				break;
			case CANCELLED:
				// cerrar ticket no fiscal
				model().printNormal("****************************************");
				model().printNormal("*******  COMPROBANTE CANCELADO   *******");
				model().printNormal("****************************************");
				model().endNonFiscal();
				break;
			case SUSPEND:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The transaction type picks the model method; types not listed fall through to the generic
	 * receipt, printed only when mustPrintTicket agrees.
	 */
	protected void handleEvent(PrintNonFiscalReceiptEvent event) {

		TicketData ticket = event.getTicketData();

		if (ticket.getTransactionType().intValue() == 3) {
			model().printBudget(ticket);
		} else if (ticket.getTransactionType().intValue() == 6
				|| ticket.getTransactionType().intValue() == 7) {
			model().printTenderLoanOrWithdawal(ticket);
		} else if (ticket.getTransactionType().intValue() == 5
				|| ticket.getTransactionType().intValue() == 32) {
			model().printXReceipt(ticket);
		} else if (ticket.getTransactionType().intValue() == 10) {
			
			// Each report row becomes a PaymentData carrying only description and amount, so it
			// prints in the tender line format with a blank count block and no sign.
			OpenNonFiscalReceiptEvent openNonFiscalReceipt = new OpenNonFiscalReceiptEvent(ticket.getTransactionName());
			this.handleEvent(openNonFiscalReceipt);
			
			//chequeamos si tenemos la información completa de los PaymentData
			List receivedPaymentLists = ticket.getReceivedPaymentsReportData();
			if(receivedPaymentLists != null) {
				for (Iterator iterator = receivedPaymentLists.iterator(); iterator
						.hasNext();) {
					ReceivedPaymentsReportData receivedPaymentsData = (ReceivedPaymentsReportData) iterator.next();
					PaymentData paymentData = new PaymentData();
					paymentData.setDescription(receivedPaymentsData.getDescriptor());
					paymentData.setAmount(receivedPaymentsData.getPaymentAmount());
					PrintTenderItemEvent printLineItem = new PrintTenderItemEvent(paymentData);
					this.handleEvent(printLineItem);
				}
			}

			// Closing depends on the ticket status, so this may end the document, print the
			// cancelled banner or leave it open.
			CloseNonFiscalReceiptEvent closeNonFiscalReceipt = new CloseNonFiscalReceiptEvent(ticket);
			this.handleEvent(closeNonFiscalReceipt);

		} else if (this.mustPrintTicket(ticket)) { // Pagado o Pendiente

			OpenNonFiscalReceiptEvent openNonFiscalReceipt = new OpenNonFiscalReceiptEvent(ticket.getTransactionName());
			this.handleEvent(openNonFiscalReceipt);

			// Payment lines are printed in the 40-column tender format, followed by the report
			// rows in the 27-column format.
			for (final java.util.Iterator i = ticket.getPayments().iterator(); i.hasNext();) {
				PaymentData paymentData = (PaymentData) i.next();
				PrintTenderItemEvent printLineItem = new PrintTenderItemEvent(paymentData);
				this.handleEvent(printLineItem);
			}
			

			for (final java.util.Iterator i = ticket.getReceivedPaymentsReportData().iterator(); i.hasNext();) {
				ReceivedPaymentsReportData paymentData = (ReceivedPaymentsReportData) i.next();
				PrintTenderReportItemEvent printReceivedPaymentsReportLineItem = new PrintTenderReportItemEvent(paymentData);
				this.handleEvent(printReceivedPaymentsReportLineItem);
			}

			model().printNormal(" ");
			model().printNormal("T O T A L: " + ticket.getPaymentsTotal().toFormattedString());
			model().printNormal(" ");
			// Terminal and internal document lines are built from localized message templates with
			// the terminal code and transaction number as arguments.
			String internalTerminalLine = Messages.get("label.fiscalPrinter.terminal", new Object[] { ticket.getTerminalCode() });
			String internalTransactionNumber = Messages.get("label.fiscalPrinter.internalDocument", new Object[] { ticket.getTransactionNumber() });

			model().printNormal(internalTerminalLine);
			model().printNormal(internalTransactionNumber);

			CloseNonFiscalReceiptEvent closeNonFiscalReceipt = new CloseNonFiscalReceiptEvent(ticket);
			this.handleEvent(closeNonFiscalReceipt);
		}

	}

	protected void handleEvent(FiscalAuditReportEvent event) {
		// The audit report runs either over a date range or over a Z-number range; the range
		// bounds are unboxed to int.
		if (event.isByDate()) {
			model().printReport(event.getFromDate(), event.getToDate(), event.getPresentationType());
		} else {
			model().printReport(event.getFromZ().intValue(), event.getToZ().intValue(), event.getPresentationType());
		}
	}

	protected void handleEvent(UpdateFiscalParametersEvent event) {
		// The model returns the parameters it did not change, and they are handed back to the
		// caller on the event.
		List unchangedParams = model().loadFiscalParameters();
		event.setUnchangedParams(unchangedParams);
	}
	
	protected void handleEvent(PrintCardVoucherEvent event) {
		model().printCardVoucher(event.getData());
	}
	
	protected void handleEvent(PrintShippingNoteEvent event) {
		model().printShippingNote(event.getTicketData());
	}
	
	protected void handleEvent(PrintFrankingEvent event) {
		model().printFranking(event.getText());
	}
	
	/**
	 * The closed-receipt figures are read after the cancellation and then cleared on the model, so
	 * a later cancellation does not report them again.
	 */
	protected void handleEvent(CancelFiscalReceiptInCourseEvent event) {
		model().cancelFiscalReceiptInCourse("Cancela el comprobante fiscal");
		event.setReceiptNumber(model().getClosedReceiptInCourseNumber());		
		event.setReceiptTotal(model().getClosedReceiptInCourseTotal());
		event.setReceiptIVATotal(model().getClosedReceiptInCourseIVATotal());		
		event.setPosNumber(model().getPosNumber());
		model().setClosedReceiptInCourseNumber(null);
		model().setClosedReceiptInCourseTotal(null);
		model().setClosedReceiptInCourseIVATotal(null);		
	}

	protected void handleEvent(CancelNonFiscalReceiptInCourseEvent event) {
		model().cancelNonFiscalReceiptInCourse();
	}

	protected void handleEvent(PrintNonFiscalLineEvent e) {
		model().printNormal(e.getNonFiscalLine());
	}
	
	protected void handleEvent(OpenCashdrawerEvent e) {
		model().openCashdrawer();
	}
	
	protected void handleEvent(PrintGiftVoucherEvent e) {
		model().printGiftVoucher(e.getTicketData());
	}
	
	protected void handleEvent(PrintNonFiscalSlipEvent event) {
		model().printSlipNonFiscal(event.getNonFiscalLine());
	}
	
	/**
	 * Unlike the other handlers this one is private, so subclasses cannot override it.
	 */
	private void handleEvent(ReprintFiscalDocumentEvent e) {
		model().reprint(e.getTicketData());
	}

	protected void handleEvent(FiscalPrinterStatusUpdatedEvent event) {
		// The error flag is updated on every status event, while the no-return-point flag changes
		// only while a fiscal document is in progress and otherwise keeps its previous value.
		eventsSource.setDeviceError(event.isPrinterError());

		if (event.isFiscalDocumentInProgress()) {
			eventsSource.setInvoiceNoReturnPointReached(event.isInvoiceNoReturnPointReached());
		}
		
		app().announce(event);
	}
	
	protected void handleEvent(LoadPaperInFiscalSlipEvent event) {
		model().loadPaperInFiscalSlip();
	}
	
	/**
	 * A canceled franking request and a slip cancellation end the non-fiscal slip in the same way.
	 */
	protected void handleEvent(FrankingRequestCanceledEvent event) {
		model().endNonFiscalSlip();
	}
	
	protected void handleEvent(PrinterNonFiscalSlipCancelEvent event) {
		model().endNonFiscalSlip();
	}
	
	protected void handleEvent(PrinterNonFiscalSlipRestartEvent event) {
		model().restartNonFiscalSlip(event.getPrinterStatus());
	}
	
	protected void handleEvent(PrinterNonFiscalSlipErrorEvent event) {
		// The error is announced before the slip is ended, so listeners see it first.
		app().announce(event);
		model().endNonFiscalSlip();
	}
	
}
