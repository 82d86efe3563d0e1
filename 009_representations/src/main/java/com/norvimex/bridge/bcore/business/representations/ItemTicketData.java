/*
 * Holds one line of a sale ticket as a mutable bean: identity, quantities, unit and extended
 * prices, taxes, discounts, promotions, kit links, customs and stock data. Almost all members are
 * plain getter and setter pairs over private fields, with no computation or cross-checks between
 * fields. Any agreement between related values, such as quantity, unit price and extended price,
 * depends on the code that fills the object. Some price setters ignore null, so a value once set
 * can't be cleared through them. The discount and promotion lists are created on first access, and
 * several flags are Boolean wrappers reachable through more than one accessor name sharing one
 * field.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Classe com item de venda
 */
public class ItemTicketData {

    /**
     * Compile-time String constant; Java copies its value into every class that reads it, so
     * changing it means recompiling those classes as well.
     */
    public static final String ITEM_CODE_GARANTIAS = "WRTY";

    /**
     * Held by reference exactly as passed to setEntryMethod; null until that setter is called.
     */
    private EntryMethodData entryMethod;
    private Integer sequenceNumber;
    private String internalCode;
    private String code;
    private String typeCode;
    private String description;
    private Integer departament;
    private String merchandiseHierarchy;
    /**
     * Quantity and the related units and magnitude fields are stored independently; nothing in
     * this class keeps them consistent with each other or with the prices.
     */
    private DecimalNumber qty;
    private DecimalNumber units;
    private DecimalNumber magnitude;
    private DecimalNumber actualUnitPrice;
    private DecimalNumber grossUnitPrice;
    /**
     * Extended price is only stored, never computed here from qty and actualUnitPrice, so it stays
     * whatever value was last set with a non-null argument.
     */
    private DecimalNumber extendedPrice;
    private DecimalNumber originalExtendedPrice;
    private DecimalNumber vatPercentage;
    private DecimalNumber internalTaxes;
    private DecimalNumber regularUnitPrice;
    private DecimalNumber netValue;
    private DecimalNumber originalNetValue;
    private DecimalNumber originalTaxesAmount;
    private DecimalNumber priceWithoutVAT;
    /**
     * Raw ArrayList with no element type, so setDiscounts accepts a list of any element type even
     * though addDiscount only adds DiscountData. Readers must cast the elements. The field is null
     * until getDiscounts, addDiscount or setDiscounts runs.
     */
    private ArrayList discounts;
    /**
     * Raw ArrayList like discounts; addBenefitData only adds BenefitData, but setPromotions
     * accepts any list. The field is null until first touched.
     */
    private ArrayList promotions;
    /**
     * Not derived from the promotions list; it only changes through setDiscountPromoTotal.
     */
    private DecimalNumber discountPromoTotal;
    /**
     * voided and isVoid are two separate flags with their own accessor pairs (isVoided/setVoided
     * and isVoid/setVoid); writing one never changes the other.
     */
    private boolean voided;
    private boolean isVoid;
    private boolean isReturned;
    /**
     * These wrapper flags start as false, but each Boolean setter overload can store null. The
     * getter then returns null, and unboxing that value throws NullPointerException.
     */
    private Boolean isNew = false;
    private Boolean surcharge = false;
    private Boolean isOriginalTransactionItem = false;
    private Boolean isLinkedItem = false;
    private String parentItemCode;
    private DecimalNumber originalQty;
    private Boolean isGeneric = false;
    private String unitOfMeasureCode;
    private Integer unitOfMeasureDecimals;
    private String unitOfMeasureCode2;
    private String idLocation;
    private DecimalNumber retailTransactionDiscount;
    private DecimalNumber retailTransactionDiscountAmount;
    private String tes;
    private String workstationID;
    private String listPriceID;
    private Date endDateTime;
    private DecimalNumber unitListPrice;
    private String associateID;
    private String associateName;
    private String serialNumber;
    private String importDocNumber;
    private String customsNumber;
    private String customsDate;
    private String posItemID;
    private boolean reserved = false;
    /**
     * Starts as an empty list, unlike discounts and promotions, so its getter returns non-null
     * unless a caller explicitly sets null.
     */
    private List itemTicketStockInformationList = new ArrayList();
    private String reserveCompany;
    private Boolean saleForDelivery = false;
    private DecimalNumber valueAccretionFin;
    private String typeSale;
    private String operationTypeCode;
    private String policyNumber;
    private String reasonCode;
    private Boolean recordInExceptionLog = false;
    private Boolean exchangeReturn = false;
    /**
     * Boolean fields without an initializer stay null until set, so a null from their getter means
     * the value was never set rather than false.
     */
    private Boolean fixedInternalTax;
    private DecimalNumber internalTaxPercentage;
    private DecimalNumber vatAmount;
    private boolean giftItem = false;
    private Boolean isKit;
    private Boolean isKitComponent;
    private String parentKitBarcode;
    private Integer parentKitSequenceNumber;
    private Integer originalKitSequenceNumber;
    private String parentKitSerialNumber;
    private String parentKitUniqueCode;
    private String vatCode;
    /**
     * Starts false, but only a Boolean setter exists, so it can later hold null.
     */
    private Boolean priceRequired = false;
    private Boolean priceSaleModified;
    private DecimalNumber voidedQuantity;
    private TaxIntendedUsageTypeData intendedUsageType;
    /**
     * The discount totals are plain stored values, not sums of the discounts list; they only
     * change through their own setters.
     */
    private DecimalNumber discountTotal;
    private DecimalNumber discountAmntTotal;
    private DecimalNumber discountPerTotal;
    private DecimalNumber discountCouponsTotal;
    private Boolean serialNumberRequired;
    private Boolean importDocRequired;
    private Integer relatedLineItem;
    private String customerCreditAccount;
    private String customerCreditCardAccount;

