/*
 * Mutable data holder for one sales ticket: user, terminal and store codes, the lists of items,
 * payments and discounts, money and tax totals, promotion benefits, fiscal printing fields and the
 * data of an original ticket. The class computes no totals itself; callers set each total after
 * working it out elsewhere. Most DecimalNumber total setters ignore null and store the value
 * through newScale(), while a few store the argument as given. List getters return the stored list
 * itself, so changes a caller makes to it show in the ticket. Beyond accessors, it looks up items
 * by a one-based sequence number and parses an amount string with two implied decimals.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Encapsula la informacion de un ticket. Una instancia de TicketData contiene
 * todos los items, pagos y datos del ticket.
 */
public class TicketData {

    // Datos de Usuario
    private String userName;          // Codigo de Usuario
    private String userNameDescription; // Nombre del Usuario
    private String terminalCode;
    private String storeCode;

    /**
     * Money totals start at zero passed through newScale(), so an untouched ticket reports zero,
     * not null. They are protected, so subclasses can assign them directly and skip the null check
     * the public setters apply.
     */
    protected DecimalNumber subtotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber total = DecimalNumber.ZERO.newScale();
    protected DecimalNumber totalBalance = DecimalNumber.ZERO.newScale();

    /**
     * Holds ItemTicketData entries in insertion order. getItemBySequenceNumber reads sequence
     * number n from index n-1, so items must be appended in sequence order starting at 1 and none
     * removed from the middle, or lookups return the wrong item.
     */
    protected List items = new ArrayList();
    /**
     * Lists for an original ticket's items and payments, kept apart from items and payments;
     * nothing in this class copies entries between them.
     */
    private List originalItems = new ArrayList();
    private List originalPayments = new ArrayList();

    private List originalDiscounts = new ArrayList();
    private String promoMapVersion;

    private List payments = new ArrayList();
    private List receivedPaymentsReportData = new ArrayList();

    private boolean order = false;
    /**
     * Starts at DecimalNumber.ZERO without newScale(), unlike the money totals, and its setter
     * stores any value, null included.
     */
    private DecimalNumber itemsQuantity = DecimalNumber.ZERO;

    protected DecimalNumber paymentsTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber paymentsSurchargeTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber tenderSurchargeTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber change = DecimalNumber.ZERO.newScale();
    /**
     * Wrapper Boolean, null until a setPaid overload is called; isPaid returns it unchanged, so
     * callers that unbox it get a NullPointerException before then.
     */
    private Boolean paid; // Indica si el ticket esta pagado

    private List discounts = new ArrayList();
    protected DecimalNumber discountsItemsTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber discountsTransactionTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber discountsPromoTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber discountsTotal = DecimalNumber.ZERO.newScale();
    private List discountsTotalByTax = new ArrayList();

    protected DecimalNumber internalTaxesTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber ivaTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber perceptionsTotal = DecimalNumber.ZERO.newScale();
    protected DecimalNumber ivaPerceptions = DecimalNumber.ZERO.newScale();
    protected DecimalNumber iibbPerceptions = DecimalNumber.ZERO.newScale();
    /**
     * Can become null through setTaxDetailPerceptions; getTaxDetailPerceptions then replaces it
     * with a new empty list.
     */
    private List taxDetailPerceptions = new ArrayList();

    private CustomerData customer;
    private PaymentOnAccountData paymentOnAccountData;

    private Integer promoOptionSelected;
    protected DecimalNumber totalLoyaltyBenefits = DecimalNumber.ZERO.newScale();
    /**
     * These plan, gift and coupon lists hold BenefitData added through their add methods, which
     * append via the getter, so they write into whichever list the matching setter last installed.
     */
    private List configuredPaymentPlans = new ArrayList();
    private List promoPaymentPlans = new ArrayList();  // planes de financiacion de las promociones
    private List promoGifts = new ArrayList();         // benefits de tipo PROMO_GIFT
    private List promoCoupons = new ArrayList();       // benefits de tipo PROMO_COUPON
    /**
     * Status, training mode and cash drawer flag are wrappers, null until set; each has an Integer
     * or Boolean setter that accepts null and a primitive overload that boxes the value.
     */
    private Integer status;
    private Boolean trainingModeFlag;
    private Boolean cashDrawerOpeningRequired;
    private String billType;
    private String fiscalControllerNumber;
    protected Date beginDateTime;
    private Date endDateTime;
    private String admFin;
    private DecimalNumber currencyCode;
    private DecimalNumber tenderChange;
    private String sbPeriodNumber;
    private String idSeller;
    private String originalTrxNumber;
    private Boolean contigencyFlag;
    /**
     * Unlike most lists here, these two start null, so their getters return null until set.
     */
    private List originalPaymentPlanSelected;
    private List originalPromoPaymentPlanSelected;

