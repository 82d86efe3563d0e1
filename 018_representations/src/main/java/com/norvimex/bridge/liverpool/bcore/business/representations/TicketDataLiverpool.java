/*
 * Holds ticket state for a point-of-sale transaction, adding to the shared TicketData the refund
 * origin, employee and supervisor details, discount totals, wallet, service, marketplace and
 * warranty data, and many flags. Nearly every member is a getter or setter that stores or returns
 * a reference as given, with no validation and no updates to other fields. The only logic is three
 * refund predicates that read additionalSubType, a filter that picks active entries from the
 * inherited items, lazily created lists and one false default. Callers fill the object field by
 * field and read it back later. The only required order is to set additionalSubType before calling
 * the refund predicates.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Setters keep the object they are handed, not a copy, so a list, array or data object passed in
 * stays shared with the caller. A later change made through either reference is visible through
 * the other. Two getters create lists on demand and one substitutes a default, and those are the
 * only places where a getter returns something other than the stored value.
 */
public class TicketDataLiverpool extends TicketData {
    /**
     * Primitive flag, false until set; the class reads it nowhere else.
     */
    private boolean employeeTransaction;
    private String employeeAccount;
    /**
     * Nullable code that drives isTrxRefundRobust, hasTransactionRefundOms and
     * hasTransactionRefund. Those methods compare it with int literals, which unboxes it, so it
     * must be non-null when they reach it. hasAdditionalSubType lets callers check this first.
     */
    private Integer additionalSubType;
    /**
     * Raw list kept apart from the inherited items collection; getActiveItems reads items and
     * never this list, so filling it does not change that method's result.
     */
    private List itemDataList;
    /**
     * The original* fields describe the ticket a refund refers back to; the class never checks
     * that they are filled together or that they agree.
     */
    private Date originalDate;
    private String originalStoreName;
    private String originalStoreNamePrinter;
    private String originalTerminal;
    /**
     * Boxed so an unset original ticket reads as null rather than 0.
     */
    private Integer originalTicketNumber;
    private String refundEmployee;
    private String originalStoreNumber;
    /**
     * Nullable numeric cause kept next to the two text forms below; nothing here keeps the three
     * in step.
     */
    private Integer refundCause;
    private String refundCauseDescription;
    private String refundCauseJournal;
    private boolean transaccionRegalo;
    /**
     * Nested data objects from here down stay null until a setter assigns them; their getters
     * return null rather than an empty instance.
     */
    private BalanceData balanceData;
    private TotalsData totalsData;
    private BudgetData budgetData;
    private StoreDataLiverpool storeData;
    /**
     * monederoData and valeData share the WalletData type but are separate slots with separate
     * getters and setters; assigning one never touches the other.
     */
    private WalletData monederoData;
    private WalletData valeData;
    private ServiceData serviceData;
    private String warrantyReference;
    private Date warrantyDate;
    private String transactionTitle;//balon de la pantalla de totales (cobro, totales) (trx_title)
    private boolean isGiftsPlan;
    private GiftsPlanData giftsPlanData;
    private SomsOrderData somsOrderData;
    private String nroComanda;
    private Integer estatusComanda; // estatus cuando se hace resolutor de comandas
    private String sastreriaUrl; //Sastreria url
    /**
     * The explicit null matches the default a field would get anyway.
     */
    private String nroOrdenPaqueteria = null;
    private boolean forceKeys; // indicador de llaves dif de 00
    private boolean updateBines; // indicador que indica que hubo cambios de prefijo
    private boolean ticketVoidFlag;
    private String paymentType;
    private String tokenET; //scoring menaco
    /**
     * Stays null until seteGlobalCardList or the first addEglobalCardList call.
     */
    private List eGlobalCardList;
    private AccountPaymentData accountPaymentData;
    private PuntosBancomerData puntosBancomerData; //Data para puntos bancomer
    private PresupuestoRelojesData presupuestoRelojesData; //Data para presupuesto de relojes
    private TerminalReportData terminalReportData; //Data para reporte de quien autoriza
    /**
     * Raw list stored by reference through setPaymentsTenderControl; no element type is enforced.
     */
    private List paymentsTenderControl;
    private boolean paqueteriaOffLine;
    private String opticaAccountNumber;
    private String watchAccountNumber;
    private String barcode;
    private String cfBarcode;
    /**
     * The DecimalNumber totals here are only stored; the class does no arithmetic with them, so
     * they agree with each other only as far as the code that sets them makes them agree.
     */
    private DecimalNumber totalCasaDiscount;
    private DecimalNumber totalPromoDiscountToShow;
    private DecimalNumber netTotal;
    private DecimalNumber totalWithTrxDiscounts;
    private boolean invoiced;
    private String supervisorNumber;
    private String supervisorName;
    private String voucher; //si el cliente tiene puntos 
    private List listMessageError;
    private boolean firstPurchaseDay;
    private Integer trxVoucher;
    private boolean isConsulting;
    /**
     * Boxed on purpose: null means never set, as distinct from an explicit true or false.
     */
    private Boolean tentativeUsed = null;
    /**
     * Starts null; only the stored value is kept, with nothing tying it to tentativeUsed.
     */
    private DecimalNumber tentativeAmount = null; //contiene el valor cobrado cuando el cobro fue tentativo
    private boolean transactionDolar;
    private List promoSuggestions;
    private Integer eventNumber;
    private String couponName;
    private boolean dilisaCorporated;
    /**
     * Both CRM coupon lists start null and have no add helper, so callers must assign a list
     * before putting anything into one.
     */
    private List crmCouponPromotions = null; //Cupones utilizados en la transacción
    private List crmRenditionCoupons = null; //Cupones inagurados en la transacción
    private CDIPlanData cdiPlanData;
    private List sastreriaResponseList; //conjunto de responses de la sastreria
    private boolean isCashBack; //indica si es transaccion cask back
    private boolean forceReloadPage; //Indicador si la url se tiene que recargar.
    private boolean antiMoneyLaundry;
    private String phoneNumber;
    private String confirmationId;
    private List descriptors;
    /**
     * The array is stored by reference, so writes into it after setTesterData show through
     * getTesterData.
     */
    private String[] testerData;
    private boolean applySnackBar;
    private String serviceKey;
    private TariffPlanData tariffPlan;
    private StoreDescriptionData storeDescriptionData;
    private String poliza;
    private String datosCentroServ;
    private String datosCliente;
    private String numeroOrdenVenta;
    private boolean abonoVUE;
    /**
     * Typed as the base TicketData, so it can hold a second ticket of this class or of any other
     * TicketData subtype.
     */
    private TicketData ticketLlevaDevuelve;
    private boolean listaEuropea;
    private boolean facturable;
    private List warningList;
    private boolean nonBillableWalletPrefix;//flag que indica que el ticket no es facturable por el uso de comprobantes de pago
    //MES - MESA
    private List splitTicketsDataMesaMES = new ArrayList();
    private boolean isVirtualSplit;
    private Integer optionSelectedOmnicanal;
    private MarketPlaceData marketPlaceData;
    private String pifWarrantyMessage;
    /**
     * The three PIF and franqueo fields below are Boolean wrappers, null until set, so a caller
     * that unboxes an unset one gets a NullPointerException.
     */
    private Boolean accountHasPIF;
    private Boolean percentValidPIF;
    private Boolean printFranqueo;
    /**
     * Four String fields share this one declaration, and each has its own getter and setter.
     */
    private String numeroTarjetaDeliveryFood, descuentoProvedorDeliveryFood, referenciaPedidoDeliveryFood, noAutorizacionDeliveryFood;
    private String mrkPlaceNumeroPedido;
    private String proveedorDeliveryDescripcion;
    private PuntosMasterCardData puntosMasterCardData; //Data para puntos MasterCard
    private boolean virtualSplitSeguros;
    //Champion Autorización Porcentaje Descuento Trx (Autoriza Login)
    private boolean transactionDiscountAuthorized;
    private String transactionDiscountAuthorizingUserName;
    private String transactionDiscountAuthorizingUser;
    private String idCauseDiscount;
    private boolean paymentCODITransaction;
    private boolean digitalTicket;
    //Seguro Celular
    private String polizaSeguro;
    private String messageWarrantyAssurance;
    private boolean isTrxHipotecaVerde;
    private boolean isSuggestedAcceptedHipotecaVerde;
    private String motivoHipotecaVerde;
    private String creditNumberHipotecaVerde;
    private String codeDownloadableItem;
    private String emailForDownloadableItem;
    private boolean trxOms;
    /**
     * Nullable Boolean, null until set, like the other boxed flags.
     */
    private Boolean deliverySelectedFood;
    private InfoGugaData infoGugaData;
    private boolean isJava8;
    private String remisionVad;
    private boolean transactionSuspended;
    private String fileNameSuspendedTransaction;
    private String codeOrderKiosco;
    private boolean kiosco; //usado para el modo ticketera
    private boolean suburbia;
    /**
     * Left null until set; getCDPRefoundAvailable turns null into false on read without changing
     * the field.
     */
    private Boolean isCDPRefoundAvailable;