    /**
     * Retorna o id interno do item
     *
     * @return
     */
    public String getInternalCode() {
        return internalCode;
    }

    /**
     * Seta o id interno do item
     *
     * @param internalCode
     */
    public void setInternalCode(String internalCode) {
        this.internalCode = internalCode;
    }

    /**
     * Retorna o código (SKU) do item
     *
     * @return
     */
    public String getCode() {
        return code;
    }

    /**
     * Seta o código (SKU) do item
     *
     * @param code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Retorna o código de classificação do item
     *
     * @return
     */
    public String getTypeCode() {
        return typeCode;
    }

    /**
     * Seta o código de classificação do item
     *
     * @param typeCode
     */
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Retorna a descrição do item
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * Seta a descrição do item
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Retorna o departamento do item
     *
     * @return
     */
    public Integer getDepartament() {
        return departament;
    }

    /**
     * Seta o departamento do item
     *
     * @param departament
     */
    public void setDepartament(Integer departament) {
        this.departament = departament;
    }

    /**
     * Retorna a hierarquia do item
     *
     * @return
     */
    public String getMerchandiseHierarchy() {
        return merchandiseHierarchy;
    }

    /**
     * Seta a hierarquia do item
     *
     * @param merchandiseHierarchy
     */
    public void setMerchandiseHierarchy(String merchandiseHierarchy) {
        this.merchandiseHierarchy = merchandiseHierarchy;
    }

    /**
     * Retorna a quantidade do item vendido
     *
     * @return Quantidade do item
     */
    public DecimalNumber getQty() {
        return qty;
    }

    /**
     * Seta a quantidade do item vendido
     *
     * @param qty Quantidade do item
     */
    public void setQty(DecimalNumber qty) {
        // Stores null as given, unlike setMagnitude and the price setters that skip null.
        this.qty = qty;
    }

    /**
     * Retorna o tipo de entrada do item no registro de venda
     *
     * @return
     */
    public EntryMethodData getEntryMethod() {
        return entryMethod;
    }