    //Reporte impresion
    private PrinterDocumentRepresentation printerDocument;
    private String vtolCode;
    private String vtolResponse;
    private String vtolTrx;
    /**
     * Null until setVtolAmount runs; that method never stores null, since null input becomes zero.
     */
    private DecimalNumber vtolAmount;
    private MonederoData monederoData;
    private boolean giftTicket = false;
    private Date date;
    private ShipmentData shipmentData;
    private String fiscalPosNumber;
    private List checkPaymentPlans = new ArrayList();
    //Datos del Ticket original
    private String originalBillType;
    private String originalFiscalPOSNumber;
    private String originalBillNumber;

    private String barcode; //Codigo de barras de unas tickets para scannear

    private boolean deferredPrint; // Indica si la impresion es diferida

    private String docNumber;
    private Integer transactionSuperType;
    private Integer transactionType;
    private String transactionName;
    private String transactionNumber;

    /**
     * Protected, so subclasses may assign the CAI number and printed page count directly, besides
     * the public setters.
     */
    protected String fiscalCAINumber;
    protected Integer fiscalPrintedPages;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNameDescription() {
        return userNameDescription;
    }

    public void setUserNameDescription(String userNameDescription) {
        this.userNameDescription = userNameDescription;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public List getItems() {
        return items;
    }

    /**
     * Overload for a static ArrayList argument; any other List type binds to setItems(List). Both
     * store the reference itself, so later changes to the caller's list show in the ticket.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * Appends at the end, so after adding to a ticket holding n items, the new item is found with
     * getItemBySequenceNumber(n+1).
     */
    public void addItem(ItemTicketData itemData) {
        this.items.add(itemData);
    }

    /**
     * Converts the one-based sequence number to a list index: sequence 1 reads index 0, sequence 3
     * reads index 2. A null argument throws NullPointerException on intValue(), and a number below
     * 1 or above the item count throws IndexOutOfBoundsException from get. The cast throws
     * ClassCastException if a non-ItemTicketData entry reached the list through getItems or
     * setItems.
     */
    public ItemTicketData getItemBySequenceNumber(Integer sequenceNumber) {
        return (ItemTicketData) this.items.get(sequenceNumber.intValue() - 1);
    }

    /**
     * Returns the live payments list, not a copy; setPayments replaces it wholesale.
     */
    public List getPayments() {
        return this.payments;
    }

    public void setPayments(ArrayList payments) {
        this.payments = payments;
    }

    public DecimalNumber getPaymentsTotal() {
        return paymentsTotal;
    }

    /**
     * Null is ignored, so the previous value stays (zero on a new ticket); otherwise the value is
     * stored as returned by newScale(). For example, setPaymentsTotal(x) followed by
     * setPaymentsTotal(null) still leaves the scaled x. The other total setters with a null guard
     * follow the same rule.
     */
    public void setPaymentsTotal(DecimalNumber paymentsTotal) {
        if (paymentsTotal != null) {
            this.paymentsTotal = paymentsTotal.newScale();
        }
    }

    public DecimalNumber getPaymentsSurchargeTotal() {
        return paymentsSurchargeTotal;
    }

    public void setPaymentsSurchargeTotal(DecimalNumber paymentsSurchargeTotal) {
        if (paymentsSurchargeTotal != null) {
            this.paymentsSurchargeTotal = paymentsSurchargeTotal.newScale();
        }
    }

    public DecimalNumber getTenderSurchargeTotal() {
        return tenderSurchargeTotal;
    }

    /**
     * Stored as given, without newScale() and without a null check, so null replaces the zero
     * default and getTenderSurchargeTotal then returns null.
     */
    public void setTenderSurchargeTotal(DecimalNumber tenderSurchargeTotal) {
        this.tenderSurchargeTotal = tenderSurchargeTotal;
    }

    public DecimalNumber getChange() {
        return change;
    }

    /**
     * Same null rule: a null argument keeps the current change amount.
     */
    public void setChange(DecimalNumber change) {
        if (change != null) {
            this.change = change.newScale();
        }
    }

    public Boolean isPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    /**
     * Primitive overload; autoboxing writes the same field, which this path can never set to null.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public List getDiscounts() {
        return discounts;
    }

    /**
     * Stores the caller's list itself; if it is null, addDiscount then throws
     * NullPointerException.
     */
    public void setDiscounts(List discounts) {
        this.discounts = discounts;
    }

    /**
     * Appends to whichever list setDiscounts last installed.
     */
    public void addDiscount(DiscountData discount) {
        this.discounts.add(discount);
    }

    public DecimalNumber getDiscountsItemsTotal() {
        return discountsItemsTotal;
    }

    public void setDiscountsItemsTotal(DecimalNumber discountsItemsTotal) {
        if (discountsItemsTotal != null) {
            this.discountsItemsTotal = discountsItemsTotal.newScale();
        }
    }

    public DecimalNumber getDiscountsTransactionTotal() {
        return discountsTransactionTotal;
    }

    public void setDiscountsTransactionTotal(DecimalNumber discountsTransactionTotal) {
        if (discountsTransactionTotal != null) {
            this.discountsTransactionTotal = discountsTransactionTotal.newScale();
        }
    }

    public DecimalNumber getDiscountsPromoTotal() {
        return discountsPromoTotal;
    }

    public void setDiscountsPromoTotal(DecimalNumber discountsPromoTotal) {
        if (discountsPromoTotal != null) {
            this.discountsPromoTotal = discountsPromoTotal.newScale();
        }
    }

    public DecimalNumber getInternalTaxesTotal() {
        return internalTaxesTotal;
    }

    public void setInternalTaxesTotal(DecimalNumber internalTaxesTotal) {
        if (internalTaxesTotal != null) {
            this.internalTaxesTotal = internalTaxesTotal.newScale();
        }
    }

    public DecimalNumber getIvaTotal() {
        return ivaTotal;
    }

    public void setIvaTotal(DecimalNumber ivaTotal) {
        if (ivaTotal != null) {
            this.ivaTotal = ivaTotal.newScale();
        }
    }

    public DecimalNumber getPerceptionsTotal() {
        return perceptionsTotal;
    }

    public void setPerceptionsTotal(DecimalNumber perceptionsTotal) {
        if (perceptionsTotal != null) {
            this.perceptionsTotal = perceptionsTotal.newScale();
        }
    }

    public DecimalNumber getIvaPerceptions() {
        return ivaPerceptions;
    }

    /**
     * Unlike the guarded setters, null resets the value to a fresh zero instead of keeping the
     * previous one, and a non-null value is stored without newScale().
     */
    public void setIvaPerceptions(DecimalNumber ivaPerceptions) {
        this.ivaPerceptions = ivaPerceptions != null ? ivaPerceptions : DecimalNumber.ZERO.newScale();
    }

    public DecimalNumber getIibbPerceptions() {
        return iibbPerceptions;
    }

    /**
     * Same null rule as setIvaPerceptions: null becomes zero, anything else is stored unchanged.
     */
    public void setIibbPerceptions(DecimalNumber iibbPerceptions) {
        this.iibbPerceptions = iibbPerceptions != null ? iibbPerceptions : DecimalNumber.ZERO.newScale();
    }

    public DecimalNumber getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(DecimalNumber subtotal) {
        if (subtotal != null) {
            this.subtotal = subtotal.newScale();
        }
    }

    public DecimalNumber getTotal() {
        return total;
    }

    /**
     * Null leaves the current total in place; otherwise newScale() of the argument is stored.
     */
    public void setTotal(DecimalNumber total) {
        if (total != null) {
            this.total = total.newScale();
        }
    }

    public DecimalNumber getTotalBalance() {
        return totalBalance;
    }

    /**
     * Same null rule as setTotal: null keeps the current balance.
     */
    public void setTotalBalance(DecimalNumber totalBalance) {
        if (totalBalance != null) {
            this.totalBalance = totalBalance.newScale();
        }
    }

    public CustomerData getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerData customer) {
        this.customer = customer;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public Integer getPromoOptionSelected() {
        return promoOptionSelected;
    }

    public void setPromoOptionSelected(Integer promoOptionSelected) {
        this.promoOptionSelected = promoOptionSelected;
    }

    public DecimalNumber getTotalLoyaltyBenefits() {
        return totalLoyaltyBenefits;
    }

    public void setTotalLoyaltyBenefits(DecimalNumber totalLoyaltyBenefits) {
        if (totalLoyaltyBenefits != null) {
            this.totalLoyaltyBenefits = totalLoyaltyBenefits.newScale();
        }
    }

    /**
     * Appends through getPromoPaymentPlans, so the benefit goes to the list most recently passed
     * to setPromoPaymentPlans; a null list there makes this throw NullPointerException.
     */
    public void addPromoPaymentPlan(BenefitData benefitData) {
        getPromoPaymentPlans().add(benefitData);
    }

    public List getPromoPaymentPlans() {
        return this.promoPaymentPlans;
    }

    public void setPromoPaymentPlans(List promoPaymentPlans) {
        this.promoPaymentPlans = promoPaymentPlans;
    }

    /**
     * Same append-through-getter rule, for configured plans.
     */
    public void addConfiguredPaymentPlan(BenefitData benefitData) {
        getConfiguredPaymentPlans().add(benefitData);
    }

    public List getConfiguredPaymentPlans() {
        return this.configuredPaymentPlans;
    }

    public void setConfiguredPaymentPlans(List configuredPaymentPlans) {
        this.configuredPaymentPlans = configuredPaymentPlans;
    }

    /**
     * Appends to the current gift list returned by getPromoGifts.
     */
    public void addPromoGift(BenefitData benefitData) {
        getPromoGifts().add(benefitData);
    }

    public List getPromoGifts() {
        return this.promoGifts;
    }

    public void setPromoGifts(List promoGifts) {
        this.promoGifts = promoGifts;
    }

    public List getPromoCoupons() {
        return this.promoCoupons;
    }

    public void setPromoCoupons(List promoCoupons) {
        this.promoCoupons = promoCoupons;
    }

    public void addPromoCoupon(BenefitData benefitData) {
        getPromoCoupons().add(benefitData);
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Accepts null, which clears the status.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Boxes the primitive with new Integer into the same field as setStatus(Integer).
     */
    public void setStatus(int status) {
        this.status = new Integer(status);
    }

    public Boolean getTrainingModeFlag() {
        return this.trainingModeFlag;
    }

    public void setTrainingModeFlag(Boolean trainingModeFlag) {
        this.trainingModeFlag = trainingModeFlag;
    }

    public void setTrainingModeFlag(boolean trainingModeFlag) {
        this.trainingModeFlag = trainingModeFlag;
    }

    public Integer getTransactionType() {
        return this.transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Boxes into the same field as setTransactionType(Integer).
     */
    public void setTransactionType(int transactionType) {
        this.transactionType = new Integer(transactionType);
    }

    public String getTransactionName() {
        return this.transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public Boolean isCashDrawerOpeningRequired() {
        return this.cashDrawerOpeningRequired;
    }

    public void setCashDrawerOpeningRequired(Boolean cashDrawerOpeningRequired) {
        this.cashDrawerOpeningRequired = cashDrawerOpeningRequired;
    }

    public void setCashDrawerOpeningRequired(boolean cashDrawerOpeningRequired) {
        this.cashDrawerOpeningRequired = cashDrawerOpeningRequired;
    }

    /**
     * @param originalItems The originalItems to set.
     */
    public void setOriginalItems(List originalItems) {
        // Replaces the original item list with the caller's list itself, not a copy.
        this.originalItems = originalItems;
    }

    /**
     * @return Returns the originalItems.
     */
    public List getOriginalItems() {
        return originalItems;
    }

    /**
     * @param originalDiscounts The originalDiscounts to set.
     */
    public void setOriginalDiscounts(List originalDiscounts) {
        this.originalDiscounts = originalDiscounts;
    }

    /**
     * @return Returns the originalDiscounts.
     */
    public List getOriginalDiscounts() {
        return originalDiscounts;
    }

    /**
     * Appends to originalDiscounts, not to discounts, so original and current discounts stay
     * separate.
     */
    public void addOrigDiscount(DiscountData discount) {
        this.originalDiscounts.add(discount);
    }

    /**
     * @return Returns the originalPayments.
     */
    public List getOriginalPayments() {
        return originalPayments;
    }

    /**
     * @param originalPayments The originalPayments to set.
     */
    public void setOriginalPayments(List originalPayments) {
        this.originalPayments = originalPayments;
    }

    public String getPromoMapVersion() {
        return promoMapVersion;
    }

    public void setPromoMapVersion(String promoMapVersion) {
        this.promoMapVersion = promoMapVersion;
    }

    /**
     * @return Returns the docNumber.
     */
    public String getDocNumber() {
        return docNumber;
    }

    /**
     * @param docNumber The docNumber to set.
     */
    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    /**
     * @return Returns the transactionSuperType.
     */
    public Integer getTransactionSuperType() {
        return transactionSuperType;
    }

    /**
     * @param transactionSuperType The transactionSuperType to set.
     */
    public void setTransactionSuperType(Integer transactionSuperType) {
        this.transactionSuperType = transactionSuperType;
    }

    /**
     * Primitive overload, boxed into the same field as the Integer setter above.
     */
    public void setTransactionSuperType(int transactionSuperType) {
        this.transactionSuperType = new Integer(transactionSuperType);
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getFiscalControllerNumber() {
        return fiscalControllerNumber;
    }

    public void setFiscalControllerNumber(String fiscalControllerNumber) {
        this.fiscalControllerNumber = fiscalControllerNumber;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Date getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(Date beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getAdmFin() {
        return admFin;
    }

    public void setAdmFin(String admFin) {
        this.admFin = admFin;
    }

    public DecimalNumber getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(DecimalNumber currencyCode) {
        this.currencyCode = currencyCode;
    }

    public DecimalNumber getTenderChange() {
        return tenderChange;
    }

    public void setTenderChange(DecimalNumber tenderChange) {
        this.tenderChange = tenderChange;
    }

    public String getSbPeriodNumber() {
        return sbPeriodNumber;
    }

    public void setSbPeriodNumber(String sbPeriodNumber) {
        this.sbPeriodNumber = sbPeriodNumber;
    }

    public String getIdSeller() {
        return idSeller;
    }

    public void setIdSeller(String idSeller) {
        this.idSeller = idSeller;
    }

    public String getOriginalTrxNumber() {
        return originalTrxNumber;
    }

    public void setOriginalTrxNumber(String originalTrxNumber) {
        this.originalTrxNumber = originalTrxNumber;
    }

    /**
     * Receives any List not statically typed as ArrayList; stores the reference, so
     * getItemBySequenceNumber indexes into the caller's list.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public Boolean getContigencyFlag() {
        return contigencyFlag;
    }

    public void setContigencyFlag(Boolean contigencyFlag) {
        this.contigencyFlag = contigencyFlag;
    }

    public List getOriginalPaymentPlanSelected() {
        return originalPaymentPlanSelected;
    }

    public void setOriginalPaymentPlanSelected(List originalPaymentPlanSelected) {
        this.originalPaymentPlanSelected = originalPaymentPlanSelected;
    }

    public List getOriginalPromoPaymentPlanSelected() {
        return originalPromoPaymentPlanSelected;
    }

    public void setOriginalPromoPaymentPlanSelected(List originalPromoPaymentPlanSelected) {
        this.originalPromoPaymentPlanSelected = originalPromoPaymentPlanSelected;
    }

    public void setVtolCode(String vtolCode) {
        this.vtolCode = vtolCode;
    }

    public void setVtolTrx(String vtolTrx) {
        this.vtolTrx = vtolTrx;
    }

    public void setVtolResponse(String vtolResponse) {
        this.vtolResponse = vtolResponse;
    }

    // El monto llega sin separador decimal; los dos ultimos digitos son los decimales
    public void setVtolAmount(String vtolAmount) {
        // Null, the exact text "0" and the empty string all give zero; any other text, "00"
        // included, goes through the parsing below.
        if ((vtolAmount == null) || vtolAmount.equals("0") || vtolAmount.equals("")) {
            this.vtolAmount = new DecimalNumber(0);
        } else {
            try {
                // For example "12345" splits into "123" and "45" and becomes "123.45". Input must
                // be at least two characters long, since the split always takes the last two as
                // decimals.
                String amountInt = vtolAmount.substring(0, vtolAmount.length() - 2);
                String amountDec = vtolAmount.substring(vtolAmount.length() - 2, vtolAmount.length());
                amountInt = amountInt + "." + amountDec;
                this.vtolAmount = new DecimalNumber(amountInt);
            } catch (NumberFormatException e) {
                throw new NumberFormatException("Invalid number");
            }
        }
    }

    /**
     * The gift card data lives in the monederoData field; setGiftCardData and getGiftCardData are
     * its only accessors.
     */
    public void setGiftCardData(MonederoData monederoData) {
        this.monederoData = monederoData;
    }

    public MonederoData getGiftCardData() {
        return monederoData;
    }

    public DecimalNumber getDiscountsTotal() {
        return discountsTotal;
    }

    /**
     * Stored as given, without newScale() or a null check, unlike the separate discount totals
     * above.
     */
    public void setDiscountsTotal(DecimalNumber discountsTotal) {
        this.discountsTotal = discountsTotal;
    }

    public void setGiftTicket(boolean value) {
        giftTicket = value;
    }

    public boolean isGiftTicket() {
        return giftTicket;
    }

    public void setPrinterDocumentRepresentation(PrinterDocumentRepresentation printerDoc) {
        printerDocument = printerDoc;
    }

    public PrinterDocumentRepresentation getPrinterDocumentRepresentation() {
        return printerDocument;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ShipmentData getShipmentData() {
        return shipmentData;
    }

    public void setShipmentData(ShipmentData shipmentData) {
        this.shipmentData = shipmentData;
    }

    public void setFiscalPosNumber(String fiscalPosNumber) {
        this.fiscalPosNumber = fiscalPosNumber;
    }

    public String getFiscalPosNumber() {
        return fiscalPosNumber;
    }

    public List getCheckPaymentPlans() {
        return checkPaymentPlans;
    }

    public void setCheckPaymentPlans(List checkPaymentPlans) {
        this.checkPaymentPlans = checkPaymentPlans;
    }

    /**
     * Lazily recreates an empty list when the field is null, which can happen only after
     * setTaxDetailPerceptions(null); the new list is kept, so later calls return the same
     * instance.
     */
    public List getTaxDetailPerceptions() {
        if (this.taxDetailPerceptions == null) {
            this.taxDetailPerceptions = new ArrayList();
        }
        return this.taxDetailPerceptions;
    }

    public void setTaxDetailPerceptions(List taxDetail) {
        this.taxDetailPerceptions = taxDetail;
    }

    public List getReceivedPaymentsReportData() {
        return receivedPaymentsReportData;
    }

    /**
     * Replaces the list that getReceivedPaymentsReportData returns; callers pairing the two must
     * use this name.
     */
    public void setReceivedPayments(List receivedPaymentsReportData) {
        this.receivedPaymentsReportData = receivedPaymentsReportData;
    }

    public void setOriginalBillType(String originalBillType) {
        // Original bill type, fiscal POS number and bill number are plain strings stored without
        // checks.
        this.originalBillType = originalBillType;

    }

    public String getOriginalBillType() {
        return originalBillType;
    }

    public void setOriginalFiscalPOSNumber(String originalFiscalPOSNumber) {
        this.originalFiscalPOSNumber = originalFiscalPOSNumber;
    }

    public String getOriginalFiscalPOSNumber() {
        return originalFiscalPOSNumber;
    }

    public void setOriginalBillNumber(String originalBillNumber) {
        this.originalBillNumber = originalBillNumber;
    }

    public String getOriginalBillNumber() {
        return originalBillNumber;
    }

    public List getDiscountsTotalByTax() {
        return discountsTotalByTax;
    }

    public void setDiscountsTotalByTax(List discountsTotalByTax) {
        this.discountsTotalByTax = discountsTotalByTax;
    }

    public PaymentOnAccountData getPaymentOnAccountData() {
        return paymentOnAccountData;
    }

    public void setPaymentOnAccountData(PaymentOnAccountData data) {
        paymentOnAccountData = data;
    }

    public boolean isDeferredPrint() {
        return deferredPrint;
    }

    public void setDeferredPrint(boolean deferredPrint) {
        this.deferredPrint = deferredPrint;
    }

    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public DecimalNumber getItemsQuantity() {
        return itemsQuantity;
    }

    /**
     * Stores the argument unchanged, null included; no newScale() is applied.
     */
    public void setItemsQuantity(DecimalNumber itemsQuantity) {
        this.itemsQuantity = itemsQuantity;
    }

    /**
     * @return Returns the barcode.
     */
    public String getBarcode() {
        return barcode;
    }

    /**
     * @param barcode The barcode to set.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getFiscalCAINumber() {
        return fiscalCAINumber;
    }

    public void setFiscalCAINumber(String fiscalCAINumber) {
        this.fiscalCAINumber = fiscalCAINumber;
    }

    public Integer getFiscalPrintedPages() {
        return fiscalPrintedPages;
    }

    /**
     * Stored as given; null is allowed.
     */
    public void setFiscalPrintedPages(Integer fiscalPrintedPages) {
        this.fiscalPrintedPages = fiscalPrintedPages;
    }
}