    private boolean duplicateTicketSeccionProveedor;/*indica si se esta reimprimiendo la seccion proveedor*/
    private String responseEICORderDetail;

    private DecimalNumber ivaServicios; //Guarda el monto del iva en servicios
    // Muestra Qr Mas Garantia
    private String bitmapWarrantyQR; // bitmap para mostrar el qr
    private String valueWarrantyQR; // Valor qr
    private String greenMortgageUrl;  // Url para Hipoteca Verde

    //Texto que aparece antes del QR de garantia ampliada
    private String legendMasGarantia;
    private String bitmapMasGarantia; // Guarda el qr de garantia ampliada

    // Si fue aceptada la garantia extendida
    private boolean isAceptedSalesCare;
    private boolean requiredSIM;
    private List infoCare;
    private String typeCare;
    private String feeMkp;//Marketplace comisión
    private String typeSKuMkp;// Marketplace tipo sku
    private boolean findVariantsButton;//Marketplace btn buscar variantes
    private Integer optionSelectedMarketplacePos;
    //Flujo globalpay
    private BrowserUrlData urlData;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int ventaOmnicanal;
    private String billingLegend;

    /**
     * Reads the transaction type from the inherited getTransactionType. Because of
     * short-circuiting, additionalSubType is read only when that type equals 2, and at that point
     * a null subtype throws on unboxing. For example, type 2 with subtype 105 gives true, type 2
     * with subtype 156 gives false, and type 1 gives false whatever the subtype.
     */
    public boolean isTrxRefundRobust() { // Los subtipos 156 y 106 no cuentan como refund robusto
        return this.getTransactionType() == 2 && !(this.additionalSubType == 156) && !(this.additionalSubType == 106);
    }

    /**
     * Ignores the transaction type and checks only whether the subtype is 105, 121 or 149. The
     * first comparison unboxes the field, so a null subtype throws before any result is returned.
     * For example, 121 gives true and 132 gives false.
     */
    public boolean hasTransactionRefundOms() {
        return this.additionalSubType == 105 || this.additionalSubType == 121 || this.additionalSubType == 149;
    }

    /**
     * A superset of hasTransactionRefundOms that also accepts 132 and 135, short-circuiting on the
     * first match. Because neither method reads the transaction type, subtype 105 on a ticket of
     * type 1 makes this method true while isTrxRefundRobust is false.
     */
    public boolean hasTransactionRefund() {
        return hasTransactionRefundOms() || this.additionalSubType == 132 || this.additionalSubType == 135;
    }

    /**
     * The only subtype check that is safe on null; call it before the three predicates above when
     * the subtype may be unset.
     */
    public boolean hasAdditionalSubType() {
        return (this.additionalSubType != null);
    }

