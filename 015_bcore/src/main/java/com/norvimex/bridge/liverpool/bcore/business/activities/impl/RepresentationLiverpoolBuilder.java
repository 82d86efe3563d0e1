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
import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IOptionGroup;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.util.PromoClientException;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.promo.PromotionData;
import com.norvimex.bridge.bcore.business.representations.promo.SuggestionData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.business.representations.StoreDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.OptionGroup;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.PromoOptionData;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.business.AbstractCrmCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.items.OptionGroupSelected;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import java.util.Date;
import ar.com.retailsolutions.promo.client.Promotion;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.PickMixDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanBenefitDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanProcessedLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import java.util.Collections;
import java.util.HashSet;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataExceptionsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.BalanceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxListData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PickMixData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.xml.config.PickMixItem;
import java.text.SimpleDateFormat;
import ar.com.retailsolutions.common.util.Base64;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalBrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalChoiceRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataChoiceField;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExceptionCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.InvoiceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReadCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.UpdateScripts;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.security.UserLiverpool;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import ar.com.retailsolutions.promo.client.IResponse;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.liverpool.bcore.business.representations.AgentFileData;
import com.norvimex.bridge.liverpool.bcore.business.representations.BudgetData;
import com.norvimex.bridge.liverpool.bcore.business.representations.BudgetInstallments;
import com.norvimex.bridge.liverpool.bcore.business.representations.ForceKeysData;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.entities.business.Store;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVersionLiverpoolConfigurator;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import java.util.Arrays;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.liverpool.bcore.business.representations.DiscountDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WalletData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.SuggestionLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Service;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.liverpool.bcore.business.representations.EglobalCard;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.TrackUtil;
import com.norvimex.bridge.liverpool.bcore.entities.CouponBrightStar;
import com.norvimex.bridge.liverpool.bcore.entities.CouponPromass;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.liverpool.bcore.business.representations.AuxiliaryDataForAppvData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PresupuestoRelojesData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalReportData;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PresupuestoRelojesDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.session.OperatorSessionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCouponConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCreditConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreGiftCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreNccConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.liverpool.bcore.business.representations.AgentErrorData;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindItemsListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemErrorData;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemCache;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.DescriptionLine;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindCategoryRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.InactivityPosRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReconocimientoVadRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.StoreDescriptionData;
import com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.liverpool.bcore.entities.FindCategoryResponseData;
import com.norvimex.bridge.liverpool.bcore.entities.ForeignQuote;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosMasterCardDTO;
import com.norvimex.bridge.liverpool.bcore.entities.requests.AuthorizationLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItemBenefitLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PromoOption;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SkuVariantesResponseLine;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmTransactionSuspendedRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindTransactionSuspendedRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.SuspenderTrxRepresentation;
import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseMkp;
import com.norvimex.bridge.liverpool.bcore.entities.business.DescriptionSku;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMKP;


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
            if (!isTicketSeguro(ticketLiverpool)) {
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
            ticketData.setMonederoData(ItemUtil.createMonederoData(ticketLiverpool, context));
            ticketData.setValeData(createValeData(ticketLiverpool, context));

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

	/**
	 * Obtiene el String a ser utilizado para generar el codigo de barras
	 * @param store Nro. de tienda
	 * @param terminal Nro. de Terminal
	 * @param transactionId Nro. de Transaccion
	 * @param date Fecha
	 * @return String
	 */
	protected String getBarcodeData (String store, String terminal, String transactionId, Date date) {
		// Builds "store-terminal-transaction-date". Terminal and transaction id are left-padded
		// with zeros to at least 4 characters and never cut, so store "12", terminal "7", id "35"
		// give "12-0007-0035-" followed by the date as yyyyMMdd.
		return store.concat("-")
				.concat(StringUtils.leftPad(terminal, 4, "0"))
				.concat("-")
				.concat(StringUtils.leftPad(transactionId, 4, "0"))
				.concat("-")
				.concat(DateUtils.FORMATTER_yyyyMMdd.format(date));
	}


	/**
	 * Returns the OMS title "<code>.oms" when the context holds "tipoOMS" or the ticket is an OMS
	 * transaction. Otherwise it returns the ticket type as text; a null type gives "null".
	 */
	public static String getTitleOMS(Context context,Transaction ticket) {
		
		if(ticket instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) ticket;
			// Either condition is enough. A non-null "tipoOMS" in the context forces the OMS title
			// even when the ticket is not marked as OMS.
			if(context.get("tipoOMS")!=null || ticketLiverpool.isTrxOms()) {
				int code = ticketLiverpool.getAdditionalSubType().getCode();
				// For a cancellation the ticket's own type code replaces the additional subtype
				// code, so cancellations get their own title.
				if(ticketLiverpool.getType()!=null && ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
					code = ticketLiverpool.getType().getCode();
				return  new StringBuffer().append(code).append(".oms").toString();
			}
		}	 
		// Appending to an empty buffer turns the type into a string without calling toString on it
		// directly.
		return  new StringBuffer().append("").append(ticket.getType()).toString();
	}
	
	private void validateCashBack(Context context, TicketDataLiverpool ticketData) {
		Transaction transaction = (Transaction)context.get("transaction");
		// Only returns carry the cash-back flag. The cast assumes a return transaction is always a
		// TicketLiverpool.
		if(transaction != null && transaction.getType().is(TransactionSubtype.RETURN)) {
			ticketData.setCashBack(((TicketLiverpool)transaction).isCashBack());
		}
	}
	
	/**
	 * Copies each live item's prorated discount totals onto its representation, and adds the
	 * first-day payment proration as one more discount line.
	 */
	private void populateItemsProratedTotalDiscounts(TicketLiverpool ticketLiverpool, TicketDataLiverpool ticketData) {

		Iterator i = ticketData.getItems().iterator();
		while (i.hasNext()) {
			
			ItemTicketLiverpoolData itemTicketData = (ItemTicketLiverpoolData) i.next();
			
			// Void items and items voided by another line get no prorated discounts.
			if(!itemTicketData.isVoid() && !itemTicketData.isVoided()) {
				//Obtengo el item ticket para sacarle los prorrateos totales
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)ticketLiverpool.getItemTicketForSecuence(itemTicketData.getSequenceNumber());
				// The list is copied, so later additions to the representation do not touch the
				// entity's list.
				if(itemTicket.getProratedDiscountsTotal() != null && itemTicket.getProratedDiscountsTotal().size() > 0){
					itemTicketData.setProratedDiscountsTotal(new ArrayList<ProratedDiscountTotal>(itemTicket.getProratedDiscountsTotal()));
				}			
				//Si en el item ticket obtengo el total de los prorrateos del primer dia, se lo agrego al item a mostrar como descuento
				if(itemTicket.getTotalProratedFirstDayPayment() != null){
					// The first-day total is used as an absolute value, so a stored -15.00 is
					// shown as a 15.00 discount.
					DecimalNumber totalfirstDayDiscount = itemTicket.getTotalProratedFirstDayPayment().isNegative()?itemTicket.getTotalProratedFirstDayPayment().negate():itemTicket.getTotalProratedFirstDayPayment();
					// A zero total adds no line.
					if(totalfirstDayDiscount.compareTo(DecimalNumber.ZERO) > 0){
						ProratedDiscountTotal discountTotal = new ProratedDiscountTotal();								
						discountTotal.setDiscountTypeTlog("01");
						discountTotal.setDescription(Messages.get("liverpool.descuentos.item.primer.dia"));
						discountTotal.setDiscountAmountTlog(totalfirstDayDiscount);
						// This adds to whatever list the representation already holds. When the
						// item had no prorated totals, that list comes from the representation's
						// own default.
						itemTicketData.getProratedDiscountsTotal().add(discountTotal);
					}
				}												
			}																									
		}			
		
	}
	
	/**
	 * Builds the option groups for each item that is still active: it must be found, not annulled,
	 * not annulled by another line, and not carrying a default amount.
	 */
	protected void populateItemOptionGroup(TicketLiverpool ticket, TicketData ticketData) {
		Iterator i = ticketData.getItems().iterator();
		while (i.hasNext()) {
			ItemTicketLiverpoolData itemTicketData = (ItemTicketLiverpoolData) i.next();
			//Para cada item del ticket obtenemos el itemTicketLiverpool correspondiente.
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)ticket.getItemTicketForSecuence(itemTicketData.getSequenceNumber());
			//creo los groups de opciones del item correspondiente
			if(itemTicket != null && !itemTicket.isAnnulled() && itemTicket.getAnnulledBy() == null && !itemTicket.isHasAmountDefault()){
				createPromoOptionsGroupsData(itemTicket,itemTicketData,ticket.getOptionsGroups());
			}

		}		
		
	}	

	/**
	 * Carga en la representacion del ticket los datos de cupones y promociones crm
	 * @param ticket
	 * @param ticketData
	 * @param context
	 */
	private void createCouponData(TicketLiverpool ticket,TicketDataLiverpool ticketData, Context context) {

		//Configuro el texto a mostrar en caso de tener alguna promocion.
		ticketData.setCouponName(ticket.getCouponName());
		
		//Pongo todo tipo de promoción crm (loyalty, siebel y dilisa) con mensaje de impresion en un mismo array
		int promosShown = 1;
		List<AbstractCrmCoupon> crmCouponPromotions = new ArrayList<AbstractCrmCoupon>();
		// Indexes 0 to 2 pick the loyalty, Siebel and Dilisa lists in that order, which is the
		// print order. Indexes 3 and 4 leave the list null and are skipped.
		for(int i=0;i<5;i++) {
			List<AbstractCrmCoupon> list = null;
			if(i==0) {
				list = ticket.getCrmLoyaltyPromotions();
			}
			if(i==1) {
				list = ticket.getCrmSiebelPromotions();
			}
			if(i==2) {
				list = ticket.getCrmDilisaPromotions();
			}
			// promosShown starts at 1 and only goes up when a coupon is added. After two coupons
			// it reaches 3, and the later source lists are skipped.
			if(list!=null && !list.isEmpty() && promosShown<3) {
				for(Iterator iterator = list.iterator(); iterator.hasNext();) {
					AbstractCrmCoupon coupon = (AbstractCrmCoupon)iterator.next();
					// The display order is set on every coupon that is visited, including coupons
					// with no message that are not added. Those coupons share the number of the
					// next coupon that is added.
					coupon.setOrderToShow(promosShown);
					// Inside one list this check still lets a third coupon in, since promosShown
					// can be 3 here. So up to three coupons are added when a single list holds
					// them.
					if (promosShown <= 3) {
						// Coupons with a blank or whitespace-only print message are left out.
						if(coupon.getPrintMessage() != null && !coupon.getPrintMessage().trim().equals("")) {
							crmCouponPromotions.add(coupon);
							promosShown++;
						}
					}
				}
			}
		}
		ticketData.setCrmCouponPromotions(crmCouponPromotions);
		//pongo en el ticket las renditions coupons
		ticketData.setCrmRenditionCoupons(ticket.getCrmRenditionCoupons());
	}	

	
	/**
	 * Setea los datos de la tienda
	 * @param ticketData
	 * @param context
	 */
	private void createTicketStoreData(TicketDataLiverpool ticketData,Context context) {
        // recupero el operator session
        OperatorSession session = (OperatorSession) context.get("session");
        // creo los datos de la tienda
        StoreDataLiverpool storeData = new StoreDataLiverpool();
        List addressList = null;
        StoreLiverpool storeLiverpool = null;
        // A kiosk store on the current ticket takes priority over the terminal's store.
        if(context.get("transaction")!= null && context.get("transaction") instanceof TicketLiverpool) {        	
        	TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
        	storeLiverpool = ticketLiverpool.getStoreKiosco();
        }
        // Falls back to the store of the session's terminal only when the ticket gave no kiosk
        // store.
        if(session != null && storeLiverpool == null){
        	// recupero la tienda del terminal
        	storeLiverpool = (StoreLiverpool)(Object)session.getTerminal().getStore();
        }
        if (storeLiverpool != null) {
            // setea el numero de tienda en el ticketData
            ticketData.setStoreCode(storeLiverpool.getCode());
            // setea el nombre de tienda
            storeData.setStoreName(storeLiverpool.getName());
            // setea las lineas de dirección de la tienda
            storeData.setStoreAddress(storeLiverpool.getAddress());
            storeData.setStoreAddress2(storeLiverpool.getAddress2());
            storeData.setStoreAddress3(storeLiverpool.getAddress3());
            storeData.setStoreAddress4(storeLiverpool.getAddress4());
            storeData.setEmail(storeLiverpool.getMail());
            storeData.setTelephone(storeLiverpool.getTelephone());
            storeData.setZipCode(storeLiverpool.getZipCode());
            storeData.setPrinterName(storeLiverpool.getPrinterName());
            storeData.setFullStoreName(storeLiverpool.getFullName());
            // An empty address list from the store counts as missing, so the lines built below are
            // used instead.
            if(storeLiverpool.getAddressList() != null && storeLiverpool.getAddressList().size() > 0){
            	addressList = storeLiverpool.getAddressList();
            }
        }
        // A store-supplied address list is used as it is. The built list below is escaped for XML
        // and skips null fields; its order is name, addresses 1 to 3, telephone, zip code, then
        // address 4.
        if(addressList != null){
        	storeData.setStoreAddressList(addressList);
        }else{
        	List storeAddressList = new ArrayList();
	        if(storeData.getStoreName() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreName()));
	        }
	        if(storeData.getStoreAddress() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreAddress()));
	        }
	        if(storeData.getStoreAddress2() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreAddress2()));
	        }
	        if(storeData.getStoreAddress3() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreAddress3()));
	        }
	        if(storeData.getTelephone() != null){
	        	storeAddressList.add(Util.escapeXML(new StringBuffer().append(Messages.get("label.transaction.store.telephone")).append(storeData.getTelephone()).toString()));
	        }
	        if(storeData.getZipCode() != null){
	        	storeAddressList.add(Util.escapeXML(new StringBuffer().append(Messages.get("label.transaction.store.zipCode")).append(storeData.getZipCode()).toString()));
	        }
	        if(storeData.getStoreAddress4() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreAddress4()));
	        }
	        // When every field is null, no address list is set.
	        if(storeAddressList.size() > 0){
	        	storeData.setStoreAddressList(storeAddressList);
	        }        	
        }
        
        // este texto debe llegar si o si
        if (storeData.getStoreAddress() == null) {
            // This runs after the address list is built, so the default text fills only the
            // address field and never appears in the list.
            storeData.setStoreAddress(Messages.get("label.transaction.ej.message"));
        }
        // inyecto los datos de tienda
        ticketData.setStoreData(storeData);
	}
	
	/**
	 * Crea la representacion de las opciones seleccionadas por la promotion Engine
	 * @param session
	 */  
	protected void createPromoOptionsData(OperatorSession session, SessionData sessionData){
		// The selected option defaults to 0. For a TicketLiverpool it is replaced by the ticket's
		// value, which may be null.
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		Integer optionSelected = new Integer(0);
		if(transaction instanceof TicketLiverpool){
			TicketLiverpool ticket = (TicketLiverpool)transaction;
			optionSelected = ticket.getPromoOptionSelected();
		}
		if(session.getPromoOptions() != null){			
			for(int i=0; i<session.getPromoOptions().size();i++){				
                IOption promoOption = (IOption)session.getPromoOptions().get(i);					
				PromoOptionData optionData = new PromoOptionData();
				// The option number is its index in the session's list. The option-group matching
				// and the TentativeBenefit check rely on this index.
				optionData.setNumber(new Integer(i));
				// recorro las promociones y setto sus beneficios
				for (Iterator j = promoOption.getPromotions().iterator(); j.hasNext();) {
					IPromotion promotion = (IPromotion) j.next();		
					PromotionData promotionData = new PromotionData();
					promotionData.setId(promotion.getId());	
					// recorro los beneficios de la promocion
					 for (Iterator k = promotion.getBenefits().iterator(); k.hasNext();) {
						 IBenefit benefit = (IBenefit) k.next();
						 //Si se trata de una venta de empleado, al encontrar un beneficio de monedero dejo de cargar los beneficios de la promocion
						 if(((TicketLiverpool)transaction).isEmployeeTransaction() && (benefit.getBenefitType().equals("FactorLoyaltyBenefit") || benefit.getBenefitType().equals("LoyaltyBenefit"))){
							 break;
						 }
						 BenefitData benefitData = new BenefitData();
						 benefitData.setPromoId(promotion.getId());
						 // cargo los datos del beneficio en el benefitData
						 benefitData = getBuildBenefitDataByBenefit(benefitData, benefit);
						 // Si es un beneficio de TentativeBenefit solo debo cargarlo si es la opcion seleccionada
						 if(benefit.getBenefitType().equals("TentativeBenefit") && optionSelected != null && i == optionSelected.intValue()){
						 	// Cargo el display message como sugerencia
						 	SuggestionData suggestionData = new SuggestionData();
						 	try {
								// If displayMessage is missing, an exception leaves the descriptor
								// unset, but the suggestion is still added.
								suggestionData.setDescriptor(benefit.getAttributeValueByName("displayMessage").getValue());
							} catch (PromoClientException e) {
								logger.debug(e);
							}
						 	sessionData.addPromoSuggestionData(suggestionData);
						 }
						 promotionData.addBenefitData(benefitData);
					 }
					 // Promotions left with no benefits, for example after the employee loyalty
					 // break on the first benefit, are left out of the option.
					 if(promotionData.getBenefitsData() != null && !promotionData.getBenefitsData().isEmpty() ){
						 optionData.addPromotionData(promotionData);
					 }                     
                }
			sessionData.addPromoOptionData(optionData);
			}
		}
	}	
	
	/**
	 * Copies known attributes from the benefit into the benefit data. Each attribute lookup fails
	 * on its own: a PromoClientException is logged and that field stays unset.
	 */
	private BenefitData getBuildBenefitDataByBenefit(BenefitData benefitData,IBenefit benefit){
		 benefitData.setBenefitType(benefit.getBenefitType());
		 try {
			 // analizo si tiene algun displayMessage
			 IAttribute displayMessage = benefit.getAttributeValueByName("displayMessage");
			 benefitData.setDisplayMessage(displayMessage != null?displayMessage.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }
		 try {
			 // analizo si tiene algun printerMessage
			 IAttribute printerMessage = benefit.getAttributeValueByName("printerMessage");
			 benefitData.setPrinterMessage(printerMessage != null?printerMessage.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }
		 try {
			 // analizo si tiene algun TLOGMessage
			 IAttribute tlogMessage = benefit.getAttributeValueByName("TLOGMessage");
			 benefitData.setTlogMessage(tlogMessage != null?tlogMessage.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }	
		 try {
			 // analizo si tiene algun planId
			 IAttribute paymentPlanId = benefit.getAttributeValueByName("planId");
			 benefitData.setPaymentPlanId(paymentPlanId != null?paymentPlanId.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }			 
		 try {
			 // analizo si tiene algun bank
			 IAttribute bank = benefit.getAttributeValueByName("bank");
			 benefitData.setBank(bank != null?bank.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }			 
		 try {
			 // analizo si tiene algun installments
			 IAttribute installments = benefit.getAttributeValueByName("installments");
			 benefitData.setInstallments(installments != null?installments.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }	
		 try {
			 // analizo si tiene algun account
			 IAttribute account = benefit.getAttributeValueByName("account");
			 benefitData.setAccount(account != null?account.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }		 	 
		 DecimalNumber value = DecimalNumber.ZERO;
		 // vemos que tipo de beneficio es y agregamos un valor
		 if(benefit.getBenefitType().equals("PercentageDiscount")){
			 // vemos si contiene un porcentaje
			 try {                                 
				 // Each type reads a different attribute as its value. A lookup that returns null
				 // here would throw NullPointerException, which this catch does not handle.
				 if(benefit.getAttributeValueByName("discountPercentage").getValue() != null){
					 value = new DecimalNumber(benefit.getAttributeValueByName("discountPercentage").getValue());
					 if(benefitData.getPrinterMessage() != null && !benefitData.getPrinterMessage().equals("")) {
						 benefitData.setConcatPrinterMessage(new StringBuffer().append(benefitData.getPrinterMessage()).append(" ").append(value.toString()).append("%").toString());
					 }
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }
		 }else if(benefit.getBenefitType().equals("FixedDiscount")){
			 // vemos si contiene una amount
			 try {
				 if(benefit.getAttributeValueByName("discountAmount").getValue() != null){
					 // vemos si tiene un unitDiscountAmount
					 if(benefit.getAttributeValueByName("unitDiscountAmount") != null){
						 value = new DecimalNumber(benefit.getAttributeValueByName("unitDiscountAmount").getValue());
					 }else{
						 value = new DecimalNumber(benefit.getAttributeValueByName("discountAmount").getValue());
					 }
					 if(benefitData.getPrinterMessage() != null && !benefitData.getPrinterMessage().equals("")) {
						 benefitData.setConcatPrinterMessage(new StringBuffer().append(benefitData.getPrinterMessage()).append(" $").append(value.toString()).toString());
					 }
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }
		 }else if(benefit.getBenefitType().equals("NewPrice")){
			 // vemos si contiene un nuevo precio
			 try {
				 if(benefit.getAttributeValueByName("newPrice").getValue() != null){
					 value = new DecimalNumber(benefit.getAttributeValueByName("newPrice").getValue());
					 if(benefitData.getPrinterMessage() != null && !benefitData.getPrinterMessage().equals("")) {
						 benefitData.setConcatPrinterMessage(new StringBuffer().append(benefitData.getPrinterMessage()).append(" ").append(value.toString()).toString());
					 }
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }			 
         }
		 else if(benefit.getBenefitType().equals("FactorLoyaltyBenefit")){
               // vemos si contiene un factor
			 try {                                 
				 if(benefit.getAttributeValueByName("factor").getValue() != null){
					 value = new DecimalNumber(benefit.getAttributeValueByName("factor").getValue());
					 // Loyalty benefits build the message with "Monedero" whether or not a
					 // printerMessage exists. A factor of 5 gives "Monedero 5%".
					 benefitData.setConcatPrinterMessage(
							 new StringBuffer().append("Monedero ").append(value.toString()).append("%").toString());
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }
		 }else if(benefit.getBenefitType().equals("LoyaltyBenefit")){
               // vemos si contiene un valor
			 try {                                 
				 if(benefit.getAttributeValueByName("value").getValue() != null){
					 value = new DecimalNumber(benefit.getAttributeValueByName("value").getValue());
					 benefitData.setConcatPrinterMessage(
							 new StringBuffer().append("Monedero ").append(value.toString()).toString());
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }
		 }		 
		 // Only positive values are stored. A zero or negative value, or one that could not be
		 // read, leaves the value unset.
		 if(value.greater(DecimalNumber.ZERO)) {
			 benefitData.setValue(value);
		 }
		 return benefitData;
	}
	
	/**
	 * Crea la representacion de los OptionsGroups seleccionadas por la promotion Engine
	 * @param itemTicketLiverpool
	 * @param optionsGroups
	 */  
	protected void createPromoOptionsGroupsData(ItemTicketLiverpool itemTicketLiverpool, ItemTicketLiverpoolData itemData, List optionsGroups){
		// With no groups, the item's current option groups are left unchanged instead of being
		// cleared.
		if(optionsGroups != null && optionsGroups.size() > 0){
			List optionsGroupsData = new ArrayList();
			for(int i=0; i< optionsGroups.size(); i++){
				IOptionGroup optionGroup = (IOptionGroup)optionsGroups.get(i);
				// Each group is processed against the item's promotion sequence. A null result
				// means the group does not apply to this item.
				OptionGroup optionGroupData = processOptionGroup(optionGroup, new Integer(itemTicketLiverpool.getPromoSequence()));
				// si no logramos procesarlo no lo cargamos en la lista
				if(optionGroupData != null){
					// si existen opciones seleccionadas veo de agregar solamente aquellas que no fueron seleccionadas
					if(itemData.getOptionsGroupsSelected() != null && itemData.getOptionsGroupsSelected().size() > 0){
						for (int j = 0; j < itemData.getOptionsGroupsSelected().size(); j++) {
							OptionGroupSelected optionSelected = (OptionGroupSelected)itemData.getOptionsGroupsSelected().get(j);
							// Group ids are numeric strings; one that is not a number throws
							// NumberFormatException. Only groups that have a selection recorded on
							// the item are kept, and only when the selected option is not among
							// the group's options.
							if(optionSelected.getId() == Integer.parseInt(optionGroupData.getId())){
								boolean isSelected = false;
								if(optionGroupData.getPromoOptions() != null && optionGroupData.getPromoOptions().size() > 0){
									for (int k = 0; k < optionGroupData.getPromoOptions().size(); k++) {
										PromoOptionData promoOptdata = (PromoOptionData)optionGroupData.getPromoOptions().get(k);
										if(promoOptdata.getNumber().intValue() == optionSelected.getOption()){
											isSelected = true;
											break;
										}
									}
								}
								// A group can be added more than once if several selections share
								// its id.
								if(!isSelected){
									optionsGroupsData.add(optionGroupData);
								}
							}
						}
					}else{
						optionsGroupsData.add(optionGroupData);
					}
				}	
			}
			itemData.setOptionsGroups(optionsGroupsData);
			logger.debug(new StringBuffer().append("Total de la lista: ").append(optionsGroupsData.size()).toString());
		}
	}
    static Class class$com$synthesis$bridge$bcore$daos$ITerminalDAO;

    /**
     * Builds the option group for one transaction item sequence, recursing into nested groups;
     * returns null when no option ends up with benefits or nested groups, so callers can drop
     * empty branches.
     */
    private OptionGroup processOptionGroup(IOptionGroup optionGroup, Integer seq) {
		OptionGroup optionGroupData = new OptionGroup();
		optionGroupData.setId(optionGroup.getId());
		
		
		for (int j=0; j < optionGroup.getOptions().size(); j++) {
			IOption option = (IOption) optionGroup.getOptions().get(j);			
			PromoOptionData promoOptionData = new PromoOptionData();
			promoOptionData.setNumber(Integer.valueOf(option.getId()));
			
			if (option.getPromotions() != null && option.getPromotions().size() > 0) {
				//para cada promocion que tenga la opcion
				for (int k=0; k < option.getPromotions().size(); k++) {
					Promotion promotion = (Promotion) option.getPromotions().get(k);
					
					//verifico si el item id de la transaccion esta dentro de la promo de la opcion
					String items = ","+promotion.getItemSeq()+","; //para que el indexof se efectue correctamente sobre string con delimitadores 
					if (items.indexOf("," + seq.toString() + ",") >= 0) {
					
						// Almaceno los pares plan de pago/banco para agruparlos
						List planBankGroup = planBankGroup(promotion);
						
						// si hay planes de pago
						if (planBankGroup != null && planBankGroup.size() > 0) {
							for (int m = 0; m < planBankGroup.size(); m++) {
								
								//el par viene separado por ","
								String[] planBank = planBankGroup.get(m).toString().split(",");
								String planId = planBank[0];
								String bank = planBank[1];
								boolean isDiferido = false;	
								HashSet installmentsHs = new HashSet();
								String printerMsg = "";
								DecimalNumber value = null;	
								String benefitType = "";
								
								// All benefits of the promotion are scanned for every plan/bank
								// pair, so installments from several benefits sharing the same
								// plan and bank are merged into one result.
								for (int l=0; l < promotion.getBenefits().size(); l++) {
									IBenefit benefit = (IBenefit) promotion.getBenefits().get(l);
									BenefitData benefitData = new BenefitData();
									benefitData.setPromoId(promotion.getId());
									benefitData = getBuildBenefitDataByBenefit(benefitData, benefit);
									
									//Las cuotas se acumulan en el Hashset para evitar cuotas dobles,
									//luego se convierten en un String separado por comas
									if (benefitData.getBank() != null && benefitData.getBank().equals(bank)
											&& benefitData.getPaymentPlanId() != null && benefitData.getPaymentPlanId().equals(planId)
											&& benefitData.getInstallments() != null) {	
										
										//permite hacer mas de una iteracion por si mas de una cuota asociada al plan encontrado.  La cuota van separadas con comas en values de tipo integer
										
										String[] installmentsArr = benefitData.getInstallments().split(",");
										
										// Blank fragments such as in "3,,6" are skipped; any
										// non-numeric fragment makes Integer.valueOf throw
										// NumberFormatException.
										for (int n = 0; n < installmentsArr.length; n++){	
											if (installmentsArr[n] != null && !installmentsArr[n].trim().equals("")){
												installmentsHs.add(Integer.valueOf(installmentsArr[n]));
											}
										}
										// When several benefits match the pair, the message, value
										// and type of the last matching one win.
										printerMsg = benefitData.getPrinterMessage();
										value = (benefitData.getValue() != null) ? benefitData.getValue() : null;
										benefitType = benefit.getBenefitType();
									}
									
									// The Diferido flag is set by any benefit of the promotion,
									// not only the one matching the current plan/bank pair.
									if (benefitData != null && benefitData.getAccount().equals("Diferido")) {
										isDiferido = true;
									}
								}
								
								// A pair whose matching benefits carried no installments adds
								// nothing to the option.
								if (installmentsHs != null && installmentsHs.size() > 0 ) {
									//si es diferido no tiene que tener las cuotas en el printermsg
									BenefitData benefitData = new BenefitData();
									String displayMessage = printerMsg;
									// Deferred plans keep only the printer message; otherwise
									// installments are sorted and prefixed, e.g. set {12,3,6}
									// gives "3,6,12 MENS " followed by the printer message.
									if (!isDiferido) {
										List installmentsArray = new ArrayList();
										installmentsArray.addAll(installmentsHs);
										Collections.sort(installmentsArray);
										String installmentsMsg = StringUtils.join(installmentsArray, ",");
										
										displayMessage = installmentsMsg + " MENS "+ printerMsg;
										benefitData.setInstallments(installmentsMsg);
									}
									
									//Seteo el nuevo printerMessage, monto y plan de pago con cuotas.
									benefitData.setDisplayMessage(displayMessage);
									benefitData.setBank(bank);
									benefitData.setValue(value);
									benefitData.setBenefitType(benefitType);
									
									//para qcTag no devolver por cada opcion detalle de promo
									promoOptionData.setPromotionsData(null);	
									
									//Agrego el beneficio a la opcion procesada
									promoOptionData.addBenefitsData(benefitData);
								}
								
							}
						}							
						else {
							// Without payment plans every benefit of the promotion is added, after
							// its non-returned fields are cleared.
							for (int l=0; l < promotion.getBenefits().size(); l++) {
								IBenefit benefit = (IBenefit) promotion.getBenefits().get(l);
								BenefitData benefitData = new BenefitData();
								benefitData.setPromoId(promotion.getId());
								benefitData = getBuildBenefitDataByBenefit(benefitData, benefit);
								
								//para un beneficio tentativo tomo el value del ultimo beneficio agregado
								if (benefit.getBenefitType().equals("TentativeBenefit")){
									BenefitData benefitDataTmp = new BenefitData();
									if (promoOptionData.getBenefitsData() != null && promoOptionData.getBenefitsData().size() > 1){
										benefitDataTmp = (BenefitData) promoOptionData.getBenefitsData().get(promoOptionData.getBenefitsData().size()-1);
										if(benefitDataTmp != null && benefitDataTmp.getValue() != null){// si tiene value
											// seteo el value encontrado al beneficio en curso
											benefitData.setValue(benefitDataTmp.getValue());
											//removo el anterior
											promoOptionData.getBenefitsData().remove(benefitDataTmp);
										}
									}
								}
								//limpio los atributos de BenefitData que no se devuelven
								benefitData.setConcatPrinterMessage(null);
								benefitData.setMinLimit(null);
								benefitData.setIsNewPrice(null);
								benefitData.setPrinterMessage(null);
								benefitData.setTlogMessage(null);
								benefitData.setAccount(null);
								benefitData.setBaseAmount(null);
								benefitData.setComboParticipants(null);
								benefitData.setCouponId(null);
								benefitData.setGrossAmount(null);
								benefitData.setInstallments(null);
								benefitData.setNetvalue(null);
								benefitData.setPaymentPlanId(null);
								benefitData.setPercent(null);
								benefitData.setPercentType(null);
								benefitData.setQty(null);
								benefitData.setSurcharge(null);
								benefitData.setTaxAmount(null);
								benefitData.setTender(null);
								benefitData.setTenderDescription(null);
								benefitData.setType(null);
								benefitData.setVatAmount(null);
								benefitData.setVtolCode(null);
								
								//para qcTag no devolver por cada opcion detalle de promo
								promoOptionData.setPromotionsData(null);							
								//agrego el beneficio a la opcion procesada
								promoOptionData.addBenefitsData(benefitData);
							}							
						}
					}
				}
			}

			
			// Nested groups are processed with the same item sequence; null results are skipped so
			// only groups with content are attached.
			if (option.getOptionsGroups() != null && option.getOptionsGroups().size() > 0) {
				
				Iterator iterator = option.getOptionsGroups().iterator();
				while (iterator.hasNext()) {
					IOptionGroup optionGroupOption = (IOptionGroup) iterator.next();
					OptionGroup optionGroupOptionData = processOptionGroup(optionGroupOption, seq);
					if (optionGroupOptionData != null){
						promoOptionData.addOptionsGroups(optionGroupOptionData);
					}
				}
			}
			
			// Options with neither benefits nor nested groups are left out of the group.
			if ((promoOptionData.getBenefitsData() != null && promoOptionData.getBenefitsData().size() > 0)
					|| (promoOptionData.getOptionsGroups() != null && promoOptionData.getOptionsGroups().size() > 0)) {
				optionGroupData.addPromoOptions(promoOptionData);
			}
		}
		
		if (optionGroupData.getPromoOptions() != null && optionGroupData.getPromoOptions().size() > 0) {
			return optionGroupData;
		}
		
		return null;
	}

	/**
	 * Collects the distinct "planId,bank" pairs from PaymentPlanBenefit benefits; benefits lacking
	 * either attribute, or whose lookup throws PromoClientException, are ignored. The HashSet
	 * removes duplicates, so the list order is not defined.
	 */
	private List planBankGroup(Promotion promotion){
		List planBankGroup = new ArrayList();
		if(promotion != null && promotion.getBenefits() != null && promotion.getBenefits().size() >0){
			HashSet plansIds = new HashSet();
			for(int i=0; i<promotion.getBenefits().size(); i++){
				IBenefit benefit = (IBenefit) promotion.getBenefits().get(i);
				String planId = null;
				String bank = null;
				if (benefit.getBenefitType().equals("PaymentPlanBenefit")){
					try {
						planId = benefit.getAttributeValueByName("planId") != null ? ((IBenefit) promotion.getBenefits().get(i)).getAttributeValueByName("planId").getValue() : null;	
					} catch (PromoClientException e) {}
					try {
						bank = benefit.getAttributeValueByName("bank") != null ? ((IBenefit) promotion.getBenefits().get(i)).getAttributeValueByName("bank").getValue() : null;	
					} catch (PromoClientException e) {}
				}
				if (planId != null && bank != null){
					plansIds.add(planId + "," + bank);	
				}	
			}
			planBankGroup.addAll(plansIds);
		}
		return planBankGroup;
	}
	
	protected void createSuggestionData(OperatorSession session, SessionData sessionData) {
    }
    
    /**
     * Converts each PaymentPlanProcessedLiverpool in paymentPlanBenefits into a BenefitData
     * appended to promoPaymentPlans; other element types are skipped.
     */
    protected void buildPaymentPlanBenefits(List promoPaymentPlans,
			List paymentPlanBenefits) {
		
    	//Recorro plan de pagos para obtener los registros necesarios
		Object obj=null;
		Iterator ppIt=paymentPlanBenefits.iterator();
		
		while (ppIt.hasNext()){
			obj=ppIt.next();
			if(obj instanceof PaymentPlanProcessedLiverpool) {
				PaymentPlanProcessedLiverpool paymentPlan=(PaymentPlanProcessedLiverpool)obj;
				
				BenefitData benefitData=new BenefitData();
				benefitData.setDisplayMessage(paymentPlan.getPlanName());
				benefitData.setBaseAmount(paymentPlan.getBaseAmount());
				//obtengo la cuenta para saber si es DIFERIDO pues
				//si es asi, las opciones de cuotas (installments) deben venir en NULL
				boolean isDiferido=false;
				//Controlo si es diferido si hay beneficios. Si hay voy al primero y verifico si esta la key diferido
				if (paymentPlan.getPaymentPlanBenefits()!=null && paymentPlan.getPaymentPlanBenefits().size() > 0){
					PaymentPlanBenefitDataLiverpool ppbdl = (PaymentPlanBenefitDataLiverpool) paymentPlan.getPaymentPlanBenefits().get(0);
					if (ppbdl.getAccount()!=null && ppbdl.getAccount().equals("Diferido")){
							isDiferido = true;
					}
				}
				// Deferred plans leave installments unset; otherwise they are joined in iteration
				// order, e.g. "3","6" gives "3,6".
				if (!isDiferido){
					if(paymentPlan!=null && paymentPlan.getInstallments()!=null && paymentPlan.getInstallments().size()>0){
						Iterator it = paymentPlan.getInstallments().iterator();
						String installments = "";
						while(it.hasNext()) {
							String installment = (String)it.next();
							if (installments.equals("")) {
								installments = installment;
							}else{
								installments=installments+","+installment;
							}
						}
						
						benefitData.setInstallments(installments);
					}
				}
				
				benefitData.setBank(paymentPlan.getBankName());
				benefitData.setMinLimit(paymentPlan.getMinLimit());
				
				promoPaymentPlans.add(benefitData);
			}
		}
	}
    
	/**
	 * Assembles the sale screen representation from the session and context; context flags without
	 * a value fall back to false or stay null as passed to getBoolean.
	 */
	public TerminalRepresentation createForSale(Context context) {        
        OperatorSession session = (OperatorSession) context.get("session");
        SessionData sessionData = createSessionData(session, context);

        if(context.get("unsoldItemsMap") != null) {
            addUnsoldItemsMaps(context, sessionData);
        }
       
        TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) buildTerminalRepresentation();        
        representation.setStoreCode(session.getTerminal().getStore().getCode());
        representation.setTerminalCode(session.getTerminal().getCode());
        representation.setStoreStatus(getStoreStatus(context, representation));
        representation.setControllerID(
                ((StoreLiverpool)session.getTerminal().getStore()).getControllerID()
            );
        representation.setStatus("OK");
        representation.setSessionData(sessionData);
        representation.setCashDrawerOpenAllowed(context.getBool("cashDrawerOpenAllowed", false));
        
        /*Set Printer Mode Option*/
        representation.setPrintMode(
                session.getSerializedOptions().getTerminalOptions().getPrintMode()
            );
        /*Set Franking Mode Option*/
        representation.setFrankingMode(
                session.getSerializedOptions().getTerminalOptions().getFrankingMode()
            );
        /*Set Check Reading Required Mode Option*/
        representation.setCheckReadingRequired(
                session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired()
            );
        //Si el limite en efectivo fue excedido.
        representation.setFirstCashLimitExceeded(
        		context.getBoolean("firstCashLimitExceeded", Boolean.FALSE)
        	);
        representation.setSecondCashLimitExceeded(
        		context.getBoolean("secondCashLimitExceeded", Boolean.FALSE)
        	);
        representation.setStoreCloseInProgress(
        		context.getBoolean("storeCloseInProgress", Boolean.FALSE)
        	);
        
        // These flags default to null rather than false, so an absent value stays distinguishable
        // from an explicit false.
        representation.setAutoCancelTrx(context.getBoolean("autocanceledTransaction", null));
    	representation.setAutoCancelTrxAddCustomer(context.getBoolean("addCustomerToAutocancel", Boolean.FALSE));
    	
        representation.setFirstTicketLimitExceeded(context.getBoolean("ticketLimitExceeded", null));
        representation.setSecondTicketLimitExceeded(context.getBoolean("invoiceLimitExceeded", null));
        setExtDisplayMessages(context, representation);
        
        representation.setPifCustomersWarranty(Util.isPIFCustomerWarrantyEnabled(context));
        
        WarrantyLiverpoolRepresentation segurosRepresentation = createForAdditionalSegurosItem(context);
        if(segurosRepresentation != null) {
            representation.setSegurosList(segurosRepresentation.getWarrantiesData());
            representation.setSegurosMessage(segurosRepresentation.getMessage());
        }
        
        WarrantyLiverpoolRepresentation warrantyRepresentation = createForAdditionalWarrantiesItem(context);
        if(warrantyRepresentation != null) {
            representation.setWarrantyList(warrantyRepresentation.getWarrantiesData());
            representation.setWarrantyMessage(warrantyRepresentation.getMessage());
        }
        
		// Removed items, OMS type and titles are only read when a checkbox list is present.
		if (context.get("checkBoxList") != null) {
			List checkBoxList = createForCheckBoxItems((ArrayList)context.get("checkBoxList"));
			if (checkBoxList != null && checkBoxList.size() > 0)
				representation.setCheckBoxList(checkBoxList);
				
			if (context.get("checkBoxListRemoved") != null) {
				List checkBoxListRemoved = createForCheckBoxItems((ArrayList)context.get("checkBoxListRemoved"));
				if (checkBoxListRemoved != null && checkBoxListRemoved.size() > 0){
					representation.setCheckBoxInfoList(checkBoxListRemoved); 
				}
			
			}

			if(context.get("tipoOMS")!=null){
				Integer omsType = null;
				if(context.get("tipoOMS") instanceof Integer){
					omsType = (Integer)context.get("tipoOMS");
				}else if (context.get("tipoOMS") instanceof String){
					// A non-numeric string throws NumberFormatException; a value of any other type
					// leaves omsType null and the comparison below throws NullPointerException.
					omsType = new Integer( (String)context.get("tipoOMS") );
									
				}
				if(omsType.intValue() == Integer.valueOf("0").intValue()){
					representation.setProcessNormalRefusedOMS(true);
				}
			}
			
			String checkBoxTitle = (String) context.get("checkBoxTitle");
			String checkBoxSubTitle = (String) context.get("checkBoxSubtitle");
			boolean quantity = context.getBool("checkBoxQty", false);
						
			representation.setTitleCheckBox(checkBoxTitle);
			representation.setSubTitleCheckBox(checkBoxSubTitle);
			representation.setQuantityCheckBox(quantity);
        }
        
        // When both checkbox lists are present, the marketplace list and its titles overwrite the
        // ones set above.
        if (context.get("checkBoxListSkuMarketplace") != null) {
            List checkBoxList = createForCheckBoxItemsMKP(context);
            
            if (checkBoxList != null && checkBoxList.size() != 0)
                representation.setCheckBoxList(checkBoxList);
            
            String checkBoxTitle = (String) context.get("checkBoxTitle");
            String checkBoxSubTitle = (String) context.get("checkBoxSubtitle");
           
            representation.setTitleCheckBox(checkBoxTitle);
            representation.setSubTitleCheckBox(checkBoxSubTitle);
       }
        
		PickMixDataListRepresentation pickMixRepresentation = createForAdditionalPickMixItems(context);
		if(pickMixRepresentation != null) {
			representation.setPickMixRepresentation(pickMixRepresentation);
		}
		
		representation.setSkuRechargeTelephone(
				context.getString("skuRechargeTelephone")
			);

		representation.setForceKeysData(
				createForForceKeysMessage(context)
			);

		representation.setWarningList(this.getWarningsList(context));
		
		if(context.get("itemsAnulados")!= null)
			representation.setItemsAnuladosList((List)context.get("itemsAnulados"));
		
		representation.setCouponsNotConsumedList(this.getCouponsNotConsumedList(context));
		
		if(representation.getSessionData() != null && 
				representation.getSessionData().getTicket() != null){
			TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) representation.getSessionData().getTicket();
			if(ticketDataLiverpool.getTypeCare() != null){
				// Only the APPLE and SAMSUNG care types get a schema list.
				if(ticketDataLiverpool.getTypeCare().equals("APPLE")){
					representation.setAppleSchemaList(this.getAppleSchemaList(context));
				} else if(ticketDataLiverpool.getTypeCare().equals("SAMSUNG")){
					representation.setSamsungSchemaList(this.getSamsungSchemaList(context));
				}
			}
			
		}

		if(session.getTerminal()!=null){
			TerminalLiverpool terminal = (TerminalLiverpool)session.getTerminal();
			representation.setAperturaTerminal(terminal.isAperturaTerminal());
		}
		
		// storeOptions must be in the context; a missing entry throws NullPointerException here.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		representation.setPickMixEnabled(storeOptions.isEnabledPickMix());
		representation.getDiscountsbyItem().put("percentageDiscountByItem", storeOptions.getPercentageDiscountByItem());
		representation.getDiscountsbyItem().put("fixedDiscountByItem", storeOptions.getFixedDiscountbyItem());

		//setea color de sugerencias
		representation.setSuggestedColor(storeOptions.getSuggestedColor());
		representation.setElectronicWallet(storeOptions.isElectronicWallet());
		
		if(session.getSerializedTransaction() != null){
			Transaction transaction=session.getSerializedTransaction().getTransaction();
			if(transaction != null && transaction instanceof TicketLiverpool){
				//setea Optional Force Keys
				TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
				representation.setOptionalForceKeys(ticketLiverpool.isOptionalForceKeys());
							
				// setea Suggestion Hipoteca Verde
				representation.setSuggestedColorHv(null);
				if(ticketLiverpool.getSuggestedPromotion()!= null && !ticketLiverpool.getSuggestedPromotion().isEmpty()){
					SuggestedBenefit suggestion = (SuggestedBenefit)(ticketLiverpool.getSuggestedPromotion().get(0));
					if(suggestion.isHipotecaVerde()){
						//Informo al frontend que hubo una sugerencia de hipoteca verde
						representation.setSuggestedColorHv("isHipotecaVerde");
					}
				}
			}
			
			// This cast runs even when the instanceof check above failed, so a transaction of
			// another type throws ClassCastException and a null one throws NullPointerException at
			// the next call.
			TicketLiverpool ticketLiverpoolPM = (TicketLiverpool) transaction;
			if(ticketLiverpoolPM.isImportationProduct()){			
				representation.setImportationProduct(true);
			} else {
				representation.setImportationProduct(false);
			}
			
			// Lazily resolves and caches the ITerminalDAO class object in the static field before
			// asking the factory for an instance.
			ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO);
			// For web or mobile terminals, the first item whose warrantySelected is false marks
			// the ticket as having a warranty not accepted.
			if(Util.isWebTerminal(context, terminalDao) || Util.isMobileTerminal(context, terminalDao)){
				List addList = (List) context.get("itemDataList");
				if(addList != null){
					for(int i = 0; i < addList.size(); i++){
						HashMap mapItem = (HashMap) addList.get(i);
						if(mapItem.get("warrantySelected") != null){
							Boolean flag = (Boolean) mapItem.get("warrantySelected");
							if(!flag){
								//Garantia no aceptada para terminal web o movil
								((TicketLiverpool) transaction).setNotAceptedWarranty(true);
								break;
							}
						}
					}
				}
			}
			// For other terminals the context-level warrantySelected flag takes precedence over
			// the per-item list.
			if(!Util.isWebTerminal(context, terminalDao) && !Util.isMobileTerminal(context, terminalDao)){
				if(context.get("warrantySelected")!=null){
					
					if(!context.getBool("warrantySelected", false)){
						//Garantia no aceptada para POS
						((TicketLiverpool) transaction).setNotAceptedWarranty(true);
						// The flag is cleared after use so it does not apply again to a later call
						// with the same context.
						context.remove("warrantySelected");
						context.put("warrantySelected", null);
					}
				} else if (context.get("itemDataList") != null) {
					List addList = (List) context.get("itemDataList");
					if(addList != null){
						for(int i = 0; i < addList.size(); i++){
							HashMap mapItem = (HashMap) addList.get(i);
							if(mapItem.get("warrantySelected") != null){
								Boolean flag = (Boolean) mapItem.get("warrantySelected");
								if(!flag){
									//Garantia no aceptada para PF
									((TicketLiverpool) transaction).setNotAceptedWarranty(true);
									break;
								}
							}
						}
					}
					
				}
			}else{
				logger.error("Else pos WARRANTY_SELECTED--->"+context.get("warrantySelected"));
			}
			 
			 
		}
		// SETEA VALOR DE CROSS-SELLING
		if(context.get("isCrossSelling")!=null){
			// The cast requires a Boolean value; any other type throws ClassCastException.
			representation.setCrossSelling((Boolean) context.get("isCrossSelling"));
		}
		
		return representation;
    }


	public WarrantyLiverpoolRepresentation createForAdditionalWarrantiesItem(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		WarrantyLiverpoolRepresentation representation = new WarrantyLiverpoolRepresentation();
		this.convertFieldRequest(session.getFieldRequests(), representation);
		if ( context.get("transaction") != null ) {
			if (context.get("transaction") instanceof TicketLiverpool) {
				List warranties = (ArrayList) context.get("warratiesList");
				if ((warranties != null) && (warranties.size() > 0)) {
					String titleWarranty = Messages.get("title.warranty.view");
					// The title message is set only when a parent item is present; otherwise the
					// representation keeps whatever message it had.
					ItemLiverpool itemParent = (ItemLiverpool) context.get("warrantyParentItem");
					if (itemParent != null) {
						titleWarranty = titleWarranty +" "+itemParent.getDescription();
						representation.setMessage(titleWarranty);
					}
					Iterator i = warranties.iterator(); //Warranties
					int seq = 0;
					while (i.hasNext()) {
						WarrantyLiverpool warranty = (WarrantyLiverpool) i.next();
						WarrantyData warrantyData = new WarrantyData();
						warrantyData.setDescription(warranty.getDescription());
						warrantyData.setPercentage(warranty.getPercentage());
						// Leading zeros are stripped from the internal code, so "000123" becomes
						// "123"; an all-zero code becomes an empty string.
						warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*", ""));
						warrantyData.setNetCost(warranty.getPriceWarranty());
						warrantyData.setItemPrice(warranty.getItemPrice());
						// The sequence is the position in the list, starting at 0, and is the
						// index the view sends back to pick a warranty, so list order must be
						// preserved.
						warrantyData.setWarrantedItemSeq( seq );
						representation.addWarranty(warrantyData);
						seq = seq + 1;
					}
				}
			}
		}
		// Samsung CA
		representation.setSamsungSchemaList(getSamsungSchemaList(context));
		 // SEGUROS
		if (context.getBool("reloadViewCrossSelling")) { //if comes from cross selling
			// Seguros and garantias are only loaded when no insurance item has been chosen yet
			// ("segurosItemSeq" is absent). Seguros take priority; garantias are used only when
			// the seguros list is null or empty.
			if ((context.get("segurosItemSeq") == null) && (context.get("transaction") != null)){
				if (context.get("transaction") instanceof TicketLiverpool) {
					TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
					List seguros = (ArrayList) context.get("segurosList");
					List garantias = (ArrayList) context.get("warratiesList");
					if ((seguros != null) && (seguros.size() > 0)) {//Si hay seguros
						ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");
						// The title uses the item's description by default and is replaced by the
						// SKU insurance description when the ticket has one. "itemLiverpool" must
						// be in the context here or this line fails on null.
						representation.setMessage(Messages.get("title.seguros.view")+" "+ itemLiverpool.getDescription());
						if ( ticketLiverpool.getSkuInRelationToInsuranceDesc() != null ) {
							representation.setMessage(Messages.get("title.seguros.view")+" "+ticketLiverpool.getSkuInRelationToInsuranceDesc());
						}
						Iterator i = seguros.iterator();
						int seq = 0;
						while (i.hasNext()) {//Metemos los seguros en la presentation
							WarrantyLiverpool warranty = (WarrantyLiverpool) i.next();
							WarrantyData warrantyData = new WarrantyData();
							warrantyData.setDescription(warranty.getDescription());
							warrantyData.setPercentage(warranty.getPercentage());
							warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*", ""));
							warrantyData.setNetCost(warranty.getPriceWarranty());
							warrantyData.setItemPrice(warranty.getItemPrice());
							warrantyData.setWarrantedItemSeq( seq );
							representation.addSeguro(warrantyData);
							seq = seq + 1;
						}
					} else if ((garantias != null) && (garantias.size() != 0)) {//si no hay seguros pero hay garantias
						ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");
						representation.setMessage(Messages.get("title.seguros.view")+" "+ itemLiverpool.getDescription());
						if ( ticketLiverpool.getSkuInRelationToInsuranceDesc() != null ) {
							representation.setMessage(Messages.get("title.seguros.view")+" "+ticketLiverpool.getSkuInRelationToInsuranceDesc());
						}
						Iterator i = garantias.iterator();
						int seq = 0;
						while (i.hasNext()) {//Metemos las garantias en la presentation
							WarrantyLiverpool warranty = (WarrantyLiverpool) i.next();
							WarrantyData warrantyData = new WarrantyData();
							warrantyData.setDescription(warranty.getDescription());
							warrantyData.setPercentage(warranty.getPercentage());
							warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*", ""));
							warrantyData.setNetCost(warranty.getPriceWarranty());
							warrantyData.setItemPrice(warranty.getItemPrice());
							warrantyData.setWarrantedItemSeq( seq );
							representation.addGarantia(warrantyData);
							seq = seq + 1;
						}
					}
				}
			}
		}
		return representation;
	}
	
	
	
	/**
	 * For additional seguros cross item
	 */
	public WarrantyLiverpoolRepresentation createForAdditionalSegurosItem(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		WarrantyLiverpoolRepresentation representation = new WarrantyLiverpoolRepresentation();
		// The session must be in the context; the field requests are copied before any list is
		// built.
		this.convertFieldRequest(session.getFieldRequests(), representation);
		if ( context.get("transaction") != null ) {
			if (context.get("transaction") instanceof TicketLiverpool) {
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
				List seguros = (ArrayList) context.get("segurosList");
				if ((seguros != null) && (seguros.size() > 0)) {
					ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");
					representation.setMessage(Messages.get("title.seguros.view")+" "+ itemLiverpool.getDescription());
					if ( ticketLiverpool.getSkuInRelationToInsuranceDesc() != null ) {
						representation.setMessage(Messages.get("title.seguros.view")+" "+ticketLiverpool.getSkuInRelationToInsuranceDesc());
					}
					Iterator i = seguros.iterator();
					int seq = 0;
					while (i.hasNext()) {
						WarrantyLiverpool warranty = (WarrantyLiverpool) i.next();
						WarrantyData warrantyData = new WarrantyData();
						warrantyData.setDescription(warranty.getDescription());
						warrantyData.setPercentage(warranty.getPercentage());
						warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*", ""));
						warrantyData.setNetCost(warranty.getPriceWarranty());
						warrantyData.setItemPrice(warranty.getItemPrice());
						warrantyData.setWarrantedItemSeq( seq );
						// Seguros are added through addWarranty here, unlike the cross-selling
						// path in createForAdditionalWarrantiesItem, which uses addSeguro.
						representation.addWarranty(warrantyData);
						seq = seq + 1;
					}
				}
			}
		}
		return representation;
	}
	
	
	public List createForCheckBoxItems(List checkBoxItems) {
		List checkBoxList = new ArrayList();
		if ( checkBoxItems != null ) {
			
			for (int i = 0; i < checkBoxItems.size(); i++) {//for each item in checkboxItem
				ItemLiverpool itemLiverpool = (ItemLiverpool) checkBoxItems.get(i);
				CheckBoxListData checkBoxListData = new CheckBoxListData();//set them in the checkboxlistdata
				checkBoxListData.setDescription(itemLiverpool.getShipmentNo()!=null?itemLiverpool.getShipmentNo()+"-"+itemLiverpool.getInternalCode()+"-"+itemLiverpool.getDescription():itemLiverpool.getInternalCode()+"-"+itemLiverpool.getDescription());
				
				checkBoxListData.setCode(itemLiverpool.getInternalCode());
				checkBoxListData.setPrice(itemLiverpool.getPrice()!=null?itemLiverpool.getPrice().toString():null);
				// The stock quantity is used both as the displayed quantity and as the original
				// quantity kept as a DecimalNumber.
				checkBoxListData.setQuantity(itemLiverpool.getStockQuantity()!=null?itemLiverpool.getStockQuantity().toString():null); //stockQuantity(not OMS) as new quantity(OMS)
				checkBoxListData.setQtyOriginal(itemLiverpool.getStockQuantity()!=null?new DecimalNumber(itemLiverpool.getStockQuantity().toString()):null);
				// The item index is 1-based and follows the position in the input list, so items
				// that are filtered out still leave gaps in the numbering.
				checkBoxListData.setItemIndice(""+(i+1));
				checkBoxListData.setQtyMin(itemLiverpool.getMinQtyMkp());
				checkBoxListData.setOriginalOrderedQty(itemLiverpool.getOriginalOrderedQty()!=null?itemLiverpool.getOriginalOrderedQty().toString():null);
				checkBoxListData.setCancelPz(itemLiverpool.getCancelQuantity()!=null?itemLiverpool.getCancelQuantity().toString():null);
				checkBoxListData.setTypeSoftLine(itemLiverpool.getTypeSoftLine()!=null?itemLiverpool.getTypeSoftLine().toString():null);
				checkBoxListData.setWarrantyItem(itemLiverpool.isWarrantyItem());//warranty item
				
				if ( itemLiverpool.getDeliveryDate() != null) {
					// The date is formatted with the default locale, giving values like "Mon
					// 05/Jan/24".
					checkBoxListData.setDeliveryDate(new SimpleDateFormat("E dd/MMM/yy").format(itemLiverpool.getDeliveryDate()));
				}
				
				if(itemLiverpool.isStoreCat()){ //if is a store item
					// Store catalog items are listed only when the soft-line type is present and
					// is not "SI"; store items with a null type are dropped.
					if(checkBoxListData.getTypeSoftLine()!=null&&!checkBoxListData.getTypeSoftLine().equals("SI"))checkBoxList.add(checkBoxListData);//store CEDI
					
				}else{
					
					// For non-store items, a cancel quantity marks an OMS line and is always
					// listed. Without one, the item is listed only when it also has no soft-line
					// type, so non-store items with a type and no cancel quantity are left out.
					if(checkBoxListData.getCancelPz()!=null){//for OMS
						checkBoxList.add(checkBoxListData);
					}else if(itemLiverpool.getTypeSoftLine()==null&&checkBoxListData.getCancelPz()==null){//not OMS or CEDI CA
						checkBoxList.add(checkBoxListData);
					}
					
				}
			}
		}
		return checkBoxList;
	}
	
	
	/**
	 * Fills a PickMixDataListRepresentation with the pick-mix options found in the context
	 * @param context
	 * @return PickMixDataListRepresentation, or null when there are no options
	 */
	public PickMixDataListRepresentation createForAdditionalPickMixItems(Context context) {
		List pickMixOptions = (List) context.get("pickMixOptions");
		PickMixDataListRepresentation representation = null;
		if (pickMixOptions != null && !pickMixOptions.isEmpty()) {
			representation = new PickMixDataListRepresentation();
			List listPickMix = new ArrayList();
			PickMixItem pickMix = null;
			PickMixData pickMixData = null;
			int sizeList = pickMixOptions.size();
			for (int i=0; i < sizeList; i++) {
				pickMix = (PickMixItem) pickMixOptions.get(i);
				pickMixData = new PickMixData();
				// Both name and descripcion come from getDescripcion.
				pickMixData.setName(pickMix.getDescripcion());
				pickMixData.setDescripcion(pickMix.getDescripcion());
				pickMixData.setEnabled(pickMix.isEnabled());
				pickMixData.setOrden(pickMix.getOrden());
				pickMixData.setSku(pickMix.getSku());
				pickMixData.setPrice(pickMix.getPrice());
				pickMixData.setRequiresWeight(pickMix.isRequiresWeight());
				listPickMix.add(pickMixData);
			}
			representation.setElementsPickMix(listPickMix);
		}
		return representation;
	}

		

	
	/**
	 * private method to get warning list from context 
	 * @param context
	 * @return
	 */
	private List getWarningsList(Context context){
		List warningList = new ArrayList();
		// A "warningList" entry in the context takes precedence over the transaction's warnings.
		// Without either, the result is an empty list, never null.
		if (context.get("warningList") != null) {
			warningList = getWarningData((List) context.get("warningList"));
		} else if (context.get("transaction") != null) {
			if (context.get("transaction") instanceof TicketLiverpool) {
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
				if (ticketLiverpool.getWarningList() != null) {
					warningList = getWarningData(ticketLiverpool.getWarningList());
				}
			}
		}
		return warningList;
	}
	
	/**
	 * private method to convert warnings into warning data
	 * @param warnings
	 * @return
	 */
	private List getWarningData(List warnings){
		List warningList = new ArrayList();
		if ((warnings != null) && (warnings.size() > 0)) {
			Iterator i = warnings.iterator();
			while (i.hasNext()) {
				Warning warning = (Warning) i.next();
				WarningData warningData = new WarningData();
				warningData.setMessage(warning.getMessage());
				warningData.setTitle(warning.getTitle());
				// Warnings built here are always marked as not large.
				warningData.setLarge(Boolean.FALSE);
				warningData.setRechargeItem(warning.isRechargeItem());
				warningList.add(warningData);
			}
		}
		return warningList;
	}
	
	/**
	 * get coupons not consumed List from Context
	 * 
	 * */
	
	private List getCouponsNotConsumedList(Context context){
		List couponsNotConsumedList = new ArrayList();
		// This read consumes the value: it is removed from the context, so a second call returns
		// an empty list.
		if (context.get("notConsumedBarcodeCoupons") != null) {
			couponsNotConsumedList = (List) context.get("notConsumedBarcodeCoupons");
			context.remove("notConsumedBarcodeCoupons");
		}
		return couponsNotConsumedList;
	}
	
	
	public WarningDataListRepresentation createForWarningList(Context context) {
		WarningDataListRepresentation warningDataList = new WarningDataListRepresentation();
		warningDataList.setWarningListData(getWarningsList(context));		 
		return warningDataList;
	}
	
	   
	/**
	 * Gets a list of exceptions and returns a AdditionalDataExceptionsRepresentation with the same information
	 * 
	 * @param additionalDataExceptions
	 * @return
	 */
	public AdditionalDataExceptionsRepresentation createForListException(List additionalDataExceptions) {
		AdditionalDataExceptionsRepresentation representation = new AdditionalDataExceptionsRepresentation();
		// A null list gives an empty representation. Every element must be a
		// BcAdditionalDataRequiredException or the cast fails.
		if (additionalDataExceptions != null) {
			Iterator it = additionalDataExceptions.iterator();
			while (it.hasNext()) {
				BcAdditionalDataRequiredException exception = (BcAdditionalDataRequiredException) it.next();
				representation.addExceptionsListData(exception.getAdditionalDataRepresentation());
			}
		}
		return representation;
	}
	
	
	public TicketData createForCardBalance(Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		// Default options are used when the store has none, which means getPifWarranty must return
		// a non-null value from those defaults.
		if (storeOptions == null) {
			storeOptions = new StoreLiverpoolOptions();
		}
		TicketDataLiverpool ticketData = new TicketDataLiverpool();
		ticketData.setTerminalCode((String)context.get("terminalCode"));
		ticketData.setStoreCode((String)context.get("storeCode"));
		ticketData.setDate(new Date());
		ticketData.setConsulting(true);  
		
		PifWarranty pifWarrantyOptions = storeOptions.getPifWarranty();
		if (pifWarrantyOptions.isEnabled()) {
			// Set proposal information
			Boolean accountHasPIF = context.getBoolean("accountHasPIF", null);
			// The value is null when the key is absent; in that case no message is set in this
			// block.
			ticketData.setAccountHasPIF(accountHasPIF);
			if (accountHasPIF != null) {
				if (accountHasPIF.booleanValue()) {
					ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.benefits"));
				} else {
					ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.request.activate", new Object[] {(String) context.get("userName")}));
				}
			}
		}
		BalanceData balanceData = new BalanceData();

		// get Wallet Balance
		DecimalNumber walletBalance = DecimalNumber.ZERO;
		if (context.get("oldBalance") != null) {
			walletBalance = (DecimalNumber) context.get("oldBalance");
		}
		// The old balance defaults to zero, so the wallet balance is never null before it is
		// rescaled.
		walletBalance = walletBalance.newScale();
		balanceData.setWalletBalance(walletBalance);
		// printWalletBalance prints or not the wallet "disponible para este consumo en liverpool"
		Boolean printWalletBalance = context.getBoolean("printWalletBalance", Boolean.TRUE);
		balanceData.setPrintWalletBalance(printWalletBalance);
		
		if(context.get("account")!=null){
			String account = (String)context.get("account");
			balanceData.setAccount(account);			
		}
		if(context.get("accountName")!=null){
			String name = (String)context.get("accountName");
			balanceData.setName(name);			
		}
		if(context.get("sa")!=null){
			DecimalNumber balance = (DecimalNumber)context.get("sa");
			balanceData.setBalance(balance);			
		}
		if(context.get("sv")!=null){
			DecimalNumber defeatedBalance = (DecimalNumber)context.get("sv");
			balanceData.setDefeatedBalance(defeatedBalance);			
		}
		if(context.get("pm_sinrefin")!=null){
			DecimalNumber paymentWithoutRefinance = (DecimalNumber)context.get("pm_sinrefin");
			balanceData.setPaymentWithoutRefinance(paymentWithoutRefinance);			
		}
		if(context.get("pm_conrefin")!=null){
			DecimalNumber minPayment = (DecimalNumber)context.get("pm_conrefin");
			balanceData.setMinPayment(minPayment);			
		}
		if(context.get("pmni")!=null){
			DecimalNumber minPaymentWithoutInterest = (DecimalNumber)context.get("pmni");
			balanceData.setMinPaymentWithoutInterest(minPaymentWithoutInterest);			
		}
		if(context.get("flp")!=null){
			String lastPaymentDate = (String)context.get("flp");
			balanceData.setLastPaymentDate(lastPaymentDate);			
		}
		// Whatever the PIF block above set from "accountHasPIF", this branch always overwrites
		// both the flag and the message, so the final PIF state on the ticket comes only from
		// "ssa" compared with the "ticket.warranty.pif.status" message.
		if (context.get("ssa") != null && ((String)context.get("ssa")).equals(Messages.get("ticket.warranty.pif.status"))) {
			ticketData.setAccountHasPIF(Boolean.TRUE);
			ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.benefits") );
		} else {
			ticketData.setAccountHasPIF(Boolean.FALSE);
			ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.request.activate", new Object[] {(String) context.get("userName")}));
		}
		if (context.get("eicNotRespondingMessage")!=null) {
			String eicMessage = (String)context.get("eicNotRespondingMessage");
			balanceData.setEicMessage(eicMessage);
		}
		if (context.get("cashAvailable")!=null) {
			DecimalNumber cashAvailable = (DecimalNumber)context.get("cashAvailable");
			balanceData.setCashAvailable(cashAvailable);
		}		
		
		//we get the card payment card type and when its a VALE_SUBURBIA we need to use a minipayment but we get biweekely payment 
		String cardType = (String) context.get("cardPaymentCardType", ""); 
		
		if(cardType.equals("VALE_SUBURBIA")) {	
			
			balanceData.setIsMiniPayment(true);
			
			DecimalNumber biWeekelyPayment = DecimalNumber.ZERO;
			// The biweekly payment prefers pm_sinrefin. Otherwise it is half the minimum payment,
			// so a minimum payment of 500 gives 250. With neither value present it stays at zero.
			if (context.get("pm_sinrefin") != null) {
				//get biwekely payment that is pm_sinrefin
				biWeekelyPayment = (DecimalNumber) context.get("pm_sinrefin");
	        } else if(balanceData != null && balanceData.getMinPayment() != null){
	        	//get min payment and divide by two
	        	biWeekelyPayment = balanceData.getMinPayment().div(new DecimalNumber(2));
	        }
			
			balanceData.setBiWeekelyPayment(biWeekelyPayment);
			if (context.get("fpcc") != null) {
				String nextPayment = context.getString("fpcc");
				balanceData.setNextPaymentDate(nextPayment);		
			}
			if (context.get("spcc") != null) {
				String nextSecondPayment = context.getString("spcc");
				balanceData.setNextSecondPaymentDate(nextSecondPayment);		
			}
			
			// VALE_SUBURBIA balances always carry this fixed value.
			balanceData.setCbConsultVale("0000000000");
		}
		
		if (context.get("cardPaymentResponseDto") != null) {
			InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
			balanceData.setLogo(inputDTO.getLogo());
		}
		
		ticketData.setBalanceData(balanceData);
		
		
		// Warning Section
		ticketData.setWarningList(getWarningsList(context));
		
		return ticketData;
	}
	
	
	
	public AdditionalDataRepresentation createForAdditionalList(List list, FieldRequest fieldReq) {
		AdditionalListRepresentation representation = new AdditionalListRepresentation();
		FieldRequestData fieldReqData = this.createFieldRequestData(fieldReq);
		Map info = fieldReq.getAllAdditionalInformation();
		if(info!=null&&info.containsKey("isRefundOMS")){
			fieldReqData.setMessage(Messages.get("label.required.isRefundOMS"));
		}else{
			fieldReqData.setMessage(Messages.get("label.required." + fieldReq.getKey()));
		}
		// This line always replaces the message chosen just above, so the "isRefundOMS" label
		// never reaches the field request; the message always comes from "label.required." plus
		// the field key.
		fieldReqData.setMessage(Messages.get("label.required." + fieldReq.getKey()));
		fieldReqData.setField(fieldReq.getKey());
		fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());
		representation.getFieldRequests().add(fieldReqData);
		// The list must not be null.
		Iterator i = list.iterator(); 
		int j = 0;
		while (i.hasNext()) {
			Object data = i.next();
			if (data instanceof AdditionalDataListField) {
				representation.add((AdditionalDataListField)data);
			} else {
				// Plain strings get a running index j that counts only the string entries, so
				// prebuilt AdditionalDataListField entries do not advance it. For [s1, field, s2]
				// the strings get indices 0 and 1. Any other element type fails the String cast.
				representation.add(new AdditionalDataListField(j, (String)data));
				j++;
			}		
		}
		return representation;
	}


	   /**
	    * Builds a request that shows a browser URL. It reads "browserUrl", "browserUrlFinal" and
	    * "browserId" from the context; a missing "browserUrl" throws NullPointerException at
	    * getName.
	    */
	   public AdditionalDataRepresentation createForAdditionalBrowserUrl(Context context, FieldRequest fieldReq) {
           AdditionalBrowserRepresentation representation = new AdditionalBrowserRepresentation();
           FieldRequestData fieldReqData = new FieldRequestData();
           fieldReqData.setMessage(Messages.get("label.required." + fieldReq.getKey()));
           fieldReqData.setField(fieldReq.getKey());
           fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());
          
           representation.getFieldRequests().add(fieldReqData);
           
           
           BrowserUrl browserUrl = (BrowserUrl)context.get("browserUrl");
           String url = (String)context.get("browserUrlFinal");
           Integer id = (Integer)context.get("browserId");
           BrowserUrlData urlData = new BrowserUrlData();
           urlData.setId(id);
           urlData.setName(browserUrl.getName());
           urlData.setOffFocus(browserUrl.isOffFocus());
           urlData.setUrl(url);
           representation.setBrowserUrl(urlData);           
           representation.setUrlData(url);
           
           
           return representation;
	   }
	   
	   public BrowserRepresentation createForBrowserRepresentation(Context context) {
           BrowserRepresentation browserRepresentation = new BrowserRepresentation();
           BrowserUrl browserUrl = (BrowserUrl)context.get("browserUrl");
           String url = (String)context.get("browserUrlFinal");
           Integer id = (Integer)context.get("browserId");
           BrowserUrlData urlData = new BrowserUrlData();
           urlData.setId(id);
           urlData.setName(browserUrl.getName());
           urlData.setOffFocus(browserUrl.isOffFocus());
           urlData.setUrl(url);
           browserRepresentation.setBrowserUrl(urlData);           
           
           return browserRepresentation;
	   }
	   
	   
	   /**
	    * Builds a yes/no choice for one field. For a FieldLiverpoolRequest, non-null args are used
	    * as message parameters and a non-null field name replaces the key.
	    */
	   public AdditionalDataRepresentation createForAdditionalChoice (FieldRequest fieldReq, Integer type) {
           AdditionalChoiceRepresentation representation = new AdditionalChoiceRepresentation();
           FieldRequestData fieldReqData = new FieldRequestData();
           String message = Messages.get("label.required." + fieldReq.getKey());
           String field = fieldReq.getKey();
           if (fieldReq instanceof FieldLiverpoolRequest) {
        	   if (((FieldLiverpoolRequest)fieldReq).getArgs()!=null)
        	      message =  Messages.get("label.required." + fieldReq.getKey(), ((FieldLiverpoolRequest)fieldReq).getArgs());
        	   if (((FieldLiverpoolRequest)fieldReq).getField()!=null)
        		   field = ((FieldLiverpoolRequest)fieldReq).getField();
           }
           fieldReqData.setMessage(message);
           fieldReqData.setField(field);
           if (type!=null) {
        	   // This writes choiceType into the request's own additional information, so the
        	   // caller's FieldRequest is changed too.
        	   fieldReq.putAdditionalInformation("choiceType", type);
           }
           fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());

           representation.getFieldRequests().add(fieldReqData);
           representation.add(new AdditionalDataChoiceField(true));
           representation.add(new AdditionalDataChoiceField(false));
           
           return representation;
	   }
	   
	   /**
	    * Builds a choice from several required fields plus caller-supplied option fields, whose
	    * descriptions are overwritten from the "label.optional." messages.
	    */
	   public AdditionalDataRepresentation createForAdditionalChoice (List fieldRequests, List optionFieldRequests, Integer type) {
           AdditionalChoiceRepresentation representation = new AdditionalChoiceRepresentation();
           List fieldRequestsData = new ArrayList();
           FieldRequestData fieldReqData;
           FieldRequest fieldRequest;
           String key;
           Map allAdditionalInformation;
           for (Iterator i = fieldRequests.iterator(); i.hasNext();) {
               fieldReqData = new FieldRequestData();
               fieldRequest = (FieldRequest) i.next();
               key= fieldRequest.getKey();
               fieldReqData.setField(key);
               allAdditionalInformation = fieldRequest.getAllAdditionalInformation();
               // When additional information exists, the message gets the value stored under the
               // field's own key as its argument, which may be null.
               if(allAdditionalInformation!=null){
            	   fieldReqData.setMessage(Messages.get("label.required." + key, new Object[]{fieldRequest.getAdditionalInformation(key)}));
               }else{
            	   fieldReqData.setMessage(Messages.get("label.required." + key));
               }
	           if (type!=null) {
	        	   fieldRequest.putAdditionalInformation("choiceType", type);
	           }
               fieldReqData.setAdditionalInformation(fieldRequest.getAllAdditionalInformation());
               fieldRequestsData.add(fieldReqData);
           }
           representation.setFieldRequests(fieldRequestsData);
           
           AdditionalDataChoiceField optionalFieldReq;
           String optionalKey;
           for (Iterator j = optionFieldRequests.iterator(); j.hasNext();) {
              optionalFieldReq = (AdditionalDataChoiceField) j.next();
              optionalKey = optionalFieldReq.getKey();
              optionalFieldReq.setDescription(Messages.get("label.optional." + optionalKey));
              representation.add(optionalFieldReq);
           }
           
           return representation;
	   }
	   
	   /**
	    * Like the single-field choice, but pre-fills the invoice data when the ticket has an
	    * invoice. Null invoice properties are left unset on InvoiceData.
	    */
	   public AdditionalDataRepresentation createForAdditionalChoiceInvoiceConf(Context context, FieldRequest fieldReq) {
           AdditionalChoiceRepresentation representation = new AdditionalChoiceRepresentation();
           
           // The context's "transaction" must be a TicketLiverpool, or the cast fails.
           TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
           if (ticket.getInvoice()!=null){
           InvoiceData invoiceData = new InvoiceData();
           
           if (ticket.getInvoice().getRfc()!=null)
        	   invoiceData.setRfc(ticket.getInvoice().getRfc());
           if (ticket.getInvoice().getCp()!=null)
        	   invoiceData.setCp(ticket.getInvoice().getCp());
           if (ticket.getInvoice().getCalle()!=null)
        	   invoiceData.setStreet(ticket.getInvoice().getCalle());
           if (ticket.getInvoice().getEmail()!=null)
        	   invoiceData.setEmail(ticket.getInvoice().getEmail());

           representation.setObject(invoiceData);
           }
           
           FieldRequestData fieldReqData = new FieldRequestData();
           
           fieldReqData.setMessage(Messages.get("label.required." + fieldReq.getKey()));
           fieldReqData.setField(fieldReq.getKey());
           fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());
          
           representation.getFieldRequests().add(fieldReqData);
           representation.add(new AdditionalDataChoiceField(true));
           representation.add(new AdditionalDataChoiceField(false));
          
           
           return representation;
	   }
	   
   /**
    * Builds the representation for a card payment exception from the pinpad response map, passing
    * any issuer scripts (tags 71/72) and tag 91 back as Base64.
    */
   public ExceptionCardPaymentRepresentation createForExceptionCardPayment(Context context) {
      
	  ExceptionCardPaymentRepresentation ecpRepresentation = new ExceptionCardPaymentRepresentation();
	  
	  HashMap responseMap = (HashMap) context.get("cardPaymentResponseMap");
      
      // Returns null rather than an empty representation when no pinpad response is in the
      // context.
      if (responseMap == null) {
          return null;
      }
      
      String token = (String) responseMap.get("PINPAD_RESPONSE_EMV_TAGS");
      String decodedToken = null;
      try {
         if (token != null) {
             byte[] byteScripts = Base64.decode(token);
			 decodedToken = PinpadUtil.getAscToHex(byteScripts);
         }
      } catch (UnsupportedEncodingException e1) {
            logger.error("createForConfirmCardPayment - UnsupportedEncodingException: "+e1,e1);
      }
    	  
    	  
      // Empty strings rather than null, so the isNotEmpty checks and the 91 check below skip
      // cleanly when no EMV tags came back.
      String tokenTlv91 = "";
	  String tokenTlv71 = "";
	  String tokenTlv72 = "";
	  
      if (decodedToken!=null){
    	  Hashtable tokens = new Hashtable();
    	  // A parse failure is only logged, so the lookups below run against whatever entries were
    	  // stored before the failure, possibly none.
    	  try { 
    	     PinpadUtil.parseParameterCAResponse(decodedToken,tokens);
    	  } catch (Exception e)  {
    		  logger.error("Error separando campos tokenOriginal: "+decodedToken);
    	  } 

    	  // Tag 91 is decoded further, while 71 and 72 are kept as the header-stripped hex
    	  // strings.
    	  if (tokens.get("91")!=null)
    		 tokenTlv91 = PinpadUtil.decodeString(PinpadUtil.getWithOutHeader(tokens,"91"));
    	 
    	  tokenTlv71 = PinpadUtil.getWithOutHeader(tokens,"71");
    	  tokenTlv72 = PinpadUtil.getWithOutHeader(tokens,"72");
    	  logger.error("91:"+tokenTlv91+" tokenTlv71:"+tokenTlv71+" tokenTlv72:"+tokenTlv72);    	 
      } 
      UpdateScripts scripts = null;
      if (StringUtils.isNotEmpty(tokenTlv71) || StringUtils.isNotEmpty(tokenTlv72)) {
    	  scripts = new UpdateScripts();
    	  scripts.setFirstC25num("01");
    	  String originalToken;
    	  // Tag 71 wins when both 71 and 72 are present; only one script type is sent.
    	  if (StringUtils.isNotEmpty(tokenTlv71)) {
    		  scripts.setType("71");
    		  originalToken = tokenTlv71;
    	  } else {
    		  scripts.setType("72");
    		  originalToken = tokenTlv72;
    	  }
    	  
    	  
          try {
				// This overwrites the "01" set just above with the Base64 of the whole token; "01"
				// survives only if the ISO-8859-1 encoding throws.
				scripts.setFirstC25num(Base64.encodeBytes(originalToken.getBytes("ISO-8859-1")));
          } catch (UnsupportedEncodingException e1) {
				logger.error("Error:"+e1, e1);
          }	
          // A token longer than 249 characters is split: the first script slot keeps the whole
          // token while the remainder from index 249 goes to the second slot, and the slot numbers
          // change from "01" to "81" and "91". For example, a 300-character token puts characters
          // 249 to 299 (51 characters) in the second script.
          if (originalToken.length()>249) {
        	  scripts.setFirstC25num("81");
        	  scripts.setSecondC25num("91");
        	  try {
      				scripts.setSecondC25script(Base64.encodeBytes(originalToken.substring(249).getBytes("ISO-8859-1")));
              } catch (UnsupportedEncodingException e) {
      				logger.error("Error:"+e, e);
              }
          }
      }  
      ecpRepresentation.setScripts(scripts);
      if (tokenTlv91!=null && !tokenTlv91.equalsIgnoreCase(""))
          try {
        	  ecpRepresentation.setTokenTlv91(Base64.encodeBytes(tokenTlv91.getBytes("ISO-8859-1")));
	      } catch (UnsupportedEncodingException e) {
	    	  logger.error("Error:"+e, e);
	      }

      return ecpRepresentation;
	  
   }
   
   
   /**
    * Builds the pinpad confirmation request. The response code defaults to "99" when no response
    * map exists and to "" when the map has neither a pinpadResponseCode nor a responseMessage of
    * at least two characters.
    */
   public AdditionalDataRepresentation createForConfirmCardPayment(Context context) {
     
	  ConfirmCardPaymentRepresentation ccpRepresentation = new ConfirmCardPaymentRepresentation();
	   
      FieldRequestData fieldReqData = new FieldRequestData();
      fieldReqData.setField("label.required.tokens");
      fieldReqData.setMessage("Confirmacion del PinPad es requerida");
      
      HashMap responseMap = (HashMap) context.get("cardPaymentResponseMap");
      String code = "99";
      String authorization = "";
      String token = "";
      boolean isDevOffline = false;
      int status = 0;
      if (responseMap != null) {
      
        authorization = (String)responseMap.get("authorizationType");

        token = (String)responseMap.get("PINPAD_RESPONSE_EMV_TAGS");
        String authorizationType = (String) responseMap.get("authorizationType");
        if (authorizationType != null && authorizationType.equals("APROBACION_DEV_OFFLINE_LIMITE")) {
           isDevOffline = true;
        }
      
        if (responseMap.get("pinpadResponseCode") != null) {
            code = (String) responseMap.get("pinpadResponseCode");
        } else if (((String)responseMap.get("responseMessage")) != null && ((String)responseMap.get("responseMessage")).length()>1) {
            code = ((String)responseMap.get("responseMessage")).substring(0, 2);
        } else {
         	code = "";
        }

      }
      String tokenTlv91 = "";
      String tokenTlv71 = "";
	  String tokenTlv72 = "";
      
      String decodedToken = null;
      try {
         if (token != null) {
        	 // The raw Base64 EMV tags are passed through unchanged as well as parsed below.
        	 ccpRepresentation.setBaseScripts(token);
             byte[] byteScripts = Base64.decode(token);
			 decodedToken = PinpadUtil.getAscToHex(byteScripts);
         }
      } catch (UnsupportedEncodingException e1) {
            logger.error("createForConfirmCardPayment - UnsupportedEncodingException: "+e1,e1);
      }
      
      if (decodedToken!=null){
    	  Hashtable tokens = new Hashtable();
    	  try { 
    	     PinpadUtil.parseParameterCAResponse(decodedToken,tokens);
    	  } catch (Exception e)  {
    		  logger.error("Error separando campos tokenOriginal: "+decodedToken);
    	  } 

    	  if (tokens.get("91")!=null)
    		 tokenTlv91 = PinpadUtil.decodeString(PinpadUtil.getWithOutHeader(tokens,"91"));
    	 
    	  tokenTlv71 = PinpadUtil.getWithOutHeader(tokens,"71");
    	  tokenTlv72 = PinpadUtil.getWithOutHeader(tokens,"72");
    	  logger.error("91:"+tokenTlv91+" tokenTlv71:"+tokenTlv71+" tokenTlv72:"+tokenTlv72);    	 
      } 
      UpdateScripts scripts = null;
      if (StringUtils.isNotEmpty(tokenTlv71) || StringUtils.isNotEmpty(tokenTlv72)) {
    	  scripts = new UpdateScripts();
    	  scripts.setFirstC25num("01");
    	  String originalToken;
    	  if (StringUtils.isNotEmpty(tokenTlv71)) {
    		  scripts.setType("71");
    		  originalToken = tokenTlv71;
    	  } else {
    		  scripts.setType("72");
    		  originalToken = tokenTlv72;
    	  }
    	  
    	  
          try {
				scripts.setFirstC25num(Base64.encodeBytes(originalToken.getBytes("ISO-8859-1")));
          } catch (UnsupportedEncodingException e){}	
          if (originalToken.length()>249) {
        	  scripts.setFirstC25num("81");
        	  scripts.setSecondC25num("91");
        	  try {
      				scripts.setSecondC25script(Base64.encodeBytes(originalToken.substring(249).getBytes("ISO-8859-1")));
              } catch (UnsupportedEncodingException e) {}
          }
      }  
      ccpRepresentation.setScripts(scripts);
      
      
      
      ccpRepresentation.setStatus(status);
      ccpRepresentation.setAuthorization(authorization);
      // An offline-limit approval always reports code "02", overriding any code taken from the
      // response map.
      if(isDevOffline) {
      	code = "02";
      }
      ccpRepresentation.setCode(code);
      
      if (responseMap != null) {
	     String authorizationCode = (String) responseMap.get("authorizationCode");
	     // A blank authorization code becomes "0", and a non-numeric one becomes "123456". The
	     // result is left-padded to 8 digits, so "0" becomes "00000000" and "4512" becomes
	     // "00004512".
	     if (authorizationCode == null || authorizationCode.trim().equals("")) {
	        authorizationCode = "0";
	     }
	     if (!StringUtils.isNumeric(authorizationCode)) {
		   authorizationCode = "123456";
	     }
	     ccpRepresentation.setAuthorizationCode(StringUtils.leftPad(authorizationCode, 8, "0"));
      }

      if(tokenTlv91!=null && !tokenTlv91.equalsIgnoreCase("")){
          try {
        	  ccpRepresentation.setTokenTlv91(Base64.encodeBytes(tokenTlv91.getBytes("ISO-8859-1")));
		  } catch (UnsupportedEncodingException e) {}
      }

      ccpRepresentation.getFieldRequests().add(fieldReqData);
    
      
      HashMap additionalData = new HashMap();
      // Defaults to FALSE when the context has no value, so the key is always present in the
      // parameters.
      Boolean isTokensReq = context.getBoolean("cardPaymentTokensReq", Boolean.FALSE);
      additionalData.put("cardPaymentTokensReq", isTokensReq);
      additionalData.put("paymentAmount", context.get("paymentAmount"));

      additionalData.put("terminalCode", context.get("terminalCode"));
      additionalData.put("storeCode", context.get("storeCode"));

      ccpRepresentation.setAditionalParameters(additionalData);
    

      return ccpRepresentation;
   }
   
   /**
    * Asks the client to read the card. A missing bank or bankcode is stored as a null value under
    * its key, so both keys are always present.
    */
   public AdditionalDataRepresentation createForReadCardPayment(Context context) {
   
	   
	  ReadCardPaymentRepresentation rcpRepresentation = new ReadCardPaymentRepresentation();
      FieldRequestData fieldReqData = new FieldRequestData();
      fieldReqData.setField(("tokens"));
      fieldReqData.setMessage(Messages.get("label.required.cardPaymentAccount"));
     
      rcpRepresentation.getFieldRequests().add(fieldReqData);
      
      HashMap additionalData = new HashMap();
      additionalData.put("paymentAmount", context.get("paymentAmount"));

      additionalData.put("terminalCode", context.get("terminalCode"));
      additionalData.put("storeCode", context.get("storeCode"));

      additionalData.put("bank", context.get("bank") != null ? context.get("bank") : null);
      additionalData.put("bankcode", context.get("bankcode") != null ? context.get("bankcode") : null);
      rcpRepresentation.setAditionalParameters(additionalData);
    
      return rcpRepresentation;
   }

    protected TerminalRepresentation buildTerminalRepresentation() {
        return new TerminalLiverpoolRepresentation();
    }

    /**
     * Extends the base terminal representation. For a terminal close, it is rebuilt from scratch
     * with store and terminal codes and closing totals, then the terminal opening flag and
     * assigned cash drawer are added.
     */
    public TerminalRepresentation createForTransaction(Context context) {
      TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) super.createForTransaction(context);
      Transaction tx;
      if(context.get("session") != null ) {
        OperatorSession session = (OperatorSession) context.get("session");
         if ( session != null && session.getSerializedTransaction() != null ) {
            tx = session.getSerializedTransaction().getTransaction();
            if (tx.getType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
               // Replaces the representation from super, dropping everything the base class filled
               // in.
               representation = (TerminalLiverpoolRepresentation) this.buildTerminalRepresentation();
               representation.setStoreCode(session.getTerminal().getStore().getCode());
               representation.setTerminalCode(session.getTerminal().getCode());
               representation.setStoreStatus(this.getStoreStatus(context, representation));
               // The double cast through Object assumes the store is a StoreLiverpool; otherwise
               // this throws ClassCastException.
               representation.setControllerID(((StoreLiverpool)(Object)session.getTerminal().getStore()).getControllerID());   
               representation.setStatus("OK");
               if (tx instanceof TransactionLiverpool) {
                  TransactionLiverpool transactionLiverpool = (TransactionLiverpool) tx;
                  TotalsData totalsData = new TotalsData();
                  totalsData.setTotalComputador(transactionLiverpool.getTotalComputador());
                  totalsData.setTotalDiferencia(transactionLiverpool.getTotalDiferencia());
                  totalsData.setValesPapel(transactionLiverpool.getValesPapel());
                  totalsData.setEntregado(transactionLiverpool.getEntregado());
                  // The returns amount is reported as an absolute value, so a negative stored
                  // total is shown as positive.
                  totalsData.setDevolucion(transactionLiverpool.getDevolucion().abs());
                  representation.setTotalsData(totalsData);
               }
            }
         }
      
         if(session != null && session.getTerminal() != null && representation instanceof TerminalLiverpoolRepresentation) {
            // Assumes the session terminal is a TerminalLiverpool.
            TerminalLiverpool terminal = (TerminalLiverpool) session.getTerminal();
            representation.setAperturaTerminal(terminal.isAperturaTerminal());
            if (session.getUser() !=null  && (Object) session.getUser() instanceof UserLiverpool ) {
        	   boolean isTrainingModeFlag = false;
               // Training mode counts only when the serialized transaction has a non-null flag;
               // otherwise it is taken as false.
               if(session.getSerializedTransaction() != null && session.getSerializedTransaction().getTransaction() != null) {
                  tx = session.getSerializedTransaction().getTransaction();
                  if (tx.getTrainingModeFlag() != null) {
                	  isTrainingModeFlag = tx.getTrainingModeFlag();
                  }
                }
               UserLiverpool userLiverpool = (UserLiverpool) (Object) session.getUser(); 
               // In training mode no cash drawer is assigned
               if (!isTrainingModeFlag) 
                   representation.setAssignedCashDrawer(userLiverpool.getCashToOpen(terminal.getId()));
            }
         }
        
     }
      return representation;
   }


	public TicketData createForBudget(Context context) {
		TicketDataLiverpool ticketData = new TicketDataLiverpool();

        ticketData.setTerminalCode((String) context.get("terminalCode"));
        ticketData.setStoreCode((String) context.get("storeCode"));
        ticketData.setDate(new Date());

        BudgetData budgetData = new BudgetData();        
        
        if (context.get("budgetAmount") != null) {
        	DecimalNumber budgetAmount = (DecimalNumber) context.get("budgetAmount");
        	budgetData.setBudgetAmount(budgetAmount);        	
        }
        
        if (context.get("budgetPlanDescription") != null) {
        	String planName = (String) context.get("budgetPlanDescription");
        	budgetData.setPlanName(planName);
        }

        if (context.get("budgetPayments") != null) {
            Map budget = (Map) context.get("budgetPayments");            

            Object []keys = budget.keySet().toArray();
            // Installment counts are sorted descending before being added, so the budget lists the
            // largest number of installments first, e.g. keys {3, 12, 6} become 12, 6, 3. The keys
            // must be mutually comparable Integers or the sort and the cast below fail.
            Arrays.sort(keys,Collections.reverseOrder());
            List keyList = Arrays.asList(keys);
            Iterator keysIt = keyList.iterator();
            while (keysIt.hasNext()) {
                BudgetInstallments budgetInstallments = new BudgetInstallments();
                Integer key = (Integer)keysIt.next();
                budgetInstallments.setInstallment(key);
                DecimalNumber amount = (DecimalNumber) budget.get(key);
                budgetInstallments.setAmount(amount);
                budgetData.getBudgetInstallments().add(budgetInstallments);
            }
        }
        
        ticketData.setBudgetData(budgetData);
        return ticketData;
    }
	
	public TerminalRepresentation createForLogin(Context context) {
        TerminalState terminalState = (TerminalState) context.get("terminalState");
        Terminal terminal = (Terminal) context.get("terminal");
        boolean hasTransferredTransaction = context.getBool("hasTransferredTx", false);
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        
        // The cast assumes buildTerminalRepresentation returns a TerminalLiverpoolRepresentation;
        // terminal and terminalState are dereferenced below, so both must be present in the
        // context.
        TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) buildTerminalRepresentation();
        
        
        representation.setStoreCode(terminal.getStore().getCode());
        representation.setTerminalCode(terminal.getCode());
        representation.setControllerID(((StoreLiverpool)terminal.getStore()).getControllerID());
        representation.setStatus("OK");
        // The in-course user and the transferred flag are only filled when a session is active;
        // hasTransferredTransaction defaults to false when absent.
        if (terminalState.isActiveSession()) {
            representation.setUserWithTxInCourse(terminalState.getUser().getName());
            representation.setTransferredTx(hasTransferredTransaction);
        }
        OperatorSession session = (OperatorSession) context.get("session");
        if (session != null){
            Integer trxNumber = (Integer) session.get("transactionId");
            // Session data is built only when the session carries a transaction id.
            if (trxNumber != null) {
                SessionData sessionData = new SessionData();
                sessionData.setLastTransactionNumber(trxNumber.toString());
                sessionData.setTrainingMode(session.isTrainingMode());
                sessionData.setUserName(session.getUser().getUserName());
                representation.setSessionData(sessionData);
            }
        }
        
        // getStoreStatus may clear the session data set above when the terminal is disabled, so it
        // has to run after the session block or a closed store would still report session data.
        String storeStatus = getStoreStatus(context, representation);        
        representation.setStoreStatus(storeStatus);
        
        //Se fija si excedio el limite de caja
        if (context.get("firstCashLimitExceeded") != null) 
        	representation.setFirstCashLimitExceeded((Boolean) context.get("firstCashLimitExceeded"));
        else 
        	representation.setFirstCashLimitExceeded(Boolean.FALSE);
        
        
        if (context.get("secondCashLimitExceeded") != null) 
        	representation.setSecondCashLimitExceeded((Boolean) context.get("secondCashLimitExceeded"));
        else 
        	representation.setSecondCashLimitExceeded(Boolean.FALSE);

        //se fija si hay un cierre de tienda en curso
        if (context.get("storeCloseInProgress") != null) 
			representation.setStoreCloseInProgress((Boolean) context.get("storeCloseInProgress"));
		else 
			representation.setStoreCloseInProgress(Boolean.FALSE);

        
        setExtDisplayMessages(context, representation);
        
        
        
        representation.setReasonSaleCancelMenu(getReasonSaleCancelMenu(context));
        representation.setReasonSaleReturnMenu(getReasonSaleReturnMenu(context));
        representation.setRefundCausesMkp(getRefundCausesMkp(context));
        representation.setReasonSaleItemDiscountMenu(getReasonSaleItemDiscountMenu(context));
        representation.setReasonSaleTransactionDiscountMenu(getReasonSaleTransactionDiscountMenu(context));
        // Unlike the cash-limit flags this is passed straight through, so a missing
        // "automaticSignoff" yields null rather than FALSE.
        representation.setAutomaticSignoff((Boolean) context.get("automaticSignoff"));
        
        if(context.get("optionalForceKeys") != null){
    		Boolean optForceKeys = (Boolean)context.get("optionalForceKeys");
    		representation.setOptionalForceKeys(optForceKeys);
    	}        
        
        if(context.get("storesList") != null){
			representation.setStoresList((List) context.get("storesList"));
		}
        
        // Must run after the stores list is set, since getStoreName reads it back from the
        // representation rather than from the context.
        representation.setStoreName(getStoreName(context, representation));
        
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);    
        // Si es terminal kiosko de suburbia y hay binesIDSbb, envia binesIDSbb
		if(Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao) && context.get("binesIDSbb") != null){
			representation.setBinesID(context.getString("binesIDSbb"));
		} else if(context.get("binesID") != null){
			representation.setBinesID(context.getString("binesID"));
		}
        if(context.get("logoPath") != null){
			representation.setLogoPath(context.getString("logoPath"));
		}        
        if(context.get("suggestedColor") != null){
			representation.setSuggestedColor(context.getString("suggestedColor"));
		}    
        if(context.get("suggestedColorHv") != null){
			representation.setSuggestedColorHv(context.getString("suggestedColorHv"));
		}
        if(context.get("storeType") != null){
			representation.setStoreType(context.getString("storeType"));
		}
        
        if(storeOptions != null){
        	representation.setDilisaNip(storeOptions.isDilisaNip());
        	if(storeOptions.getRangosTiempoInyeccionLlaves() != null){
        		representation.setRangosTiempoInyeccionLlaves(storeOptions.getRangosTiempoInyeccionLlaves());
        	}
        }
        
        if(terminal instanceof TerminalLiverpool){
    		representation.setAperturaTerminal(((TerminalLiverpool)terminal).isAperturaTerminal());
    	}        
        
        List warningList = getWarningsList(context);
        representation.setWarningList(warningList);
        
        
        XMLVersionLiverpoolConfigurator versionConf = (XMLVersionLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("VERSION");        
        if(versionConf != null && versionConf.versionXML != null){
        	representation.setVersion(versionConf.versionXML.getMyVersion());
        }        
        
        if (context.get("responseEvalPromo") != null) {
    		IResponse response = (IResponse) context.get("responseEvalPromo");
    		if(response != null){
    			representation.setPromoVersion(response.getMapVersion());
    		}
    	}
	
        if (context.get("recomendedActiveServer") != null) {
			BridgeCoreServerConfig bcServer = (BridgeCoreServerConfig) context.get("recomendedActiveServer");

			representation.setRecomendedServerIp(bcServer.getIp());
			representation.setRecomendedServerName(bcServer.getName());
			representation.setRecomendedServerPort(bcServer.getPort());
		}
        
        // These flags are only set when true, so a disabled option leaves the representation's
        // default value rather than writing false.
        if(storeOptions != null && storeOptions.isPinpadHabilitado())
        	representation.setPinPadHabilitado(storeOptions.isPinpadHabilitado());
        
        if(storeOptions != null && storeOptions.isElectronicWallet())
        	representation.setElectronicWallet(storeOptions.isElectronicWallet());
        
        if(storeOptions != null && storeOptions.getDaysInjectionKey() != null)
        	representation.setDaysInjectionKey(storeOptions.getDaysInjectionKey());    
        
        return representation;
    }
	
	private String getStoreName(Context context, TerminalLiverpoolRepresentation representation) {
		String storeName = null;
		List storeList = representation.getStoresList();
		if(storeList != null && storeList.size() > 0){
			Iterator iStoreList = storeList.iterator();
			while (iStoreList.hasNext()) {
				StoreData storeLiverpool = (StoreData) iStoreList.next();
				// Store codes are compared with leading zeros stripped, so "0042" matches "42"; an
				// all-zero code becomes an empty string and only matches another all-zero code.
				// Returns the description of the first match, or null when the list is empty or
				// nothing matches.
				if(storeLiverpool.getStoreCode().replaceFirst("^0*", "").equals(representation.getStoreCode().replaceFirst("^0*", ""))){
					storeName = storeLiverpool.getDescription();
					return storeName;
				}			
			}
		}
		return storeName;
	}

	
	private String getStoreStatus(Context context,
			TerminalLiverpoolRepresentation representation) {
		TerminalState terminalState = (TerminalState) context.get("terminalState");
		
        // Stays an empty string when there is no terminal state in the context.
        String status = "";
        if(terminalState != null){
        	if(terminalState.isEnabled()){
        		status = "ABIERTO";
        	}else{
        		// A closed store never reports session data, whatever the operator session holds.
        		status = "CERRADO";
        		representation.setSessionData(null);
        	}
        }       
		return status;
	}

	public AgentFileData createForGetAgentFile(Context context) {
		AgentFileData data = new AgentFileData();
		data.setVersion((String)context.get("serverAgentVersion"));
		data.setContent((String)context.get("agentFileContent"));
		
		return data;
	}
	
	public ForceKeysData createForForceKeysMessage(Context context) {
    	ForceKeysData fkd = new ForceKeysData();
    	Map responseMap = (Map) context.get("cardPaymentResponseMap");
    	String responseTokens = null;
		if (responseMap != null) {
			// Casteando a String ISO-8859-1, se mantiene el binario de los tokens.
			String base64tokens = (String) responseMap.get("PINPAD_RESPONSE_TOKENS");
			if (base64tokens != null) {
				try {
					// The decoded bytes are turned into a String through ISO-8859-1 because that
					// charset maps every byte 0-255 to one char, so the binary token data survives
					// unchanged for PinpadUtil.getToken to scan; an UnsupportedEncodingException
					// leaves responseTokens null and no EX tag comes from the response map.
					responseTokens = new String(Base64.decode(base64tokens),
							"ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		if(context.get("cardPaymentResponseDto") != null){
			InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
			if(inputDTO.isActualizarBines()){
	 			fkd.setTagET((inputDTO.getTokenET()));
	 	       
	        }
		}
		
		if(responseTokens != null){
	       String tokens=PinpadUtil.getToken(responseTokens, "! EX");
	       if(tokens!=null && !tokens.equals("")) {
   			fkd.setTagEX(tokens);
	       }
		}
		
		// A "tokenEx" value in the context is applied after the pinpad response tokens, so it
		// overrides any EX tag parsed from "PINPAD_RESPONSE_TOKENS".
		if(context.get("tokenEx") != null){
   			fkd.setTagEX((String)context.get("tokenEx"));
	       }
		Store store = Util.getMultiStoreConfig(context, (String)context.get("storeCode"));
		if(store != null && store.getBinesId() != null){
			fkd.setBinesId(store.getBinesId());
		}
		
		//Si no hay tokens no enviar el mensaje de inyeccion de llaves.
		if(fkd.getTagET() == null && fkd.getTagEX() == null){
			return null;
		}
		return fkd;
	}
	
	public FieldRequestData createFieldRequestData(FieldRequest fieldReq) {
		FieldRequestData fieldReqData = new FieldRequestData();
		String message = 	Messages.get("label.required."+fieldReq.getKey());
		String field = fieldReq.getKey();
		if(fieldReq instanceof FieldLiverpoolRequest){
			if(((FieldLiverpoolRequest)fieldReq).getArgs() != null){
				// Arguments, when present, are used to format the same "label.required.<key>"
				// message; the message key always comes from getKey even when a different field
				// name is sent.
				message = 	Messages.get("label.required."+fieldReq.getKey(), ((FieldLiverpoolRequest)fieldReq).getArgs());
			}
			// An empty field name is treated like null, and the request key is kept as the field.
			if(((FieldLiverpoolRequest)fieldReq).getField() != null && 
					!((FieldLiverpoolRequest)fieldReq).getField().equals("")){
				field = ((FieldLiverpoolRequest)fieldReq).getField();
			}
			if(((FieldLiverpoolRequest)fieldReq).getLabelTitle() != null){
				String labelTitle = ((FieldLiverpoolRequest)fieldReq).getLabelTitle();
				// The title is translated through the message bundle, except when the message is
				// the payment card scanner label, where the raw labelTitle is passed through as
				// given.
				if(!message.equals(Messages.get("label.required."+"labelScannerPaymentCard"))){
					labelTitle = 	Messages.get("label.required."+labelTitle);
				}							
				fieldReq.putAdditionalInformation("labelTitle", labelTitle);
			}
			if(((FieldLiverpoolRequest)fieldReq).getValue() != null){
				String value = ((FieldLiverpoolRequest) fieldReq).getValue();
				fieldReqData.setDefaultValue(value);
				// The default value is sent both on the data object and inside the additional
				// information map.
				fieldReq.putAdditionalInformation("value", value);
			}
			
		}
		fieldReqData.setMessage(message);		
		fieldReqData.setField(field);
		
		return fieldReqData;
	}
	
	public AdditionalDataRepresentation createForAdditionalData(List fieldRequests) {
		AdditionalDataRepresentation representation = new AdditionalDataRepresentation();
		convertFieldRequest(fieldRequests, representation);				
		return representation;
	}
	private void convertFieldRequest(List fieldRequests,
			AdditionalDataRepresentation representation) {
		Iterator i = fieldRequests.iterator();
		while (i.hasNext()) {
			FieldRequest fieldReq = (FieldRequest)i.next();
			FieldRequestData fieldReqData = createFieldRequestData(fieldReq);
			// Nested "additionalFields" requests are replaced in place by their converted
			// FieldRequestData list, so the outgoing map holds data objects, not requests. An
			// existing key with a null or empty list is replaced by an empty list.
			if(fieldReq.getAllAdditionalInformation().containsKey("additionalFields"))
			{
				List addRequestData= new ArrayList<FieldRequestData>();
				List additionalFields= (List) fieldReq.getAdditionalInformation("additionalFields");
				if(additionalFields!=null && !additionalFields.isEmpty())
				{
					Iterator it= additionalFields.iterator();
					while(it.hasNext())
					{
						FieldRequest addFieldRequest= (FieldRequest) it.next();
						FieldRequestData addFieldRequestData =createFieldRequestData(addFieldRequest);
						addFieldRequestData.setAdditionalInformation(addFieldRequest.getAllAdditionalInformation());
						addRequestData.add(addFieldRequestData);
					}
				}
				fieldReq.putAdditionalInformation("additionalFields",addRequestData);
			}
			// The raw warning list is likewise replaced in place by getWarningData's result before
			// the map is attached.
			if(fieldReq.getAllAdditionalInformation().containsKey("warningList")) {
				List warningList = getWarningData((List)fieldReq.getAllAdditionalInformation().get("warningList"));
				fieldReq.putAdditionalInformation("warningList", warningList);
			}
			// The data object shares the request's additional information map, so it must be
			// attached after the in-place replacements above.
			fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());
			representation.getFieldRequests().add(fieldReqData);
		}
	}

    @Override
    protected void populateItemTicketData(ItemTicket itemTicket, ItemTicketData itemData) {
        super.populateItemTicketData(itemTicket, itemData);
        itemData.setQty(itemTicket.getQuantity().newScale());
        ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemTicket;
        if (itemTicket.getDescription() != null) {
            itemData.setDescription(itemTicket.getDescription().replaceAll("\u0000", ""));
        }

        String priceInputTypeIndicator = itemTicketLiverpool.getPriceInputTypeIndicator();
        ((ItemTicketLiverpoolData) itemData).setPriceInputTypeIndicator(priceInputTypeIndicator);


        if (itemTicketLiverpool.getGiftBarcode() != null) {
            DecimalNumber price = itemTicket.getActualUnitPrice();
            DecimalNumber monederoBenefits = DecimalNumber.ZERO;
            DecimalNumber discounts = DecimalNumber.ZERO;

            if (itemTicketLiverpool.getMonederoBenefits() != null
                    && itemTicketLiverpool.getMonederoBenefits().size() > 0) {
                for (int i = 0; i < itemTicketLiverpool.getMonederoBenefits().size(); i++) {
                    Discount discountMonedero = (Discount) itemTicketLiverpool.getMonederoBenefits().get(i);
                    monederoBenefits = monederoBenefits.add(discountMonedero.getDiscount());
                }
            }

            if (itemTicketLiverpool.getDiscounts() != null && itemTicketLiverpool.getDiscounts().size() > 0) {
                for (int i = 0; i < itemTicketLiverpool.getDiscounts().size(); i++) {
                    Discount desc = (Discount) itemTicketLiverpool.getDiscounts().get(i);
                    discounts = discounts.add(desc.getDiscount());
                }
            }

            price = price.sub(monederoBenefits).sub(discounts.div(itemTicketLiverpool.getQuantity()))
                    .sub(itemTicketLiverpool.getTotalProratedTotalDiscount())
                    .sub(itemTicketLiverpool.getTotalProratedFirstDayPayment());

            String total = price.toString();
            total = StringUtils.remove(total, ".");
            total = StringUtils.remove(total, ",");
            ((ItemTicketLiverpoolData) itemData)
                    .setGiftBarcode(itemTicketLiverpool.getGiftBarcode() + StringUtils.leftPad(total, 10, '0'));
        }
        String code = itemTicket.getBarcode();
        code = itemTicket.getBarcode().replaceFirst("^0*", "");
        if (code.length() > 10 && (itemTicketLiverpool.isPropina() || itemTicketLiverpool.isDepartmentInput())) {
            code = code.substring(code.length() - 10, code.length());
        }
        itemData.setCode(code);

        if (itemTicketLiverpool.getSomsDeliveryDate() != null) {
            ((ItemTicketLiverpoolData) itemData).setSomsDeliveryDate(itemTicketLiverpool.getSomsDeliveryDate());
        }
        if (itemTicketLiverpool.getSomsDeliveryLastDate() != null) {
            ((ItemTicketLiverpoolData) itemData)
                    .setSomsDeliveryLastDate(itemTicketLiverpool.getSomsDeliveryLastDate());
        }

        String somsDeliveryErrorCode = "";

        if (itemTicketLiverpool.getSomsDeliveryErrorCode() != null) {
            somsDeliveryErrorCode = itemTicketLiverpool.getSomsDeliveryErrorCode();
        }
        ((ItemTicketLiverpoolData) itemData).setSomsDeliveryErrorCode(somsDeliveryErrorCode);

        if (itemTicketLiverpool.getSomsDeliveryState() != null) {
            ((ItemTicketLiverpoolData) itemData)
                    .setSomsDeliveryState(itemTicketLiverpool.getSomsDeliveryState());
        }
        if (itemTicketLiverpool.getOpticaDeliveryDate() != null) {
            ((ItemTicketLiverpoolData) itemData)
                    .setOpticaDeliveryDate(itemTicketLiverpool.getOpticaDeliveryDate());
        }

        if (itemTicketLiverpool.getSomsDeliveryType() != null) {
            ((ItemTicketLiverpoolData) itemData)
                    .setSomsDeliveryType(itemTicketLiverpool.getSomsDeliveryType().toString());
        }

        ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem();
        String lineType = item.getLineType();
        if (item.getOwnBrand() != null) {
            ((ItemTicketLiverpoolData) itemData).setOwnBrand(item.getOwnBrand().replaceAll("\u0000", ""));
        }
        String proveedor = "";
        Supplier supplier = item.getSupplier();
        if (supplier != null) {
            proveedor = supplier.getCode();
        }
        ((ItemTicketLiverpoolData) itemData).setSupplier(proveedor);
        ((ItemTicketLiverpoolData) itemData).setGroup(item.getGroup());
        ((ItemTicketLiverpoolData) itemData).setLineType(lineType);
        ((ItemTicketLiverpoolData) itemData).setMonederoBenefits(new ArrayList<DiscountDataLiverpool>());

        ((ItemTicketLiverpoolData) itemData).setVillaNevada(item.isVillaNevada());

        ((ItemTicketLiverpoolData) itemData).setSnackBar(item.isSnackBar());

        // CrediAssurance
        ((ItemTicketLiverpoolData) itemData).setCrediAssurance(item.isCrediAssurance());

        // Celular - IMEI
        ((ItemTicketLiverpoolData) itemData).setCellPhone(item.isCellPhone());
        if (item.getImei() != null && !itemTicketLiverpool.getCanceledItem()) {
            ((ItemTicketLiverpoolData) itemData).setImei(item.getImei());
        }

        ((ItemTicketLiverpoolData) itemData).setImportationProduct(item.getImportationProduct());

        // fecha estimada de entrega
        ((ItemTicketLiverpoolData) itemData).setFirstDeliveryDate(item.getFirstDeliveryDate());
        ((ItemTicketLiverpoolData) itemData).setSecondDeliveryDate(item.getSecondDeliveryDate());

        ((ItemTicketLiverpoolData) itemData).setCodeVariants(item.getCodeVariants());

        // fecha aproximada de entrega
        ((ItemTicketLiverpoolData) itemData).setFechaEstimadaDeEntrega(item.getFee());

        DiscountDataLiverpool monederoPercent = null;
        DiscountDataLiverpool monederoAmount = null;

        Map discounts = ItemUtil.calculateDiscounts(itemTicket);

        monederoPercent = (DiscountDataLiverpool) discounts.get("monederoPercent");

        monederoAmount = (DiscountDataLiverpool) discounts.get("monederoAmount");

        if (monederoPercent != null) {

            ((ItemTicketLiverpoolData) itemData).addMonederoBenefit(monederoPercent);

        }
        if (monederoAmount != null) {
            ((ItemTicketLiverpoolData) itemData).addMonederoBenefit(monederoAmount);
        }

        List paymentsPlan = ((ItemTicketLiverpool) itemTicket).getProratedPaymentPlan();
        if (paymentsPlan != null && paymentsPlan.size() > 0) {
            List itemPaymentsPlan = ItemUtil.getItemPaymentPlans(paymentsPlan);
            ((ItemTicketLiverpoolData) itemData).setPaymentPlanList(itemPaymentsPlan);
        }

        if (itemTicketLiverpool.getPlansItMap() != null && !itemTicketLiverpool.getPlansItMap().values().isEmpty()) {
            createItemPaymentPlans(itemTicketLiverpool, itemData);
        }

        if (itemTicketLiverpool.getSuggestedPromotion() != null
                && !itemTicketLiverpool.getSuggestedPromotion().isEmpty()) {
            Iterator<SuggestedBenefit> sugIt = itemTicketLiverpool.getSuggestedPromotion().iterator();
            List<SuggestionLiverpoolData> suggestions = new ArrayList<SuggestionLiverpoolData>();
            while (sugIt.hasNext()) {
                SuggestedBenefit suggestion = sugIt.next();
                SuggestionLiverpoolData suggestionData = new SuggestionLiverpoolData();
                suggestionData.setDescriptor(suggestion.getDisplayMessage());
                suggestionData.setHipotecaVerde(suggestion.isHipotecaVerde());
                suggestions.add(suggestionData);
            }
            ((ItemTicketLiverpoolData) itemData).setItemSuggestedBenefits(suggestions);
        }

        if (!StringUtils.isBlank(itemTicketLiverpool.getPrepaidCardCode()) && !itemTicket.isVoidFlag()
                && !itemTicket.isVoiding()) {
            ((ItemTicketLiverpoolData) itemData).setPrepaidCardCode(itemTicketLiverpool.getPrepaidCardCode());
            ((ItemTicketLiverpoolData) itemData)
                    .setBhAuthorizationCode(itemTicketLiverpool.getBhAuthorizationCode());
            ((ItemTicketLiverpoolData) itemData)
                    .setPrepaidCardResponseMessage(itemTicketLiverpool.getPrepaidCardResponseMessage());
            ((ItemTicketLiverpoolData) itemData)
                    .setPrepaidCardOfLine(itemTicketLiverpool.isPrepaidCardOfLine());
        }

        if (itemTicketLiverpool.getOptionsGroupsSelected() != null
                && itemTicketLiverpool.getOptionsGroupsSelected().size() > 0) {

            // Hay un group que contiene opciones disponibles para cada item
            ((ItemTicketLiverpoolData) itemData)
                    .setOptionsGroupsSelected(itemTicketLiverpool.getOptionsGroupsSelected());

        }

        itemData.setDiscounts(new ArrayList<>());
        Iterator<Discount> id = itemTicket.getDiscounts().iterator();
        while (id.hasNext()) {
            Discount disc = id.next();
            if (disc.getPromotion() != null && disc.getPromotion().getBenefits() != null
                    && itemTicket.getDiscounts().size() != disc.getPromotion().getBenefits().size()) {
                itemData.addDiscount(ItemUtil.createDiscount(disc, new Integer(itemTicket.getPromoSequence())));

            } else {
                itemData.addDiscount(ItemUtil.createDiscount(disc, new Integer(itemTicket.getPromoSequence())));
            }

            if (disc.isPromo() && itemTicketLiverpool.isCupon()) {
                break;
            }
        }

    }

    @Override
    protected void populateItemTicket(Ticket ticket, TicketData ticketData) {
        for (Iterator i = ticket.getItems().iterator(); i.hasNext();) {

            ItemTicket itemTicket = (ItemTicket) i.next();
            ItemTicketData itemData = createItemTicketDataImpl();
            if (itemTicket instanceof ItemTicketLiverpool && ticket instanceof TicketLiverpool) {
                ((ItemTicketLiverpool) itemTicket)
                        .setCupon(((TicketLiverpool) ticket).getCrmRenditionCoupons() != null
                                && ((TicketLiverpool) ticket).getCrmRenditionCoupons().size() > 0);
            }

            populateItemTicketData(itemTicket, itemData);

            if (ticket instanceof TicketLiverpool) {
                Boolean transaccionRegalo = ((TicketLiverpool) ticket).getTransaccionRegalo();
                if (transaccionRegalo != null && transaccionRegalo.booleanValue()) {
                    itemData.setGiftItem(true);
                }

                if (!itemData.isVoid() && !itemData.isVoided()) {
                    if (((ItemTicketLiverpoolData) itemData).isSnackBar()) {
                        ((TicketDataLiverpool) ticketData).setApplySnackBar(true);
                    }

                }

                String lineNumber = ((ItemLiverpool) itemTicket.getItem()).getLineNumber();
                if (lineNumber == null) {
                    // Sim Activation -- check Sim availability and logic
                    if (((TicketLiverpool) ticket).isSimActivationAccepted()
                            && Util.requireActivateSim(storeOptions, (ItemLiverpool) itemTicket.getItem())) {
                        ((ItemTicketLiverpoolData) itemData).setSim("");
                        // Check for Sim communication failure
                        if (((TicketLiverpool) ticket).isSimServicesAvailable()) {
                            lineNumber = Messages.get("label.sim.activation.failure");
                        } else {
                            lineNumber = Messages.get("label.sim.activation.not.available");
                        }
                    }
                } else {
                    lineNumber = new StringBuffer().append("L\u00ednea asignada: ").append(lineNumber).toString();
                    ((ItemTicketLiverpoolData) itemData)
                            .setSim(((ItemLiverpool) itemTicket.getItem()).getSimCode());
                }
                ((ItemTicketLiverpoolData) itemData).setLineNumber(lineNumber);
            }
            ticketData.addItem(itemData);
        }

    }

    private void createItemPaymentPlans(ItemTicketLiverpool itemTicketLiverpool, ItemTicketData itemData) {
        Iterator<PaymentPlanProcessedLiverpool> it = itemTicketLiverpool.getPlansItMap().values().iterator();
        List<BenefitData> ppList = new ArrayList<BenefitData>();
        while (it.hasNext()) {
            PaymentPlanProcessedLiverpool paymentPlan = it.next();
            Iterator<PaymentPlanBenefitDataLiverpool> plans = paymentPlan.getPaymentPlanBenefits().iterator();
            String installments = "";
            while (plans.hasNext()) {
                PaymentPlanBenefitDataLiverpool plan = plans.next();
                BenefitData benefitData = new BenefitData();
                String diferido = "Diferido";
                if (StringUtils.isNotEmpty(plan.getInstallments())) {
                    String[] installmentsArr = plan.getInstallments().split(",");
                    Integer[] installmentsInt = new Integer[installmentsArr.length];
                    for (int i = 0; i < installmentsArr.length; i++) {
                        installmentsInt[i] = Integer.valueOf(installmentsArr[i]);
                    }
                    // Remove repeated values
                    List<Integer> lista = Arrays.asList(installmentsInt);
                    HashSet hs = new HashSet();
                    hs.addAll(lista);
                    Integer[] pppp = (Integer[]) hs.toArray(new Integer[0]);
                    Arrays.sort(pppp);
                    installments = StringUtils.join(pppp, ",");
                    if (!itemTicketLiverpool.isPromoByTransaction()) {
                        benefitData.setBank(plan.getBank());
                        benefitData.setInstallments(installments);
                    }
                    if (plan.getAccount() != null && plan.getAccount().equals(diferido)) {
                        benefitData.setDisplayMessage(plan.getPrinterMsg());
                        benefitData.setInstallments("");
                    } else {
                        benefitData.setDisplayMessage(installments + " MENS " + plan.getPrinterMsg());
                    }
                } else {
                    benefitData.setDisplayMessage(plan.getPrinterMsg());
                }
                ppList.add(benefitData);
            }
        }
        ((ItemTicketLiverpoolData) itemData).setItemPaymentPlans(ppList);
    }

    @Override
    protected ItemTicketData createItemTicketDataImpl() {
        ItemTicketLiverpoolData itemTicketData = new ItemTicketLiverpoolData();
        return itemTicketData;
    }

    private WalletData createValeData(TicketLiverpool ticketLiverpool, Context context) {
        WalletData walletData = null;

        if (ticketLiverpool.getValeData() != null) {
            walletData = new WalletData();

            if (ticketLiverpool.getValeData() != null && ticketLiverpool.getValeData().getNumber() != null) {
                walletData.setVale(true);
                walletData.setVencimiento(ticketLiverpool.getValeData().getExpirationDate());
                walletData.setBarcode(ticketLiverpool.getValeData().getBarcode());
                walletData.setBenefitedAmount(ticketLiverpool.getValeData().getAmount());
                logger.debug(new StringBuffer().append("NumControl:")
                        .append(ticketLiverpool.getValeData().getNumControl()).toString());
                walletData.setNumControl(ticketLiverpool.getValeData().getNumControl());
            }

            String walletAccount = ticketLiverpool.getMonederoElectronicoEmision();
            if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)) {
                if (ticketLiverpool.getValeData().getBarcode() != null) {
                    walletAccount = ticketLiverpool.getValeData().getBarcode().substring(0, 14);
                }
            }
            if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE)) {
                if (ticketLiverpool.getValeData().getBarcode() != null
                        && ticketLiverpool.getValeData().getBarcode().length() > 14) {
                    walletAccount = ticketLiverpool.getValeData().getBarcode().trim().substring(0, 14);
                }
            }
            walletData.setWalletAccount(walletAccount);
            if (context.get("accountTypeMonedero") != null) {
                walletData.setAccountTypeMonedero((Integer) context.get("accountTypeMonedero"));
            }
        }
        return walletData;
    }

    private ServiceData createServiceData(TicketLiverpool ticketLiverpool) {
        ServiceData service = new ServiceData();
        Service ticketService = ticketLiverpool.getService();

        service.setServiceDescription(ticketService.getServiceDescription() != null
                ? ticketService.getServiceDescription().replaceAll("_", " ") : null);
        service.setServiceIndicator(ticketService.getServiceIndicator());
        service.setServiceKey(ticketService.getServiceKey());
        service.setServiceName(ticketService.getServiceName());
        service.setServiceReferenceNumber(ticketService.getServiceReferenceNumber());
        service.setServiceCaptura(ticketService.getServiceCaptura());
        service.setServiceWalletNumber(ticketLiverpool.getMonederoElectronicoEmision());
        service.setIsAgencyBSP(ticketLiverpool.getService().isAgencyBSP());
        return service;
    }

    private TotalsData createTotalsData(Context context) {
        TotalsData totalsData = new TotalsData();
        TerminalLiverpool terminal = (TerminalLiverpool) context.get("terminal");
        Transaction transaction = (Transaction) context.get("transaction");
        if (transaction instanceof TransactionLiverpool
                && ((TransactionLiverpool) transaction).getAdditionalSubType()
                        .is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
            TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
            totalsData.setTotalComputador(transactionLiverpool.getTotalComputador());
            totalsData.setTotalDiferencia(transactionLiverpool.getTotalDiferencia());
            totalsData.setValesPapel(transactionLiverpool.getValesPapel());
            totalsData.setEntregado(transactionLiverpool.getEntregado());
            totalsData.setDevolucion(transactionLiverpool.getDevolucion());
            totalsData.setVoucher(transactionLiverpool.getVoucher());
        } else if (terminal != null && terminal.getNvram() != null) {
            totalsData.setTotalComputador(terminal.getNvram().getComputador().newScale());
            totalsData.setTotalDiferencia(terminal.getNvram().getDiferencia().newScale());
            totalsData.setValesPapel(terminal.getNvram().getValesPapel().newScale());
            totalsData.setEntregado(terminal.getNvram().getEntregado().newScale());
            totalsData.setDevolucion(terminal.getNvram().getDevolucion().newScale());
            totalsData.setVoucher(terminal.getNvram().getVoucher());
        }
        return totalsData;
    }

	/**
	 * Fills the payment details of a ticket: sets the dollar flag, collects
	 * eGlobal cards, marks CoDi payments and builds the payment list and its total.
	 */
	protected void addPaymentDetails(TicketData ticketData, Transaction transaction){
		ArrayList paymentDataList = new ArrayList();
		List paymentList = transaction.getPayments();
		if(paymentList != null){
			Iterator i = paymentList.iterator();
			while(i.hasNext()){
				PaymentTransaction pay = (PaymentTransaction) i.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) pay.getTender();
				// The dollar flag is set on the ticket as soon as any payment uses the dollar
				// tender, and it is never cleared again within this loop.
				if(tender.getGsaId() != null && tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA.intValue()){
					((TicketDataLiverpool)ticketData).setTransactionDolar(true);
				}

				if(pay instanceof PaymentTransactionLiverpool){
					PaymentTransactionLiverpool payLvp = (PaymentTransactionLiverpool)pay;
					// A refund is only recognised on a TicketLiverpool whose additional subtype is
					// REFUND_NORMAL; every other transaction counts as a sale here.
					boolean isRefund =  transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).getAdditionalSubType()!=null && ((TicketLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL);
					// eGlobal cards are listed only for sales, so a refund ticket never shows
					// them, even when the payment is an eGlobal one.
					if(payLvp.isEglobalCard() && !isRefund){
						// The account number is masked before it reaches the ticket, keeping four
						// characters visible and replacing the rest with '*'.
						String account = CardUtil.mask((String)pay.getAdditionalData("account"), 4, '*');
						EglobalCard eglobalCard = new EglobalCard(account, pay.getAmount(), payLvp.isEglobalCanceled());
						((TicketDataLiverpool)ticketData).addEglobalCardList(eglobalCard);
					}
					// Changing the descriptor here also changes the tender shared with the
					// payment, so fillPaymentData below prints the CoDi label.
					if(payLvp.getAdditionalData().get("isCoDi") != null && ((Boolean)payLvp.getAdditionalData().get("isCoDi")).equals(Boolean.TRUE)){
						payLvp.getTender().setDescriptor("C O D I");
					}
				}

				// Payments whose tender has no inner tender add no line to the list, yet their
				// amounts still count in the total below.
				if(pay.getTender().getTender() != null){
					paymentDataList.add(fillPaymentData(pay, new PaymentDataLiverpool(), transaction.getType()));
				}
			}
		}

		DecimalNumber totalPayments = transaction.getTotalPaymentsAmount();
		// Rounds the total to two decimals before it is shown, using rounding mode 4.
		totalPayments = totalPayments.newScale(2, 4);

		ticketData.setPaymentsTotal(totalPayments);

		ticketData.setPayments(paymentDataList);
	}

    @Override
    protected PaymentData fillPaymentData(PaymentTransaction pay, PaymentData paymentData,
            TransactionSubtype transactionSubtype)
    {


        // The base class fills the common fields first. Everything below runs afterwards and may
        // overwrite what it set, such as the tender type code.
        super.fillPaymentData(pay, paymentData, transactionSubtype);
        TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) pay.getTender();

        PaymentDataLiverpool paymentDataLiverpool = (PaymentDataLiverpool) paymentData;
        //se obtiene el Input DTO de datos recibidos
        InputMessageLiverpoolDTO inputDto =
                (InputMessageLiverpoolDTO) pay.getAdditionalData("ad_InputDto");
        paymentDataLiverpool.setTenderGsaId(tender.getGsaId());
        paymentDataLiverpool.setTenderTypeCode(tender.getExternalId());
        // These keys stay in the map with null values. The input DTO and the raw pinpad EMV tags
        // and tokens are not passed on through the representation.
        paymentDataLiverpool.getAdditionalData().put("ad_InputDto", null);
        paymentDataLiverpool.getAdditionalData().put("PINPAD_RESPONSE_EMV_TAGS", null);
        paymentDataLiverpool.getAdditionalData().put("PINPAD_RESPONSE_TOKENS", null);
        if (paymentDataLiverpool.getAdditionalData().get("account") != null) {
            String account = (String) paymentDataLiverpool.getAdditionalData().get("account");
            paymentDataLiverpool.getAdditionalData().put("account", account);
        }

        if (pay instanceof PaymentTransactionLiverpool) {
            PaymentTransactionLiverpool payLiv = (PaymentTransactionLiverpool) pay;
            paymentDataLiverpool.setEglobalCard(payLiv.isEglobalCard());
        }

        if (pay.getAdditionalData("originalAuthorization") != null) {
            paymentDataLiverpool.setOriginalAuthorization(
                    (String) pay.getAdditionalData("originalAuthorization"));
        }

        // A payment with no count is treated as a single unit.
        if (paymentDataLiverpool.getCount() == null) {
            paymentDataLiverpool.setCount(DecimalNumber.ONE);
        }


        // For foreign currency, the tender type code comes from the base tender. This replaces the
        // external id set a few lines above.
        if (paymentDataLiverpool.isForeign()) {
            paymentDataLiverpool.setForeignCurrencyQuote(pay.getForeignCurrencyQuote());
            paymentDataLiverpool.setDenomination(pay.getForeignAmount());
            paymentDataLiverpool.setTenderTypeCode(tender.getTender().getTenderTypeCode());
        }

        boolean tarjetaExterna = false;
        // An external card is one whose tender GSA id equals the card tender GSA constant. The
        // flag later decides how authorization codes are trimmed and labelled.
        if (pay.getTender() != null && pay.getTender() instanceof TerminalTenderConfigLiverpool
                && ((TerminalTenderConfigLiverpool) pay.getTender()).getGsaId()
                        .intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()) {
            tarjetaExterna = true;
        }




        // All signature, installment, name and affiliation fields depend on the input DTO. Without
        // it they keep whatever the base class left.
        if (inputDto != null) {
            paymentDataLiverpool.setAccount(inputDto.getAccount());
            if (pay.getAdditionalData().get("notSecureAccount") != null) {
                paymentDataLiverpool.setAccount(inputDto.getAccount());
            }

            // Months without interest is the default. Deferred plans ("PAGUE HASTA" in the plan
            // descriptor, or a deferred-plan key) and returns switch it off.
            paymentDataLiverpool.setMsi(true);
            String desc = (String) paymentDataLiverpool.get("ad_planPrinterDescriptor");
            if (desc != null) {

                if (desc.indexOf("PAGUE HASTA") >= 0) {
                    paymentDataLiverpool.setMsi(false);
                }
            }
            if (paymentDataLiverpool.get("ad_paymentPlanPresDif") != null) {
                paymentDataLiverpool.setMsi(false);
            }
            if (transactionSubtype.is(TransactionSubtype.RETURN)) {
                paymentDataLiverpool.setMsi(false);
            }

            // The description is centered to 38 characters and padded with '*'. For deferred
            // plans, the display description below replaces it when present.
            if (inputDto.getDescription() != null && !inputDto.getDescription().equals(""))
                paymentDataLiverpool.setDescriptionPrint(FormatUtilsLiverpool.centerTextChar(inputDto.getDescription(),
                        38, "*"));

            if (paymentDataLiverpool.get("ad_paymentPlanPresDif") != null && inputDto.getDisplayDescription() != null) {
                paymentDataLiverpool.setDescriptionPrint(FormatUtilsLiverpool
                        .centerTextChar(inputDto.getDisplayDescription(), 38,
                                "*"));
            }

            paymentDataLiverpool.setSelectedInstallments(inputDto.getInstallments());
            paymentDataLiverpool.setSelectedInstallmentAmount(inputDto.getInstallmentsAmount());
            paymentDataLiverpool.setQps(inputDto.isQps());
            paymentDataLiverpool.setAutografa(inputDto.isAutografa());
            paymentDataLiverpool.setNip(inputDto.isNip());
            paymentDataLiverpool.setSinFirma(inputDto.isSinFirma());
            paymentDataLiverpool.setFirmaElectronica(inputDto.isFirmaElectronica());

            logger.debug(new StringBuffer().append("Qps: ").append(paymentDataLiverpool.getQps()).append(" - Autografa: ")
                    .append(paymentDataLiverpool.getAutografa()).append(" - Nip: ").append(paymentDataLiverpool.getNip())
                    .append(" - SinFirma: ").append(paymentDataLiverpool.getSinFirma()).append(" - FirmaElectronica:")
                    .append(paymentDataLiverpool.getFirmaElectronica()).toString());

            // En caso de transaccion de firma electronica
            if (paymentDataLiverpool.getQps()) {
                paymentDataLiverpool.setFirmaElectronica(false);
            }

            if (paymentDataLiverpool.getFirmaElectronica()) {
                paymentDataLiverpool.setQps(false);
                paymentDataLiverpool.setAutografa(false);
                paymentDataLiverpool.setSinFirma(false);
                paymentDataLiverpool.setNip(true);
            }

            // En caso de transacciones con contactless
            if (inputDto != null && inputDto.getInputMode() != null
                    && (inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)
                            || inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS))) {
                paymentDataLiverpool.setAutografa(false);
                paymentDataLiverpool.setNip(false);
                paymentDataLiverpool.setSinFirma(true);
                paymentDataLiverpool.setContactLess(true);
            }

            // Vale de monedero
            if (paymentDataLiverpool.getTenderGsaId().equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) {
                paymentDataLiverpool.setAutografa(false);
                paymentDataLiverpool.setNip(false);
                paymentDataLiverpool.setSinFirma(false);
                paymentDataLiverpool.setQps(false);
            }


            // A cancel with no input mode and no verification flag set is printed as contactless.
            if (transactionSubtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {

                if (inputDto != null && inputDto.getInputMode() == null) {

                    if (paymentDataLiverpool != null && !paymentDataLiverpool.getAutografa()
                            && !paymentDataLiverpool.getSinFirma() && !paymentDataLiverpool.getNip()
                            && !paymentDataLiverpool.getQps()) {

                        paymentDataLiverpool.setContactLess(true);
                    }
                }
            }

            if (tarjetaExterna && pay.getAdditionalData("bankdescription") != null) {
                paymentDataLiverpool.setBankDescription((String) pay.getAdditionalData("bankdescription"));
                paymentDataLiverpool.setDescription((String) pay.getAdditionalData("bankdescription"));
            }
            // The name from the card tracks takes priority. The name received in the DTO is used
            // only when the tracks give none. A failure while reading the tracks is logged and
            // leaves the name empty.
            String nombre = "";
            // Extrae el nombre del cliente
            if (inputDto.getTrack1() != null && inputDto.getTrack2() != null) {
                try {
                    TrackUtil trackutil = new TrackUtil(new String(inputDto.getTrack1(), "ISO-8859-1"),
                            new String(inputDto.getTrack2(), "ISO-8859-1"));
                    if (trackutil.getUser() != null)
                        nombre = trackutil.getUser();

                } catch (Exception e) {
                    logger.error(e, e);
                }
            }

            // Si los tracks no traen nombre se usa el nombre recibido
            if (nombre.equals("") && inputDto.getNombre() != null && !inputDto.getNombre().equals("")) {
                nombre = Util.getUserCard(inputDto.getNombre());

            }

            // A whitespace-only name is not stored.
            if (!nombre.trim().equals("")) {
                paymentDataLiverpool.setNombre(nombre);
            }
            //se agrega el inputDescriptor (C@,M@,...) tipo de lector
            paymentDataLiverpool.setInputDescriptor(inputDto.getInputDescriptor());


            // Afiliación

            String afill = inputDto.getBankAfiliation();

            if (afill != null) {
                try {
                    // Numeric affiliations are normalised through Long. For example, "00012345"
                    // becomes "12345". A non-numeric value is logged and stored unchanged.
                    afill = new Long(afill).toString();
                } catch (Exception e) {
                    logger.warn(new StringBuffer().append("Ailiacion no long: ").append(afill).append("-").append(e)
                            .toString(), e);
                }
                paymentDataLiverpool.setBankAfiliation(afill);
            }

        }

        String inputType = "";
        String code = "";
        String log = null;

        if (pay.getAdditionalData("inputType") != null
                && TransactionSubtypeLiverpool.CANCEL_TRANSACTION.is(transactionSubtype)) {
            // This is the default voucher entry code for a cancel. It is replaced only when the
            // entry method is PPAD and an original authorization exists.
            inputType = "I@1"; // Código canal-MICR.

            String input =
                    (String) pay.getAdditionalData("inputType");

            code = (String) pay.getAdditionalData("originalAuthorization");


            if (input.equals(EntryMethodData.PPAD.toString()) && code != null) {
                inputType = "I@";
                // This path expects "pinpad_input" to be present whenever the input type is PPAD
                // on a cancel.
                String pinpadInput = pay.getAdditionalData("pinpad_input").toString();

                if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND.toString())
                        || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_BAND.toString())) {
                    // (D@1)=Código Banda Magnética Pinpad.
                    inputType = "D@";
                }

                if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL.toString())) {
                    inputType = "T@";
                }

                if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS.toString())
                        || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS.toString())) {
                    // (C@)=Código Contactless.
                    inputType = "C@";
                }

                // External card codes keep the last six of eight digits. For example, "12345" is
                // padded to "00012345" and becomes "012345".
                if (tarjetaExterna && !StringUtils.isBlank(code)) {
                    code = StringUtils.leftPad(code, 8, "0");
                    code = code.substring(2, 8);
                }

                // Only an Eglobal card prints the authorization code inside the cancel line. Other
                // cards print only the "1" suffix.
                if (paymentDataLiverpool.isEglobalCard()) {
                    // 1 = Autorización
                    inputType = new StringBuffer().append(inputType).append("1 AUTORIZACION   **").append(code)
                            .append("**").toString();
                } else {
                    // 1 = Autorización
                    inputType = new StringBuffer().append(inputType).append("1").toString();
                }
            }
        }

        else {
            // Se pregunta por el Source:EntryMethodData para definir el C@,D@,T@
            // PARA EL TIPO DE INPUT EN EL VOUCHER
            if (pay.getAdditionalData("inputType") != null) {
                // These are voucher entry prefixes: keyed gives T@, magnetic stripe gives D@,
                // scanner gives S@, and pinpad gives I@. The pinpad prefix is refined by the
                // pinpad input, where manual entry counts as band, unlike on a cancel.
                if (pay.getAdditionalData("inputType").toString()
                        .equals(EntryMethodData.KYD.toString())) {
                    inputType = "T@";
                } else if (pay.getAdditionalData("inputType").toString()
                        .equals(EntryMethodData.MSR.toString())) {
                    inputType = "D@";
                } else if (pay.getAdditionalData("inputType").toString()
                        .equals(EntryMethodData.SCNR.toString())) {
                    inputType = "S@";
                } else if (pay.getAdditionalData("inputType").toString()
                        .equals(EntryMethodData.PPAD.toString())) {
                    inputType = "I@";
                    if (pay.getAdditionalData("pinpad_input") != null) {
                        String pinpadInput =
                                pay.getAdditionalData("pinpad_input").toString();

                        if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND.toString())
                                || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_BAND.toString())
                                || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL.toString())) {
                            // (D@1)=Código Banda Magnética Pinpad.
                            inputType = "D@";
                        }

                        if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS.toString())
                                || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS.toString())) {
                            // (C@)=Código Contactless.
                            inputType = "C@";
                        }

                    } else if (pay.getAdditionalData("inputType").toString()
                            .equals(EntryMethodData.MICR.toString())) {
                        inputType = "I@";
                    }

                }

                // When no authorization type is given, approval by limit is assumed. That branch
                // applies only if an authorization code exists.
                String ad_authorization_type = "APROBACION POR LIMITE";
                if (pay.getAdditionalData("authorization_type") != null) {
                    ad_authorization_type =
                            (String) pay.getAdditionalData("authorization_type");
                }

                // Aprobación Telefónica en el pago
                if (ad_authorization_type != null && ad_authorization_type.equals("APROBACION TELEFONICA")) {
                    String aut = "";
                    if (pay.getAdditionalData("authorization_code") != null) {
                        aut = (String) pay.getAdditionalData("authorization_code");
                    }
                    inputType = new StringBuffer().append(inputType).append("5 ").append(ad_authorization_type)
                            .append(" **").append(aut).append("**").toString();

                } else if (ad_authorization_type != null && ad_authorization_type.equals("APROBACION POR LIMITE")
                        && pay.getAdditionalData("authorization_code") != null) {
                    inputType = new StringBuffer().append(inputType).append("3 ").append("AUTORIZ.  POR LIMITE")
                            .append(" **")
                            .append(pay.getAdditionalData("authorization_code").toString()).append("**")
                            .toString();

                    // Autorización electronica exitosa
                } else if (pay.getAdditionalData("authorization_code") != null) {

                    String auth = "AUTORIZACION : **";
                    // Both branches append "1 ". Only the label differs: a return on an external
                    // card keeps "AUTORIZACION : **", and every other case uses the spaced label.
                    if (TransactionSubtypeLiverpool.RETURN.is(transactionSubtype) && tarjetaExterna) { // Etiqueta para
                        // devolucion de
                        // tarjeta externa
                        inputType = new StringBuffer().append(inputType).append("1 ").toString();
                    } else {
                        inputType = new StringBuffer().append(inputType).append("1 ").toString();
                        auth = "AUTORIZACION   **";
                    }

                    // An empty authorization code falls back to the original authorization under
                    // the "AUTORIZACION ORIGINAL" label.
                    if (pay.getAdditionalData("authorization_code") != null &&
                            !"".equalsIgnoreCase(
                                    (String) pay.getAdditionalData("authorization_code"))) {
                        code = pay.getAdditionalData("authorization_code").toString();
                    } else {
                        // En caso de devolucion se pinta la autorizacion original en etiqueta
                        // AUTORIZACION ORIGINAL** (no la nueva)
                        code = new StringBuffer()
                                .append(pay.getAdditionalData(
                                        "originalAuthorization"))
                                .append("").toString();
                        auth = "AUTORIZACION ORIGINAL **";
                    }

                    if (tarjetaExterna && !StringUtils.isBlank(code)) {
                        Boolean isCoDi = (Boolean) pay.getAdditionalData().get("isCoDi");
                        if (isCoDi != null && isCoDi) {
                            // CoDi codes are padded to 10 digits. All other external card codes
                            // are padded to 8.
                            code = StringUtils.leftPad(code, 10, "0");
                        } else {
                            code = StringUtils.leftPad(code, 8, "0");
                        }

                        // For MasterCard points, the map gets the full 8-digit code while the
                        // voucher code stays as padded.
                        Boolean isPuntosMasterCardPayed =
                                (Boolean) pay.getAdditionalData().get("isPuntosMasterCardPayed");

                        if (isPuntosMasterCardPayed != null && isPuntosMasterCardPayed) {
                            paymentDataLiverpool.getAdditionalData()
                                    .put("authorization_code", StringUtils.leftPad(code, 8, "0"));
                            paymentDataLiverpool.getAdditionalData()
                                    .put("authorizationCode",
                                            StringUtils.leftPad(code, 8, "0"));
                        } else if (isCoDi != null && isCoDi) {
                            // Se coloca el valor de folioTransaccionCodi para el voucher
                            code = (String) pay.getAdditionalData().get("folioTransaccionCodi");
                            // This keeps the rightmost 10 characters of the CoDi folio. For
                            // example, "123" becomes "0000000123", and a 12-character folio loses
                            // its first two.
                            code = StringUtils.leftPad(code, 10, "0");
                            code = StringUtils.right(code, 10);
                            paymentDataLiverpool.getAdditionalData().put("authorization_code", code);
                            paymentDataLiverpool.getAdditionalData()
                                    .put("authorizationCode", code);
                        } else {

                            // The code is at least 8 characters here, so this keeps characters 2
                            // to 7. Re-padding the 6-character result to 8 and cutting again gives
                            // the same 6 characters.
                            code = code.substring(2, 8);
                            // When an original authorization exists, the trimmed code replaces it
                            // rather than the current authorization keys.
                            if (pay.getAdditionalData(
                                    "originalAuthorization") != null) {
                                paymentDataLiverpool
                                        .getAdditionalData().put(
                                                "originalAuthorization",
                                                StringUtils.leftPad(code, 8, "0").substring(2, 8));
                                paymentDataLiverpool
                                        .setOriginalAuthorization(StringUtils.leftPad(code, 8, "0").substring(2, 8));
                            } else {
                                paymentDataLiverpool.getAdditionalData()
                                        .put("authorization_code",
                                                StringUtils.leftPad(code, 8, "0").substring(2, 8));
                                paymentDataLiverpool.getAdditionalData()
                                        .put("authorizationCode",
                                                StringUtils.leftPad(code, 8, "0").substring(2, 8));
                            }

                        }
                    }

                    // Only lengths are logged, never the authorization values.
                    if (inputType != null && auth != null && code != null) {
                        log = new StringBuffer().append("inp:").append(inputType.length()).append(" Aut:")
                                .append(auth.length()).append(" cod:").append(code.length()).toString();
                    } else {
                        log = "Sin todos los datos";
                    }

                    // This gives the final voucher line. For example: "D@1 AUTORIZACION
                    // **012345**".
                    inputType = new StringBuffer().append(inputType).append(auth).append(code).append("**").toString();

                } else if (pay.getAdditionalData("isCoDi") != null
                        && Boolean.TRUE.equals((Boolean) pay.getAdditionalData("isCoDi"))) {
                    // A CoDi payment without an authorization code prints its CoDi authorization
                    // code instead.
                    inputType = new StringBuffer().append(inputType).append("1 AUTORIZACION   **")
                            .append(pay.getAdditionalData("authorizationCodeCodi")).append("**")
                            .toString();
                }
            }
        }
        paymentDataLiverpool.setInputType(inputType);
        // Atributos especiales de Pinpad


        if (pay.getAdditionalData("ad_criptograma") != null) {
            paymentDataLiverpool.setCriptograma((String) pay.getAdditionalData("ad_criptograma"));
            log = new StringBuffer().append(log).append(" arqc:")
                    .append(((String) pay.getAdditionalData("ad_criptograma")).length())
                    .toString();
        }
        if (pay.getAdditionalData("ad_aid") != null) {
            paymentDataLiverpool.setAid((String) pay.getAdditionalData("ad_aid"));
            log = new StringBuffer().append(log).append(" aid:")
                    .append(((String) pay.getAdditionalData("ad_aid")).length()).toString();
        }
        if (pay.getAdditionalData("ad_appLabel") != null) {
            paymentDataLiverpool.setAppLabel((String) pay.getAdditionalData("ad_appLabel"));
            log = new StringBuffer().append(log).append(" applbl:")
                    .append(((String) pay.getAdditionalData("ad_appLabel")).length()).toString();
        }

        if (log != null) {
            logger.debug(log);
        }


        // Secuencia del Pinpad
        if (pay.getAdditionalData("ad_sequence") != null)
            paymentDataLiverpool.setSequence((String) pay.getAdditionalData("ad_sequence"));

        // A points payment is split into a whole amount and a decimal rest. For example, 150.25
        // becomes amount 150 and rest 0.25. An amount of 150.00 is left unchanged, because a zero
        // fraction is not split.
        if (pay.getAdditionalData("isPuntosBmerPayed") != null
                && ((Boolean) pay.getAdditionalData("isPuntosBmerPayed")).booleanValue()) {
            String monto = pay.getAmount().toString();
            if (monto != null) {
                int punto = monto.indexOf(".");
                if (punto >= 0) {
                    String resto = new StringBuffer().append("0.").append(monto.substring(punto + 1)).toString();
                    if (Double.parseDouble(resto) > 0) {
                        monto = monto.substring(0, punto);

                        // Se guarda el resto en decimales
                        paymentDataLiverpool.setRestoPuntos(new DecimalNumber(resto, 2));
                        paymentDataLiverpool.setAmount(new DecimalNumber(monto));

                    }
                }
            }
        }

        // Cheques take the account straight from the payment's additional data. This overrides the
        // DTO account.
        if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA.intValue()) {
            paymentDataLiverpool.setAccount((String) pay.getAdditionalData().get("account"));
        }

        // Folio - Descripcion cupones
        if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.COUPON_GSA.intValue()) {

            // A BrightStar coupon wins over Promass when both DTOs are present. Either one marks
            // the coupon as external and sets its reference or folio.
            if (pay.getAdditionalData().get("ad_couponBrightStarDTO") != null) {
                paymentDataLiverpool.setDescription(Messages.get("coupon.brightStar.ticket.description"));
                CouponBrightStar coupon = (CouponBrightStar) pay.getAdditionalData()
                        .get("ad_couponBrightStarDTO");
                if (coupon.getReferencia() != null) {
                    paymentDataLiverpool.setFolio(coupon.getReferencia());
                }
                paymentDataLiverpool.setExternalCoupon(true);
            } else if (pay.getAdditionalData().get("ad_couponPromassDTO") != null) {
                paymentDataLiverpool.setDescription(Messages.get("coupon.promass.ticket.description"));
                CouponPromass coupon = (CouponPromass) pay.getAdditionalData()
                        .get("ad_couponPromassDTO");
                if (coupon.getFolio() != null) {
                    paymentDataLiverpool.setFolio(coupon.getFolio());
                }
                paymentDataLiverpool.setExternalCoupon(true);
            }
        }

        return paymentDataLiverpool;
    }

    public AdditionalListRepresentation createForSubTxSelection(Context context) {
        AdditionalListRepresentation representation = new AdditionalListRepresentation();
        OperatorSession session = (OperatorSession) context.get("session");
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
        List menus = new ArrayList();

        List allowedTransactions = session.getSerializedOptions().getTerminalOptions().getAllowedTransactions();
        int idParent = 0;
        for (Iterator i = allowedTransactions.iterator(); i.hasNext(); ) {
            TransactionTypeConfiguration txTypeConf = (TransactionTypeConfiguration) i.next();
            // Only the first allowed configuration whose type equals the subtype code is taken as
            // the parent; if none matches, idParent stays 0 and the second pass selects children
            // whose parent id is 0.
            if (txTypeConf.getType() == subtype.getCode()) {
                idParent = txTypeConf.getId();
                break;
            }
        }

        for (Iterator i = allowedTransactions.iterator(); i.hasNext(); ) {
            TransactionTypeConfiguration txTypeConf = (TransactionTypeConfiguration) i.next();
            // Each child of the parent becomes its own Menu holding a single option, so the list
            // has one menu per allowed sub-transaction, in the order of the allowed transactions.
            if ((txTypeConf.getIdParent() != null) && (txTypeConf.getIdParent().intValue() == idParent)) {
                Menu menu = new Menu();
                OptionMenu option = new OptionMenu();

                option.setOptionNumber(txTypeConf.getOptionNumber().toString());
                // The option label comes from the message key built from the type code, so a type
                // of 12 reads "label.transaction.12".
                option.setOptionName(Messages.get(new StringBuffer().append("label.transaction.").append(txTypeConf.getType()).toString()));
                option.setId(new Integer(txTypeConf.getType()));
                menu.addOption(option);

                menus.add(menu);
            }
        }

        representation.setAdditionalData(menus);
        return representation;
    }

    /*
	 * Build a {@link AccountPaymentData} from a TicketLiverpool.
	 * 
	 */
    private AccountPaymentData createAccountPaymentData(TicketLiverpool ticketLiverpool, Context context) {
        AccountPaymentData accountPayment = new AccountPaymentData();
        AccountPayment ticketPaymentAccount = ticketLiverpool.getAccountPayment();
        if (ticketPaymentAccount != null) {
            accountPayment.setTracePagos(ticketPaymentAccount.isTracePagos());
            accountPayment.setAccount(ticketPaymentAccount.getAccount());
            accountPayment.setSegments(ticketPaymentAccount.getSegments());
            accountPayment.setAccountName(ticketPaymentAccount.getAccountName());
            if (ticketPaymentAccount.getPaymentInputType() != null) {
                // Entry methods map to one-letter codes: keyed to T, scanner to E, magnetic stripe
                // to D, and any other non-null value to I. A null input type leaves the code
                // unset.
                if (ticketPaymentAccount.getPaymentInputType().equals(EntryMethodData.KYD.toString()))
                    accountPayment.setPaymentInputType("T");
                else if (ticketPaymentAccount.getPaymentInputType().equals(EntryMethodData.SCNR.toString()))
                    accountPayment.setPaymentInputType("E");
                else if (ticketPaymentAccount.getPaymentInputType().equals(EntryMethodData.MSR.toString()))
                    accountPayment.setPaymentInputType("D"); else accountPayment.setPaymentInputType("I");
            }
            // The authorization code is copied only when it has exactly 8 characters; any other
            // length leaves it unset.
            if (ticketPaymentAccount.getAuthorizationCode() != null && ticketPaymentAccount.getAuthorizationCode().length() == 8)
                accountPayment.setAuthorizationCode(ticketPaymentAccount.getAuthorizationCode());
            String cardType = ticketLiverpool.getAccountPayment().getCardType();
            // A card type missing from the payment falls back to the one stored in the context
            // under "cardPaymentCardType".
            if (cardType == null && context.get("cardPaymentCardType") != null)
                cardType = (String) context.get("cardPaymentCardType");
            if (cardType != null) {
                // Own bank cards, including the Suburbia variant, print as type 29; every other
                // known card type prints as 28. With no card type at all, none is set.
                if ((cardType != null && (cardType.equals("bancariaPropia") || cardType.equals("bancariaPropiaSuburbia"))))
                    accountPayment.setCardType("29"); else
                    accountPayment.setCardType("28");
            }
        }
        return accountPayment;
    }

    /**
     * Classifies the ticket by tender: all cash gives CONTADO, no cash gives CREDITO, and a mix
     * gives COMBINADO. A ticket with no payments sets neither flag, so it also gives COMBINADO.
     */
    private String getPaymentType(TicketLiverpool ticket) {
        boolean cashPaymentTypes = false;
        boolean noCashPaymentTypes = false;
        String paymentType = "COMBINADO";
        for (int i = 0; i < ticket.getPayments().size(); i++) {
            PaymentTransaction payment = (PaymentTransaction) ticket.getPayments().get(i);
            TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
            // Every payment tender must be a TerminalTenderConfigLiverpool with a non-null GSA id,
            // or this line throws.
            if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.intValue()) cashPaymentTypes = true; else noCashPaymentTypes = true;
        }
        if (cashPaymentTypes && !noCashPaymentTypes) {
            paymentType = "CONTADO";
        } else if (!cashPaymentTypes && noCashPaymentTypes) {
            paymentType = "CREDITO";
        }
        return paymentType;
    }

    public Representation createForFindItems(Context context) {
        FindItemsRepresentation representation = new FindItemsRepresentation();
        Integer itemSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);
        Integer storeId = (Integer) context.get("storeId");
        List items = (List) context.get("itemList");
        Map inventoryHashMap = (HashMap) context.get("inventoryItemList");
        Integer totalPages = (Integer) context.get("pageCount");
        representation.setTotalPages(totalPages);
        if (items != null) {
            for (Iterator i = items.iterator(); i.hasNext(); ) {
                ItemLiverpool item = (ItemLiverpool) i.next();
                ItemLiverpoolData itemData = new ItemLiverpoolData();
                itemData.setDescription(item.getDescription());
                // The price depends on the special selling price number and the store, so the same
                // item can show different prices per store.
                itemData.setPrice(item.getCurrentPrice(itemSellingPriceNumber, storeId));
                itemData.setItemCode(item.getInternalCode());
                itemData.setLineType(item.getLineType());
                if (item.getHierarchyGroup() != null) {
                    // These lines copy fields into the hierarchy group object the data already
                    // holds, so they assume ItemLiverpoolData creates that object itself.
                    itemData.getHierarchyGroup().setCode(item.getHierarchyGroup().getCode());
                    itemData.getHierarchyGroup().setDescription(item.getHierarchyGroup().getDescription());
                    itemData.getHierarchyGroup().setDisabled(item.getHierarchyGroup().isDisabled());
                    itemData.getHierarchyGroup().setId(item.getHierarchyGroup().getId());
                }
                if (item.getHierarchyGroup() != null && item.getHierarchyGroup().getCode() != null) {
                    itemData.setHierarchyGroupCode(item.getHierarchyGroup().getCode());
                }
                itemData.setStockReservationRequiredFlag(item.isStockReservationRequired());
                // Inventory fields are filled only when the item has a location and the map has an
                // entry for the item id; otherwise they stay unset.
                if (item.getLocation() != null && inventoryHashMap != null) {
                    InventoryItem inventoryItem = (InventoryItem) inventoryHashMap.get(item.getId());
                    if (inventoryItem != null) {
                        itemData.setInventoryItemStoreCode(inventoryItem.getStore().getCode());
                        itemData.setInventoryLocationCode(item.getLocation().getCode());
                        itemData.setInventoryItemRevenueCenterCode(inventoryItem.getRevenueCenter().getCode());
                        itemData.setInventoryItemItemInventoryStateCode(inventoryItem.getItemInventoryState().getCode());
                        itemData.setInventoryItemAvailableUnitCount(inventoryItem.getAvailableUnitCount());
                    }
                }
                if (item.getSupplier() != null && item.getSupplier().getCode() != null) {
                    // The supplier code is zero-padded to 10 characters, so "1234" becomes
                    // "0000001234". Longer codes are left unchanged.
                    itemData.setSupplierCode(StringUtils.leftPad(item.getSupplier().getCode(), 10, "0"));
                }
                if (item.getBrand() != null && item.getBrand().getName() != null) {
                    itemData.setBrandCode(item.getBrand().getName());
                }
                if (item.getTagPromo() != null) {
                    itemData.setTagPromo(item.getTagPromo());
                }
                if (item.getGroup() != null) {
                    // The group code is zero-padded to 6 characters, so "42" becomes "000042".
                    itemData.setGroupCode(StringUtils.leftPad(item.getGroup(), 6, "0"));
                }
                // This marks the source item itself, not the representation, as read from the item
                // file.
                item.setItemFileRead(true);
                itemData.setPriceInputTypeIndicator(Util.getInputTypeIndicator(item));
                if (item.getOwnBrand() != null) {
                    // NUL characters are removed from the own-brand value before it is shown.
                    itemData.setOwnBrand(item.getOwnBrand().replaceAll("\0", ""));
                }
                AuxiliaryDataForAppvData auxiliaryDataForAppvData = new AuxiliaryDataForAppvData();
                auxiliaryDataForAppvData.setValueDutyFree(item.getDutyFreeValue());
                // The warranty list is built from the context, not from the item, so every item in
                // this search gets the same list; HaveWarranty is true only when that list is
                // non-empty.
                auxiliaryDataForAppvData.setWarrantyList(createForWarrantiesItem(context));
                auxiliaryDataForAppvData.setHaveWarranty((auxiliaryDataForAppvData.getWarrantyList() != null && auxiliaryDataForAppvData.getWarrantyList().size() > 0));
                itemData.setAuxiliaryDataForAppv(auxiliaryDataForAppvData);
                representation.addItemData(itemData);
            }
        }
        return representation;
    }

    private PuntosBancomerData createPuntosBancomerData(Context context) {
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        // A missing storeOptions entry falls back to default options, which decide below whether
        // the account is masked.
        if (storeOptions == null) storeOptions = new StoreLiverpoolOptions();
        PuntosBancomerDTO puntosBancomerDTO = (PuntosBancomerDTO) context.get("puntosBancomerDto");
        // Returns null when the context has no points DTO, so the ticket then carries no points
        // data.
        if (puntosBancomerDTO != null) {
            PuntosBancomerData puntosBancomerData = new PuntosBancomerData();
            puntosBancomerData.setSaldoRedimidoPesos(puntosBancomerDTO.getSaldoRedimidoPesos());
            puntosBancomerData.setSaldoRedimidoPuntos(puntosBancomerDTO.getSaldoRedimidoPuntos());
            puntosBancomerData.setSaldoPesos(puntosBancomerDTO.getSaldoPesos());
            puntosBancomerData.setSaldoAnteriorPuntos(puntosBancomerDTO.getSaldoAnteriorPuntos());
            puntosBancomerData.setSaldoAnteriorPesos(puntosBancomerDTO.getSaldoAnteriorPesos());
            puntosBancomerData.setSaldoPuntos(puntosBancomerDTO.getSaldoPuntos());
            if (context != null && context.get("authorizationCode") != null) {
                String authorizationCode = (String) context.get("authorizationCode");
                // A non-numeric authorization code is replaced by eight zeros; the ISO and
                // response codes below fall back to "00" the same way.
                if (!StringUtils.isNumeric(authorizationCode)) authorizationCode = "00000000";
                puntosBancomerData.setAuthorizationCode(authorizationCode);
            }
            if (context != null && context.get("isoCodePuntosBancomer") != null) {
                String isoCode = (String) context.get("isoCodePuntosBancomer");
                if (!StringUtils.isNumeric(isoCode)) isoCode = "00";
                puntosBancomerData.setIsoCode(isoCode);
            }
            if (context != null && context.get("responseCode") != null) {
                String responseCode = (String) context.get("responseCode");
                if (!StringUtils.isNumeric(responseCode)) responseCode = "00";
                puntosBancomerData.setCode(responseCode);
            }
            String poolId = null;
            try {
                if (puntosBancomerDTO.getPoolId() != null) {
                    // The pool id is printed only when it parses as a non-zero long, padded to 8
                    // digits, so "123" becomes "00000123". A zero, a null or an unparseable value
                    // leaves it null, and parse errors are only logged at debug level.
                    Long lNum = new Long(puntosBancomerDTO.getPoolId());
                    Long lcomp = new Long(0);
                    if (!lNum.equals(lcomp)) poolId = StringUtils.leftPad(lNum.toString(), 8, '0');
                }
            } catch (Throwable th) {
                logger.debug(new StringBuffer().append("Error:").append(th).toString(), th);
            }
            puntosBancomerData.setPoolId(poolId);
            // The full account is printed only when the store allows unmasked accounts; otherwise
            // CardUtil.mask is called with 4 and '*'.
            if (storeOptions.isNotSecureAccount()) {
                puntosBancomerData.setAccount(puntosBancomerDTO.getAccount());
            } else {
                puntosBancomerData.setAccount(CardUtil.mask(puntosBancomerDTO.getAccount(), 4, '*'));
            }
            // Promotion factor fields are copied only for a factor other than null, "01" or "00".
            if (puntosBancomerDTO.getFactorExp() != null && !puntosBancomerDTO.getFactorExp().equals("01") && !puntosBancomerDTO.getFactorExp().equals("00")) {
                puntosBancomerData.setFactorExp(puntosBancomerDTO.getFactorExp());
                puntosBancomerData.setVigenciaPromoExp(puntosBancomerDTO.getVigenciaPromoExp());
                puntosBancomerData.setSaldoRedimidoExpPesos(puntosBancomerDTO.getSaldoRedimidoExpPesos());
                puntosBancomerData.setSaldoRedimidoExpPuntos(puntosBancomerDTO.getSaldoRedimidoExpPuntos());
                puntosBancomerData.setSaldoDispExpPesos(puntosBancomerDTO.getSaldoDispExpPesos());
                puntosBancomerData.setSaldoDispExpPuntos(puntosBancomerDTO.getSaldoDispExpPuntos());
            }
            LiverpoolCardPrefix _prefix = (LiverpoolCardPrefix) context.get("cardPrefix");
            // The bank fields need the prefix with both affiliation and description; the
            // description then gets CREDITO or DEBITO added according to the card kind.
            if (_prefix != null && _prefix.getBankLiverpool().getBankAfiliation() != null && _prefix.getBankLiverpool().getBankDesc() != null) {
                puntosBancomerData.setBankAfiliation(_prefix.getBankLiverpool().getBankAfiliation());
                puntosBancomerData.setBankDescription(_prefix.getBankLiverpool().getBankDesc().concat(" ").concat(_prefix.isCreditCard() ? "CREDITO" : "DEBITO"));
            }
            return puntosBancomerData;
        }
        return null;
    }

    public TicketData createForPuntosBancomer(Context context) {
        TicketDataLiverpool ticketData = new TicketDataLiverpool();
        ticketData.setTerminalCode((String) context.get("terminalCode"));
        ticketData.setStoreCode((String) context.get("storeCode"));
        if (context.get("storeName") != null) {
            StoreDataLiverpool storeData = new StoreDataLiverpool();
            storeData.setStoreName(context.getString("storeName"));
            storeData.setStoreAddress(Messages.get("label.transaction.ej.message"));
            ticketData.setStoreData(storeData);
        }
        ticketData.setDate(new Date());
        PuntosBancomerData puntosBancomerData = createPuntosBancomerData(context);
        ticketData.setPuntosBancomerData(puntosBancomerData);
        PuntosMasterCardData puntosMasterCardData = createPuntosMasterCardData(context);
        ticketData.setPuntosMasterCardData(puntosMasterCardData);
        return ticketData;
    }

    public TicketData createForPresupuestoRelojes(Context context) {
        TicketDataLiverpool ticketData = new TicketDataLiverpool();
        ticketData.setTerminalCode((String) context.get("terminalCode"));
        ticketData.setStoreCode((String) context.get("storeCode"));
        ticketData.setDate(new Date());
        createTicketStoreData(ticketData, context);
        OperatorSessionLiverpool operatorSession = (OperatorSessionLiverpool) context.get("session");
        // The session must be an OperatorSessionLiverpool with a user, since the user name is read
        // without a null check.
        ticketData.setUserNameDescription(operatorSession.getUser().getUserName());
        PresupuestoRelojesData presupuestoRelojesData = createForPresupuestoRelojesData(context);
        ticketData.setPresupuestoRelojesData(presupuestoRelojesData);
        return ticketData;
    }

    /**
     * Requires a PresupuestoRelojesDTO under "processedWatchResponse"; if it is missing, this
     * throws.
     */
    private PresupuestoRelojesData createForPresupuestoRelojesData(Context context) {
        PresupuestoRelojesDTO prDTO = (PresupuestoRelojesDTO) context.get("processedWatchResponse");
        PresupuestoRelojesData response = new PresupuestoRelojesData();
        response.setBitmapPath(prDTO.getBitmapPath());
        response.setApellidoCliente(prDTO.getApellidoCliente());
        response.setCostoPreaceptado(prDTO.getCostoPreaceptado());
        response.seteMailCliente(prDTO.geteMailCliente());
        response.setFechaGarantia(prDTO.getFechaGarantia());
        response.setMarcaReloj(prDTO.getMarcaReloj());
        response.setMaterialReloj(prDTO.getMaterialReloj());
        response.setModeloReloj(prDTO.getModeloReloj());
        response.setMotivoReparacion(prDTO.getMotivoReparacion());
        response.setNIP(prDTO.getNIP());
        response.setNombreCliente(prDTO.getNombreCliente());
        response.setNumeroDeOrden(prDTO.getNumeroDeOrden());
        response.setRelojConGarantia(prDTO.isRelojConGarantia());
        response.setRelojFuncionando(prDTO.isRelojFuncionando());
        response.setRelojPiezaDeMostrador(prDTO.isRelojPiezaDeMostrador());
        response.setReparacionPreaceptada(prDTO.isReparacionPreaceptada());
        response.setTelefonoCliente(prDTO.getTelefonoCliente());
        PresupuestoRelojesDTO.ReparacionDetalle rd;
        for (Iterator i = prDTO.getReparacionDetalle().iterator(); i.hasNext(); response.addReparacionDetalle(rd.getParte(), rd.getComentario())) {
            // The loop header adds each detail after the body reads it, so every element of
            // getReparacionDetalle() is added once, in iteration order; an empty list adds none,
            // and the list must not be null.
            rd = (PresupuestoRelojesDTO.ReparacionDetalle) i.next();
        }
        return response;
    }

    public TicketData createForTerminalReport(Context context) {
        TicketDataLiverpool ticketData = new TicketDataLiverpool();
        ticketData.setTerminalCode((String) context.get("terminalCode"));
        ticketData.setStoreCode((String) context.get("storeCode"));
        ticketData.setDate(new Date());
        ticketData.setTerminalReportData((TerminalReportData) context.get("terminalReportData"));
        return ticketData;
    }

    protected void addPromocionesTemporales(ItemTicket itemTicket, ItemTicketData itemData) {
        com.norvimex.bridge.bcore.business.representations.promo.BenefitData benefitData;
        for (Iterator ip = itemTicket.getPromocionesTemporales().iterator(); ip.hasNext(); ) {
            ItemBenefit itemBenefit = (ItemBenefit) ip.next();
            DecimalNumber discount = DecimalNumber.ZERO;
            // The discount is taken from the first non-null of the percentage, the new price and
            // the value, in that order.
            if (itemBenefit.getDiscountPercentage() != null) discount = itemBenefit.getDiscountPercentage(); else if (itemBenefit.getNewPrice() != null) discount = itemBenefit.getNewPrice(); else if (itemBenefit.getValue() != null) discount = itemBenefit.getValue();
            // Only benefits with a positive amount are added; zero or absent amounts are skipped.
            if (discount.greater(DecimalNumber.ZERO)) {
                benefitData = createBenefitData(itemBenefit);
                itemData.addBenefitData(benefitData);
            }
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder#createForTxSelection( com.norvimex.bridge.bcore.core.Context)
     */
    @Override
    public TerminalRepresentation createForTxSelection(Context context) {
        // The cast assumes the parent builder creates a TerminalLiverpoolRepresentation for this
        // transaction selection.
        TerminalLiverpoolRepresentation representationToReturn = (TerminalLiverpoolRepresentation) super
                .createForTxSelection(context);

        // Terminal, cash drawer and store status come from the operator session
        if (context.get("session") != null) {
            OperatorSession operatorSession = (OperatorSession) context.get("session");
            if (operatorSession != null && operatorSession.getTerminal() != null) {
                TerminalLiverpool terminalLiverpool = (TerminalLiverpool) operatorSession.getTerminal();
                representationToReturn.setAperturaTerminal(terminalLiverpool.isAperturaTerminal());

                // The instanceof check already rejects null; only UserLiverpool users get a cash
                // drawer, looked up by this terminal's id.
                if (operatorSession.getUser() != null && operatorSession.getUser() instanceof UserLiverpool) {
                    UserLiverpool user = (UserLiverpool) operatorSession.getUser();
                    representationToReturn.setAssignedCashDrawer(user.getCashToOpen(terminalLiverpool.getId()));
                }
            }
            // Store status is set whenever a session is in the context, even if it has no
            // terminal, and is computed after the terminal fields above have been filled in.
            representationToReturn.setStoreStatus(getStoreStatus(context, representationToReturn));
        }

        if (context.get("responseEvalPromo") != null) {
            IResponse res = (IResponse) context.get("responseEvalPromo");
            if (res != null) {
                // The promo map version is copied only when a promo evaluation response is present
                // in the context.
                representationToReturn.setPromoVersion(res.getMapVersion());
            }
        }

        representationToReturn.setWarningList(getWarningsList(context));

        // The multi-store config is looked up by the store code in the context; bines are copied
        // only when that config and its bines id both exist.
        Store storeMulti = Util.getMultiStoreConfig(context, (String) context.get("storeCode"));
        if (storeMulti != null && storeMulti.getBinesId() != null)
            representationToReturn.setBinesId(storeMulti.getBinesId());

        return representationToReturn;
    }

    /**
     * Tax details are not built here; always returns null.
     *
     * @see com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder#createTaxDetails(java.util.List)
     */
    protected List createTaxDetails(List taxDetailList) {
        return null;
    }

    /**
     * Builds one suggestion entry per suggested benefit, in the same order. A null list throws.
     */
    private List createSuggestionData(List<SuggestedBenefit> suggestionList) {
        List suggestions = new ArrayList();
        Iterator it = suggestionList.iterator();
        while (it.hasNext()) {
            SuggestedBenefit suggestion = (SuggestedBenefit) it.next();

            SuggestionLiverpoolData suggestionData = new SuggestionLiverpoolData();
            suggestionData.setHipotecaVerde(suggestion.isHipotecaVerde());
            suggestionData.setDescriptor(suggestion.getDisplayMessage());
            suggestions.add(suggestionData);
        }
        return suggestions;
    }

    /**
     * Copies the benefit's amounts and messages. The discount value depends on the benefit type,
     * matched without regard to case: a fixed amount, a percentage or the new price. Any other
     * type leaves it unset.
     */
    protected com.norvimex.bridge.bcore.business.representations.promo.BenefitData createBenefitData(ItemBenefit itemBenefit) {
        BenefitData benefitData = new BenefitData();
        benefitData.setPromoId(itemBenefit.getPromoId());
        benefitData.setBenefitType(itemBenefit.getBenefitType());
        benefitData.setDisplayMessage(itemBenefit.getDisplayMessage());
        benefitData.setPrinterMessage(itemBenefit.getPrinterMessage());
        benefitData.setTlogMessage(itemBenefit.getTlogMessage());
        benefitData.setValue(itemBenefit.getValue());
        benefitData.setNetvalue(itemBenefit.getNetAmount());
        benefitData.setTaxAmount(itemBenefit.getTaxAmount());
        benefitData.setVatAmount(itemBenefit.getVatAmount());

        // The new-price flag is set only to TRUE and never explicitly to FALSE.
        if (itemBenefit.getNewPrice() != null) {
            benefitData.setIsNewPrice(Boolean.TRUE);
        }

        if (!StringUtils.isEmpty(itemBenefit.getBenefitType())) {
            if (itemBenefit.getBenefitType().equalsIgnoreCase("FixedDiscount")) {
                benefitData.setDiscountValue(itemBenefit.getValue());
            } else if (itemBenefit.getBenefitType().equalsIgnoreCase("PercentageDiscount")) {
                benefitData.setDiscountValue(itemBenefit.getDiscountPercentage());
            } else if (itemBenefit.getBenefitType().equalsIgnoreCase("NewPrice")) {
                benefitData.setDiscountValue(itemBenefit.getNewPrice());
            }
        }

        return benefitData;
    }

    /**
     * The tender menu is built only when serialized options, terminal options and allowed tenders
     * are all present; otherwise the session gets no tender menu from here.
     */
    protected void createTendersMenu(OperatorSession session, SessionData sessionToReturn) {
        //set the tender menu into session
        if ((session.getSerializedOptions() != null)
                && (session.getSerializedOptions().getTerminalOptions() != null)
                && (session.getSerializedOptions().getTerminalOptions().getAllowedTenders() != null)) {
            Menu tendersMenu = new Menu();

            Iterator iter = session.getSerializedOptions().getTerminalOptions().getAllowedTenders().iterator();
            while (iter.hasNext()) {
                TerminalTenderConfig tenderConfig = (TerminalTenderConfig) iter.next();
                OptionMenu option = new OptionMenu();

                option.setId(tenderConfig.getId());

                option.setOptionName(tenderConfig.getDescriptor());

                if (tenderConfig.getOptionNumber() != null) {
                    option.setOptionNumber(tenderConfig.getOptionNumber().toString());
                }

                // "isEnabled" is always present on each option and mirrors the tender's showable
                // setting.
                if (tenderConfig.isShowable()) {
                    option.getExtendedProperties().put("isEnabled", Boolean.TRUE);
                } else {
                    option.getExtendedProperties().put("isEnabled", Boolean.FALSE);
                }

                // A tender config without a tender throws here; this happens outside the try, so
                // the error escapes the method.
                option.getExtendedProperties().put("CODE", tenderConfig.getTender().getTenderTypeCode());
                // Any exception while resolving the store or terminal tender config is swallowed,
                // so the option is still added to the menu, just without "tenderType" and the
                // other tender-specific properties.
                try {
                    Integer tenderId = tenderConfig.getTender().getId();
                    StoreTenderConfig storeCash = session.getSerializedOptions().getStoreOptions()
                            .getTenderByTenderId(tenderId);
                    // These instanceof checks are not exclusive with else; if a config matched
                    // more than one type, the later put would overwrite "tenderType".
                    if (storeCash instanceof StoreCashConfig) {
                        option.getExtendedProperties()
                                .put("foreignQuoteFactor",
                                        ((StoreCashConfig) storeCash).getForeignCurrencyQuoteFactor());
                        option.getExtendedProperties()
                                .put("foreignCurrency", ((StoreCashConfig) storeCash).getCurrencySymbol());
                        option.getExtendedProperties().put("tenderType", "CASH");
                    }

                    if (storeCash instanceof StoreCardConfig) {
                        option.getExtendedProperties().put("tenderType", "CARD");

                        // Si es tipo cardStoreConfig se revisa si necesita captura;
                        // del numero de cuenta
                        StoreCardConfig cardConfig = (StoreCardConfig) storeCash;
                        option.getExtendedProperties()
                                .put("cardAccountRequired", cardConfig.isAccountNumberRequired());
                        /* Se pasa la regla de validacion de tarjeta */
                        TerminalCardConfig terminalCardConfig = (TerminalCardConfig) session.getSerializedOptions()
                                .getTerminalOptions().getTenderById(tenderId);
                        option.getExtendedProperties().put("tenderValidationMethod",
                                new Integer(terminalCardConfig.getPaymentVerificationMethod()));
                    }

                    if (storeCash instanceof StoreCheckConfig) {
                        option.getExtendedProperties().put("tenderType", "CHECK");
                    }

                    if (storeCash instanceof StoreCouponConfig) {
                        option.getExtendedProperties().put("tenderType", "COUPON");
                    }

                    if (storeCash instanceof StoreGiftCardConfig) {
                        option.getExtendedProperties().put("tenderType", "GIFTCARD");
                    }

                    if (storeCash instanceof StoreNccConfig) {
                        option.getExtendedProperties().put("tenderType", "NCC");
                    }

                    if (storeCash instanceof StoreCreditConfig) {
                        option.getExtendedProperties().put("tenderType", "CREDIT");
                    }
                } catch (Exception e) {
                    // no sabemos que tender es
                }

                tendersMenu.addOption(option);
            }

            sessionToReturn.setTendersMenu(tendersMenu);
        }
    }

    /**
     * Ticket data for check franking. The additional subtype and account payment are added only
     * for Liverpool tickets that have a subtype.
     */
    public TicketData createforCheckFrankingTicketData(Transaction transaction, Context context) {
        TicketDataLiverpool ticketData = (TicketDataLiverpool) super.createTicketData(transaction, context);
        if (transaction instanceof TicketLiverpool
                && (((TicketLiverpool) transaction).getAdditionalSubType() != null)) {
            ticketData.setAdditionalSubType(new Integer(((TicketLiverpool) transaction).getAdditionalSubType()
                    .getCode()));
            if (((TicketLiverpool) transaction).getAccountPayment() != null) {
                AccountPaymentData accountPaymentData = createAccountPaymentData(
                        (TicketLiverpool) transaction, context);
                ticketData.setAccountPaymentData(accountPaymentData);
            }
        }

        // Keeps only the payment at the index of the transaction's last payment; this relies on
        // the ticket data holding its payments in the same order as the transaction. With no
        // payments, the index is -1 and the get call throws before the list is replaced.
        PaymentData pd = (PaymentData) ticketData.getPayments().get(transaction.getPayments().size() - 1);
        ArrayList paymentList = new ArrayList<>();
        paymentList.add(pd);
        ticketData.setPayments(paymentList);

        return ticketData;
    }

    /**
     * Builds the item search result. Flags are left null so only price, code, promos and appv data
     * are sent for each item.
     */
    public Representation createForFindItemsList(Context context) {

        logger.info("Inicia createForFindItemsList---------------------->>>>");

        FindItemsListRepresentation representation = new FindItemsListRepresentation();

        List<ItemCache> itemsCache = (List<ItemCache>) context.get("itemList");
        if (itemsCache != null && itemsCache.size() > 0) {
            Iterator<ItemCache> it = itemsCache.iterator();
            while (it.hasNext()) {
                ItemCache itemCache = it.next();
                ItemLiverpoolData itemData = new ItemLiverpoolData();
                itemData.setPrice(itemCache.getPrice());
                // Para quitar los ceros a la izquierda se uso una expresion
                // regular
                itemData.setItemCode(itemCache.getCode().replaceFirst("^0*", ""));

                itemData.setHierarchyGroup(null);

                itemData.setNotForSaleFlag(null);

                itemData.setStockReservationRequiredFlag(null);

                itemData.setNotForDiscountsFlag(null);

                itemData.setPriceRequiredFlag(null);

                itemData.setWeightRequiredFlag(null);

                itemData.setQuantityAllowedFlag(null);

                itemData.setQuantityRequiredFlag(null);

                itemData.setRestrictedSaleFlag(null);

                itemData.setLogExceptionFlag(null);

                itemData.setAuthorizationRequiredFlag(null);

                itemData.setFoodStampFlag(null);

                itemData.setSerialNumberRequiredFlag(null);

                itemData.setReturnNotAllowedFlag(null);

                itemData.setGenericItemFlag(null);

                itemData.setKitComponentFlag(null);

                itemData.setDisabled(null);

                itemData.setOwnBrand(null);

                // Promo options are only processed when present; otherwise the item keeps whatever
                // default the data object has for them.
                if (itemCache.getPromoOptions() != null && itemCache.getPromoOptions().size() > 0) {
                    itemData.setPromoOptions(processBenefits(itemCache.getPromoOptions(),
                            itemCache.getPrice()));
                }

                // Guarda los datos informativos para appv.
                AuxiliaryDataForAppvData auxiliaryDataForAppvData = new AuxiliaryDataForAppvData();
                auxiliaryDataForAppvData.setValueDutyFree(itemCache.getDutyFreeValue());
                // The warranty list is handed to createForWarrantiesItem through the context under
                // "warratiesList" (spelled as it is). Each item overwrites that entry, so the
                // context is left holding the last item's list.
                context.put("warratiesList", itemCache.getWarrantyList());
                auxiliaryDataForAppvData.setWarrantyList(createForWarrantiesItem(context));
                // The flag is true only when the built warranty list is non-null and has at least
                // one entry.
                auxiliaryDataForAppvData
                        .setHaveWarranty(auxiliaryDataForAppvData.getWarrantyList() != null
                                && auxiliaryDataForAppvData.getWarrantyList().size() > 0);
                itemData.setAuxiliaryDataForAppv(auxiliaryDataForAppvData);

                representation.addItemDataList(itemData);
            }
        }

        // add map items errors
        Map<String, String> itemsError = (HashMap<String, String>) context.get("itemDataListError");
        if (itemsError != null && itemsError.size() > 0) {

            Iterator it = itemsError.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();

                ItemErrorData itemErrorData = new ItemErrorData();
                // para quitar ceros a la izq del codigo de articulo
                itemErrorData.setItemCode(((String) e.getKey()).replaceFirst("^0*", ""));
                itemErrorData.setMessage((String) e.getValue());
                representation.addItemErrorList(itemErrorData);
            }
        }

        // add agent code errors
        List<String> errorAgentList = (List<String>) context.get("itemDataListErrorAgent");
        if (errorAgentList != null && errorAgentList.size() > 0) {
            AgentErrorData agentErrorData = new AgentErrorData();
            agentErrorData.setMessage(Messages.get("error.ERROR_READ_FILE_IN_CONTROLER"));
            agentErrorData.setCodes(errorAgentList);
            representation.setAgentErrorData(agentErrorData);
        }

        return representation;
    }

    public Representation createForEvaluateItemsOmsList(Context context) {
        logger.info("Inicia createForEvaluateItemsOmsList---------------------->>>>");

        FindItemsListRepresentation representation = new FindItemsListRepresentation();
        representation.setItemDataList((List) context.get("itemDataList"));
        // Any non-null "isErrorOms" value marks an error, whatever it holds, including
        // Boolean.FALSE.
        representation.setError(context.get("isErrorOms") != null);

        return representation;
    }

	/**
	 * Builds one PromoOptionData per promo option, in input order, and returns them renumbered
	 * from 0. The one with the largest discount is moved to the front.
	 */
	private List processBenefits(List promoOptions, DecimalNumber itemPrice) {
		List response = new ArrayList();
		Iterator it = promoOptions.iterator();
		DecimalNumber greaterDiscount = DecimalNumber.ZERO;
		int ind = 0;
		int contador = 0;
		while (it.hasNext()) {
			PromoOption promoOption = (PromoOption) it.next();
			PromoOptionData promoOptionData = new PromoOptionData();
			promoOptionData.setPromotionsData(null);
			promoOptionData.setNumber(new Integer(ind));

			DecimalNumber discount = DecimalNumber.ZERO;
			boolean isMonetaryDiscount = false;
			boolean isMonederoBenefit = false;
			if (promoOption.getBenefits() != null) {
				for (int j = 0; j < promoOption.getBenefits().size(); j++) {
					ItemBenefitLiverpool itemBenefit = (ItemBenefitLiverpool) promoOption.getBenefits().get(j);

					// Al llegar a un beneficio de cupon se dejan de procesar los beneficios restantes
					if (itemBenefit.getBenefitType().equals("CouponBenefit")) {
						break;
					}

					BenefitData benefitData = new BenefitData();
					// itemBenefit -> benefitData
					benefitData.setPromoId(itemBenefit.getPromoId());
					benefitData.setBenefitType(itemBenefit.getBenefitType());
					// Display text falls back from the display message to the printer message to
					// the promo id. Only the display message is trimmed before the emptiness
					// check.
					if ((itemBenefit.getDisplayMessage() != null)
							&& (!itemBenefit.getDisplayMessage().trim().equals(""))) {
						benefitData.setDisplayMessage(itemBenefit.getDisplayMessage());
					} else {
						if ((itemBenefit.getPrinterMessage() != null) && (!itemBenefit.getPrinterMessage().equals(""))) {
							benefitData.setDisplayMessage(itemBenefit.getPrinterMessage());
						} else {
							benefitData.setDisplayMessage(itemBenefit.getPromoId());
						}
					}
					if (itemBenefit.getBank() != null) {
						benefitData.setBank(itemBenefit.getBank());
					}
					// Tentative benefits never carry installments.
					if ((itemBenefit.getInstallments() != null)
							&& !(itemBenefit.getBenefitType().equals("TentativeBenefit"))) {
						benefitData.setInstallments(itemBenefit.getInstallments());
					}
					// The first positive field wins, in this order: percentage, new price, loyalty
					// factor, total points, value. If none is positive, the value is left unset.
					if ((itemBenefit.getDiscountPercentage() != null)
							&& (itemBenefit.getDiscountPercentage().greater(DecimalNumber.ZERO))) {
						benefitData.setValue(itemBenefit.getDiscountPercentage());
					} else {
						if ((itemBenefit.getNewPrice() != null) && (itemBenefit.getNewPrice().greater(DecimalNumber.ZERO))) {
							benefitData.setValue(itemBenefit.getNewPrice());
						} else {
							if ((itemBenefit.getLoyaltyFactor() != null)
									&& (itemBenefit.getLoyaltyFactor().greater(DecimalNumber.ZERO))) {
								benefitData.setValue(itemBenefit.getLoyaltyFactor());
							} else {
								if ((itemBenefit.getTotalpoints() != null)
										&& (itemBenefit.getTotalpoints().greater(DecimalNumber.ZERO))) {
									benefitData.setValue(itemBenefit.getTotalpoints());
								} else {
									if ((itemBenefit.getValue() != null) && (itemBenefit.getValue().greater(DecimalNumber.ZERO))) {
										benefitData.setValue(itemBenefit.getValue());
									}
								}
							}
						}
					}

					// Obtiene el descuento con el cual se va a liquidar el items
					if (((itemBenefit.getBenefitType().equals("PercentageDiscount"))
							|| (itemBenefit.getBenefitType().equals("FixedDiscount"))
							|| (itemBenefit.getBenefitType().equals("NewPrice"))) && (itemBenefit.getValue() != null)) {
						// The running discount sums the values of PercentageDiscount,
						// FixedDiscount and NewPrice benefits, then takes the absolute value, so
						// negative stored values count as reductions. For example, -50 then -30
						// gives 50, then 80.
						discount = discount.add(itemBenefit.getValue()).abs();
						isMonetaryDiscount = true;
					}

					// Si se prefirio un promo, se borra el tentative del promo no preferido y se asigna el valor real al preferido
					if (itemBenefit.getBenefitType().equals("TentativeBenefit")) {
						// A tentative benefit backs out the real benefit with the same promo id
						// from the discount. For example, a discount of 80 with a real -30 becomes
						// |80 - (-30)| = 110. The result depends on the sign of the stored value.
						for (int i = 0; i < promoOption.getBenefits().size(); i++) { // Obtener el monto del promo preferido
							ItemBenefitLiverpool itemBenefitTmp = (ItemBenefitLiverpool) promoOption.getBenefits().get(i);

							if (itemBenefitTmp.getPromoId().equals(itemBenefit.getPromoId())
									&& !(itemBenefitTmp.getBenefitType().equals("TentativeBenefit"))) {
								discount = discount.sub(itemBenefitTmp.getValue()).abs();
								break;
							}
						}

						// Replaces any benefit already listed with the same promo id by this
						// tentative entry. The tentative entry takes over that entry's value, and
						// only the first match is removed.
						if ((promoOptionData.getBenefitsData() != null) && (promoOptionData.getBenefitsData().size() > 0)) {
							for (int k = 0; k < promoOptionData.getBenefitsData().size(); k++) {
								BenefitData benefitDataTmp = (BenefitData) promoOptionData.getBenefitsData().get(k);
								if (benefitDataTmp.getPromoId().equals(itemBenefit.getPromoId())) {
									benefitData.setValue(benefitDataTmp.getValue());
									promoOptionData.getBenefitsData().remove(k); // eliminado porque ya se cambio el tentativo por el real
									break;
								}
							}
						}
					}

					// Loyalty benefits are weighed against the running discount only while no
					// monetary benefit has been seen in this option. A monetary benefit that comes
					// later still clears them after the loop.
					if (isMonetaryDiscount == false) { // no existe ningun benef monetario
						// Asegura los bonificaciones de monedero con descuento percentage y con puntos sin cargo
						if (itemBenefit.getBenefitType().equals("FactorLoyaltyBenefit")) {
							DecimalNumber percentageMnt = DecimalNumber.ZERO;
							// The loyalty factor is a percentage of the item price. For example, a
							// factor of 10 on a price of 500 gives 50. getLoyaltyFactor must be
							// non-null here.
							percentageMnt = (itemBenefit.getLoyaltyFactor().mul(itemPrice)).div(DecimalNumber.HUNDRED);

							if (percentageMnt.greater(discount)) {
								greaterDiscount = percentageMnt;
								isMonederoBenefit = true;
							}
						}

						// Asegura los bonificaciones de monedero con descuento percentage y con puntos sin cargo
						if (itemBenefit.getBenefitType().equals("LoyaltyBenefit")) {
							// benefitData.getValue() is null when none of the value fields was
							// positive, so this comparison needs a value to have been set.
							if ((benefitData.getValue()).greater(discount)) {
								greaterDiscount = benefitData.getValue();
								isMonederoBenefit = true;
							}
						}
					}

					// Agrega el benef a la lista
					promoOptionData.addBenefitsData(benefitData);
				}

				// A monetary discount in the same option overrides any loyalty amount recorded
				// while it was absent.
				if ((isMonetaryDiscount == true) && (isMonederoBenefit == true)) {
					greaterDiscount = DecimalNumber.ZERO;
					isMonederoBenefit = false;
				}

				// Se establece el subtotal final con descuento
				if (discount.greater(DecimalNumber.ZERO)) {
					DecimalNumber subTotal = DecimalNumber.ZERO;

					subTotal = itemPrice;
					subTotal = subTotal.add(discount.negate());
					subTotal = subTotal.newScale();

					// The subtotal (price minus discount, rescaled) is stored only for options
					// whose discount is monetary and not a loyalty benefit.
					if ((isMonetaryDiscount == true) && (isMonederoBenefit == false)) {
						promoOptionData.setSubTotal(subTotal);
					}

					if (discount.greater(greaterDiscount)) {
						greaterDiscount = discount;
						ind = contador;
					}
				}
				// contador counts only options with a non-null benefit list. Options with no
				// benefits are still added to response, so ind can point to a different element
				// than the winning option.
				contador = contador + 1;
			}
			response.add(promoOptionData);
		}

		// Manda la promocion que dio el mayor descuento en la primera posicion
		if (greaterDiscount.greater(DecimalNumber.ZERO) == true) {
			// Moves the option with the largest discount to the front. ind only changes when a
			// monetary discount beats greaterDiscount, so if a loyalty benefit set greaterDiscount
			// and no monetary option beat it, ind stays 0 and the list keeps its order.
			PromoOptionData promoOptionData = (PromoOptionData) response.get(ind);
			response.remove(ind);
			response.add(0, promoOptionData);
		}

		// Ordena
		Map ordenaResponse = new HashMap();
		for (int i = 0; i < response.size(); i++) {
			PromoOptionData promoOptionDataAux = (PromoOptionData) response.get(i);
			ordenaResponse.put(new Integer(i), promoOptionDataAux);
		}

		if (ordenaResponse != null) {
			response.clear();
			Iterator iteratorMap = ordenaResponse.keySet().iterator();
			while (iteratorMap.hasNext()) {
				Integer key = (Integer) iteratorMap.next();

				PromoOptionData promoOptionDataAux = (PromoOptionData) ordenaResponse.get(key);
				promoOptionDataAux.setNumber(key);
				response.add(promoOptionDataAux);
			}
		}
		return response;
	}

	/**
	 * Builds ticket text from message keys under the given prefix, falling back to the "liverpool"
	 * prefix when the argument is null or empty.
	 */
	public StoreDescriptionData createStoreDescription(String storeDescriptionType) {
		StoreDescriptionData storeDescription = new StoreDescriptionData();

		// prefijo por pueblo
		String nombrePrefijoDesc = "liverpool";
		if ((storeDescriptionType != null) && (!storeDescriptionType.equals(""))) {
			nombrePrefijoDesc = storeDescriptionType;
		}

		// Address line (10 posibles)
		List addressDescriptions = new ArrayList();
		for (int i = 1; i <= 10; i++) {
			String address = new StringBuffer().append(nombrePrefijoDesc).append(".address.line.ticket.").append(i).toString(); // liverpool.address.line.ticket.1
			String addressDesc = Messages.get(address);
			// Messages.get returns text ending in the key when the key has no entry. A missing
			// prefixed key falls back to the liverpool key, and if that is also missing the loop
			// stops, so only consecutive lines from 1 up to 10 are used.
			if (addressDesc.endsWith(address))
				addressDesc = Messages.get(
						new StringBuffer().append("liverpool.address.line.ticket.").append(i).toString());
			if (StringUtils.contains(addressDesc, ".address.line.ticket."))
				break;

			DescriptionLine line = new DescriptionLine();
			line.setDescription(addressDesc);
			addressDescriptions.add(line);
		}
		storeDescription.setAddressDescriptions(addressDescriptions);

		// Invoice line (10 posibles)
		List<DescriptionLine> invoiceDescriptions = new ArrayList<DescriptionLine>();
		for (int i = 1; i <= 10; i++) {
			String invoiceLine = new StringBuffer().append(nombrePrefijoDesc).append(".invoice.ticket.facturado.label")
					.append(Integer.toString(i)).toString(); // liverpool.invoice.ticket.facturado.label1
			String invoiceDesc = Messages.get(invoiceLine);
			if (invoiceDesc.endsWith(invoiceLine))
				invoiceDesc = Messages.get(new StringBuffer().append("liverpool.invoice.ticket.facturado.label")
						.append(Integer.toString(i)).toString());
			if (StringUtils.contains(invoiceDesc, ".invoice.ticket.facturado.label"))
				break;

			DescriptionLine line = new DescriptionLine();
			// A ":TH:" or ":TH2:" prefix selects the printing type and is stripped. The length
			// check needs at least one character after the prefix, so a bare prefix prints as
			// plain text.
			if (invoiceDesc.length() > 4 && invoiceDesc.substring(0, 4).equals(":TH:")) { // prefijo ":TH:"
				invoiceDesc = invoiceDesc.substring(4, invoiceDesc.length());
				line.setPrintingType("TH");
			} else {
				if (invoiceDesc.length() > 5 && invoiceDesc.substring(0, 5).equals(":TH2:")) { // prefijo ":TH2:"
					invoiceDesc = invoiceDesc.substring(5, invoiceDesc.length());
					line.setPrintingType("TH2");
				} else {
					line.setPrintingType("N"); // sin prefijo
				}
			}
			line.setDescription(invoiceDesc);
			invoiceDescriptions.add(line);
		}
		storeDescription.setInvoiceDescriptions(invoiceDescriptions);

		// Extrae la descripcion de la URL
		String trailerUrl = new StringBuffer().append(nombrePrefijoDesc).append(".message.trailer.url").toString(); // liverpool.message.trailer.url
		String urlDesc = Messages.get(trailerUrl);
		if (urlDesc.endsWith(trailerUrl))
			urlDesc = Messages.get("liverpool.message.trailer.url");
		storeDescription.setTrailerUrl(urlDesc);

		// Extrae la descripcion para despues del label
		String trailerLabel = new StringBuffer().append(nombrePrefijoDesc).append(".message.trailer.label").toString(); // liverpool.message.trailer.label
		String labelDesc = Messages.get(trailerLabel);
		if (labelDesc.endsWith(trailerLabel))
			labelDesc = Messages.get("liverpool.message.trailer.label");
		storeDescription.setTrailerLabel(labelDesc);

		// Extrae la descripcion telefonica
		String trailerTelephone = new StringBuffer().append(nombrePrefijoDesc).append(".message.trailer.telefono").toString(); // liverpool.message.trailer.telefono
		String telephoneDesc = Messages.get(trailerTelephone);
		if (telephoneDesc.endsWith(trailerTelephone))
			telephoneDesc = Messages.get("liverpool.message.trailer.telefono");
		storeDescription.setTrailerTelephone(telephoneDesc);

		return storeDescription;
	}

	/**
	 * Builds one request entry per authorization, with its message looked up by operation name.
	 * The entry method is set again on each pass, so an empty list leaves it unset.
	 */
	public AuthorizationsRepresentation createForAuthorizationsData(List authorizationRequests,
			String authorizationEtryMethod) {

		AuthorizationsRepresentation representation = new AuthorizationsRepresentation();

		Iterator i = authorizationRequests.iterator();
		while (i.hasNext()) {
			AuthorizationRequest authReq = (AuthorizationRequest) i.next();
			AuthorizationRequestData authReqData = new AuthorizationRequestData();

			authReqData.setMessage(
					Messages.get(new StringBuffer().append("label.authorization.").append(authReq.getOperation()).toString()));

			authReqData.setOperation(authReq.getOperation());

			if (authReq instanceof AuthorizationLiverpoolRequest) {
				Map addInfo = ((AuthorizationLiverpoolRequest) authReq).getAllAdditionalInformation();
				if (addInfo != null && addInfo.get("warningList") != null) {
					List warningList = getWarningData((List) addInfo.get("warningList"));
					// The warning list is replaced with its converted form in the request's own
					// additional-information map, which is then handed to the representation.
					addInfo.put("warningList", warningList);
				}
				authReqData.setAdditionalInformation(addInfo);
			}

			representation.getAuthorizationRequests().add(authReqData);
			representation.setAuthorizationEntryMethod(authorizationEtryMethod);
		}

		return representation;
	}

	public InactivityPosRepresentation createForInactivityPos(Context context) {
		InactivityPosRepresentation rep = new InactivityPosRepresentation();
		rep.setTerminalOffline(context.getBool("terminalOffline", false));
		rep.setTerminalIsOpen(context.getBool("terminalIsOpen", false));
		return rep;
	}

	public CheckBoxRepresentation createForAdditionalVariantesItem(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");

		CheckBoxRepresentation crep = new CheckBoxRepresentation();

		if (session != null) {
			convertFieldRequest(session.getFieldRequests(), crep);
		}

		if (context.get("variantesList") != null) {
			List variantes = (List) context.get("variantesList");
			// itemBarcode must be present whenever variantesList is, or toString fails on null.
			String sku = context.get("itemBarcode").toString();

			if ((variantes != null && variantes.size() > 0)) {

				crep.setMessage(Messages.get("title.variantes.view"));
				crep.setAdditionalMessage(Messages.get("subTitle.variantes.view", new Object[]{sku}));

				Iterator i = variantes.iterator();
				while (i.hasNext()) {
					SkuVariantesResponseLine variante = (SkuVariantesResponseLine) i.next();
					CheckBoxListData checkBoxListData = new CheckBoxListData();

					checkBoxListData.setDescription(variante.getDescripcion());
					checkBoxListData.setCode(variante.getSku());
					crep.addCheckBoxListData(checkBoxListData);

					crep.setWithQuantity(true);
				}
			}
		}

		return crep;
	}

	public ReconocimientoVadRepresentation createForAdditionalValidateVadTerminal(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");

		ReconocimientoVadRepresentation representation = new ReconocimientoVadRepresentation();

		// Se guarda el Map con el response original del validarTerminalPosConVad
		representation.setTiendaReconocimientoResponse((Map) context.get("tiendaReconocimientoResponse"));

		if (session != null) {
			convertFieldRequest(session.getFieldRequests(), representation);
		}

		return representation;

	}

	public ExchangeCurrencyRepresentation createForExchangeCurrencies(Context context) {

		// 1. Se obtienen los parametros indispensables
		ExchangeCurrencyRepresentation resultado = new ExchangeCurrencyRepresentation();
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
		String storeCode = (String) context.get("storeCode");
		// Map keys are the store code parsed as an integer, so leading zeros are dropped, followed
		// by the tender id. For example, store "0012" with tender 3 gives "123". storeCode must be
		// numeric, and the map must be present when there is a foreign-currency tender.
		Map foreignQuotesMap = (Map) context.get("foreignQuotesMap"); // key: codigo de tienda + id del tender
		List listaResultado = new ArrayList();

		// 2. Se validan los parametros necesarios para realizar el cálculo del máximo valor por moneda
		if (slo != null && slo.getAllowedTenders() != null) {
			List tenders = slo.getAllowedTenders();
			for (int i = 0; i < tenders.size(); i++) {
				StoreTenderConfig storeTender = (StoreTenderConfig) tenders.get(i);
				if (storeTender instanceof StoreCashConfig) {
					StoreCashConfig storeCash = (StoreCashConfig) storeTender;
					if (storeCash.isForeignCurrency() != null && storeCash.isForeignCurrency()) {

						// 3. Se construye el response
						ForeignQuote foreignQuote = (ForeignQuote) foreignQuotesMap.get(
								new StringBuffer().append(Integer.valueOf(storeCode).toString()).append(storeCash.getTender().getId())
										.toString());
						ExchangeCurrencyData e = getExchangeCurrencyData(storeCode, foreignQuote, storeCash);

						// When selectedCurrency is set, only the tender with that id is returned.
						// Otherwise every foreign-currency cash tender is returned.
						if (context.get("selectedCurrency") != null) {
							Integer selectedCurrency = (Integer) context.get("selectedCurrency");
							if (selectedCurrency.equals(storeCash.getTender().getId())) {
								listaResultado.add(e);
							}
						} else {
							listaResultado.add(e);
						}

					}
				}
			}

		}

		resultado.setExchangeCurrencyListData(listaResultado);
		return resultado;
	}

	private ExchangeCurrencyData getExchangeCurrencyData(String storeCode, ForeignQuote foreignQuote,
			StoreCashConfig storeCash) {

		ExchangeCurrencyData e = new ExchangeCurrencyData();
		e.setStoreCode(storeCode);
		e.setCode(storeCash.getId());
		e.setCurrencySymbol(storeCash.getCurrencySymbol());
		// El tipo de cambio es el inverso del factor; cero si el factor no es positivo
		e.setValorTipoCambio(storeCash.getForeignCurrencyQuoteFactor().doubleValue() <= 0.0 ? DecimalNumber.ZERO
				: new DecimalNumber(1 / storeCash.getForeignCurrencyQuoteFactor().doubleValue()));
		e.setNameCurrency(storeCash.getTender().getDescriptor());
		e.setFactor(new Double(storeCash.getForeignCurrencyQuoteFactor().doubleValue()));
		// The max amount defaults to 0 when no quote exists for this store and tender.
		e.setMaxAmount(new Double(0));
		if (foreignQuote != null) {
			e.setMaxAmount(new Double(foreignQuote.getForeignQuote().doubleValue()));
		}
		return e;
	}

	public FindCategoryRepresentation createForCategoryFind(Context context) {
		FindCategoryRepresentation findCategoryRepresentation = new FindCategoryRepresentation();

		FindCategoryResponseData findCategoryData = (FindCategoryResponseData) context.get("responseFindCategory");

		if (findCategoryData != null) {
			List lstData = findCategoryData.getLstCategoryInfoData();
			// An empty category list leaves the representation's list unset instead of setting an
			// empty one.
			if ((lstData != null) && (!lstData.isEmpty())) {
				findCategoryRepresentation.setLstData(lstData);
			}
		}

		return findCategoryRepresentation;
	}

	/**
	 * Returns null when no points DTO is in the context. Missing store options are treated as
	 * defaults.
	 */
	private PuntosMasterCardData createPuntosMasterCardData(Context context) {

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		if (storeOptions == null)
			storeOptions = new StoreLiverpoolOptions();

		PuntosMasterCardDTO puntosMasterCardDTO = (PuntosMasterCardDTO) context.get("puntosMasterCardDto");

		if (puntosMasterCardDTO != null) {

			PuntosMasterCardData puntosMasterCardData = new PuntosMasterCardData();

			// -- Datos de la cuenta
			if (storeOptions.isNotSecureAccount()) {
				puntosMasterCardData.setAccount(
						puntosMasterCardDTO.getAccount() != null ? puntosMasterCardDTO.getAccount() : "1234");
			} else {
				puntosMasterCardData.setAccount(
						puntosMasterCardDTO.getAccount() != null ? CardUtil.mask(puntosMasterCardDTO.getAccount(), 4, '*')
								: "*****12345");
			}
			puntosMasterCardData.setSaldoPesos(
					puntosMasterCardDTO.getSaldoPesos() != null ? puntosMasterCardDTO.getSaldoPesos() : DecimalNumber.ZERO);
			puntosMasterCardData.setSaldoPuntos(
					puntosMasterCardDTO.getSaldoPuntos() != null ? puntosMasterCardDTO.getSaldoPuntos() : "0");

			LiverpoolCardPrefix _prefix = (LiverpoolCardPrefix) context.get("cardPrefix");

			if (_prefix != null) {
				// getBankLiverpool must be non-null whenever a card prefix is present. Bank data
				// is copied only when both the affiliation and the description exist.
				if ((_prefix.getBankLiverpool().getBankAfiliation() != null)
						&& (_prefix.getBankLiverpool().getBankDesc() != null)) {
					puntosMasterCardData.setBankAfiliation(_prefix.getBankLiverpool().getBankAfiliation());
					puntosMasterCardData.setBankDescription(_prefix.getBankLiverpool().getBankDesc());
				}
			}

			return puntosMasterCardData;
		}
		return null;
	}

	// ---------------------------------------------------------------------------
    // Methods
    // ---------------------------------------------------------------------------
    
    /**
     * Returns the menu for refund causes
     */
    private Menu getRefundCausesMkp(Context context) {
        List refundCausesList = new ArrayList();
        Menu menu = new Menu();

        // The menu is built only when causes are present; callers get null, not an empty menu,
        // when the key is missing.
        if (context.get("refundCausesMkp") != null) {
            refundCausesList = (List) context.get("refundCausesMkp");
            Iterator it = refundCausesList.iterator();

            while (it.hasNext()) {
            	RefundCauseMkp refundCauseMkp = (RefundCauseMkp) it.next();
                OptionMenu option = new OptionMenu();
                option.setOptionName(refundCauseMkp.getDescription());
    			// getId() must be non-null for every cause or toString() throws; its string form
    			// becomes the selectable option number.
    			option.setOptionNumber(refundCauseMkp.getId().toString());
    			menu.addOption(option);
            }
            
            return (menu);
        } else {
            return null;
        }
    }

    /**
     * Returns an AdditionalDataRepresentation object
     * 
     * @param context
     * @return AdditionalDataRepresentation
     */
    public AdditionalDataRepresentation createForAdditionalDataNip( Context context ) {
    	
        ReadCardPaymentRepresentation rcpRepresentation = new ReadCardPaymentRepresentation();
        
        //prepare the first field
        FieldRequest fieldRequest = new FieldRequest("pinBlock", "dataType");
        // The field asks for the PIN block, and its message is looked up as
        // "label.required.pinBlock".
        FieldRequestData fieldReqData = createFieldRequestData( fieldRequest );
        fieldReqData.setMessage(Messages.get( "label.required." + fieldRequest.getKey()) );                                  
        fieldReqData.setField(fieldRequest.getKey());
        
        //update the representation
        rcpRepresentation.getFieldRequests().add( fieldReqData );
        
        //prepare additionalData map
        HashMap additionalData = new HashMap();
        // Values are copied as found, so a missing context key is stored as a null entry rather
        // than being left out.
        additionalData.put("account", context.get("account"));
        additionalData.put("terminalCode", context.get("terminalCode"));
        additionalData.put("storeCode", context.get("storeCode"));
        additionalData.put("isNipSeted", context.get("isNipSeted"));
        
        //update the representation
        rcpRepresentation.setAditionalParameters(additionalData);
        
        return rcpRepresentation;
    }
    
	/**
	 * Returns a PrinterDocumentRepresentation object for print service
	 * 
	 * @param context
	 * @return
	 */
	public PrinterDocumentRepresentation createForPrintService(Context context) {
		return (PrinterDocumentRepresentation) context.get("printerDocumentRepresentation");
	}
	
	/**
     * Return a boolean that indicates if a TicketLiverpool has an insurance item
     * 
     * @param ticket
     * @return
     */
    private boolean isTicketSeguro(TicketLiverpool ticket) {

        // The first insurance item found ends the scan; an empty ticket gives false.
        for (int i = 0; i < ticket.getItems().size(); i++) {
            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticket.getItems().get(i);

            if (itemTicketLiverpool.isItemSeguro()) {
                return true;
            }
        }
        return false;
    }
    
	/**
	 * Method who create an CheckBox checkBoxList
	 * @param context
	 * @return
	 */
    public CheckBoxRepresentation getCheckBoxListMkp(Context context) {
    	
    	CheckBoxRepresentation checkBoxRepresentation = new CheckBoxRepresentation();
		
		String checkBoxTitle;
    	String checkBoxSubTitle;
    	
		// Without a marketplace line in the context, an empty representation is returned with no
		// flags, list or messages set.
		if (context.get("checkBoxListSkuMarketplace") != null) {
			if (context.get("warningList") != null){
				List warningList = (List) context.get("warningList");
				checkBoxRepresentation.setWarningMsg(warningList);
			}
			// instanceof is false for null, so a missing or non-Liverpool transaction simply skips
			// the importation, marketplace and variant flags.
			if (context.get("transaction") instanceof TicketLiverpool) {

				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
				
				if (ticketLiverpool.isImportationProduct()) {
					checkBoxRepresentation.setImportation(true);
				}
				if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
					checkBoxRepresentation.setMarketplace(true);
				}
				if (ticketLiverpool.isVariant()) {
					checkBoxRepresentation.setVariant(true);
				}
			}
			List checkBoxList = createForCheckBoxItemsMKP(context);
			// An empty list is not set, so the representation keeps whatever default list it was
			// constructed with.
			if (checkBoxList != null && checkBoxList.size() != 0) {
				checkBoxRepresentation.setCheckBoxDataList(checkBoxList);
			}
			
			checkBoxTitle = (String)context.get("checkBoxTitle");
			checkBoxSubTitle = (String)context.get("checkBoxSubtitle");
	    	checkBoxRepresentation.setMessage(checkBoxTitle);
	    	checkBoxRepresentation.setAdditionalMessage(checkBoxSubTitle);
		}
		
		return checkBoxRepresentation;
    }
    
    /**
     * Returns the warranties in the context as a list of WarrantyData
     * 
     * @param context
     * @return
     */
    public List createForWarrantiesItem (Context context) {
    	List warrantiesResponse = new ArrayList();
    	ArrayList<WarrantyLiverpool> warranties = (ArrayList<WarrantyLiverpool>)context.get("warratiesList");
    	if (warranties != null && warranties.size() > 0) {
        	Iterator<WarrantyLiverpool> i = warranties.iterator();
        	int seq = 0;
        	while (i.hasNext()) {
        		WarrantyLiverpool warranty = i.next();
        		WarrantyData warrantyData = new WarrantyData();
        		warrantyData.setDescription(warranty.getDescription());
        		warrantyData.setPercentage(warranty.getPercentage());
        		// Strips leading zeros from the service item code, e.g. "000123" becomes "123" and
        		// "000" becomes "". Every warranty must have a service item with an item and an
        		// internal code, or this chain throws.
        		warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*",""));
        		warrantyData.setNetCost(warranty.getPriceWarranty());
        		warrantyData.setItemPrice(warranty.getItemPrice());
        		// seq is the zero-based position of the warranty in the context list, so the first
        		// warranty gets 0, the second 1, and so on.
        		warrantyData.setWarrantedItemSeq(seq);
        		warrantiesResponse.add(warrantyData);
        		seq++;
        	}
    	}
    	return warrantiesResponse;
    }
	
	/**
	 * @param context
	 * @return FindPaymentAndExternalCardsRepresentation
	 */
	public FindPaymentAndExternalCardsRepresentation createForFindReferencePaymentServiceAndExternalCards(Context context) {
		FindPaymentAndExternalCardsRepresentation findPaymentRep = new FindPaymentAndExternalCardsRepresentation();
		
		List listServices = new ArrayList(); 
		List listAmounts = new ArrayList();

		// toString() is called without a null check, so this key must be present or a
		// NullPointerException is thrown; only the exact string "0" marks a bank, anything else is
		// treated as non-bank.
		if (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("0")) {
			findPaymentRep.setIsBank( Boolean.TRUE );
		}
		else {
			findPaymentRep.setIsBank( Boolean.FALSE );
		}

		if (context.get("servicesListPaymentAndExternalCards") != null) {
			listServices = (List) context.get("servicesListPaymentAndExternalCards");
		}

		if (context.get("amountsListServicesPaymentAndExternalCards") != null) {
			listAmounts = (List) context.get("amountsListServicesPaymentAndExternalCards");
		} 
		else {
			// Amount is zeroed only when no amounts list exists; otherwise it is left as
			// constructed and the list is sent instead.
			findPaymentRep.setAmount( DecimalNumber.ZERO );
		}

		findPaymentRep.setServices( listServices );
		findPaymentRep.setAmounts( listAmounts );
		
		findPaymentRep.setReference( (context.get("reference") != null) ? context.get("reference").toString() : "");
		
		if (context.get("commissionServicesPaymentAndExternalCards") != null ) {
			// The commission is parsed from its string form, so the context may hold either a
			// number or numeric text.
			findPaymentRep.setCommission( new DecimalNumber(context.get("commissionServicesPaymentAndExternalCards").toString()));
		}
		else {
			findPaymentRep.setCommission( DecimalNumber.ZERO );
		}
		
		findPaymentRep.setProvider( ( context.get("providerServicesPaymentAndExternalCards") != null ) ? context.get("providerServicesPaymentAndExternalCards").toString() : "" );

		findPaymentRep.setConsult( ( context.get("consultServicesPaymentAndExternalCards") != null ) ? context.get("consultServicesPaymentAndExternalCards").toString() : "");
		
		return findPaymentRep;	
	}
	
	
	public SuspenderTrxRepresentation createForSuspendedTransaction (Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		String transactionNumberSuspend = (String) context.get("transactionNumberSuspended");
		// The file name is a plain concatenation with no separators, e.g. store "12", terminal
		// "34" and number "56" give "123456"; a null part appears as "null".
		String fileName = ticketLiverpool.getStoreCode() + ticketLiverpool.getTerminalCode() + transactionNumberSuspend;
		SuspenderTrxRepresentation suspenderTrxRepresentation = new SuspenderTrxRepresentation();
	    suspenderTrxRepresentation.setMsgTrxSusoended("Transaccion suspendida");
	    suspenderTrxRepresentation.setNameFile(fileName);
	    suspenderTrxRepresentation.setTransactionSuspended( ticketLiverpool.isTransactionSuspended() );
		return suspenderTrxRepresentation;
	}
	
	
	public FindTransactionSuspendedRepresentation createForFindTransactionSuspended (Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
		// The same store plus terminal plus document number pattern is used for the name, here
		// taken from the ticket's own document number.
		String fileName = ticketLiverpool.getStoreCode() + ticketLiverpool.getTerminalCode() + ticketLiverpool.getDocNumber();
		// The cast requires the base builder to return a TicketDataLiverpool for this ticket.
		TicketDataLiverpool ticketData = (TicketDataLiverpool) super.createTicketData(ticketLiverpool, context);
		FindTransactionSuspendedRepresentation findTrxRepresentation = new FindTransactionSuspendedRepresentation();
		findTrxRepresentation.setMsgTrxSuspended("Transaccion suspendida encontrada: "+fileName);
		findTrxRepresentation.setStoreCode(ticketData.getStoreCode());
		findTrxRepresentation.setTransactionNumber(ticketData.getTransactionNumber());
		findTrxRepresentation.setAmount(ticketData.getTotal().toString());
		return findTrxRepresentation;
	}
	
	
	public ConfirmTransactionSuspendedRepresentation createForConfirmTransactionSuspended(Context context) {
		ConfirmTransactionSuspendedRepresentation confirmPrintTransactionSusp = new ConfirmTransactionSuspendedRepresentation();
		String terminalCode = (String)context.get("terminalCode");
		// The print file name is "PTS" followed by the terminal code, e.g. "PTS034"; a missing
		// code gives "PTSnull".
		confirmPrintTransactionSusp.setFileNamePrintTicket("PTS" + terminalCode);
		confirmPrintTransactionSusp.setPathPrintTicket("c:\\PT");
		confirmPrintTransactionSusp.setMessage("Transaccón exitosa");
		return confirmPrintTransactionSusp;
	}
	
	/**
	 * Marks the ticket data for a duplicate ticket when a sale has a valid
	 * supplier section item that is not void or voided.
	 * 
	 * @param ticket
	 * @param ticketData
	 * @param context
	 */
	private void validateSeccionProveedor(TicketLiverpool ticket, TicketDataLiverpool ticketData, Context context) {
    	if (ticket == null || ticketData == null) {
    		return;
    	}
    	
    	// The flag is reset before the subtype check, so a non-sale ticket always ends up with
    	// false.
    	ticketData.setDuplicateTicketSeccionProveedor(false);
    	
    	if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE)) {
    		return;
    	}
    	
    	Iterator i = ticketData.getItems().iterator();
    	
    	while (i.hasNext()) {
    		ItemTicketLiverpoolData itemTicketData = (ItemTicketLiverpoolData) i.next();
    		// One active item, neither void nor voided, in a valid supplier section is enough; the
    		// loop stops at the first one found.
    		if (itemTicketData.isVoid() == false &&  itemTicketData.isVoided() == false && Util.isSeccionSupplierValid(itemTicketData, context) ) {
    			ticketData.setDuplicateTicketSeccionProveedor(true);
    			break;
    		}
    	}
    }
	    
	// True when the terminal is a mobile or web terminal
	private boolean validateIsNoPos(Context context){
    	// A new DAO is obtained on each call and is passed to both terminal checks.
    	ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
    	
		return (Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao));
	}
	
	private List getAppleSchemaList(Context context){
		java.util.List<Object> warningList = new java.util.ArrayList();
		if( context.get("listCare") != null ){
			// This returns the context's own list rather than a copy, so changes to the result
			// also change the context.
			warningList = (java.util.List<Object>)context.get("listCare");
		}
		return warningList;
	}
	
	private List getSamsungSchemaList(Context context){
		java.util.List<Object> warningList = new java.util.ArrayList();
		ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");
		// Plans are copied only when the item also has a care scheme; otherwise an empty list is
		// returned even if plans exist.
		if( itemLiverpool != null && context.get("listCare") != null && itemLiverpool.getEsquemaCare() != null){
			java.util.List<Object> planesCare = (java.util.List<Object>)context.get("listCare");
			// The plans are copied into a new list, so changes to the result do not touch the
			// context's list.
			for (int i = 0 ; i < planesCare.size() ; i++){
				warningList.add(planesCare.get(i));
			}
			
		}
		return warningList;
	}
	
	/**
     * Returns a list of CheckBoxListData objects for the marketplace SKUs
     * 
     * @param context
     * @return list of CheckBoxListData
     */
	public List createForCheckBoxItemsMKP(Context context) {
		// Callers must put a LineMKP under this key; getCheckBoxListMkp only calls this method
		// after checking that the key is non-null, since a missing line fails at getDescription().
		LineMKP line = (LineMKP) context.get("checkBoxListSkuMarketplace");
		List checkBoxList = new ArrayList();
		String description = line.getDescription();
		List checkBoxItems = line.getListSkuPDP();
		if(checkBoxItems!=null){
			for (int i=0;i < checkBoxItems.size(); i++) {
				DescriptionSku descriptionSku = (DescriptionSku) checkBoxItems.get(i);
				CheckBoxListData checkBoxListData = new CheckBoxListData();
				checkBoxListData.setCode(descriptionSku.getSku());
				checkBoxListData.setArticle(description);
				checkBoxListData.setColor(descriptionSku.getColor());
				// The SKU's list price is what gets stored in the colorHx field here; the other
				// fields copy their same-named getters.
				checkBoxListData.setColorHx(descriptionSku.getListPrice());
				checkBoxListData.setSize(descriptionSku.getSize());
				checkBoxListData.setPromoPriceOffer(descriptionSku.getPromoPriceOffer());
				checkBoxListData.setSellerNameOffer(descriptionSku.getSellerNameOffer());
				checkBoxListData.setEddSlccOffer(descriptionSku.getEddSlccOffer());
				checkBoxListData.setOfferId(descriptionSku.getOfferId());
				checkBoxListData.setSellerSkuId(descriptionSku.getSellerSkuId());
				if(line.getImportationProduct() != null){
					// Boolean.valueOf(String) is true only for "true" ignoring case; any other
					// text, such as "1" or "yes", gives false.
					Boolean importationProduct = Boolean.valueOf(line.getImportationProduct()); 
					checkBoxListData.setImportationProduct(importationProduct);
				}
				// The same quantity is applied to every SKU row, and the field is left unset when
				// no quantity is in the context.
				if (context.get("checkBoxQty") != null) {
					checkBoxListData.setQuantity( context.get("checkBoxQty").toString() );
				}
				checkBoxList.add(checkBoxListData);
			}
		}
		return checkBoxList;
	}

	/** Carga la clase de los campos class$... (literal de clase al estilo de Java 1.4). */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
