package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.AccountPaymentData;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AuxiliaryDataForAppvData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PresupuestoRelojesData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosBancomerData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosMasterCardData;
import com.norvimex.bridge.liverpool.bcore.business.representations.StoreDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalReportData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PresupuestoRelojesDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.session.OperatorSessionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder {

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
                if (!StringUtils.isNumeric((String) authorizationCode)) authorizationCode = "00000000";
                puntosBancomerData.setAuthorizationCode(authorizationCode);
            }
            if (context != null && context.get("isoCodePuntosBancomer") != null) {
                String isoCode = (String) context.get("isoCodePuntosBancomer");
                if (!StringUtils.isNumeric((String) isoCode)) isoCode = "00";
                puntosBancomerData.setIsoCode(isoCode);
            }
            if (context != null && context.get("responseCode") != null) {
                String responseCode = (String) context.get("responseCode");
                if (!StringUtils.isNumeric((String) responseCode)) responseCode = "00";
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
}
