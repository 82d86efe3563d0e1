package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.AccountPaymentData;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.liverpool.bcore.business.representations.CDIPlanData;
import com.norvimex.bridge.liverpool.bcore.business.representations.EventoMesaRegaloData;
import com.norvimex.bridge.liverpool.bcore.business.representations.GiftsPlanData;
import com.norvimex.bridge.liverpool.bcore.business.representations.InfoGugaData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.MarketPlaceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PaymentDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.PaymentTenderData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosBancomerData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosMasterCardData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ServiceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.SomsOrderData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.TotalsData;
import com.norvimex.bridge.liverpool.bcore.business.util.ItemUtil;
import com.norvimex.bridge.liverpool.bcore.business.util.RequestBuilderUtil;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.BrowserUrl;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTenderControlDetail;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PifWarranty;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SastreriaResponseLine;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder {
    public static final Logger logger = Logger.getLogger(RepresentationLiverpoolBuilder.class);

    StoreLiverpoolOptions storeOptions;

    protected TicketData createTicketDataImpl() {
        return new TicketDataLiverpool();
    }

    public TicketData createTicketData(Transaction transaction, Context context) {
        StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
        // The store code is normalized through Util.getStoreDevoluciones before
        // super.createTicketData runs. That makes the base ticket data see the adjusted code. slo
        // is dereferenced here without a null check, so the later "slo != null" guard is never
        // what stops a null.
        transaction.setStoreCode(Util.getStoreDevoluciones(transaction.getStoreCode(), slo.isTienda4DigitosDevoluciones()));
        // This keeps the store options of the most recent call in an instance field. Because
        // nested calls for split and lleva-devuelve tickets go through this method again, they
        // overwrite it with the same context's options.
        storeOptions = slo;

        // The base builder must return a TicketDataLiverpool, which is supplied by
        // createTicketDataImpl. Every field set below overrides or extends what the base builder
        // filled in.
        TicketDataLiverpool ticketData = (TicketDataLiverpool) super.createTicketData(transaction, context);
        ticketData.setStoreCode((String) context.get("storeCode"));
        Integer cashdrawerRequests = (Integer) transaction.get("cashDrawerOpenAllowed");
        // A missing or zero "cashDrawerOpenAllowed" counter means the drawer is not opened. Only a
        // positive count asks for it.
        ticketData.setCashDrawerOpeningRequired(cashdrawerRequests != null && cashdrawerRequests > 0);
        ticketData.setTransactionTitle(Messages.get("label.transaction.title." + getTitleOMS(context, transaction)));
        ticketData.setTicketVoidFlag(context.getBool("txVoidFlag", false));
        if (transaction.getOriginalTrxNumber() != null)
            ticketData.setOriginalTicketNumber(new Integer(transaction.getOriginalTrxNumber()));

        if (transaction instanceof TicketLiverpool) {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
            ticketData.setAbonoVUE(Util.isMonederoVUE(ticketLiverpool.getMonederoElectronicoEmision()));
            ticketData.setAntiMoneyLaundry(ticketLiverpool.isMensajeAntilavado());
            ticketData.setDescriptors(ticketLiverpool.getDescriptors());

            if (slo != null) {
                ticketLiverpool.setNotSecureAccout(slo.isNotSecureAccount());
            }

            if (ticketLiverpool.getSastreriaUrl() != null) {

                // Only the first tailoring URL is kept. If the base builder or an earlier step
                // already set the URL data, it is not replaced. browserUrl must be present in the
                // context whenever a tailoring URL exists, because it is dereferenced without a
                // check.
                if (ticketData.getUrlData() == null) {

                    ticketData.setSastreriaUrl(ticketLiverpool.getSastreriaUrl());

                    BrowserUrl browserUrl = (BrowserUrl) context.get("browserUrl");
                    String url = (String) context.get("browserUrlFinal");
                    Integer id = (Integer) context.get("browserId");
                    BrowserUrlData urlData = new BrowserUrlData();

                    urlData.setId(id);
                    urlData.setName(browserUrl.getName());
                    urlData.setOffFocus(browserUrl.isOffFocus());
                    urlData.setUrl(url);
                    ticketData.setUrlData(urlData);
                }
            }

            // The mere presence of "ventaOmnicanal" in the context forces the omnichannel value to
            // 5 on the transaction itself. This happens before it is copied to the ticket data.
            if (context.get("ventaOmnicanal") != null) {
                ticketLiverpool.setVentaOmnicanal(5);
            }

            if (ticketLiverpool.getVentaOmnicanal() != 0) {
                ticketData.setVentaOmnicanal(ticketLiverpool.getVentaOmnicanal());
            }

            ticketData.setBillingLegend(ticketLiverpool.billingLegend());

            if (ticketLiverpool.getGreenMortgageUrl() != null) {
                ticketData.setGreenMortgageUrl(ticketLiverpool.getGreenMortgageUrl());
            }

            if (ticketLiverpool.getAdditionalSubType() != null) {

                if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {

                    if (ticketLiverpool.getMarketPlaceData() != null) {
                        ticketData.setMarketPlaceData(ticketLiverpool.getMarketPlaceData());
                    }
                }
            }

            // For anything other than a cancel, the additional subtype is always copied, so it
            // must be non-null at this point. The listed subtypes then recompute the title using
            // the same key as the initial one.
            if (!transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                ticketData.setAdditionalSubType(new Integer(ticketLiverpool.getAdditionalSubType().getCode()));

                if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DULCERIA)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                        || ticketLiverpool.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REPARACION_RELOJES)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
                    ticketData.setTransactionTitle(Messages.get(new StringBuffer("label.transaction.title.").append(this.getTitleOMS(context, transaction)).toString()));
                }

            } else {
                // A cancel keeps its additional subtype only for travel agency sale or refund and
                // for normal refund. Every other cancel reports subtype 0.
                if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
                    ticketData.setAdditionalSubType(new Integer(ticketLiverpool.getAdditionalSubType().getCode()));

                } else {
                    ticketData.setAdditionalSubType(new Integer(0));
                }

            }

            if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
                // The employee account must be at least eight characters long, because
                // substring(0, 8) throws otherwise. It may be replaced later by the employee's own
                // account when one is present.
                ticketData.setEmployeeAccount(ticketLiverpool.getEmployeeAccount().substring(0, 8));
                ticketData.setServiceKey("0900");
            }

            if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS) && ticketLiverpool.getTariffPlan() != null) {
                ticketData.setTariffPlan(ticketLiverpool.getTariffPlan());
            }

            if ((ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE)
                    || ticketLiverpool.getType().is(TransactionSubtype.RETURN)) && ticketLiverpool.getPoliza() != null) {
                ticketData.setPoliza(ticketLiverpool.getPoliza());
            }

            // A same-price exchange return gets its own title key, built from the type code
            // followed by the refund cause.
            if (ticketLiverpool.getType().is(TransactionSubtype.RETURN)
                    && ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticketLiverpool.getRefundCause())) {
                ticketData.setTransactionTitle(Messages.get("label.transaction.title." + transaction.getType().getCode() + "." + ticketLiverpool.getRefundCause()));
            }

            // This employee title overrides the titles set above, except for employee breakfast
            // and the two PROMASS card payment subtypes. Assurance sales and service payments can
            // still override it further down.
            if (ticketLiverpool.isEmployeeTransaction()
                    && !ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
                    && !ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                    && !ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) {
                ticketData.setTransactionTitle(Messages.get("label.transaction.title." + ticketLiverpool.getType().getCode() + ".employee"));
            }

            if (ticketLiverpool.isDilisaCorporated()) {
                ticketData.setDilisaCorporated(ticketLiverpool.isDilisaCorporated());
            }

            if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
                if (ticketLiverpool.getRestaurantData() != null) {
                    ticketData.setNroComanda(ticketLiverpool.getRestaurantData().getComanda());
                    ticketData.setEstatusComanda(ticketLiverpool.getRestaurantData().getEstatus());
                }
                if (ticketLiverpool.getConceptoDeliveryFood() != null) {
                    ticketData.setNumeroTarjetaDeliveryFood(ticketLiverpool.getConceptoDeliveryFood().getNoTarjeta());
                    ticketData.setDescuentoProvedorDeliveryFood(ticketLiverpool.getConceptoDeliveryFood().getDescuentoProvedor());
                    ticketData.setReferenciaPedidoDeliveryFood(ticketLiverpool.getReferenciaPedido());
                    ticketData.setNoAutorizacionDeliveryFood(ticketLiverpool.getConceptoDeliveryFood().getNoAutorizacion());
                    ticketData.setProveedorDeliveryDescripcion(ticketLiverpool.getConceptoDeliveryFood().getDescripcion());
                }
            }

            if (context.get("deliverySelected") != null
                    || ticketLiverpool.getDeliverySelectedFood() != null) {

                // When the transaction has no delivery flag, the context value decides, and only 0
                // means delivery was selected. Any other number means it was not. The context
                // value is unboxed, so it must be an Integer at this point.
                if (ticketLiverpool.getDeliverySelectedFood() == null) {
                    Integer deliverySelected = (Integer) context.get("deliverySelected");

                    ticketData.setDeliverySelectedFood(Boolean.FALSE);
                    if (deliverySelected == 0) {
                        ticketData.setDeliverySelectedFood(Boolean.TRUE);
                    }

                } else {
                    ticketData.setDeliverySelectedFood(ticketLiverpool.getDeliverySelectedFood());
                }
            }

            ticketData.setEmployeeTransaction(ticketLiverpool.isEmployeeTransaction());
            if (ticketLiverpool.getEmployee() != null) {
                if (ticketLiverpool.getEmployee().getAccount() != null) {
                    ticketData.setEmployeeAccount(ticketLiverpool.getEmployee().getAccount());
                }
            }

            if (ticketLiverpool.getSupervisorName() != null) {
                ticketData.setSupervisorName(ticketLiverpool.getSupervisorName());
            }
            if (ticketLiverpool.getSupervisorUser() != null) {
                // Supervisor numbers are zero-padded to six digits, and refund employees to eight.
                // Optical refunds are the exception: they are right-padded to five characters, so
                // "12" becomes "12000".
                ticketData.setSupervisorNumber(StringUtils.leftPad(ticketLiverpool.getSupervisorUser(), 6, "0"));
            }
            ticketData.setOriginalStoreNumber(ticketLiverpool.getOriginalStoreNumber());
            if (ticketLiverpool.getRefundEmployee() != null) {
                if (ticketLiverpool.getAdditionalSubType() != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OPTICA)) {
                    ticketData.setRefundEmployee(StringUtils.rightPad(ticketLiverpool.getRefundEmployee(), 5, "0"));
                } else {
                    ticketData.setRefundEmployee(StringUtils.leftPad(ticketLiverpool.getRefundEmployee(), 8, "0"));
                }
            }
            ticketData.setRefundCause(ticketLiverpool.getRefundCause());
            if (ticketLiverpool.getOriginalTerminal() != null) {
                // The original terminal is zero-padded to three digits, so 7 becomes "007".
                ticketData.setOriginalTerminal(StringUtils.leftPad(ticketLiverpool.getOriginalTerminal().toString(), 3, "0"));
            }
            if (ticketLiverpool.getOriginalDate() != null) {
                ticketData.setOriginalDate(ticketLiverpool.getOriginalDate());
            }
            if (ticketLiverpool.getOriginalTicketNumber() != null) {
                ticketData.setOriginalTicketNumber(ticketLiverpool.getOriginalTicketNumber());
            }
            if (ticketLiverpool.getOpticaAccountNumber() != null) {
                ticketData.setOpticaAccountNumber(ticketLiverpool.getOpticaAccountNumber());
            }
            // The watch order and the clothing rental order both write the watch account number.
            // When both exist, the clothing rental order wins because it is set second.
            if (ticketLiverpool.getOrdenRelojes() != null) {
                ticketData.setWatchAccountNumber(ticketLiverpool.getOrdenRelojes());
            }
            if (ticketLiverpool.getClothingRental() != null) {
                ticketData.setWatchAccountNumber(ticketLiverpool.getClothingRental().getOrder());
            }

            ticketData.setRefundCauseDescription(ticketLiverpool.getRefundCauseDescription());
            ticketData.setRefundCauseJournal(ticketLiverpool.getRefundCauseJournal());
            ticketData.setOriginalStoreName(ticketLiverpool.getOriginalStoreName());
            ticketData.setOriginalStoreNamePrinter(ticketLiverpool.getOriginalStoreNamePrinter());
            ticketData.setTransaccionRegalo(ticketLiverpool.getTransaccionRegalo());
            ticketData.setItemDataList((List) context.get("itemDataList"));
            ticketData.setPaid(ticketLiverpool.isPaid());
            ticketData.setBarcode(ticketLiverpool.getBarcode());
            ticketData.setBitmapWarrantyQR(ticketLiverpool.getBitmapWarrantyQR());
            ticketData.setValueWarrantyQR(ticketLiverpool.getValueWarrantyQR());
            ticketData.setLegendMasGarantia(ticketLiverpool.getLegendMasGarantia());
            ticketData.setBitmapMasGarantia(ticketLiverpool.getBitMapMasGarantia());

            // The CF barcode is left off tickets that isTicketSeguro treats as insurance tickets.
            if (!isTicketSeguro((TicketLiverpool) ticketLiverpool)) {
                ticketData.setCfBarcode(ticketLiverpool.getCfBarcode());
            }

            ticketData.setMrkPlaceNumeroPedido(ticketLiverpool.getRefundMrkPlaceNumeroPedido());

            if (ticketLiverpool.getWarrantyDate() != null) {
                ticketData.setWarrantyDate(ticketLiverpool.getWarrantyDate());
            }

            if (!ticketLiverpool.getType().is(TransactionSubtypeLiverpool.RETURN)) {
                ticketData.setWarrantyReference(ticketLiverpool.getReferenciaGarantia());
                if (ticketLiverpool.getReferenciaGarantia() != null) {
                    List itemsTikets = ticketLiverpool.getItems();
                    if (itemsTikets != null && itemsTikets.size() > 0) {
                        Iterator iteratorItem = itemsTikets.iterator();
                        ItemTicketLiverpool itemLiverpool = null;
                        ItemLiverpool item = null;
                        ItemLiverpool parentItemWarranty = null;
                        int index = 0;
                        // Ticket items and ticket data items are matched by position. This assumes
                        // the base builder produced one data item per ticket item, in the same
                        // order. Canceled items are included, so the indexes must line up.
                        while (iteratorItem.hasNext()) {
                            itemLiverpool = (ItemTicketLiverpool) iteratorItem.next();
                            item = (ItemLiverpool) itemLiverpool.getItem();
                            parentItemWarranty = (ItemLiverpool) item.getParent();
                            if (parentItemWarranty != null) {
                                List ticketDataLiverpoolList = ticketData.getItems();
                                ItemTicketLiverpoolData itemTicketLiverpoolData = (ItemTicketLiverpoolData) ticketDataLiverpoolList.get(index);
                                itemTicketLiverpoolData.setItemWarranty(true);
                                if (parentItemWarranty.getInternalCode() != null)
                                    itemTicketLiverpoolData.setParentItemCode(parentItemWarranty.getInternalCode());
                                if (parentItemWarranty.getDescription() != null)
                                    itemTicketLiverpoolData.setParentItemDescription(parentItemWarranty.getDescription());
                                // getGroup guards a call to getHierarchyGroup, so the hierarchy
                                // group is assumed to exist whenever a group does.
                                if (parentItemWarranty.getGroup() != null)
                                    itemTicketLiverpoolData.setParentItemMerchandiseHierarchy(parentItemWarranty.getHierarchyGroup().getCode());
                                ticketDataLiverpoolList.set(index, itemTicketLiverpoolData);
                                ticketData.setItems(ticketDataLiverpoolList);
                            }
                            index++;
                        }
                    }
                }
            }
            ticketData.setTotalCasaDiscount(ticketLiverpool.getTotalCasaDiscount());
            ticketData.setTotalPromoDiscountToShow(ticketLiverpool.getTotalPromoDiscountToShow());
            ticketData.setMonederoData(ItemUtil.createMonederoData((TicketLiverpool) ticketLiverpool, context));
            ticketData.setValeData(createValeData(((TicketLiverpool) ticketLiverpool), context));

            if (StringUtils.isNotEmpty(ticketLiverpool.getPaqueteriaOrderNumber())) {
                ticketData.setNroOrdenPaqueteria(ticketLiverpool.getPaqueteriaOrderNumber());
                String paymentType = getPaymentType(ticketLiverpool);
                ticketData.setPaymentType(paymentType);
                ticketData.setPaqueteriaOffLine(ticketLiverpool.isPaqueteriaOffLine());
            }

            if (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getGiftsPlanReference() != null) {
                GiftsPlanData giftsPlanData = new GiftsPlanData(ticketLiverpool.getGiftsPlan().getGiftsPlanReference().toString(),
                        ticketLiverpool.getGiftsPlan().getTipoRegaloElectronico(),
                        ticketLiverpool.getGiftsPlan().getTypeEventString(),
                        ticketLiverpool.getGiftsPlan().getTypePlan());
                giftsPlanData.setEventOrganizer(ticketLiverpool.getGiftsPlan().isEventOrganizer());
                // For someone who is not the event organizer, the name and father surname must be
                // non-null. A null mother surname is printed as empty.
                if (!ticketLiverpool.getGiftsPlan().isEventOrganizer()) {
                    giftsPlanData.setName(ticketLiverpool.getGiftsPlan().getName().trim());
                    if (ticketLiverpool.getGiftsPlan().getMotherSurname() != null) {
                        giftsPlanData.setMotherSurname(ticketLiverpool.getGiftsPlan().getMotherSurname().trim());
                    } else {
                        giftsPlanData.setMotherSurname("");
                    }
                    giftsPlanData.setFatherSurname(ticketLiverpool.getGiftsPlan().getFatherSurname().trim());
                }
                if (ticketLiverpool.getGiftsPlan().getCardNumber() != null) {
                    giftsPlanData.setCardNumber(ticketLiverpool.getGiftsPlan().getCardNumber());
                }
                if (ticketLiverpool.getGiftsPlan().getSelectedBeneficiary() != null && !ticketLiverpool.getGiftsPlan().getSelectedBeneficiary().equals("")) {
                    try {
                        // The selected beneficiary is a text index: "0" picks beneficiary 1 and
                        // "1" picks beneficiary 2. Other numbers leave it unset. A non-numeric
                        // value is only logged, and the rest of the gifts plan data is still
                        // built.
                        Integer beneficiario = Integer.valueOf(ticketLiverpool.getGiftsPlan().getSelectedBeneficiary());
                        switch (beneficiario) {
                            case 0:
                                giftsPlanData.setSelectedBeneficiary(ticketLiverpool.getGiftsPlan().getBeneficiaryName1());
                                giftsPlanData.setSelectedBeneficiaryDelegation(ticketLiverpool.getGiftsPlan().getBeneficiaryDelegation1() != null && !ticketLiverpool.getGiftsPlan().getBeneficiaryDelegation1().equals("") ? ticketLiverpool.getGiftsPlan().getBeneficiaryDelegation1() : null);
                                giftsPlanData.setSelectedBeneficiaryState(ticketLiverpool.getGiftsPlan().getBeneficiaryState1() != null && !ticketLiverpool.getGiftsPlan().getBeneficiaryState1().equals("") ? ticketLiverpool.getGiftsPlan().getBeneficiaryState1() : null);
                                break;
                            case 1:
                                giftsPlanData.setSelectedBeneficiary(ticketLiverpool.getGiftsPlan().getBeneficiaryName2());
                                giftsPlanData.setSelectedBeneficiaryDelegation(ticketLiverpool.getGiftsPlan().getBeneficiaryDelegation2() != null && !ticketLiverpool.getGiftsPlan().getBeneficiaryDelegation2().equals("") ? ticketLiverpool.getGiftsPlan().getBeneficiaryDelegation2() : null);
                                giftsPlanData.setSelectedBeneficiaryState(ticketLiverpool.getGiftsPlan().getBeneficiaryState2() != null && !ticketLiverpool.getGiftsPlan().getBeneficiaryState2().equals("") ? ticketLiverpool.getGiftsPlan().getBeneficiaryState2() : null);
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        logger.info("Controlado para beneficiario de mesa");
                    }
                }

                if (ticketLiverpool.getGiftsPlan().getEmail() != null && !ticketLiverpool.getGiftsPlan().getEmail().equals("")) {
                    giftsPlanData.setEmail(ticketLiverpool.getGiftsPlan().getEmail());
                }

                if (ticketLiverpool.getGiftsPlan().getEventoMES() != null) {
                    EventoMesaRegaloData eventoMES = new EventoMesaRegaloData();
                    eventoMES.setEventId(ticketLiverpool.getGiftsPlan().getEventoMES().getEventId());
                    if (ticketLiverpool.getGiftsPlan().getEventoMES().getEventType() != null) {
                        giftsPlanData.setTypeEventDescription(ticketLiverpool.getGiftsPlan().getEventoMES().getEventType());
                        logger.debug("EventType------------>>:" + giftsPlanData.getTypeEventDescription());
                    }
                    giftsPlanData.setEventoMES(eventoMES);
                }
                ticketData.setGiftsPlan(true);
                ticketData.setGiftsPlanData(giftsPlanData);
                ticketData.setEventNumber(ticketLiverpool.getEventNumber());
            }

            if (ticketLiverpool.getCdiPlan() != null) {
                CDIPlanData cdiPlanData = new CDIPlanData(ticketLiverpool.getCdiPlan().getType(),
                        ticketLiverpool.getCdiPlan().getNumeroTarjetaCDI());
                ticketData.setCdiPlanData(cdiPlanData);
            }

            if (ticketLiverpool.getPhoneNumber() != null) {
                ticketData.setPhoneNumber(ticketLiverpool.getPhoneNumber());
            }

            if (ticketLiverpool.getConfirmationId() != null) {
                ticketData.setConfirmationId(ticketLiverpool.getConfirmationId());
            }

            if (ticketLiverpool.getSomsOrder() != null) {

                String texto1 = Messages.get("message.soms.text1");
                SomsOrderData somsOrderData = new SomsOrderData(
                        ticketLiverpool.getSomsOrder().getSomsAccountNumber(),
                        null,
                        ticketLiverpool.getSomsOrder().getDeliveryNumber(),
                        ticketLiverpool.getSomsOrder().getDeliveryDate(),
                        ticketLiverpool.getSomsOrder().getDeliveryType(),
                        ticketLiverpool.getSomsOrder().getEmployeeNumber(),
                        texto1);
                somsOrderData.setFila(ticketLiverpool.getSomsOrder().getFila());

                ticketData.setSomsOrderData(somsOrderData);
            }

            if (ticketLiverpool.getNumeroOrdenVenta() != null) {
                ticketData.setNumeroOrdenVenta(ticketLiverpool.getNumeroOrdenVenta());
            }

            if (ticketLiverpool.getDatosCentroServ() != null) {
                ticketData.setDatosCentroServ(ticketLiverpool.getDatosCentroServ());
            }

            if (ticketLiverpool.getDatosCliente() != null) {
                ticketData.setDatosCliente(ticketLiverpool.getDatosCliente());
            }

            if (ticketLiverpool.getService() != null) {
                ServiceData serviceData = createServiceData(ticketLiverpool);
                ticketData.setServiceData(serviceData);
            }

            if (ticketLiverpool.getOptionSelectedMarketplacePos() != null) {
                ticketData.setOptionSelectedMarketplacePos(ticketLiverpool.getOptionSelectedMarketplacePos());
            }

            if (ticketLiverpool.getOptionSelectedOmnicanal() != null) {
                ticketData.setOptionSelectedOmnicanal(ticketLiverpool.getOptionSelectedOmnicanal());
            }

            if (ticketLiverpool.getAccountPayment() != null) {
                AccountPaymentData accountPaymentData = createAccountPaymentData(ticketLiverpool, context);
                ticketData.setAccountPaymentData(accountPaymentData);

                // Account payments also carry card balance data, which comes from a separate
                // balance representation built from the same context.
                TicketDataLiverpool ticketAux = (TicketDataLiverpool) this.createForCardBalance(context);
                ticketData.setBalanceData(ticketAux.getBalanceData());
            }

            // Marketplace data from the context replaces anything set earlier for
            // SALE_MARKETPLACE, but only when at least one seller or delivery field is present.
            if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION)) {
                if (context.get("sellerVendorName") != null
                        || context.get("sellerDeliveryBy") != null
                        || context.get("deliveryDateMarketplace") != null) {

                    MarketPlaceData marketPlaceData = new MarketPlaceData();
                    marketPlaceData.setDeliveryDate(context.getString("deliveryDateMarketplace"));
                    marketPlaceData.setSellerDeliveryBy(context.getString("sellerDeliveryBy"));
                    marketPlaceData.setSellerVendorName(context.getString("sellerVendorName"));
                    marketPlaceData.setMarketPlaceType(ticketLiverpool.getMarketPlaceType());
                    ticketData.setMarketPlaceData(marketPlaceData);
                }
            }

            if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) {
                if (ticketLiverpool.getOrderMirakl() != null) {
                    MarketPlaceData marketPlaceData = new MarketPlaceData();
                    marketPlaceData.setSellerVendorName(ticketLiverpool.getOrderMirakl().getShopName());
                    ticketData.setMarketPlaceData(marketPlaceData);
                }
            }

            TotalsData totalsData = createTotalsData(context);
            ticketData.setTotalsData(totalsData);
            ticketData.setInvoiced(ticketLiverpool.isProcessedInvoiceCfdiRequest());

            if (ticketLiverpool.getSastreriaResponseList() != null && ticketLiverpool.getSastreriaResponseList().size() > 0 ) {
                List sastreriaLines = new ArrayList();
                StringBuffer sastreriaString = null;
                for (int i = 0; i < ticketLiverpool.getSastreriaResponseList().size(); i++){
                    SastreriaResponseLine responseLine = (SastreriaResponseLine)ticketLiverpool.getSastreriaResponseList().get(i);
                    sastreriaString = new StringBuffer();
                    sastreriaString.append(Messages.get("sastreria.print.folio"));
                    // Response code "00" prints the order number after the folio label, "01" and
                    // "02" print their messages, and any other code prints the folio label alone.
                    // A null response code throws.
                    if (responseLine.getCodigoResp().equals("00")) {
                        sastreriaString.append(responseLine.getNumOrden());
                    }else if (responseLine.getCodigoResp().equals("01")) {
                        sastreriaString.append(Messages.get("sastreria.sku.response.one"));
                    }else if (responseLine.getCodigoResp().equals("02")) {
                        sastreriaString.append(Messages.get("sastreria.sku.response.two"));
                    }else {sastreriaString.append("");}
                    sastreriaLines.add(sastreriaString.toString());
                }
                if (sastreriaLines.size() > 0){
                    ticketData.setSastreriaResponseList(sastreriaLines);
                }
            }

            if (context.getBool("searchPuntosBancomer", false) || context.getBool("consultingPuntosBancomer", false)) {
                PuntosBancomerData puntosBancomerData = createPuntosBancomerData(context);
                ticketData.setPuntosBancomerData(puntosBancomerData);
            }

            if (context.getBool("searchPuntosMasterCard", false)) {
                PuntosMasterCardData puntosMasterCardData = createPuntosMasterCardData(context);
                ticketData.setPuntosMasterCardData(puntosMasterCardData);
            }

            PrinterDocumentRepresentation printerDoc = (PrinterDocumentRepresentation) context.get("printerDocumentRepresentation");
            ticketData.setPrinterDocumentRepresentation(printerDoc);

            if (ticketLiverpool.getVoucherInitial() != null && ticketLiverpool.getVoucherLast() != null) {
                String voucher = "";
                // When the initial and last vouchers are equal, the difference is zero and no
                // voucher text is set. A last value below the initial gives a negative count, the
                // loop body never runs, and the voucher also stays unset.
                if ((ticketLiverpool.getVoucherLast() - ticketLiverpool.getVoucherInitial()) == 0) {
                    ticketData.setVoucher(null);
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < (ticketLiverpool.getVoucherLast() - ticketLiverpool.getVoucherInitial()); i++) {
                        if (i == 0) {
                            sb.append(ticketLiverpool.getVoucherInitial().toString());
                        } else {
                            // Each later voucher is written as "-" plus its number, so an initial
                            // of 100 and a last of 103 yields "100-101-102". The loop runs last
                            // minus initial times, which means the last value itself is never
                            // written.
                            sb.append("-" + (new Integer(ticketLiverpool.getVoucherInitial() + i)).toString());
                        }
                    }
                    voucher = sb.toString();
                }
                if (voucher != null && !voucher.equals("")) {
                    ticketData.setVoucher(voucher);
                }
            }

            // The net total requires a non-null transaction discount total even on a first
            // purchase day, because sub is called with it.
            if (ticketData.getTotal() != null && (ticketLiverpool.getDiscountsTransactionTotal() != null || ticketLiverpool.isFirstPurchaseDay())) {
                ticketData.setNetTotal(ticketLiverpool.getTotal().sub(ticketLiverpool.getDiscountsTransactionTotal()));
            }

            if (ticketData.getSubtotal() != null && ticketLiverpool.getDiscountsTransactionTotal() != null) {
                DecimalNumber totalDiscountToTrxNoFirstDay = ticketLiverpool.getTotalTrxDiscounts();
                if (totalDiscountToTrxNoFirstDay != null) {
                    // A return adds the transaction discounts back onto the subtotal. A sale
                    // subtracts them, and also subtracts the promo and item discount totals as
                    // absolute values, so the sign of those totals does not matter.
                    if (ticketLiverpool.getType() != null && ticketLiverpool.getType().is(TransactionSubtype.RETURN)) {
                        ticketData.setTotalWithTrxDiscounts(ticketData.getSubtotal().add(totalDiscountToTrxNoFirstDay));
                    } else {
                        ticketData.setTotalWithTrxDiscounts(ticketData.getSubtotal().sub(totalDiscountToTrxNoFirstDay).sub(ticketLiverpool.getPromoDiscountTotal().abs()).sub(ticketLiverpool.getDiscountsItemsTotal().abs()));
                    }
                }
            }

            if (ticketLiverpool.isForceKeysInjection()) {
                ticketData.setForceKeys(ticketLiverpool.isForceKeysInjection());
            }

            if (ticketLiverpool.isActualizarBines()) {
                ticketData.setUpdateBines(ticketLiverpool.isActualizarBines());
            }

            ticketData.setTokenET(ticketLiverpool.getTokenET());

            ticketData.setFirstPurchaseDay(ticketLiverpool.isFirstPurchaseDay());

            ticketData.setListMessageError(ticketLiverpool.getListMessageError());

            if (ticketLiverpool.getTrxVoucher() != null) {
                ticketData.setTrxVoucher(ticketLiverpool.getTrxVoucher());
            }

            if (ticketLiverpool.getTentativeUsed() != null) {
                ticketData.setTentativeUsed(ticketLiverpool.getTentativeUsed());
            }

            // The tentative amount must be non-null. It is shown only when it is strictly
            // positive.
            if (ticketLiverpool.getTentativeAmount().greater(DecimalNumber.ZERO)) {
                ticketData.setTentativeAmount(ticketLiverpool.getTentativeAmount());
            }
            if (ticketLiverpool.getAllSuggestedPromotion() != null && ticketLiverpool.getAllSuggestedPromotion().size() > 0) {
                ticketData.setPromoSuggestions(createSuggestionData(ticketLiverpool.getAllSuggestedPromotion()));
            }

            if (Util.isPIFCustomerWarrantyEnabled(context)) {
                // A null "paid with Liverpool card" flag is treated as false. The PIF message goes
                // one of three ways: benefits when the payment percentage qualifies, the
                // configured minimum percentage when it does not, or an activation request when
                // there is no PIF and no configuration error.
                if (ticketLiverpool.isPaymentWithLiverpoolCard() != null && ticketLiverpool.isPaymentWithLiverpoolCard()) {
                    ticketData.setAccountHasPIF(ticketLiverpool.accountHasPIF());
                    if (ticketLiverpool.accountHasPIF()) {
                        boolean percentValidPIF = Util.isValidPaymentForPifWarranty(ticketLiverpool, slo);
                        ticketData.setPercentValidPIF(percentValidPIF);
                        if (percentValidPIF) {
                            ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.benefits"));
                        } else if (slo.getPifWarranty() != null) {
                            PifWarranty pifWarranty = slo.getPifWarranty();
                            ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.lower.percentage", new Object[]{String.valueOf(pifWarranty.getLiverpoolCardPaymentPercentage())}));
                        }
                    }
                    else if (!ticketLiverpool.isErrorConfigurationPIF()) {
                        ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.request.activate", new Object[]{ticketLiverpool.getUserName()}));
                    }
                }
            }

            createCouponData(ticketLiverpool, ticketData, context);

            ticketData.setStoreDescription(createStoreDescription(ticketLiverpool.getStoreDescriptionType()));

            if (ticketLiverpool.getTicketLlevaDevuelve() != null &&
                    (ticketLiverpool.getAdditionalSubType() == null ||
                            !ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE))) {
                // The lleva-devuelve ticket is built with a recursive call to this method on the
                // same context. That call resets storeOptions and pads its own fields
                // independently. SOMS lleva-devuelve cancels skip it.
                TicketData ticketLlevaDevuelve = createTicketData((Transaction) ticketLiverpool.getTicketLlevaDevuelve(), context);
                ticketData.setTicketLlevaDevuelve(ticketLlevaDevuelve);
            }

            ticketData.setTesterData(new String[]{
                    (StringUtils.isBlank(ticketLiverpool.getStoreCode()) ? "" : ticketLiverpool.getStoreCode()),
                    (StringUtils.isBlank(ticketLiverpool.getTerminalCode()) ? "" : ticketLiverpool.getTerminalCode()),
                    (StringUtils.isBlank((ticketLiverpool.getTransactionID().getTransactionNumber()).toString()) ? "" : ticketLiverpool.getTransactionID().getTransactionNumber().toString()),
                    (StringUtils.isBlank(ticketLiverpool.getGsaTlog()) ? "" : ticketLiverpool.getGsaTlog()),
                    (StringUtils.isBlank(ticketLiverpool.getGsaEj()) ? "" : ticketLiverpool.getGsaEj()),
                    (StringUtils.isBlank(ticketLiverpool.getVtolStoreMessages()) ? "" : ticketLiverpool.getVtolStoreMessages()),
                    ""
            });

            if (ticketLiverpool.isListaEuropea()) {
                ticketData.setListaEuropea(true);
            }

            ticketData.setFacturable(ticketLiverpool.isFacturable());
            ticketData.setNonBillableWalletPrefix(ticketLiverpool.isNonBillableWalletPrefix());

            populateItemOptionGroup(ticketLiverpool, ticketData);
            populateItemsProratedTotalDiscounts(ticketLiverpool, ticketData);

            boolean isCashDrawerOpeningRequired = false;

            List splitTicket = ticketLiverpool.getSplitTicketsMesaMES();

            // Each of the three split lists (tables, insurance, marketplace) appends child ticket
            // data to the same split list. Each one also replaces the parent total balance with
            // the sum of its own children. When more than one list is present, the last one
            // processed sets the balance.
            if (splitTicket != null && splitTicket.size() > 0) {

                DecimalNumber totalBalance = DecimalNumber.ZERO;
                for (int i = 0; i < splitTicket.size(); i++) {
                    Transaction ticketSplit = (Transaction) splitTicket.get(i);
                    TicketDataLiverpool tktDataSplitMesa = (TicketDataLiverpool) createTicketData(ticketSplit, context);
                    tktDataSplitMesa.setFacturable(((TicketLiverpool) ticketSplit).isFacturable());
                    tktDataSplitMesa.setInvoiced(((TicketLiverpool) ticketSplit).isProcessedInvoiceCfdiRequest());
                    tktDataSplitMesa.setStoreDescription(ticketData.getStoreDescriptionData());
                    boolean voidedFlag = false;
                    // A split ticket with no void flag is treated as voided, the same as one
                    // flagged true.
                    if (ticketSplit.getVoidedFlag() == null) {
                        voidedFlag = true;
                    } else {
                        if (ticketSplit.getVoidedFlag()) {
                            voidedFlag = true;
                        }
                    }
                    tktDataSplitMesa.setTicketVoidFlag(voidedFlag);
                    tktDataSplitMesa.setValeData(createValeData((TicketLiverpool) ticketSplit, context));
                    ticketData.getSplitTicketsDataMesaMES().add(tktDataSplitMesa);

                    totalBalance = totalBalance.add(tktDataSplitMesa.getTotalBalance());

                    // The drawer flag stays true across all split lists once the parent or any
                    // child requires it. It is only written back to the parent when a split list
                    // is present.
                    if (ticketData.isCashDrawerOpeningRequired() != null && ticketData.isCashDrawerOpeningRequired()) {
                        isCashDrawerOpeningRequired = true;
                    } else if (tktDataSplitMesa.isCashDrawerOpeningRequired() != null && tktDataSplitMesa.isCashDrawerOpeningRequired()) {
                        isCashDrawerOpeningRequired = true;
                    }
                }

                ticketData.setTotalBalance(totalBalance);
                ticketData.setCashDrawerOpeningRequired(isCashDrawerOpeningRequired);
            }

            ticketData.setVirtualSplitSeguros(false);
            if (ticketLiverpool.getSplitTicketsSeguros() != null && ticketLiverpool.getSplitTicketsSeguros().size() > 0) {

                DecimalNumber totalBalance = DecimalNumber.ZERO;
                for (int i = 0; i < ticketLiverpool.getSplitTicketsSeguros().size(); i++) {
                    Transaction ticketSplit = (Transaction) ticketLiverpool.getSplitTicketsSeguros().get(i);
                    TicketDataLiverpool tktDataSplitSeguro = (TicketDataLiverpool) createTicketData(ticketSplit, context);
                    tktDataSplitSeguro.setFacturable(((TicketLiverpool) ticketSplit).isFacturable());
                    tktDataSplitSeguro.setInvoiced(((TicketLiverpool) ticketSplit).isProcessedInvoiceCfdiRequest());
                    tktDataSplitSeguro.setStoreDescription(ticketData.getStoreDescriptionData());
                    boolean voidedFlag = false;
                    if (ticketSplit.getVoidedFlag() == null) {
                        voidedFlag = true;
                    } else {
                        if (ticketSplit.getVoidedFlag()) {
                            voidedFlag = true;
                        }
                    }
                    tktDataSplitSeguro.setTicketVoidFlag(voidedFlag);

                    if (ticketSplit instanceof TicketLiverpool) {

                        TicketLiverpool ticketSplitLiverpool = (TicketLiverpool) ticketSplit;
                        if (ticketSplitLiverpool.isTrxSaleWithAssurance()) {
                            tktDataSplitSeguro.setTransactionTitle(Messages.get("label.transaction.title." + TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode()));
                        } else {
                            tktDataSplitSeguro.setPolizaSeguro(null);
                        }

                        tktDataSplitSeguro.setValeData(createValeData(ticketSplitLiverpool, context));
                    }

                    ticketData.getSplitTicketsDataMesaMES().add(tktDataSplitSeguro);

                    totalBalance = totalBalance.add(tktDataSplitSeguro.getTotalBalance());

                    if (ticketData.isCashDrawerOpeningRequired() != null && ticketData.isCashDrawerOpeningRequired()) {
                        isCashDrawerOpeningRequired = true;
                    } else if (tktDataSplitSeguro.isCashDrawerOpeningRequired() != null && tktDataSplitSeguro.isCashDrawerOpeningRequired()) {
                        isCashDrawerOpeningRequired = true;
                    }
                }

                ticketData.setTotalBalance(totalBalance);
                ticketData.setCashDrawerOpeningRequired(isCashDrawerOpeningRequired);
                ticketData.setVirtualSplitSeguros(true);
            }

            splitTicket = ticketLiverpool.getSplitTicketsMKP();

            if (splitTicket != null && splitTicket.size() > 0) {

                DecimalNumber totalBalance = DecimalNumber.ZERO;
                for (int i = 0; i < splitTicket.size(); i++) {
                    Transaction ticketSplit = (Transaction) splitTicket.get(i);
                    TicketDataLiverpool tktDataSplitMKP = (TicketDataLiverpool) createTicketData(ticketSplit, context);
                    tktDataSplitMKP.setFacturable(((TicketLiverpool) ticketSplit).isFacturable());
                    tktDataSplitMKP.setInvoiced(((TicketLiverpool) ticketSplit).isProcessedInvoiceCfdiRequest());
                    tktDataSplitMKP.setStoreDescription(ticketData.getStoreDescriptionData());
                    boolean voidedFlag = false;
                    if (ticketSplit.getVoidedFlag() == null) {
                        voidedFlag = true;
                    } else {
                        if (ticketSplit.getVoidedFlag()) {
                            voidedFlag = true;
                        }
                    }
                    tktDataSplitMKP.setTicketVoidFlag(voidedFlag);
                    tktDataSplitMKP.setValeData(createValeData((TicketLiverpool) ticketSplit, context));
                    ticketData.getSplitTicketsDataMesaMES().add(tktDataSplitMKP);

                    totalBalance = totalBalance.add(tktDataSplitMKP.getTotalBalance());

                    if (ticketData.isCashDrawerOpeningRequired() != null && ticketData.isCashDrawerOpeningRequired()) {
                        isCashDrawerOpeningRequired = true;
                    } else if (tktDataSplitMKP.isCashDrawerOpeningRequired() != null && tktDataSplitMKP.isCashDrawerOpeningRequired()) {
                        isCashDrawerOpeningRequired = true;
                    }
                }

                ticketData.setTotalBalance(totalBalance);
                ticketData.setCashDrawerOpeningRequired(isCashDrawerOpeningRequired);
            }
            // Assurance sales take the assurance title, overriding the earlier title choices. Guga
            // service payments below can still override it.
            if (ticketLiverpool.isTrxSaleWithAssurance()) {
                ticketData.setTransactionTitle(Messages.get("label.transaction.title." + TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode()));
            }

            ticketData.setVirtualSplit(ticketLiverpool.isVirtualSplit());
            ticketData.setPaymentCODITransaction(ticketLiverpool.isPaymentCODITransaction());

            ticketData.setTransactionDiscountAuthorized(ticketLiverpool.isTransactionDiscountAuthorized());
            if (ticketLiverpool.isTransactionDiscountAuthorized()) {
                ticketData.setTransactionDiscountAuthorizingUserName(ticketLiverpool.getTransactionDiscountAuthorizingUserName());
                ticketData.setTransactionDiscountAuthorizingUser(ticketLiverpool.getTransactionDiscountAuthorizingUser());
                ticketData.setIdCauseDiscount(ticketLiverpool.getIdCauseTransactionDiscountPerKey());
            }
            if (ticketLiverpool.getPolizaSeguro() != null && !ticketLiverpool.getPolizaSeguro().equals("")) {
                ticketData.setPolizaSeguro(ticketLiverpool.getPolizaSeguro());
            }
            if (StringUtils.isNotEmpty(ticketLiverpool.getMessageWarrantyAssurance())) {
                if (ticketLiverpool.getItems() != null) {
                    // In a virtual split, the warranty message is shown only when some item that
                    // is not canceled is an insurance item.
                    if (ticketLiverpool.isVirtualSplit()) {
                        List items = ticketLiverpool.getItems();
                        Iterator iterator = items.iterator();
                        while (iterator.hasNext()) {
                            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iterator.next();
                            if (itemTicketLiverpool != null) {
                                if (itemTicketLiverpool.getCanceledItem() == false) {
                                    if (itemTicketLiverpool.isItemSeguro()) {
                                        ticketData.setMessageWarrantyAssurance(ticketLiverpool.getMessageWarrantyAssurance());
                                    }
                                }
                            }
                        }
                    } else {
                        ticketData.setMessageWarrantyAssurance(ticketLiverpool.getMessageWarrantyAssurance());
                    }
                }
            }



            if (ticketLiverpool.isDigitalTicket() && ticketLiverpool.getCustomerCdpResponse() != null
                    && ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico() != null) {
                ticketData.setDigitalTicket(true);
            } else {
                ticketData.setDigitalTicket(false);
            }
            // A cancel is also marked digital when the customer response says the ticket was not
            // printed. This overrides the false value set just above.
            if (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                if ((ticketLiverpool.getCustomerCdpResponse() != null)
                        && (!ticketLiverpool.getCustomerCdpResponse().isSeImprimioTicket())) {
                    ticketData.setDigitalTicket(true);
                }
            }

            if (ticketLiverpool.isTrxHipotecaVerde()) {
                ticketData.setTrxHipotecaVerde(ticketLiverpool.isTrxHipotecaVerde());
                ticketData.setSuggestedAcceptedHipotecaVerde(false);
                if (ticketLiverpool.getAllSuggestedPromotion() != null && !ticketLiverpool.getAllSuggestedPromotion().isEmpty()) {
                    // Only the first suggested promotion is checked for green mortgage acceptance.
                    SuggestedBenefit suggestion = (SuggestedBenefit) ticketLiverpool.getAllSuggestedPromotion().get(0);
                    if (suggestion.isHipotecaVerde()) {
                        ticketData.setSuggestedAcceptedHipotecaVerde(true);
                    }
                }
            }
            if (ticketLiverpool.getCreditNumberHipotecaVerde() != null) {
                ticketData.setCreditNumberHipotecaVerde(ticketLiverpool.getCreditNumberHipotecaVerde());
            }
            if (ticketLiverpool.getNumberTransactionSuspended() != null) {
                ticketData.setFileNameSuspendedTransaction(ticketLiverpool.getNumberTransactionSuspended());
            }
            if (ticketLiverpool.isTransactionSuspended()) {
                ticketData.setTransactionSuspended(ticketLiverpool.isTransactionSuspended());
            }

            ticketData.setCodeOrderKiosco(ticketLiverpool.getCodeOrderKiosco());

            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            boolean isKiosco = Util.isKioskoTerminal(context, terminalDao);
            boolean isSuburbia = Util.isSuburbiaTerminal(context, terminalDao);

            ticketData.setKiosco(isKiosco);
            ticketData.setSuburbia(isSuburbia);
            if(isKiosco && isSuburbia){
                // Ticket data for Suburbia kiosks never reports a dollar transaction.
                ticketData.setTransactionDolar(false);
            }
            if(ticketLiverpool.getEmailForDownloadableItem()!=null){
                ticketData.setEmailForDownloadableItem(ticketLiverpool.getEmailForDownloadableItem());
                if(ticketLiverpool.getCodeDownloadableItem()!=null){
                    ticketData.setCodeDownloadableItem(ticketLiverpool.getCodeDownloadableItem());
                }
            }

            if (ticketLiverpool.getPolizaSeguro() != null) {
                ticketData.setPolizaSeguro(ticketLiverpool.getPolizaSeguro());
            }

            if (ticketLiverpool.getInfoCareList() != null && ticketData.getInfoCare() == null) {
                // Care warnings are added only for normal or extemporaneous sales, and only when
                // no care info was already set.
                if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL)
                        || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)) {
                    List infoCareData = new ArrayList();
                    infoCareData = RequestBuilderUtil.getCareWarnings(ticketLiverpool);
                    ticketData.setInfoCare(infoCareData);
                }
            }

            ticketData.setTrxOms(ticketLiverpool.isTrxOms());

            if (ticketLiverpool.getInfoGuga() != null) {
                InfoGugaData infoGugaData = new InfoGugaData();
                List campoConEtiqueta = ticketLiverpool.getCamposImprimirConE();
                List campoSinEtiqueta = ticketLiverpool.getCamposImprimirSinE();
                List conEtiqueta = new ArrayList();
                String concatena = "";

                infoGugaData.setReference(ticketLiverpool.getInfoGuga().getReference());
                infoGugaData.setAmount(ticketLiverpool.getInfoGuga().getAmount());
                infoGugaData.setCommission(ticketLiverpool.getInfoGuga().getCommission());
                infoGugaData.setLastAuthorizationCodeGuga(ticketLiverpool.getInfoGuga().getLastAuthorizationCodeGuga());
                infoGugaData.setIdGuga(ticketLiverpool.getInfoGuga().getIdGuga());
                infoGugaData.setLeyendaGuga(ticketLiverpool.getInfoGuga().getLeyendaGuga());
                infoGugaData.setOperationFlowForGuga(ticketLiverpool.getInfoGuga().getOperationFlowForGuga());

                infoGugaData.setGugaCredito(ticketLiverpool.getInfoGuga().getGugaCredito() == null ? DecimalNumber.ZERO : ticketLiverpool.getInfoGuga().getGugaCredito());
                infoGugaData.setGugaPorPagar(ticketLiverpool.getInfoGuga().getGugaPorPagar() == null ? DecimalNumber.ZERO : ticketLiverpool.getInfoGuga().getGugaPorPagar());
                infoGugaData.setGugaPrePago(ticketLiverpool.getInfoGuga().getGugaPrePago() == null ? DecimalNumber.ZERO : ticketLiverpool.getInfoGuga().getGugaPrePago());

                if (ticketLiverpool.getInfoGuga().getSelectedService() != null) {
                    List ticketDataLiverpoolList = ticketData.getItems();
                    if (ticketDataLiverpoolList.size() > 0) {
                        ItemTicketLiverpoolData data = (ItemTicketLiverpoolData) ticketDataLiverpoolList.get(0);
                    }
                }
                if (campoConEtiqueta != null && campoConEtiqueta.size() != 0) {
                    conEtiqueta = Util.getDatosConEtiqueta(campoConEtiqueta);
                    infoGugaData.setConEtiqueta(conEtiqueta);
                }
                if (campoSinEtiqueta != null && campoSinEtiqueta.size() != 0) {
                    concatena = "";
                    for (int i = 0; i < campoSinEtiqueta.size(); i++) {
                        String temporal = (String) campoSinEtiqueta.get(i);
                        // Each unlabeled field is a "!"-separated record, and only the fifth part
                        // is printed, one per line. A record with fewer than five parts throws
                        // ArrayIndexOutOfBoundsException.
                        String campos[] = temporal.split("!");
                        concatena = concatena + campos[4].trim() + "\n";
                    }
                    infoGugaData.setImprimeSinEtiqueta(concatena);
                }
                // Guga service payments always take the services title, which is the last title
                // assignment in this branch.
                ticketData.setTransactionTitle(Messages.get("label.transaction.title." + TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode() + ".servicios"));
                ticketData.setInfoGugaData(infoGugaData);

                if (ticketLiverpool.getIvaTotal() != null) {
                    ticketData.setIvaServicios(ticketLiverpool.getIvaTotal());
                }
            }
            if (ticketLiverpool.getRemisionVad() != null && !ticketLiverpool.getRemisionVad().equals("")) {
                ticketData.setRemisionVad(ticketLiverpool.getRemisionVad());
            }
            List payments = ticketData.getPayments();
            for (int i = 0; i < payments.size(); i++) {
                PaymentDataLiverpool payment = (PaymentDataLiverpool) payments.get(i);
                if (payment.getIdTender().equals(ConstantsLiverpoolModel.TenderConstants.VALE_SUBURBIA_TENDER)) {
                    Integer biWeekelySelectedInstallments = payment.getSelectedInstallments();
                    DecimalNumber biWeekelySelectedInstallmentAmount = payment.getSelectedInstallmentAmount();

                    if (biWeekelySelectedInstallments != null && biWeekelySelectedInstallmentAmount != null) {
                        // This derives the bi-weekly plan from the selected plan for the
                        // VALE_SUBURBIA tender. The count is doubled and the amount is halved, so
                        // 6 installments of 300 become 12 installments of 150. The total stays the
                        // same.
                        biWeekelySelectedInstallments = new Integer(biWeekelySelectedInstallments.intValue() * 2);
                        biWeekelySelectedInstallmentAmount = biWeekelySelectedInstallmentAmount.div(new DecimalNumber(2));

                        payment.setBiWeekelySelectedInstallments(biWeekelySelectedInstallments);
                        payment.setBiWeekelySelectedInstallmentAmount(biWeekelySelectedInstallmentAmount);
                        payment.setIsMiniPayment(true);

                        payments.set(i, payment);
                    }
                }

            }
            ticketData.setPayments((ArrayList<PaymentDataLiverpool>) payments);

            ticketData.setMotivoHipotecaVerde(ticketLiverpool.getMotivoHipotecaVerde());

            ticketData.setCDPRefoundAvailable(ticketLiverpool.getCDPRefoundAvailable());

            validateSeccionProveedor(ticketLiverpool, ticketData, context);

            if (ticketLiverpool.getResponseEICOrderDetail() != null) {
                ticketData.setResponseEICORderDetail(ticketLiverpool.getResponseEICOrderDetail());
            }

            if (validateIsNoPos(context)) {
                // For cancels on non-POS contexts, a zero total is replaced with the
                // "originaltotal" stored on the transaction, when that value exists.
                if (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && ticketData.getTotal().equals(DecimalNumber.ZERO)) {

                    if (ticketLiverpool.get("originaltotal") != null) {
                        ticketData.setTotal((DecimalNumber) ticketLiverpool.get("originaltotal"));
                    }
                }
            }

            if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
                List items = ticketLiverpool.getActiveItems();
                if (items != null && items.size() != 0) {
                    // The marketplace fee is taken from the last active item.
                    ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) items.get(items.size() - 1);
                    ItemLiverpool itemFind = (ItemLiverpool) itemTicket.getItem();
                    ticketData.setFeeMkp(itemFind.getFee());
                }
            }

        } else if (transaction instanceof TransactionLiverpool) {
            TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
            // Plain transactions must carry a non-null additional subtype.
            ticketData.setAdditionalSubType(new Integer(transactionLiverpool.getAdditionalSubType().getCode()));

            TotalsData totalsData1 = createTotalsData(context);
            ticketData.setTotalsData(totalsData1);
            if (transactionLiverpool.getTotalPaymentTenderControlDetail() != null && !transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                List paymentTenderDataList = new ArrayList();
                Map paymentsTenderControl = new HashMap();
                paymentsTenderControl = transactionLiverpool.getTotalPaymentTenderControlDetail();
                List keyList = new ArrayList(paymentsTenderControl.keySet());
                Iterator it = keyList.iterator();
                while (it.hasNext()) {
                    Integer tenderGsaId = (Integer) it.next();

                    PaymentTenderControlDetail detail = (PaymentTenderControlDetail) paymentsTenderControl.get(tenderGsaId);
                    PaymentTenderData paymentTenderData = new PaymentTenderData();
                    paymentTenderData.setTenderGsaId(tenderGsaId);
                    paymentTenderData.setQtyTenderGsa(detail.getQuantityPaymentsTenderControl());
                    DecimalNumber totalPayments = detail.getTotalPaymentsTenderControl();
                    // Tender control totals are rounded half-up to two decimals, so 10.005 becomes
                    // 10.01. The foreign amount is multiplied by the payment count, which means
                    // the per-payment amount times the quantity.
                    totalPayments = totalPayments.newScale(2, BigDecimal.ROUND_HALF_UP);
                    paymentTenderData.setTotalTenderGsa(totalPayments);

                    paymentTenderData.setForeignCurrencyQuote(detail.getForeignCurrencyQuote());
                    paymentTenderData.setTotalForeignAmount(detail.getTotalForeignAmount().mul(detail.getQuantityPaymentsTenderControl()));
                    paymentTenderDataList.add(paymentTenderData);
                }
                ticketData.setPaymentsTenderControl(paymentTenderDataList);
            } else {
                // Without tender control details, and always for cancels, the transaction total is
                // shown instead.
                ticketData.setTotal(transactionLiverpool.getTotal());
            }
            if (transactionLiverpool.getTrxVoucher() != null) {
                ticketData.setTrxVoucher(transactionLiverpool.getTrxVoucher());
            }

        }

        // The user name is left-padded with zeros to eight characters, so "123" becomes
        // "00000123". The printable-character cleanup further down runs on this already padded
        // value.
        String userName = StringUtils.leftPad(ticketData.getUserName(), 8, "0");
        ticketData.setUserName(userName);


        // The doc number must parse as an integer here, otherwise Integer.valueOf throws
        // NumberFormatException. It is then zero-padded to at least four digits, so "7" becomes
        // "0007". Longer values keep their length and are never cut.
        Integer trxNum = Integer.valueOf(ticketData.getDocNumber());
        String docNum = StringUtils.leftPad(trxNum.toString(), 4, "0");
        ticketData.setDocNumber(docNum);

        createTicketStoreData(ticketData, context);

        ticketData.setForceReloadPage(context.getBool("forceReloadPage", false));

        ticketData.setUserName(FormatUtilsLiverpool.cleanCharactersForPrint(ticketData.getUserName()));
        // Franqueo printing is enabled only when it is turned on and REST file handling is not in
        // use.
        if (Util.getIsPrintFranqueo() && !Util.isImplRestFiles()) {
            ticketData.setPrintFranqueo(Boolean.TRUE);
        } else {
            ticketData.setPrintFranqueo(Boolean.FALSE);
        }
        validateCashBack(context, ticketData);
        ticketData.setJava8(Util.getJavaVersion() >= 8);

        // An approved care sale is accepted unless "sinDatosCare" is set or an IMEI is present in
        // the context. The care type defaults to an empty string.
        if (context.getBool("salesRequestApproved", false) == true) {
            if (context.getBool("sinDatosCare")) {
                ticketData.setAceptedSalesCare(false);
            } else {
                ticketData.setAceptedSalesCare(true);
                if (context.getString("imei") != null) {
                    ticketData.setAceptedSalesCare(false);
                }
                ticketData.setTypeCare(context.get("careType") != null ? context.get("careType").toString() : "");
            }
        }

        // A SIM is required only when neither an insurance list nor a warranty list is in the
        // context.
        if (context.getBool("requiredSim")) {
            if (context.get("segurosList") == null && context.get("warratiesList") == null) {
                ticketData.setRequiredSIM(true);
            }
        }
        return ticketData;
    }

}
