package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.helpers.ContextAssertions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.QRWarrantyConf;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.CityDetail;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimActivationRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {
	protected Rule generateValeMonederoPaymentMessageRule;
	protected Rule contactEICModuleRule;
	protected Rule processResponseEICReturnOrderUpdateRule;
	protected Rule simAdditionalDataRule;
	protected Rule processResponseEICConsultCitiesByRegionRule;
	protected Rule processResponseEICConsultSimStatusRule;
	protected Rule processResponseEICVASConsultTokenRule;
	protected Rule processResponseEICVASUpdateOrderDetailRule;
	protected Rule processOrderDetailsRule;
	protected Rule processResponseEICGetCancelationRule;

	private void buildSimActivationRequest(Context context, ItemLiverpool itemLiverpool) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		SimActivationRequest simActivationRequest = new SimActivationRequest();

		simActivationRequest.setClientId(storeOptions.getTelcelClienteId());
		simActivationRequest.setCityId(itemLiverpool.getSimCityId());
		// storeCode and storeOptions must already be in the context, or this throws.
		simActivationRequest.setStoreId(context.get("storeCode").toString());
		simActivationRequest.setSimKitopt(itemLiverpool.getSimProductId());
		simActivationRequest.setCobroId(storeOptions.getEsquemaCobroIdTelcel());
		simActivationRequest.setSimId(itemLiverpool.getSimCode());
		simActivationRequest.setImei(itemLiverpool.getImei());

		logger.debug(simActivationRequest.toString());

		context.put("simActivationRequest", simActivationRequest);
		context.put("eicRequestType", new Integer(63));

	}

	private void callToRefoundUpdateOrder(Context context) {
		Transaction transaction = (Transaction) context.get("transaction");
		if (transaction != null && transaction instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			// The null check comes first because unboxing a null availability flag would throw.
			if (ticket.getCDPRefoundAvailable() != null &&
					ticket.getCDPRefoundAvailable() &&
					!ticket.getCDPRefoundConfirmed() &&
					!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY) &&
					!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OMS) &&
					!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS) &&
					ticket.isPaid() &&
					!ticket.getCancelFlag() &&
					!context.getBoolean("txVoidFlag", Boolean.FALSE)) {

				// The request type is placed in the context just before the EIC call, so the call
				// and its response rule handle the return order update.
				context.put("eicRequestType", new Integer(65));
				contactEICModuleRule.execute(context);
				processResponseEICReturnOrderUpdateRule.execute(context);
			}
		}
	}

	private void simActivationDecisions(Context context) {
		Boolean forceReloadPage = (Boolean) context.get("forceReloadPage", Boolean.FALSE);

		// With forceReloadPage set, nothing here runs, and the ticket's simServicesAvailable flag
		// is left unchanged.
		if (!forceReloadPage && context.get("transaction") instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

			Boolean simAvailableService = Boolean.FALSE;
			// simAvailableServices may arrive as a Boolean or as text. Text is true only for
			// "true" in any case, and any other type counts as false.
			if (context.get("simAvailableServices") instanceof Boolean) {
				simAvailableService = (Boolean) context.get("simAvailableServices");
			} else if (context.get("simAvailableServices") instanceof String) {
				simAvailableService = Boolean.valueOf((String) context.get("simAvailableServices"));
			}
			if (simAvailableService) {
				Iterator it = null;
				// clear sim data when there is no sim activation in the context
				if (context.get("simActivation") == null) {
					it = ticket.getItems().iterator();
					while (it.hasNext()) {
						ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
						if (!itemTicketLiverpool.isVoidFlag() && !itemTicketLiverpool.isVoiding()) {
							ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem();
							item.setSimCode(null);
							item.setSimCityId(null);
							item.setSimProductId(null);
							item.setSimStatus(null);
						}
					}
				}

				it = ticket.getItems().iterator();
				Integer seqIMEI = new Integer(0);
				while (it.hasNext()) {
					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();

					if (!itemTicketLiverpool.isVoidFlag() && !itemTicketLiverpool.isVoiding()) {
						ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem();

						// Only cell phones that need activation and have no SIM status yet are
						// sent to the EIC. Voided or voiding lines are never touched.
						if (item.isCellPhone() && item.isRequireActivateSim() &&
								item.getSimStatus() == null) {

							context.put("sequenceIMEI",
									new Integer(seqIMEI.intValue() + 1));
							context.put("itemTicket", itemTicketLiverpool);

							simAdditionalDataRule.execute(context);

							String simOperationStr = context.get("eicRequestType") != null ?
									context.get("eicRequestType").toString() : "";

							// When simAdditionalDataRule leaves no request type, no EIC call is
							// made for this item.
							if (!StringUtils.isEmpty(simOperationStr)) {

								contactEICModuleRule.execute(context);

								int simOperation = Integer.parseInt(simOperationStr);
								// Case 61 never returns normally: it always throws, either to ask
								// the operator for a city or to report that SIM services are
								// unavailable. So at most one item reaches city selection per
								// pass, and the operation is rerun once the city is chosen.
								switch (simOperation) {
									case 61:

										try {
											processResponseEICConsultCitiesByRegionRule.execute(context);
										} catch (BcBusinessException e) {
											item.setRequireActivateSim(false);
										}

										if (context.get("listCitiesSim") != null) {

											List formatOptionServices = buildListCities(context);
											ticket.set("listCitiesSimValues", formatOptionServices);

											FieldLiverpoolRequest fieldRequest =
													new FieldLiverpoolRequest("simCity", "alphanumeric", "simCity", "lblsimCity");

											throw new BcAdditionalDataListRequiredException(formatOptionServices, fieldRequest);

										} else {
											throw new BcBusinessException(Messages.get("label.sim.services.not.available"), 11566);
										}
									case 62:
										try {
											processResponseEICConsultSimStatusRule.execute(context);
										} catch (BcBusinessException e) {
											item.setRequireActivateSim(false);
										}
										// Setting a status, even null from the context, is what
										// this loop's guard checks. An item with a non-null status
										// is skipped on later passes.
										item.setSimStatus(context.getString("simStatus"));

										// Clear the per-item SIM values so the next cell phone in
										// the loop does not reuse this item's code, city, kit or
										// status.
										context.remove("simCode");
										context.remove("simCity");
										context.remove("simKitOpt");
										context.remove("simStatus");

								}
							}
						}
					}
				}
			}
			// set simService
			ticket.setSimServicesAvailable(simAvailableService);
		}
	}

	private List buildListCities(Context context) {
		List cities = (List) context.get("listCitiesSim");
		List listCities = new ArrayList();
		for (int i = 0; i < cities.size(); i++) {
			CityDetail cityDetail = (CityDetail) cities.get(i);
			// Entries are numbered from 1 in list order, as "index-cityId-name". For example, a
			// first city with id 15 and name Centro becomes "1-15-Centro".
			listCities.add(new StringBuffer().append(i + 1).append("-").
					append(cityDetail.getCityId()).append("-").
					append(cityDetail.getNombre()).toString()
			);
		}
		return listCities;
	}

	private boolean isTrxRefundOMS(Context context) {

		// The ticket is read from the session's serialized transaction, not from the context's
		// "transaction" entry.
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;

		if (ticketLiverpool.isTrxOms() && ticketLiverpool.getAdditionalSubType() != null) {
			if (ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_NORMAL) ||
					ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
				return true;
			}
		}
		return false;
	}

	private void splitProcessPaymentsForAtgMdm(Transaction transaction, Context context, OperatorSession session) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
		// process the payments of each split insurance ticket
		if (ticketLiverpool.getSplitTicketsSeguros() != null && ticketLiverpool.getSplitTicketsSeguros().size() > 0) {
			TicketLiverpool ticketSplit;
			Iterator itTicketLiverpool = ticketLiverpool.getSplitTicketsSeguros().iterator();
			while (itTicketLiverpool.hasNext()) {
				ticketSplit = (TicketLiverpool) itTicketLiverpool.next();
				// isSplitTicket is set before each split ticket is processed and stays TRUE in the
				// context after the loop.
				context.put("isSplitTicket", Boolean.TRUE);
				processPaymentsForAtgMdm(ticketSplit, context, session);
			}
			// put back the original transaction to continue the execution
			context.put("transaction", ticketLiverpool);
		}
	}

	/**
	 * Fixed QR warranty settings. Width and height are kept as text, and the backslashes are
	 * escaped Windows path separators.
	 */
	protected QRWarrantyConf initQRWarrantyConf() {
		QRWarrantyConf qrWarrantyConf = new QRWarrantyConf();
		qrWarrantyConf.setNameQR("QRWarranty");
		qrWarrantyConf.setPath("Q:\\img800");
		qrWarrantyConf.setPathFx("images\\");
		qrWarrantyConf.setValueQR("https://qr-warranty.example");
		qrWarrantyConf.setAncho("200");
		qrWarrantyConf.setAlto("200");
		qrWarrantyConf.setMasGarantia("Q:\\img800\\MASGARANTIA.jpg");
		return qrWarrantyConf;
	}

	private boolean isValidVasSale(Context context) {
		boolean validFalg = false;
		Transaction transaction = (Transaction) context.get("transaction");
		if (transaction != null && transaction instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			logger.debug(new StringBuffer().append("IsPaid ").append(ticket.isPaid()).toString());
			logger.debug(new StringBuffer().append("CancelFlag ").append(ticket.getCancelFlag().booleanValue()).toString());
			// A VAS sale is only a watch repair or clothing rental that is paid and not cancelled.
			if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REPARACION_RELOJES) ||
					ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) &&
					ticket.isPaid() &&
					!ticket.getCancelFlag()) {
				logger.debug("IS REPARACION_RELOJES o CLOTHING_RENTAL");
				validFalg = true;
			}
		}
		return validFalg;
	}

	private void requireEmployeeEmail(Context context, OperatorSession session) {
		if (isValidVasSale(context)) {
			try {
				new ContextAssertions(context)
						.mandatory("vasEmployeeEmail", String.class);
			} catch (Exception e) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("vasEmployeeEmail", "alphanumeric");
				fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.vasEmployeeEmail"));
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}

			String vasEmployeeEmail = context.getString("vasEmployeeEmail");
			// An email that is present but fails validation stops the sale with error 11610.
			if (!Util.validateMailIncluyente(vasEmployeeEmail)) {
				throw BcBusinessExceptionFactory.create(11610);
			}
		}
	}

	private void callToVASOrderUpdate(Context context) {
		if (isValidVasSale(context)) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			// A token is fetched (type 67) only when none is stored and the sale is not a clothing
			// rental. The order-detail update (type 69) always follows for a valid VAS sale.
			if (StringUtils.isEmpty(ticketLiverpool.getVasBearerToken()) &&
					ticketLiverpool.getAdditionalSubType() != null &&
					!ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
				logger.error("No vas data found, getting token ws");
				context.put("eicRequestType", new Integer(67));
				contactEICModuleRule.execute(context);
				processResponseEICVASConsultTokenRule.execute(context);
			}
			context.put("eicRequestType", new Integer(69));
			contactEICModuleRule.execute(context);
			processResponseEICVASUpdateOrderDetailRule.execute(context);
		}
	}

	private static boolean isBigTicket(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		if (ticketLiverpool != null && ticketLiverpool.getOrderMiraklOMS() != null) {
			Iterator skuIterator = ticketLiverpool.getOrderMiraklOMS().getOrderLines().iterator();
			while (skuIterator.hasNext()) {
				LineMirakl lineMirakl = (LineMirakl) skuIterator.next();
				// One line of type "BT" is enough. A null ticket or a ticket without a Mirakl
				// order is never a big ticket.
				if ((lineMirakl.getLineType() != null) && (lineMirakl.getLineType().equals("BT"))) {
					return true;
				}
			}
		}
		return false;
	}

	private void processOrderDetailDevoOms(Context context) {

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		Boolean noProcessGetOrderDetails = Boolean.FALSE;

		Object objNoProcessGetOrderDetails = context.get("noProcessGetOrderDetails");
		logger.debug(new StringBuffer().append("NO_PROCESS_GET_ORDER_DETAILS FINISH:")
				.append(objNoProcessGetOrderDetails).append(" - ").append((objNoProcessGetOrderDetails instanceof Boolean)).toString());

		// The flag may come as a Boolean or as text. Text becomes true only for "true" in any
		// case, and a null value keeps the default of false.
		if (objNoProcessGetOrderDetails != null) {
			if (objNoProcessGetOrderDetails instanceof Boolean) {
				noProcessGetOrderDetails = context.getBoolean("noProcessGetOrderDetails", Boolean.FALSE);
			} else {
				try {
					noProcessGetOrderDetails = new Boolean(objNoProcessGetOrderDetails.toString());
				} catch (Throwable th) {
					logger.error(th);
				}
			}
		}

		// Order details are requested for plain returns and for any OMS transaction that has an
		// additional subtype, unless the caller suppressed the lookup.
		if (!noProcessGetOrderDetails && (ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.RETURN) ||
				(ticketLiverpool != null && ticketLiverpool.isTrxOms() && ticketLiverpool.getAdditionalSubType() != null))) {
			ticketLiverpool.setRequestOrderNumOms(true);
			logger.error("---- STARTING CALLING TO GET ORDER DETAIL [ OMS WEB SERVICE ] ---- ");
			context.put("eicRequestType", new Integer(54));
			contactEICModuleRule.execute(context);
			logger.error("---- RECEIVING THE RESPONSE OF CALLING TO GET ORDER DETAIL [ OMS WEB SERVICE ] ---- ");
			try {
				processOrderDetailsRule.execute(context);
			} catch (BcBusinessException e) {
				logger.error(new StringBuffer().append("error processOrderDetailsRule: ").append(e).toString(), e);
				logger.error(new StringBuffer().append("---- ticket.getMonederoElectronicoEmision()---- ")
						.append(ticketLiverpool.getMonederoElectronicoEmision()).toString());
				// When order details fail and an electronic wallet was issued, the payment is
				// marked for reversal and the reversal message is sent. The original exception is
				// then rethrown either way.
				if (ticketLiverpool.getMonederoElectronicoEmision() != null) {
					context.put("rejectedTransaction", Boolean.TRUE);
					context.put("reversePayment", Boolean.TRUE);
					logger.error("---- antes de generateValeMonederoPaymentMessageRule ---- ");
					generateValeMonederoPaymentMessageRule.execute(context);
					logger.error("---- antes de sendMessageVtol ---- ");
					sendMessageVtol(context, true);
				}
				throw e;
			}
		}
	}

	private void applyOrderCancelation(Context context, TicketLiverpool ticketLiverpool) {

		// Cancellation is sent only when every Mirakl line is cancelled. A partial cancellation,
		// or no Mirakl order, fails with 11536.
		if (null != ticketLiverpool.getOrderMiraklOMS() && ticketLiverpool.getOrderMiraklOMS().isAllCanceled()) {
			logger.error("---- STARTING CALLING TO ORDER CANCEL DETAIL [ OMS WEB SERVICE ] ---- ");
			context.put("eicRequestType", new Integer(56));

			logger.error(new StringBuffer().append("additionalSubtype recovered: ")
					.append(ticketLiverpool.getAdditionalSubType().getName()).toString());
			contactEICModuleRule.execute(context);
			processResponseEICGetCancelationRule.execute(context);
		} else {
			throw BcBusinessExceptionFactory.create(11536);
		}
	}

	private boolean isCancelationOmsGiftSaleAndSaleOrder(TicketLiverpool ticketLiverpool) {

		if (ticketLiverpool != null) {
			logger.error(new StringBuffer().append("ST-1709 isTrxOms:").append(ticketLiverpool.isTrxOms())
					.append(" getType:").append(ticketLiverpool.getType())
					.append(" getAdditionalSubType:").append(ticketLiverpool.getAdditionalSubType()).toString());
		}

		// True only for an OMS cancellation whose additional subtype is a gifts-plan sale. A null
		// ticket gives false.
		return (ticketLiverpool != null && ticketLiverpool.isTrxOms() &&
				ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) &&
				ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN));
	}

	private boolean isTrxRefundGiftPlansOMS(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;

		// This is the gifts-plan subset of the refunds accepted by isTrxRefundOMS.
		if (ticketLiverpool.isTrxOms() && ticketLiverpool.getAdditionalSubType() != null
				&& ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
			return true;
		}
		return false;
	}
}