    /**
     * Seta o tipo de entrada do item no registro de venda
     *
     * @param entryMethod
     */
    public void setEntryMethod(EntryMethodData entryMethod) {
        this.entryMethod = entryMethod;
    }

    /**
     * Retorna o número sequencial do item na operação
     *
     * @return
     */
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Seta o número sequencial do item na operação
     *
     * @param sequenceNumber
     */
    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Retorna a Unidade do item na operação
     * @return
     */
    public DecimalNumber getUnits() {
        return units;
    }

    /**
     * Seta a Unidade do item na operação
     * @param units
     */
    public void setUnits(DecimalNumber units) {
        this.units = units;
    }

    /**
     * Retorna a Magnitude do item na operação
     * @return
     */
    public DecimalNumber getMagnitude() {
        return magnitude;
    }

    /**
     * Seta a Magnitude do item na operação
     * @param magnitude
     */
    public void setMagnitude(DecimalNumber magnitude) {
        // Null is ignored rather than stored, so a magnitude can't be cleared through this setter.
        // For example, setting 2 and then null leaves 2.
        if (magnitude != null) {
            this.magnitude = magnitude;
        }
    }

    /**
     * Retorna a lista de descontos do item
     * @return
     */
    public ArrayList getDiscounts() {
        // Creates the list lazily so neither callers nor addDiscount ever see null, even after
        // setDiscounts(null). The field itself is returned, so changes made through it change this
        // item's discounts.
        if (discounts == null) {
            discounts = new ArrayList();
        }
        return discounts;
    }

    /**
     * Seta a lista de descontos do item
     * @param discounts
     */
    public void setDiscounts(ArrayList discounts) {
        // Keeps the reference passed in, so later changes to that list show up here. Null is
        // accepted because the getter builds an empty list on its next call.
        this.discounts = discounts;
    }

    /**
     * Adiciona um desconto ao item
     * @param discount
     */
    public void addDiscount(DiscountData discount) {
        // Goes through getDiscounts rather than the field so the list exists before adding. There
        // is no duplicate check, so adding the same discount twice stores it twice.
        this.getDiscounts().add(discount);
    }

    /**
     * Se true, o item está anulado
     * @return
     */
    public boolean isVoided() {
        // Reads only voided; the separate isVoid flag is not consulted.
        return voided;
    }

    /**
     * Seta se o item está anulado
     * @param voided
     */
    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    public boolean isReturned() {
        return isReturned;
    }

    public void setReturned(boolean isReturned) {
        this.isReturned = isReturned;
    }

    /**
     * Reads only isVoid, independent of the voided flag.
     */
    public boolean isVoid() {
        return isVoid;
    }

    public void setVoid(boolean isVoid) {
        this.isVoid = isVoid;
    }

    /**
     * Retorna o preço do item já com descontos, aplicados
     * @return
     */
    public DecimalNumber getActualUnitPrice() {
        return actualUnitPrice;
    }

    /**
     * Seta o preço do item, com todos descontos aplicados; null é ignorado
     * @param actualUnitPrice
     */
    public void setActualUnitPrice(DecimalNumber actualUnitPrice) {
        // Same null guard as setMagnitude: if 10 was set earlier, setActualUnitPrice(null) keeps
        // 10.
        if (actualUnitPrice != null) {
            this.actualUnitPrice = actualUnitPrice;
        }
    }

    /**
     * Retorna o preço total do item
     * @return
     */
    public DecimalNumber getExtendedPrice() {
        return extendedPrice;
    }

    /**
     * Seta o preço total do item; null é ignorado
     * @param extendedPrice
     */
    public void setExtendedPrice(DecimalNumber extendedPrice) {
        // Skips null, so the extended price can't be reset to null once set.
        // setOriginalExtendedPrice below does store null.
        if (extendedPrice != null) {
            this.extendedPrice = extendedPrice;
        }
    }

