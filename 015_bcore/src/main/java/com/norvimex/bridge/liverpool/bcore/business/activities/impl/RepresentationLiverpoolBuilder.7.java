package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.DiscountDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ServiceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.TotalsData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WalletData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.SuggestionLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.util.ItemUtil;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanBenefitDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanProcessedLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Service;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder {

    StoreLiverpoolOptions storeOptions;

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
                Boolean transaccionRegalo = (Boolean) ((TicketLiverpool) ticket).getTransaccionRegalo();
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

}
