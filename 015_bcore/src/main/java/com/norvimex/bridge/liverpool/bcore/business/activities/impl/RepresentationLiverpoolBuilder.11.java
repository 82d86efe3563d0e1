package com.norvimex.bridge.liverpool.bcore.business.activities.impl;
import ar.com.retailsolutions.promo.client.IResponse;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.common.Representation;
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
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.representations.AccountPaymentData;
import com.norvimex.bridge.liverpool.bcore.business.representations.AgentErrorData;
import com.norvimex.bridge.liverpool.bcore.business.representations.AuxiliaryDataForAppvData;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindItemsListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemErrorData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.SuggestionLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemCache;
import com.norvimex.bridge.liverpool.bcore.entities.business.Store;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.security.UserLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder {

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
                ItemCache itemCache = (ItemCache) it.next();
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
}