    /**
     * Retorna o preço original do item sem descontos
     * @return
     */
    public DecimalNumber getOriginalExtendedPrice() {
        return originalExtendedPrice;
    }

    /**
     * Seta o preço original do item sem descontos
     * @param originalExtendedPrice
     */
    public void setOriginalExtendedPrice(DecimalNumber originalExtendedPrice) {
        // Stores null as given, so the original and current extended prices handle null
        // differently.
        this.originalExtendedPrice = originalExtendedPrice;
    }

    /**
     * Adiciona um benefício a lista de promoções do item
     * @param promotionData
     */
    public void addBenefitData(BenefitData promotionData) {
        // Adds through getPromotions so the list exists first. The element goes into the raw
        // promotions list with no duplicate check.
        this.getPromotions().add(promotionData);
    }

    /**
     * Retorna a lista de promoções do item
     * @return
     */
    public ArrayList getPromotions() {
        // Lazy creation like getDiscounts; the live list is returned, not a copy.
        if (promotions == null) {
            promotions = new ArrayList();
        }
        return promotions;
    }

    /**
     * Seta a lista de promoções do item
     * @param promotions
     */
    public void setPromotions(ArrayList promotions) {
        this.promotions = promotions;
    }

    /**
     * Only returns the stored total; it is not computed from getPromotions().
     */
    public DecimalNumber getDiscountPromoTotal() {
        return discountPromoTotal;
    }

    public void setDiscountPromoTotal(DecimalNumber discountPromoTotal) {
        this.discountPromoTotal = discountPromoTotal;
    }

    public DecimalNumber getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(DecimalNumber vatPercentage) {
        // Null is ignored, keeping any earlier percentage.
        if(vatPercentage != null) {
            this.vatPercentage = vatPercentage;
        }
    }

    /**
     * getNew and getIsNew read the same field; setNew(boolean), setNew(Boolean) and setIsNew all
     * write it.
     */
    public Boolean getNew() {
        return isNew;
    }

    /**
     * The primitive overload autoboxes, so it can never store null. The Boolean overload below
     * can.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNew(Boolean aNew) {
        isNew = aNew;
    }

    public Boolean getSurcharge() {
        return surcharge;
    }

    /**
     * Primitive overload, never null; the Boolean overload below may store null.
     */
    public void setSurcharge(boolean surcharge) {
        this.surcharge = surcharge;
    }

    public void setSurcharge(Boolean surcharge) {
        this.surcharge = surcharge;
    }

    public DecimalNumber getInternalTaxes() {
        return internalTaxes;
    }

    public void setInternalTaxes(DecimalNumber internalTaxes) {
        this.internalTaxes = internalTaxes;
    }

    public DecimalNumber getNetValue() {
        return netValue;
    }

    public void setNetValue(DecimalNumber netValue) {
        this.netValue = netValue;
    }

    /**
     * Both setOriginalTransactionItem overloads and setIsOriginalTransactionItem write this one
     * field, and getOriginalTransactionItem and getIsOriginalTransactionItem read it.
     */
    public void setOriginalTransactionItem(boolean originalTransactionItem) {
        isOriginalTransactionItem = originalTransactionItem;
    }

    public void setOriginalTransactionItem(Boolean originalTransactionItem) {
        isOriginalTransactionItem = originalTransactionItem;
    }

    public Boolean getOriginalTransactionItem() {
        return isOriginalTransactionItem;
    }

    /**
     * Stored beside qty with no relation enforced between the two.
     */
    public void setOriginalQty(DecimalNumber originalQty) {
        this.originalQty = originalQty;
    }

    public DecimalNumber getOriginalQty() {
        return originalQty;
    }

    /**
     * getLinkedItem and getIsLinkedItem return the same field, written by three setters.
     */
    public Boolean getLinkedItem() {
        return isLinkedItem;
    }