    public boolean isEmployeeTransaction() {
        return employeeTransaction;
    }

    public void setEmployeeTransaction(boolean employeeTransaction) {
        this.employeeTransaction = employeeTransaction;
    }

    public String getEmployeeAccount() {
        return employeeAccount;
    }

    public void setEmployeeAccount(String employeeAccount) {
        this.employeeAccount = employeeAccount;
    }

    public Integer getAdditionalSubType() {
        return additionalSubType;
    }

    public void setAdditionalSubType(Integer additionalSubType) {
        this.additionalSubType = additionalSubType;
    }

    /**
     * Returns the stored list itself, or null if none was set; callers that add to it change this
     * ticket's list.
     */
    public List getItemDataList() {
        return itemDataList;
    }

    public void setItemDataList(List itemDataList) {
        this.itemDataList = itemDataList;
    }

    public Date getOriginalDate() {
        return originalDate;
    }

    public void setOriginalDate(Date originalDate) {
        this.originalDate = originalDate;
    }

    public String getOriginalStoreName() {
        return originalStoreName;
    }

    public void setOriginalStoreName(String originalStoreName) {
        this.originalStoreName = originalStoreName;
    }

    public String getOriginalTerminal() {
        return originalTerminal;
    }

    public void setOriginalTerminal(String originalTerminal) {
        this.originalTerminal = originalTerminal;
    }

    public Integer getOriginalTicketNumber() {
        return originalTicketNumber;
    }

    /**
     * The parameter is named originalTicket but is written to originalTicketNumber; a null is kept
     * as null.
     */
    public void setOriginalTicketNumber(Integer originalTicket) {
        this.originalTicketNumber = originalTicket;
    }

    public String getOriginalStoreNumber() {
        return originalStoreNumber;
    }

    public void setOriginalStoreNumber(String originalStoreNumber) {
        this.originalStoreNumber = originalStoreNumber;
    }

    public Integer getRefundCause() {
        return refundCause;
    }

    public void setRefundCause(Integer refundCause) {
        this.refundCause = refundCause;
    }

    public String getRefundCauseDescription() {
        return refundCauseDescription;
    }

    public void setRefundCauseDescription(String refundCauseDescription) {
        this.refundCauseDescription = refundCauseDescription;
    }

    public boolean isTransaccionRegalo() {
        return transaccionRegalo;
    }

    public void setTransaccionRegalo(boolean transaccion_regalo) {
        this.transaccionRegalo = transaccion_regalo;
    }

    public String getRefundEmployee() {
        return refundEmployee;
    }

    public void setRefundEmployee(String refundEmployee) {
        this.refundEmployee = refundEmployee;
    }

    public BalanceData getBalanceData() {
        return balanceData;
    }

    public void setBalanceData(BalanceData balanceData) {
        this.balanceData = balanceData;
    }

    /**
     * Returns null until setTotalsData has been called; the class never creates a TotalsData on
     * its own.
     */
    public TotalsData getTotalsData() {
        return totalsData;
    }

    public void setTotalsData(TotalsData totalsData) {
        this.totalsData = totalsData;
    }

    public BudgetData getBudgetData() {
        return budgetData;
    }

