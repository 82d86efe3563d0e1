package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.DiscountDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WalletData;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.AbstractCrmCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Segment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Helpers that build JSON request fragments (products, segments, wallet,
 * prepaid cards and coupons) from a ticket.
 */
public class RequestBuilderUtil {

	/**
	 * Builds one JSON object per item or basket on the ticket. Returns an empty array when the
	 * ticket has no items. Keys are looked up through Messages, so the JSON field names come from
	 * the message bundle and not from this code.
	 */
	private static JSONArray obtenerMailProductos(
			TicketLiverpool ticket, Context context) {

		JSONArray productos = new JSONArray(); // lista de articulos y canastas

		if (ticket.getItemsAndCanastas() != null) {

			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
					.get("storeOptions");

			for (Iterator itemsTicket = ticket.getItemsAndCanastas().iterator(); itemsTicket
					.hasNext();) {

				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) itemsTicket
						.next();
				IItem item = itemTicket.getItem();

				JSONObject producto = new JSONObject();

				// FECHA ESTIMADA DE ENTREGA INICIO
				String fechaEstimadaEntregaInicio = null;
				if (itemTicket.getSomsDeliveryDate() != null) {

					fechaEstimadaEntregaInicio = FormatUtilsLiverpool
							.formatearFecha(itemTicket.getSomsDeliveryDate());
				}

				// FECHA ESTIMADA DE ENTREGA FIN
				String fechaEstimadaEntregaFin = null;
				if (itemTicket.getSomsDeliveryLastDate() != null) {

					fechaEstimadaEntregaFin = FormatUtilsLiverpool
							.formatearFecha(itemTicket.getSomsDeliveryLastDate());
				}

				// FECHA ENTREGA FINAL (MARKETPLACE)
				String fechaEntregaFinal = null;
				if (context.get("deliveryDateMarketplace") != null) {
					fechaEntregaFinal = context.getString("deliveryDateMarketplace");
				}

				// TIPO DE ENTREGA
				String tipoEntrega = null;
				if (ticket.getOptionSelectedOmnicanal() != null) {

					if (ticket.getOptionSelectedOmnicanal().compareTo(
							ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0) {
						tipoEntrega = Messages
						.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega.cc");
					} else {
						tipoEntrega = Messages
						.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega.ed");
					}

				}

				// This runs after the omnicanal choice, so a gifts plan of type "2" always
				// overrides the click-and-collect or delivery label.
				if (ticket.getGiftsPlan() != null
						&& ticket.getGiftsPlan().getTypePlan() != null
						&& ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2")) {

					tipoEntrega = Messages
					.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega.ce");

				}

				// SKU INTERNO
				String sku = null;
				if (itemTicket.getItem() != null) {

					// Strips leading zeros from the internal code, so "000123" becomes "123" and
					// "0000" becomes "". A null item is skipped here, but the brand and quantity
					// lookups below still dereference the item.
					sku = itemTicket.getItem().getInternalCode()
							.replaceFirst("^0*", "");
				}

				// NOMBRE
				String descripcion = StringUtils.isNotEmpty(itemTicket
						.getDescription()) ? itemTicket.getDescription()
						.replaceAll("&quot;", " ").replaceAll("&", " ")
						.replaceAll("\"", "") : null;

				logger.debug("descripcion articulo: " + descripcion);

				// MARCA
				String brand = "";

				if (item.getBrand() != null) {
					brand = item.getBrand().getName();
				}

				// CANTIDAD
				String cantidad = "";
				// Weighted items report their magnitude instead of the unit count. The cast
				// requires every item on the ticket to be an ItemLiverpool.
				if (((ItemLiverpool) itemTicket.getItem())
						.isRequiredWeight()
						&& itemTicket.getMagnitude() != null) {

					cantidad = itemTicket.getMagnitude().toString();

				} else if (itemTicket.getQuantity() != null) {

					cantidad = itemTicket.getQuantity().toString();

				}


				JSONArray descuentosValor = new JSONArray();
				JSONArray promocion = new JSONArray();
				// This is the running sum of all discount amounts on the line. It is subtracted
				// from the original extended price to give the total. For example, 500.00 minus
				// discounts of 50 and 25 gives a total of "425.00".
				DecimalNumber descuentoAcumulado = DecimalNumber.ZERO;

				// DESCUENTOS
				List discounts = itemTicket.getDiscounts();
				if (discounts != null && discounts.size() > 0) {

					Iterator itt = discounts.iterator();

					while (itt.hasNext()) {
						Discount discount = (Discount) itt.next();

						if (discount.getDiscount() != null) {
							descuentosValor.add(discount.getDiscount().toString());
							descuentoAcumulado = descuentoAcumulado.add(discount.getDiscount());
						}

						// DESCUENTOS POR PROMOCION
						if (discount.isPromo()) {

							DiscountData discData = ItemUtil.createDiscount(
									discount, new Integer(itemTicket.getPromoSequence()));

							// Supports a list of promo descriptions
							if (discData instanceof DiscountDataLiverpool) {

								DiscountDataLiverpool discountDataLiverpool = (DiscountDataLiverpool)discData;

								if (discountDataLiverpool.getDescriptions() != null) {
									Iterator it = discountDataLiverpool.getDescriptions().iterator();
									while (it.hasNext()) {

										String descr = (String) it.next();

										// Percentage discounts show the percentage
										if (discData.getType() == 2) {
											// Type 2 promos append the percent to each
											// description, for example "DESC%10".
											promocion.add(descr + "%" + discData.getPercent());
										} else {
											promocion.add(descr);
										}
									}
								}
							}
						} else {

							// Otros descuentos
							if (discount.getType() == 2) {
								// Automatic discounts show their own message
								if (discount.getReasonCode() != null && discount.getReasonCode().equals("AutomaticDiscount")) {
									promocion.add(Messages.get("sale.discount.automatic"));
								} else {
									promocion.add("REBAJA " + "%" + discount.getPercent());
								}
							} else {
								promocion.add("REBAJA " + "$" + discount.getDiscount());
							}
						}
					}
				}

				// MUESTRA DESCUENTOS OBTENIDOS EN MONEDERO
				if (null != itemTicket.getMonederoBenefits()
						&& itemTicket.getMonederoBenefits().size() > 0) {
					Iterator lIt = itemTicket.getMonederoBenefits()
							.iterator();

					while (lIt.hasNext()) {
						Discount monetaryPromotion = (Discount) lIt.next();

						promocion.add(monetaryPromotion.getDescription());

					}

				}

				// CONSTRUYE EL PLAN DE PAGO
				// Obtiene lista de descripciones desde el itemTicket
				if (null != itemTicket.getProratedPaymentPlan() &&
						itemTicket.getProratedPaymentPlan().size() > 0) {
					Iterator j = itemTicket.getProratedPaymentPlan().iterator();

					while (j.hasNext()) {
						ProratedPromoPaymentPlan paymentPlan = (ProratedPromoPaymentPlan) j
						.next();

						// Deferred plans print only their descriptor. Every other plan is prefixed
						// with its installment value.
						if (paymentPlan.getPaymentPlanPresDif() != null && paymentPlan.getPaymentPlanPresDif().equals("Diferido")) {
							promocion.add(paymentPlan.getPrinterDescriptor());
						} else {
							promocion.add(paymentPlan.getInstallment() + " "
									+ paymentPlan.getPrinterDescriptor());
						}

					}
				}

				// PLAN DE CREDITO
				String planDeCredito = null;

				logger.debug("OriginalExtendedPrice: " + itemTicket.getOriginalExtendedPrice());

				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.referencia"),
						ticket.getConfirmationId());

				// Only add the barcode for warranty items if this is an accepted invitation
				if (context.getBool("isAcceptedInvitation")) {
					producto.put(Messages
							.get("liverpool.cdp.sendVirtualTicket.request.codigoBarraGE"), itemTicket
							.isWarranty()
							? ticket.getReferenciaGarantia()
									: null);
				} else {
					producto.put(Messages
							.get("liverpool.cdp.sendVirtualTicket.request.codigoBarraGE"),
							ticket.getReferenciaGarantia());
				}

				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.fechaEstimadaEntregaInicio"),
						fechaEstimadaEntregaInicio);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.fechaEstimadaEntregaFin"),
						fechaEstimadaEntregaFin);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.fechaEntregaFinal"),
						fechaEntregaFinal);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega"),
						tipoEntrega);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.imagen"), null);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.sku"), sku);
				// Insurance items use the actual unit price, and all other items use the catalogue
				// price. Both are rounded to two decimals.
				producto.put(
						Messages
						.get("liverpool.cdp.sendVirtualTicket.request.precioUnitario"),
						itemTicket.isItemSeguro() ? itemTicket
								.getActualUnitPrice().newScale(2).toString()
								: itemTicket.getItem().getPrice().newScale(2).toString());
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.nombre"),
						descripcion);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.marca"), brand);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.cantidad"),
						cantidad);
				// The description is first written with the cleaned item text. For service tickets
				// it is overwritten further down with the service key and name.
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.descripcion"),
						descripcion);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.descuentosValor"),
						descuentosValor);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.promocion"),
						promocion);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.planDeCredito"),
						planDeCredito);

				// The total is null when there is no original extended price, rather than being
				// derived from the unit price.
				if (itemTicket.getOriginalExtendedPrice() != null) {
					producto.put(Messages
							.get("liverpool.cdp.sendVirtualTicket.request.total"),
							itemTicket.getOriginalExtendedPrice()
							.sub(descuentoAcumulado)
							.newScale(2)
							.toString());
				} else {
					producto.put(Messages
							.get("liverpool.cdp.sendVirtualTicket.request.total"), null);
				}

				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.mkpMessage"), null);

				String seller = (context.get("sellerVendorName") != null) ?
						context.getString("sellerVendorName") : null;
						// Entity fragments are replaced with spaces, the same way as the item
						// description, but quotes are kept here.
						if (seller != null) seller = seller.replaceAll("&quot;", " ").replaceAll("&", " ");

						producto.put(
								Messages
								.get("liverpool.cdp.sendVirtualTicket.request.seller"),
								seller);
						producto.put(
								Messages
								.get("liverpool.cdp.sendVirtualTicket.request.articuloNormalDescuento"),
								null);
						producto.put(Messages
								.get("liverpool.cdp.sendVirtualTicket.request.tipoProducto"),
								itemTicket.getTypeCode());
						// The section is left-padded to four digits, for example "12" becomes
						// "0012". Longer values are left as they are.
						producto.put(Messages
								.get("liverpool.cdp.sendVirtualTicket.request.seccion"),
								itemTicket.getMerchandiseHierarchy() != null ? StringUtils
										.leftPad(itemTicket.getMerchandiseHierarchy(), 4, "0") : null);
								// The ticket phone number is the default. A telecom item that has
								// a line number replaces it below.
								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.numeroTelefono"), ticket
										.getPhoneNumber());
								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.catalogoExtendido"),
										itemTicket.getTipoSkuCatalogoExt());

								// TELECOM - IMEI y SIM vacios por defecto
								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.imei"),
										null);
								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.sim"),
										null);

								if (item instanceof ItemLiverpool) {
									ItemLiverpool itemLiverpool = (ItemLiverpool) item;

									if (itemLiverpool.getImei() != null) {
										producto.put(Messages
												.get("liverpool.cdp.sendVirtualTicket.request.imei"),
												"IMEI: " + itemLiverpool.getImei());

										// No line number means activation did not complete. A SIM
										// message is set only if activation was accepted and the
										// item requires it. It distinguishes a failure from
										// services being unavailable.
										if (itemLiverpool.getLineNumber() == null) {

											if (ticket.isSimActivationAccepted()
													&& Util.requireActivateSim(storeOptions,
															itemLiverpool)) {

												if(ticket.isSimServicesAvailable()) {
													//If sim services are available and something failed.
													producto.put(
															Messages.get("liverpool.cdp.sendVirtualTicket.request.sim"),
															Messages.get("label.sim.activation.failure"));
												} else {
													//If sim services are not available
													producto.put(
															Messages.get("liverpool.cdp.sendVirtualTicket.request.sim"),
															Messages.get("label.sim.activation.not.available"));
												}

											}
										} else {
											// Phone Number
											producto.put(
													Messages
													.get("liverpool.cdp.sendVirtualTicket.request.numeroTelefono"),
													itemLiverpool.getLineNumber());

											// Telcel SimCode
											if(itemLiverpool.getSimCode()!=null){
												producto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.sim"), itemLiverpool.getSimCode());
											}
										}
									}
								}

								// Message 'captura' below printed information
								String captura = null;

								if (ticket.getService() != null) {

									// Constructs captura message
									if (ticket.getService().isAgencyBSP()) {
										captura = ticket.getService().getServiceCaptura();
									}

									producto.put(Messages
											.get("liverpool.cdp.sendVirtualTicket.request.descripcion"),
											ticket.getService().getServiceKey() + " "
											+ ticket.getService().getServiceName());

								}

								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.captura"),
										captura);

								productos.add(producto);

			}
		}

		return productos;
	}

	/**
	 * Returns "30" for mobile or web terminals and "10" for every other case, including when the
	 * terminal or its nvram data is missing.
	 */
	private static String getChannelCode(Context context) {
		String idChannel = "10";

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
				.create(ITerminalDAO.class);
		TerminalLiverpool terminal = Util.getTerminal(context, terminalDao);

		if (null != terminal && terminal.getNvram() != null
				&& terminal.getNvram().getTerminalType() != null
				&& (terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE) ||
						terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.WEB))) {
			idChannel = "30";
		}

		return idChannel;

	}

	/**
	 * Emits one entry per account-payment segment with its number and amount. The result is empty
	 * when there is no account payment or it has no segments.
	 */
	private static JSONArray obtenerSegmentos(TicketLiverpool ticket) {

		Segment segmento;
		JSONObject segmentoJson;
		JSONArray segmentos = new JSONArray();

		if (ticket.getAccountPayment() != null) {

			if (ticket.getAccountPayment().getSegments() != null) {

				for (Iterator it = ticket.getAccountPayment().getSegments()
						.iterator(); it.hasNext();) {
					segmento = (Segment) it.next();
					segmentoJson = new JSONObject();

					segmentoJson
							.put(Messages
									.get("liverpool.cdp.updateCustomerData.request.numeroSegmento"),
									segmento.getSegment());
					segmentoJson
							.put(Messages
									.get("liverpool.cdp.updateCustomerData.request.importeAbonadoSegmento"),
									segmento.getAmount());

					segmentos.add(segmentoJson);
				}
			}

		}

		return segmentos;
	}

	/**
	 * Construye la lista de abonos a monedero.
	 *
	 */
	private static JSONArray obtenerAbonoMonedero(
			TicketLiverpool ticketLiverpool, Context context) {

		JSONObject monederoData;
		JSONArray abonosMonedero = new JSONArray();

		WalletData walletMonederoData = ItemUtil.createMonederoData(
				ticketLiverpool, context);

		if (walletMonederoData != null) {
			monederoData = new JSONObject();

			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"),
							walletMonederoData.getWalletAccount());
			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"),
							walletMonederoData.getOldBalance());
			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"),
							walletMonederoData.getPaymentAmount());
			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.montoObtenido"),
							walletMonederoData.getBenefitedAmount());
			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.saldoActual"),
							walletMonederoData.getNewBalance());

			abonosMonedero.add(monederoData);

			// Guarda los datos del monedero en el contexto
			if (ticketLiverpool.getPayments() != null) {

				for (Iterator payments = ticketLiverpool.getPayments()
						.iterator(); payments.hasNext();) {

					PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) payments
							.next();

					// Solo cuando hay abono o el pago no es con vale monedero
					if ((ticketLiverpool.getMontoAbonar() != null
							&& ticketLiverpool.getMontoMonedero() != null
							&& ticketLiverpool.getMontoAbonar().intValue() > 0
									&& ticketLiverpool.getMontoMonedero().intValue() > 0)
									|| (payment.getTender() != null
									&& ((TerminalTenderConfigLiverpool) payment
											.getTender()).getGsaId().intValue() != ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA
											.intValue())) {
						context.put(
								"old_balance", walletMonederoData.getOldBalance());
						context.put(
								"numeroMonedero",
								walletMonederoData.getWalletAccount());
						context.put(
								"actual_balance",
								walletMonederoData.getNewBalance());
					}
				}
			}
		}

		return abonosMonedero;
	}

	/**
	 * Este metodo agrega al JSON las tarjetas de prepago para su activacion.
	 *
	 */
	private static JSONArray obtenerTarjetasPrepago(
			TicketLiverpool ticketLiverpool) {

		JSONObject prepaidCard;
		JSONArray tarjetasPrepago = new JSONArray();

		// Unlike the product builder, this loop does not check whether the item list is null.
		for (Iterator i = ticketLiverpool.getItemsAndCanastas().iterator(); i
		.hasNext();) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();

			if (itemTicket.getPrepaidCardCode() != null) {
				prepaidCard = new JSONObject();
				prepaidCard
				.put(Messages
						.get("liverpool.cdp.updateCustomerData.request.codigoTipoTarjetaPrepago"),
						itemTicket.getPrepaidCardCode());
				prepaidCard
				.put(Messages
						.get("liverpool.cdp.updateCustomerData.request.importeActivacionTarjetaPrepago"),
						"PRECIO: " + itemTicket.getOriginalExtendedPrice());
				tarjetasPrepago.add(prepaidCard);
			}
		}

		return tarjetasPrepago;

	}

	/**
	 * Combines the barcodes of the ticket's redeemed coupons with those of CRM coupons marked as
	 * consumed. Unconsumed CRM coupons are left out, and duplicates between the two lists are not
	 * removed.
	 */
	private static JSONArray obtenerCuponesRedimidos(
			TicketLiverpool ticketLiverpool) {

		JSONObject codigoBarrasCupon;
		JSONArray cuponesRedimidos = new JSONArray();
		CouponRedeemTicket redeemCoupon;
		CrmCouponDilisa crmCouponDilisa;

		// Cupones redimidos del ticket
		if (ticketLiverpool.getRedeemCoupons() != null) {
			for (Iterator redeemCoupons = ticketLiverpool.getRedeemCoupons()
					.iterator(); redeemCoupons.hasNext();) {
				redeemCoupon = (CouponRedeemTicket) redeemCoupons.next();
				codigoBarrasCupon = new JSONObject();
				codigoBarrasCupon
				.put(Messages
						.get("liverpool.cdp.updateCustomerData.request.codigoBarrasCupon"),
						redeemCoupon.getBarcode());
				cuponesRedimidos.add(codigoBarrasCupon);
			}
		}

		// Cupones CRM Dilisa consumidos
		List crmRenditionEnabledCoupons = ticketLiverpool
		.getCrmRenditionCoupons();
		if (crmRenditionEnabledCoupons != null
				&& crmRenditionEnabledCoupons.size() > 0) {
			for (Iterator redeemCoupons = crmRenditionEnabledCoupons.iterator(); redeemCoupons
			.hasNext();) {
				crmCouponDilisa = (CrmCouponDilisa) redeemCoupons.next();
				if (crmCouponDilisa.isConsumed()) {
					codigoBarrasCupon = new JSONObject();
					codigoBarrasCupon
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.codigoBarrasCupon"),
							crmCouponDilisa.getCouponBarCode());
					cuponesRedimidos.add(codigoBarrasCupon);
				}
			}
		}
		return cuponesRedimidos;
	}

	/**
	 * Returns one barcode entry per coupon in list order. A null list gives an empty array.
	 */
	private static JSONArray obtenerCuponesEmitidos(List listaCupones) {

		JSONObject codigoBarrasCupon;
		JSONArray cuponesEmitidos = new JSONArray();
		AbstractCrmCoupon coupon;

		if (listaCupones != null) {
			for (Iterator it = listaCupones.iterator(); it.hasNext();) {
				coupon = (AbstractCrmCoupon) it.next();
				codigoBarrasCupon = new JSONObject();
				codigoBarrasCupon
				.put(Messages
						.get("liverpool.cdp.updateCustomerData.request.codigoBarrasCupon"),
						coupon.getCouponBarCode());
				cuponesEmitidos.add(codigoBarrasCupon);
			}
		}
		return cuponesEmitidos;
	}
}