    public void setLinkedItem(boolean linkedItem) {
        isLinkedItem = linkedItem;
    }

    public void setLinkedItem(Boolean linkedItem) {
        isLinkedItem = linkedItem;
    }

    public String getParentItemCode() {
        return parentItemCode;
    }

    public void setParentItemCode(String parentItemCode) {
        this.parentItemCode = parentItemCode;
    }

    /**
     * getGeneric and getIsGeneric share the same field; only the Boolean setters can make it null.
     */
    public Boolean getGeneric() {
        return isGeneric;
    }

    public void setGeneric(boolean generic) {
        isGeneric = generic;
    }

    public void setGeneric(Boolean isGeneric) {
        this.isGeneric = isGeneric;
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

    public Integer getUnitOfMeasureDecimals() {
        return unitOfMeasureDecimals;
    }

    /**
     * Kept as given; nothing here rounds qty to this number of decimals.
     */
    public void setUnitOfMeasureDecimals(Integer unitOfMeasureDecimals) {
        this.unitOfMeasureDecimals = unitOfMeasureDecimals;
    }

    public String getUnitOfMeasureCode2() {
        return unitOfMeasureCode2;
    }

    public void setUnitOfMeasureCode2(String unitOfMeasureCode2) {
        this.unitOfMeasureCode2 = unitOfMeasureCode2;
    }

    public String getIdLocation() {
        return idLocation;
    }

    public void setIdLocation(String idLocation) {
        this.idLocation = idLocation;
    }

    public DecimalNumber getRetailTransactionDiscount() {
        return retailTransactionDiscount;
    }

    public void setRetailTransactionDiscount(DecimalNumber retailTransactionDiscount) {
        this.retailTransactionDiscount = retailTransactionDiscount;
    }

    public DecimalNumber getRetailTransactionDiscountAmount() {
        return retailTransactionDiscountAmount;
    }

    public void setRetailTransactionDiscountAmount(DecimalNumber retailTransactionDiscountAmount) {
        this.retailTransactionDiscountAmount = retailTransactionDiscountAmount;
    }

    public String getTes() {
        return tes;
    }

    public void setTes(String tes) {
        this.tes = tes;
    }


    public String getWorkstationID() {
        return workstationID;
    }

    public void setWorkstationID(String workstationID) {
        this.workstationID = workstationID;
    }

    public String getListPriceID() {
        return listPriceID;
    }

    public void setListPriceID(String listPriceID) {
        this.listPriceID = listPriceID;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public DecimalNumber getUnitListPrice() {
        return unitListPrice;
    }

    public void setUnitListPrice(DecimalNumber unitListPrice) {
        this.unitListPrice = unitListPrice;
    }

    public String getAssociateID() {
        return associateID;
    }

    public void setAssociateID(String associateID) {
        this.associateID = associateID;
    }

    public String getAssociateName() {
        return associateName;
    }

    public void setAssociateName(String associateName) {
        this.associateName = associateName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getImportDocNumber() {
        return importDocNumber;
    }

    public void setImportDocNumber(String importDocNumber) {
        this.importDocNumber = importDocNumber;
    }

    public String getCustomsNumber() {
        return customsNumber;
    }

    public void setCustomsNumber(String customsNumber) {
        this.customsNumber = customsNumber;
    }

    public String getCustomsDate() {
        return customsDate;
    }

    public void setCustomsDate(String customsDate) {
        this.customsDate = customsDate;
    }

    public String getPosItemID() {
        return posItemID;
    }

    public void setPosItemID(String posItemID) {
        this.posItemID = posItemID;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    /**
     * Returns the live list reference. It is null after setItemTicketStockInformationList(null),
     * because this getter does not recreate the list.
     */
    public List getItemTicketStockInformationList() {
        return itemTicketStockInformationList;
    }

    public void setItemTicketStockInformationList(List itemTicketStockInformationList) {
        // Stores the reference as given, including null; the field's initial empty list is then
        // discarded.
        this.itemTicketStockInformationList = itemTicketStockInformationList;
    }

    public void  addItemTicketStockInformation(ItemTicketStockInformationData itemTicketStockInformationData){
        // The list is only recreated here. After a null set the getter returns null until the
        // first add: set(null), get() gives null, add(x), then get() gives a list holding x.
        if (itemTicketStockInformationList == null){
            itemTicketStockInformationList = new ArrayList();
        }

        itemTicketStockInformationList.add(itemTicketStockInformationData);
    }

    public String getReserveCompany() {
        return reserveCompany;
    }

    public void setReserveCompany(String reserveCompany) {
        this.reserveCompany = reserveCompany;
    }

    /**
     * The initial value is false, but setSaleForDelivery(Boolean) can make it null.
     */
    public Boolean getSaleForDelivery() {
        return saleForDelivery;
    }

    /**
     * Primitive overload; it autoboxes and never stores null.
     */
    public void setSaleForDelivery(boolean saleForDelivery) {
        this.saleForDelivery = saleForDelivery;
    }

    public void setSaleForDelivery(Boolean saleForDelivery) {
        this.saleForDelivery = saleForDelivery;
    }

    public DecimalNumber getValueAccretionFin() {
        return valueAccretionFin;
    }

    public void setValueAccretionFin(DecimalNumber valueAccretionFin) {
        this.valueAccretionFin = valueAccretionFin;
    }

    public String getTypeSale() {
        return typeSale;
    }

    public void setTypeSale(String typeSale) {
        this.typeSale = typeSale;
    }

    public void setOperationTypeCode(String operationTypeCode) {
        this.operationTypeCode = operationTypeCode;
    }

    public String getOperationTypeCode() {
        return operationTypeCode;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * Starts false; the Boolean overload of the setter can replace it with null.
     */
    public Boolean getRecordInExceptionLog() {
        return recordInExceptionLog;
    }

    public void setRecordInExceptionLog(boolean recordInExceptionLog) {
        this.recordInExceptionLog = recordInExceptionLog;
    }

    public void setRecordInExceptionLog(Boolean recordInExceptionLog) {
        this.recordInExceptionLog = recordInExceptionLog;
    }

    /**
     * Starts false; setExchangeReturn(Boolean) may store null.
     */
    public Boolean getExchangeReturn() {
        return exchangeReturn;
    }

    public void setExchangeReturn(boolean exchangeReturn) {
        this.exchangeReturn = exchangeReturn;
    }

    public void setExchangeReturn(Boolean exchangeReturn) {
        this.exchangeReturn = exchangeReturn;
    }

    /**
     * Primitive field, so it is false until set and never null.
     */
    public boolean isGiftItem() {
        return giftItem;
    }

    public void setGiftItem(boolean giftItem) {
        this.giftItem = giftItem;
    }

    /**
     * No initializer, so null until setIsKit is called; callers testing it directly must handle
     * null.
     */
    public Boolean getIsKit() {
        return isKit;
    }

    public void setIsKit(Boolean isKit) {
        this.isKit = isKit;
    }

    /**
     * Null until set, like isKit. Nothing here ties it to the parentKit fields.
     */
    public Boolean getIsKitComponent() {
        return isKitComponent;
    }

    public void setIsKitComponent(Boolean isKitComponent) {
        this.isKitComponent = isKitComponent;
    }

    public String getParentKitBarcode() {
        return parentKitBarcode;
    }

    public void setParentKitBarcode(String parentKitBarcode) {
        this.parentKitBarcode = parentKitBarcode;
    }

    /**
     * Stored alone; nothing checks that it matches a kit item's sequenceNumber.
     */
    public Integer getParentKitSequenceNumber() {
        return parentKitSequenceNumber;
    }

    public void setParentKitSequenceNumber(Integer parentKitSequenceNumber) {
        this.parentKitSequenceNumber = parentKitSequenceNumber;
    }

    public String getVatCode() {
        return vatCode;
    }

    public void setVatCode(String vatCode) {
        this.vatCode = vatCode;
    }

    /**
     * Returns the wrapper, which is false initially and null only if setPriceRequired(null) was
     * called.
     */
    public Boolean getPriceRequired() {
        return priceRequired;
    }

    public void setPriceRequired(Boolean priceRequired) {
        this.priceRequired = priceRequired;
    }

    public DecimalNumber getRegularUnitPrice() {
        return regularUnitPrice;
    }

    public void setRegularUnitPrice(DecimalNumber regularUnitPrice) {
        this.regularUnitPrice = regularUnitPrice;
    }

    /**
     * No boolean overload, so the flag is null until this is called.
     */
    public void setFixedInternalTax(Boolean fixedInternalTax) {
        this.fixedInternalTax = fixedInternalTax;
    }

    /**
     * May return null; callers that unbox must handle it.
     */
    public Boolean getFixedInternalTax() {
        return this.fixedInternalTax;
    }

    public void setInternalTaxPercentage(DecimalNumber internalTaxPercentage) {
        this.internalTaxPercentage = internalTaxPercentage;
    }

    public DecimalNumber getInternalTaxPercentage() {
        return this.internalTaxPercentage;
    }

    public void setVatAmount(DecimalNumber vatAmount) {
        this.vatAmount = vatAmount;
    }

    public DecimalNumber getVatAmount() {
        return this.vatAmount;
    }

    /**
     * Null until set, since the field has no initializer.
     */
    public Boolean getPriceSaleModified() {
        return priceSaleModified;
    }

    public void setPriceSaleModified(Boolean priceSaleModified) {
        this.priceSaleModified = priceSaleModified;
    }

    public DecimalNumber getPriceWithoutVAT() {
        return priceWithoutVAT;
    }

    public void setPriceWithoutVAT(DecimalNumber priceWithoutVAT) {
        this.priceWithoutVAT = priceWithoutVAT;
    }

    public DecimalNumber getOriginalNetValue() {
        return originalNetValue;
    }

    public void setOriginalNetValue(DecimalNumber originalNetValue) {
        this.originalNetValue = originalNetValue;
    }

    /**
     * Same field that getNew returns.
     */
    public Boolean getIsNew() {
        return isNew;
    }

    /**
     * Same field that both setNew overloads write.
     */
    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Boolean getIsOriginalTransactionItem() {
        return isOriginalTransactionItem;
    }

    /**
     * Writes the same field as setOriginalTransactionItem.
     */
    public void setIsOriginalTransactionItem(Boolean isOriginalTransactionItem) {
        this.isOriginalTransactionItem = isOriginalTransactionItem;
    }

    public Boolean getIsLinkedItem() {
        return isLinkedItem;
    }

    /**
     * Writes the same field as setLinkedItem.
     */
    public void setIsLinkedItem(Boolean isLinkedItem) {
        this.isLinkedItem = isLinkedItem;
    }

    public Boolean getIsGeneric() {
        return isGeneric;
    }

    /**
     * Writes the same field as setGeneric.
     */
    public void setIsGeneric(Boolean isGeneric) {
        this.isGeneric = isGeneric;
    }

    /**
     * Stored independently of qty and of the voided and isVoid flags.
     */
    public DecimalNumber getVoidedQuantity() {
        return voidedQuantity;
    }

    public void setVoidedQuantity(DecimalNumber voidedQuantity) {
        this.voidedQuantity = voidedQuantity;
    }

    public Integer getOriginalKitSequenceNumber() {
        return originalKitSequenceNumber;
    }

    public void setOriginalKitSequenceNumber(Integer originalKitSequenceNumber) {
        this.originalKitSequenceNumber = originalKitSequenceNumber;
    }

    public String getParentKitSerialNumber() {
        return parentKitSerialNumber;
    }

    public void setParentKitSerialNumber(String parentKitSerialNumber) {
        this.parentKitSerialNumber = parentKitSerialNumber;
    }

    public String getParentKitUniqueCode() {
        return parentKitUniqueCode;
    }

    public void setParentKitUniqueCode(String parentKitUniqueCode) {
        this.parentKitUniqueCode = parentKitUniqueCode;
    }

    public TaxIntendedUsageTypeData getIntendedUsageType() {
        return intendedUsageType;
    }

    /**
     * The parameter name differs from the field, but the assignment targets the field through
     * this.
     */
    public void setIntendedUsageType(TaxIntendedUsageTypeData intenderUsageType) {
        this.intendedUsageType = intenderUsageType;
    }

    public DecimalNumber getOriginalTaxesAmount() {
        return originalTaxesAmount;
    }

    public void setOriginalTaxesAmount(DecimalNumber originalTaxesAmount) {
        this.originalTaxesAmount = originalTaxesAmount;
    }

    /**
     * Only a stored value; it is not recalculated from the discounts list.
     */
    public void setDiscountTotal(DecimalNumber discountTotal) {
        this.discountTotal = discountTotal;
    }

    public DecimalNumber getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountAmntTotal(DecimalNumber discountAmntTotal) {
        this.discountAmntTotal = discountAmntTotal;
    }

    public DecimalNumber getDiscountAmntTotal() {
        return discountAmntTotal;
    }

    public void setDiscountPerTotal(DecimalNumber discountPerTotal) {
        this.discountPerTotal = discountPerTotal;
    }

    public DecimalNumber getDiscountPerTotal() {
        return discountPerTotal;
    }

    public void setDiscountCouponsTotal(DecimalNumber discountCouponsTotal) {
        this.discountCouponsTotal = discountCouponsTotal;
    }

    public DecimalNumber getDiscountCouponsTotal() {
        return discountCouponsTotal;
    }

    public void setSerialNumberRequired(Boolean serialNumberRequired) {
        this.serialNumberRequired = serialNumberRequired;
    }

    /**
     * Returns the Boolean wrapper, which is null until set; using it directly in a condition
     * unboxes it and throws NullPointerException when null.
     */
    public Boolean isSerialNumberRequired(){
        return this.serialNumberRequired;
    }

    public void setImportDocRequired(Boolean importDocRequired) {
        this.importDocRequired = importDocRequired;
    }

    /**
     * Same null behavior as isSerialNumberRequired: null until setImportDocRequired is called.
     */
    public Boolean isImportDocRequired(){
        return this.importDocRequired;
    }

    public void setRelatedLineItem(Integer relatedLineItem) {
        this.relatedLineItem = relatedLineItem;
    }

    /**
     * Retorna a linha relacionada (getter com nome de setter)
     * @return
     */
    public Integer setRelatedLineItem(){
        // Chosen over the one-argument overload by argument count; it returns the stored Integer,
        // which is null until a value is stored through setRelatedLineItem(Integer).
        return this.relatedLineItem;
    }

    public String getCustomerCreditAccount() {
        return customerCreditAccount;
    }

    public void setCustomerCreditAccount(String customerCreditAccount) {
        this.customerCreditAccount = customerCreditAccount;
    }

    public String getCustomerCreditCardAccount() {
        return customerCreditCardAccount;
    }

    public void setCustomerCreditCardAccount(String customerCreditCardAccount) {
        this.customerCreditCardAccount = customerCreditCardAccount;
    }

    public DecimalNumber getGrossUnitPrice() {
        return grossUnitPrice;
    }

    /**
     * Stores null as given, unlike setActualUnitPrice, and is unrelated to the other price fields
     * within this class.
     */
    public void setGrossUnitPrice(DecimalNumber grossUnitPrice) {
        this.grossUnitPrice = grossUnitPrice;
    }



}