    public void setBudgetData(BudgetData budgetData) {
        this.budgetData = budgetData;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getTransactionTitle() {
        return transactionTitle;
    }

    public void setTransactionTitle(String transactionTitle) {
        this.transactionTitle = transactionTitle;
    }

    /**
     * @return the cf_barcode
     */
    public String getCfBarcode() {
        return cfBarcode;
    }

    /**
     * @param cf_barcode the cf_barcode to set
     */
    public void setCfBarcode(String cf_barcode) {
        this.cfBarcode = cf_barcode;
    }

    /**
     * @return the warrantyReference
     */
    public String getWarrantyReference() {
        return warrantyReference;
    }

    /**
     * @param warrantyReference the warrantyReference to set
     */
    public void setWarrantyReference(String warrantyReference) {
        this.warrantyReference = warrantyReference;
    }

    /**
     * @return the storeData
     */
    public StoreDataLiverpool getStoreData() {
        return storeData;
    }

    /**
     * @param storeData the storeData to set
     */
    public void setStoreData(StoreDataLiverpool storeData) {
        this.storeData = storeData;
    }

    /**
     * @return the serviceData
     */
    public ServiceData getServiceData() {
        return serviceData;
    }

    /**
     * @param serviceData the serviceData to set
     */
    public void setServiceData(ServiceData serviceData) {
        this.serviceData = serviceData;
    }

    public boolean isGiftsPlan() {
        return isGiftsPlan;
    }

    public void setGiftsPlan(boolean giftsPlan) {
        this.isGiftsPlan = giftsPlan;
    }

    public GiftsPlanData getGiftsPlanData() {
        return giftsPlanData;
    }

    public void setGiftsPlanData(GiftsPlanData giftsPlanData) {
        this.giftsPlanData = giftsPlanData;
    }

    public SomsOrderData getSomsOrderData() {
        return somsOrderData;
    }

    public void setSomsOrderData(SomsOrderData somsOrderData) {
        this.somsOrderData = somsOrderData;
    }

    /**
     * Returns the stored DecimalNumber reference, or null if never set; the class computes no
     * discount here.
     */
    public DecimalNumber getTotalCasaDiscount() {
        return totalCasaDiscount;
    }

    public void setTotalCasaDiscount(DecimalNumber totalCasaDiscount) {
        this.totalCasaDiscount = totalCasaDiscount;
    }

    public DecimalNumber getTotalPromoDiscountToShow() {
        return totalPromoDiscountToShow;
    }

    public void setTotalPromoDiscountToShow(DecimalNumber totalPromoDiscountToShow) {
        this.totalPromoDiscountToShow = totalPromoDiscountToShow;
    }

    public boolean isForceKeys() {
        return this.forceKeys;
    }

    public void setForceKeys(boolean forceKeys) {
        this.forceKeys = forceKeys;
    }

    public boolean isUpdateBines() {
        return updateBines;
    }

    public void setUpdateBines(boolean updateBines) {
        this.updateBines = updateBines;
    }

    public String getNroComanda() {
        return nroComanda;
    }

    public void setNroComanda(String nroComanda) {
        this.nroComanda = nroComanda;
    }

    public boolean isTicketVoidFlag() {
        return ticketVoidFlag;
    }

    public void setTicketVoidFlag(boolean ticketVoidFlag) {
        this.ticketVoidFlag = ticketVoidFlag;
    }

    public String getTokenET() {
        return tokenET;
    }

    public void setTokenET(String tokenET) {
        this.tokenET = tokenET;
    }

    /**
     * Returns null before the first add or set, so callers must check for null or use
     * addEglobalCardList.
     */
    public List geteGlobalCardList() {
        return eGlobalCardList;
    }

    public void seteGlobalCardList(List eGlobalCardList) {
        this.eGlobalCardList = eGlobalCardList;
    }

    /**
     * Creates the list on first use so that appending never hits a null field. After a setter call
     * it appends to whatever list was passed in, which is shared with the caller. There is no
     * duplicate or null check, so adding the same card twice stores it twice. For example, the
     * first call on a fresh ticket creates a list that then holds one card.
     */
    public void addEglobalCardList(EglobalCard eglobalCard) {
        if (this.eGlobalCardList == null) {
            this.eGlobalCardList = new ArrayList();
        }
        this.eGlobalCardList.add(eglobalCard);
    }

    public AccountPaymentData getAccountPaymentData() {
        return accountPaymentData;
    }

    public void setAccountPaymentData(AccountPaymentData accountPaymentData) {
        this.accountPaymentData = accountPaymentData;
    }

    public String getNroOrdenPaqueteria() {
        return nroOrdenPaqueteria;
    }

    public void setNroOrdenPaqueteria(String nroOrdenPaqueteria) {
        this.nroOrdenPaqueteria = nroOrdenPaqueteria;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isInvoiced() {
        return invoiced;
    }

    public void setInvoiced(boolean invoiced) {
        this.invoiced = invoiced;
    }

    public PuntosBancomerData getPuntosBancomerData() {
        return puntosBancomerData;
    }

    public void setPuntosBancomerData(PuntosBancomerData puntosBancomerData) {
        this.puntosBancomerData = puntosBancomerData;
    }

    public String getSupervisorNumber() {
        return supervisorNumber;
    }

    public void setSupervisorNumber(String supervisorNumber) {
        this.supervisorNumber = supervisorNumber;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public TerminalReportData getTerminalReportData() {
        return terminalReportData;
    }

    public void setTerminalReportData(TerminalReportData terminalReportData) {
        this.terminalReportData = terminalReportData;
    }

    public Date getWarrantyDate() {
        return warrantyDate;
    }

    public void setWarrantyDate(Date warrantyDate) {
        this.warrantyDate = warrantyDate;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    /**
     * Raw list with no add helper; it is returned as stored and may be null.
     */
    public List getListMessageError() {
        return listMessageError;
    }

    public void setListMessageError(List listMessageError) {
        this.listMessageError = listMessageError;
    }

    public void setFirstPurchaseDay(boolean firstPurchase) {
        this.firstPurchaseDay = firstPurchase;
    }

    public boolean isFirstPurchaseDay() {
        return firstPurchaseDay;
    }

    /**
     * Returns whatever was stored, which the class never derives from totalsData or the discount
     * totals.
     */
    public DecimalNumber getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(DecimalNumber netTotal) {
        this.netTotal = netTotal;
    }

    public List getPaymentsTenderControl() {
        return paymentsTenderControl;
    }

    /**
     * The parameter is named payments; the list is kept by reference, not copied.
     */
    public void setPaymentsTenderControl(List payments) {
        this.paymentsTenderControl = payments;
    }

    public boolean isPaqueteriaOffLine() {
        return paqueteriaOffLine;
    }

    public void setPaqueteriaOffLine(boolean isPaqueteriaOffLine) {
        this.paqueteriaOffLine = isPaqueteriaOffLine;
    }

    public Integer getTrxVoucher() {
        return trxVoucher;
    }

    public void setTrxVoucher(Integer trxVoucher) {
        this.trxVoucher = trxVoucher;
    }

    public boolean isConsulting() {
        return isConsulting;
    }

    public void setConsulting(boolean isConsulting) {
        this.isConsulting = isConsulting;
    }

    /**
     * May return null, meaning never set, so compare with Boolean.TRUE rather than unboxing.
     */
    public Boolean getTentativeUsed() {
        return tentativeUsed;
    }

    public void setTentativeUsed(Boolean tentativeUsed) {
        this.tentativeUsed = tentativeUsed;
    }

    public DecimalNumber getTentativeAmount() {
        return tentativeAmount;
    }

    public void setTentativeAmount(DecimalNumber tentativeAmount) {
        this.tentativeAmount = tentativeAmount;
    }

    public Integer getEventNumber() {
        return eventNumber;
    }

    public void setEventNumber(Integer eventNumber) {
        this.eventNumber = eventNumber;
    }

    public boolean isTransactionDolar() {
        return transactionDolar;
    }

    public void setTransactionDolar(boolean transactionDolar) {
        this.transactionDolar = transactionDolar;
    }

    public DecimalNumber getTotalWithTrxDiscounts() {
        return totalWithTrxDiscounts;
    }

    public void setTotalWithTrxDiscounts(DecimalNumber totalWithTrxDiscounts) {
        this.totalWithTrxDiscounts = totalWithTrxDiscounts;
    }

    /**
     * Returns the stored raw list or null; the class puts nothing into it.
     */
    public List getPromoSuggestions() {
        return promoSuggestions;
    }

    public void setPromoSuggestions(List promoSuggestions) {
        this.promoSuggestions = promoSuggestions;
    }

    public String getRefundCauseJournal() {
        return refundCauseJournal;
    }

    public void setRefundCauseJournal(String refundCauseJournal) {
        this.refundCauseJournal = refundCauseJournal;
    }

    /**
     * @return the originalStoreNamePrinter
     */
    public String getOriginalStoreNamePrinter() {
        return originalStoreNamePrinter;
    }

    /**
     * @param originalStoreNamePrinter the originalStoreNamePrinter to set
     */
    public void setOriginalStoreNamePrinter(String originalStoreNamePrinter) {
        this.originalStoreNamePrinter = originalStoreNamePrinter;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public List getCrmRenditionCoupons() {
        return crmRenditionCoupons;
    }

    public void setCrmRenditionCoupons(List crmRenditionCoupons) {
        this.crmRenditionCoupons = crmRenditionCoupons;
    }

    public String getOpticaAccountNumber() {
        return opticaAccountNumber;
    }

    public void setOpticaAccountNumber(String opticaAccountNumber) {
        this.opticaAccountNumber = opticaAccountNumber;
    }

    /**
     * @return the sastreriaUrl
     */
    public String getSastreriaUrl() {
        return sastreriaUrl;
    }

    /**
     * @param sastreriaUrl the sastreriaUrl to set
     */
    public void setSastreriaUrl(String sastreriaUrl) {
        this.sastreriaUrl = sastreriaUrl;
    }

    /**
     * @return the sastreriaResponseList
     */
    public List getSastreriaResponseList() {
        return sastreriaResponseList;
    }

    /**
     * @param sastreriaResponseList the sastreriaResponseList to set
     */
    public void setSastreriaResponseList(List sastreriaResponseList) {
        this.sastreriaResponseList = sastreriaResponseList;
    }

    /**
     * @return the watchAccountNumber
     */
    public String getWatchAccountNumber() {
        return watchAccountNumber;
    }

    /**
     * @param watchAccountNumber the watchAccountNumber to set
     */
    public void setWatchAccountNumber(String watchAccountNumber) {
        this.watchAccountNumber = watchAccountNumber;
    }

    /**
     * @return the estatusComanda
     */
    public Integer getEstatusComanda() {
        return estatusComanda;
    }

    /**
     * @param estatusComanda the estatusComanda to set
     */
    public void setEstatusComanda(Integer estatusComanda) {
        this.estatusComanda = estatusComanda;
    }

    /**
     * @return the dilisaCorporated
     */
    public boolean isDilisaCorporated() {
        return dilisaCorporated;
    }

    /**
     * @param dilisaCorporated the dilisaCorporated to set
     */
    public void setDilisaCorporated(boolean dilisaCorporated) {
        this.dilisaCorporated = dilisaCorporated;
    }

    public boolean isForceReloadPage() {
        return forceReloadPage;
    }

    public void setForceReloadPage(boolean forceReloadPage) {
        this.forceReloadPage = forceReloadPage;
    }

    /**
     * Builds a new list on each call by walking the inherited items collection in order. An entry
     * is kept only when both isVoid() and isVoided() return false. Every entry in items must be an
     * ItemTicketLiverpoolData, or the cast throws ClassCastException. The returned list is new,
     * but its elements are the same item objects. For example, items A, B voided and C void yield
     * a list holding only A, and an empty items collection yields an empty list.
     */
    public List getActiveItems() {
        List activeItems = new ArrayList();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            ItemTicketLiverpoolData itemTicketData = (ItemTicketLiverpoolData) iter.next();
            if (!itemTicketData.isVoid() && !itemTicketData.isVoided()) {
                activeItems.add(itemTicketData);
            }
        }
        return activeItems;
    }

    public CDIPlanData getCdiPlanData() { return cdiPlanData; }

    public void setCdiPlanData(CDIPlanData cdiPlanData) { this.cdiPlanData = cdiPlanData; }

    public boolean isAntiMoneyLaundry() { return antiMoneyLaundry; }

    public void setAntiMoneyLaundry(boolean antiMoneyLaundry) { this.antiMoneyLaundry = antiMoneyLaundry; }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public void setConfirmationId(String confirmationId) {
        this.confirmationId = confirmationId;
    }

    public List getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(List descriptors) {
        this.descriptors = descriptors;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it reach this ticket.
     */
    public String[] getTesterData() {
        return testerData;
    }

    public void setTesterData(String[] testerData) {
        this.testerData = testerData;
    }

    public boolean isApplySnackBar() {
        return applySnackBar;
    }

    public void setApplySnackBar(boolean applySnackBar) {
        this.applySnackBar = applySnackBar;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public TariffPlanData getTariffPlan() { return tariffPlan; }

    public void setTariffPlan(TariffPlanData tariffPlan) { this.tariffPlan = tariffPlan; }

    public StoreDescriptionData getStoreDescriptionData() {
        return storeDescriptionData;
    }

    /**
     * The setter name differs from its getter: it writes the field that getStoreDescriptionData
     * reads.
     */
    public void setStoreDescription(StoreDescriptionData storeDescriptionData) {
        this.storeDescriptionData = storeDescriptionData;
    }

    public PresupuestoRelojesData getPresupuestoRelojesData() {
        return presupuestoRelojesData;
    }

    public String getPoliza() {
        return poliza;
    }

    public void setPresupuestoRelojesData(PresupuestoRelojesData presupuestoRelojesData) {
        this.presupuestoRelojesData = presupuestoRelojesData;
    }

    public void setPoliza(String poliza) {
        this.poliza = poliza;
    }

    public String getDatosCentroServ() {
        return datosCentroServ;
    }

    public void setDatosCentroServ(String datosCentroServ) {
        this.datosCentroServ = datosCentroServ;
    }

    public String getDatosCliente() {
        return datosCliente;
    }

    public void setDatosCliente(String datosCliente) {
        this.datosCliente = datosCliente;
    }

    public String getNumeroOrdenVenta() {
        return numeroOrdenVenta;
    }

    public void setNumeroOrdenVenta(String numeroOrdenVenta) {
        this.numeroOrdenVenta = numeroOrdenVenta;
    }

    /**
     * Returns the linked ticket as base TicketData; callers that need subclass members must cast
     * it.
     */
    public TicketData getTicketLlevaDevuelve() {
        return ticketLlevaDevuelve;
    }

    public void setTicketLlevaDevuelve(TicketData ticketLlevaDevuelve) {
        this.ticketLlevaDevuelve = ticketLlevaDevuelve;
    }

    /**
     * Null until a list is set, as the field initializer leaves it.
     */
    public List getCrmCouponPromotions() {
        return crmCouponPromotions;
    }

    public void setCrmCouponPromotions(List crmCouponPromotions) {
        this.crmCouponPromotions = crmCouponPromotions;
    }

    public boolean isAbonoVUE() {
        return abonoVUE;
    }

    public void setAbonoVUE(boolean abonoVUE) {
        this.abonoVUE = abonoVUE;
    }

    public boolean isListaEuropea() {
        return listaEuropea;
    }

    public void setListaEuropea(boolean listaEuropea) {
        this.listaEuropea = listaEuropea;
    }

    public boolean isFacturable() {
        return facturable;
    }

    public void setFacturable(boolean facturable) {
        this.facturable = facturable;
    }

    public List getWarningList() {
        return warningList;
    }

    public void setWarningList(List warningList) {
        this.warningList = warningList;
    }

    /**
     * @return the splitTicketsDataMesaMES
     */
    public List getSplitTicketsDataMesaMES() {
        // Never returns null. If a setter stored null, a fresh empty list is created and kept in
        // the field, so later calls return that same instance.
        if (splitTicketsDataMesaMES == null) {
            splitTicketsDataMesaMES = new ArrayList();
        }
        return splitTicketsDataMesaMES;
    }

    /**
     * @param splitTicketsDataMesaMES the splitTicketsDataMesaMES to set
     */
    public void setSplitTicketsDataMesaMES(List splitTicketsDataMesaMES) {
        // Accepts null; the getter then replaces it with a new empty list, which is not any list
        // the caller still holds.
        this.splitTicketsDataMesaMES = splitTicketsDataMesaMES;
    }

    public boolean isVirtualSplit() {
        return isVirtualSplit;
    }

    public void setVirtualSplit(boolean isVirtualSplit) {
        this.isVirtualSplit = isVirtualSplit;
    }

    public void setOptionSelectedOmnicanal(Integer optionSelectedOmnicanal) {
        this.optionSelectedOmnicanal = optionSelectedOmnicanal;
    }

    public Integer getOptionSelectedOmnicanal() {
        return optionSelectedOmnicanal;
    }

    /**
     * @return the monederoData
     */
    public WalletData getMonederoData() {
        // Returns null until set, and is separate from valeData even though both hold WalletData.
        return monederoData;
    }

    /**
     * @param monederoData the monederoData to set
     */
    public void setMonederoData(WalletData monederoData) {
        this.monederoData = monederoData;
    }

    /**
     * @return the valeData
     */
    public WalletData getValeData() {
        return valeData;
    }

    /**
     * @param valeData the valeData to set
     */
    public void setValeData(WalletData valeData) {
        this.valeData = valeData;
    }

    public MarketPlaceData getMarketPlaceData() {
        return marketPlaceData;
    }

    public void setMarketPlaceData(MarketPlaceData marketPlaceData) {
        this.marketPlaceData = marketPlaceData;
    }

    public String getPifWarrantyMessage() {
        return pifWarrantyMessage;
    }

    public void setPifWarrantyMessage(String pifWarrantyMessage) {
        this.pifWarrantyMessage = pifWarrantyMessage;
    }

    /**
     * Boxed result that can be null, so a caller testing it with an if statement must guard
     * against unboxing a null.
     */
    public Boolean getAccountHasPIF() {
        return accountHasPIF;
    }

    public void setAccountHasPIF(Boolean accountHasPIF) {
        this.accountHasPIF = accountHasPIF;
    }

    public Boolean getPercentValidPIF() {
        return percentValidPIF;
    }

    public void setPercentValidPIF(Boolean percentValidPIF) {
        this.percentValidPIF = percentValidPIF;
    }

    /**
     * Null until set, so an unset value is neither true nor false.
     */
    public Boolean getPrintFranqueo() {
        return printFranqueo;
    }

    public void setPrintFranqueo(Boolean printFranqueo) {
        this.printFranqueo = printFranqueo;
    }

    public String getNumeroTarjetaDeliveryFood() {
        return numeroTarjetaDeliveryFood;
    }

    public void setNumeroTarjetaDeliveryFood(String numeroTarjetaDeliveryFood) {
        this.numeroTarjetaDeliveryFood = numeroTarjetaDeliveryFood;
    }

    public String getDescuentoProvedorDeliveryFood() {
        return descuentoProvedorDeliveryFood;
    }

    public void setDescuentoProvedorDeliveryFood(String descuentoProvedorDeliveryFood) {
        this.descuentoProvedorDeliveryFood = descuentoProvedorDeliveryFood;
    }

    public String getReferenciaPedidoDeliveryFood() {
        return referenciaPedidoDeliveryFood;
    }

    public void setReferenciaPedidoDeliveryFood(String referenciaPedidoDeliveryFood) {
        this.referenciaPedidoDeliveryFood = referenciaPedidoDeliveryFood;
    }

    public String getNoAutorizacionDeliveryFood() {
        return noAutorizacionDeliveryFood;
    }

    public void setNoAutorizacionDeliveryFood(String noAutorizacionDeliveryFood) {
        this.noAutorizacionDeliveryFood = noAutorizacionDeliveryFood;
    }

    public String getMrkPlaceNumeroPedido() {
        return mrkPlaceNumeroPedido;
    }

    public void setMrkPlaceNumeroPedido(String mrkPlaceNumeroPedido) {
        this.mrkPlaceNumeroPedido = mrkPlaceNumeroPedido;
    }

    /**
     * @return the puntosMasterCardData
     */
    public PuntosMasterCardData getPuntosMasterCardData() {
        return puntosMasterCardData;
    }

    /**
     * @param puntosMasterCardData the puntosMasterCardData to set
     */
    public void setPuntosMasterCardData(PuntosMasterCardData puntosMasterCardData) {
        this.puntosMasterCardData = puntosMasterCardData;
    }

    public boolean isPaymentCODITransaction() {
        return paymentCODITransaction;
    }

    public void setPaymentCODITransaction(boolean paymentCODITransaction) {
        this.paymentCODITransaction = paymentCODITransaction;
    }

    public boolean isCashBack() {
        return isCashBack;
    }

    /**
     * The field has the same name as this boolean getter, so it is assigned without a this prefix
     * because the parameter name differs.
     */
    public void setCashBack(boolean cashBack) {
        isCashBack = cashBack;
    }

    public boolean isTransactionDiscountAuthorized() {
        return transactionDiscountAuthorized;
    }

    public void setTransactionDiscountAuthorized(boolean transactionDiscountAuthorized) {
        this.transactionDiscountAuthorized = transactionDiscountAuthorized;
    }

    public String getTransactionDiscountAuthorizingUserName() {
        return transactionDiscountAuthorizingUserName;
    }

    public void setTransactionDiscountAuthorizingUserName(String transactionDiscountAuthorizingUserName) {
        this.transactionDiscountAuthorizingUserName = transactionDiscountAuthorizingUserName;
    }

    public String getIdCauseDiscount() {
        return idCauseDiscount;
    }

    public void setIdCauseDiscount(String idCauseDiscount) {
        this.idCauseDiscount = idCauseDiscount;
    }

    public String getTransactionDiscountAuthorizingUser() {
        return transactionDiscountAuthorizingUser;
    }

    public void setTransactionDiscountAuthorizingUser(String transactionDiscountAuthorizingUser) {
        this.transactionDiscountAuthorizingUser = transactionDiscountAuthorizingUser;
    }

    public boolean isDigitalTicket() {
        return digitalTicket;
    }

    public void setDigitalTicket(boolean digitalTicket) {
        this.digitalTicket = digitalTicket;
    }

    public String getPolizaSeguro() {
        return polizaSeguro;
    }

    public void setPolizaSeguro(String polizaSeguro) {
        this.polizaSeguro = polizaSeguro;
    }

    public String getMessageWarrantyAssurance() {
        return messageWarrantyAssurance;
    }

    public void setMessageWarrantyAssurance(String messageWaranntyAssurance) {
        this.messageWarrantyAssurance = messageWaranntyAssurance;
    }

    public boolean isTrxHipotecaVerde() {
        return isTrxHipotecaVerde;
    }

    public void setTrxHipotecaVerde(boolean trxHipotecaVerde) {
        isTrxHipotecaVerde = trxHipotecaVerde;
    }

    public String getCreditNumberHipotecaVerde() {
        return creditNumberHipotecaVerde;
    }

    public void setCreditNumberHipotecaVerde(String creditNumberHipotecaVerde) {
        this.creditNumberHipotecaVerde = creditNumberHipotecaVerde;
    }

    public String getCodeDownloadableItem() { return codeDownloadableItem; }

    public void setCodeDownloadableItem(String codeDownloadableItem) {
        this.codeDownloadableItem = codeDownloadableItem;
    }

    public String getEmailForDownloadableItem() { return emailForDownloadableItem; }

    public void setEmailForDownloadableItem(String emailForDownloadableItem) {
        this.emailForDownloadableItem = emailForDownloadableItem;
    }

    public boolean isVirtualSplitSeguros() {
        return virtualSplitSeguros;
    }

    public void setVirtualSplitSeguros(boolean virtualSplitSeguros) {
        this.virtualSplitSeguros = virtualSplitSeguros;
    }

    public boolean isSuggestedAcceptedHipotecaVerde() {
        return isSuggestedAcceptedHipotecaVerde;
    }

    public void setSuggestedAcceptedHipotecaVerde(boolean suggestedAcceptedHipotecaVerde) {
        isSuggestedAcceptedHipotecaVerde = suggestedAcceptedHipotecaVerde;
    }

    public boolean isTrxOms() {
        return trxOms;
    }

    public void setTrxOms(boolean trxOms) {
        this.trxOms = trxOms;
    }

    /**
     * May return null; only an explicit setter call gives it a true or false value.
     */
    public Boolean getDeliverySelectedFood() {
        return deliverySelectedFood;
    }

    public void setDeliverySelectedFood(Boolean deliverySelectedFood) {
        this.deliverySelectedFood = deliverySelectedFood;
    }

    public String getProveedorDeliveryDescripcion() {
        return proveedorDeliveryDescripcion;
    }

    public void setProveedorDeliveryDescripcion(String proveedorDeliveryDescripcion) {
        this.proveedorDeliveryDescripcion = proveedorDeliveryDescripcion;
    }

    public boolean isJava8() {
        return isJava8;
    }

    public void setJava8(boolean java8) {
        isJava8 = java8;
    }

    public InfoGugaData getInfoGugaData() {
        return infoGugaData;
    }

    public void setInfoGugaData(InfoGugaData infoGugaData) {
        this.infoGugaData = infoGugaData;
    }

    public String getRemisionVad() {
        return this.remisionVad;
    }

    /**
     * The trailing underscore keeps the parameter name distinct from the field, so the unqualified
     * assignment writes the field.
     */
    public void setRemisionVad(String remisionVad_) {
        remisionVad = remisionVad_;
    }

    public boolean isTransactionSuspended() {
        return transactionSuspended;
    }

    public void setTransactionSuspended(boolean transactionSuspended) {
        this.transactionSuspended = transactionSuspended;
    }

    public String getFileNameSuspendedTransaction() {
        return fileNameSuspendedTransaction;
    }

    public void setFileNameSuspendedTransaction(String fileNameSuspendedTransaction) {
        this.fileNameSuspendedTransaction = fileNameSuspendedTransaction;
    }

    public String getMotivoHipotecaVerde() {
        return motivoHipotecaVerde;
    }

    public void setMotivoHipotecaVerde(String motivoHipotecaVerde) {
        this.motivoHipotecaVerde = motivoHipotecaVerde;
    }

    public boolean isNonBillableWalletPrefix() {
        return nonBillableWalletPrefix;
    }

    public void setNonBillableWalletPrefix(boolean nonBillableWalletPrefix) {
        this.nonBillableWalletPrefix = nonBillableWalletPrefix;
    }

    public String getCodeOrderKiosco() {
        return codeOrderKiosco;
    }

    public void setCodeOrderKiosco(String codeOrderKiosco) {
        this.codeOrderKiosco = codeOrderKiosco;
    }

    public boolean isKiosco() {
        return kiosco;
    }

    public void setKiosco(boolean kiosco) {
        this.kiosco = kiosco;
    }

    public boolean isSuburbia() {
        return suburbia;
    }

    public void setSuburbia(boolean sub) {
        suburbia = sub;
    }

    /**
     * Never returns null: an unset field reads as Boolean.FALSE. Callers therefore cannot tell
     * "never set" from "set to false" through this method.
     */
    public Boolean getCDPRefoundAvailable() {
        return isCDPRefoundAvailable != null ? isCDPRefoundAvailable : Boolean.FALSE;
    }

    /**
     * Stores the argument as given, null included; only the getter applies the false default.
     */
    public void setCDPRefoundAvailable(Boolean CDPRefoundAvailable) {
        isCDPRefoundAvailable = CDPRefoundAvailable;
    }

    public boolean isDuplicateTicketSeccionProveedor() {
        return duplicateTicketSeccionProveedor;
    }

    public void setDuplicateTicketSeccionProveedor(boolean duplicateTicketSeccionProveedor) {
        this.duplicateTicketSeccionProveedor = duplicateTicketSeccionProveedor;
    }

    public String getResponseEICORderDetail() {
        return responseEICORderDetail;
    }

    public void setResponseEICORderDetail(String responseEICORderDetail) {
        this.responseEICORderDetail = responseEICORderDetail;
    }

    public DecimalNumber getIvaServicios() {
        return ivaServicios;
    }

    public void setIvaServicios(DecimalNumber ivaServicios) {
        this.ivaServicios = ivaServicios;
    }

    public String getBitmapWarrantyQR() {
        return bitmapWarrantyQR;
    }

    public void setBitmapWarrantyQR(String bitmapWarrantyQR) {
        this.bitmapWarrantyQR = bitmapWarrantyQR;
    }

    public String getValueWarrantyQR() {
        return valueWarrantyQR;
    }

    public void setValueWarrantyQR(String valueWarrantyQR) {
        this.valueWarrantyQR = valueWarrantyQR;
    }

    public String getGreenMortgageUrl() {
        return greenMortgageUrl;
    }

    public void setGreenMortgageUrl(String greenMortgageUrl) {
        this.greenMortgageUrl = greenMortgageUrl;
    }

    public String getLegendMasGarantia() {
        return legendMasGarantia;
    }

    public void setLegendMasGarantia(String legendMasGarantia) {
        this.legendMasGarantia = legendMasGarantia;
    }

    public String getBitmapMasGarantia() {
        return bitmapMasGarantia;
    }

    public void setBitmapMasGarantia(String bitmapMasGarantia) {
        this.bitmapMasGarantia = bitmapMasGarantia;
    }

    public boolean isAceptedSalesCare() {
        return isAceptedSalesCare;
    }

    public void setAceptedSalesCare(boolean aceptedSalesCare) {
        isAceptedSalesCare = aceptedSalesCare;
    }

    public boolean isRequiredSIM() {
        return requiredSIM;
    }

    public void setRequiredSIM(boolean requiredSIM) {
        this.requiredSIM = requiredSIM;
    }

    /**
     * Raw list returned by reference, or null if never set.
     */
    public List getInfoCare() {
        return infoCare;
    }

    public void setInfoCare(List infoCare) {
        this.infoCare = infoCare;
    }

    /**
     * The parameter is named type and is stored as given, null included.
     */
    public void setTypeCare(String type){
        typeCare=type;
    }

    public String getTypeCare(){
        return typeCare;
    }

    public String getFeeMkp() { return feeMkp; }

    public void setFeeMkp(String feeMkp) { this.feeMkp = feeMkp; }

    public String getTypeSKuMkp() { return typeSKuMkp; }

    public void setTypeSKuMkp(String typeSKuMkp) { this.typeSKuMkp = typeSKuMkp; }

    public boolean isFindVariantsButton() { return findVariantsButton; }

    public void setFindVariantsButton(boolean findVariantsButton) { this.findVariantsButton = findVariantsButton; }

    public Integer getOptionSelectedMarketplacePos() { return optionSelectedMarketplacePos; }

    public void setOptionSelectedMarketplacePos(Integer optionSelectedMarketplacePos) { this.optionSelectedMarketplacePos = optionSelectedMarketplacePos;}

    /**
     * Null until setUrlData is called; no default BrowserUrlData is created.
     */
    public BrowserUrlData getUrlData(){
        return urlData;
    }

    public void setUrlData( BrowserUrlData urlData){
        this.urlData = urlData;
    }

    /**
     * Returns 0 when never set, because the field is a primitive int.
     */
    public int getVentaOmnicanal() {
        return ventaOmnicanal;
    }

    public void setVentaOmnicanal(int ventaOmnicanal) {
        this.ventaOmnicanal = ventaOmnicanal;
    }

    /**
     * Stores the legend text as given; it is read back only through getBillingLegend.
     */
    public void setBillingLegend (String legend) { this.billingLegend = legend; }

    public String getBillingLegend() { return this.billingLegend; }
}
