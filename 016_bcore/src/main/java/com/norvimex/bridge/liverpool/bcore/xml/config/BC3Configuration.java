/*
 * Holds one store's configuration as a flat, mutable bean: private fields, each reached through a
 * getter and setter that read or write it directly, with no validation, parsing or cross-field
 * checks. Values enter only through the setters or the field initializers, and the getters hand
 * them back exactly as stored. The one accessor with logic is getListPrefixKeyedEWallet, which
 * splits its stored comma-separated text on every call; the two devoluciones setters also return
 * the flag they store. Instances carry no synchronization, and lists and nested objects are shared
 * by reference between whoever sets them and every reader.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.PropiedadesQRCoDi;
import com.norvimex.bridge.liverpool.bcore.entities.QRWarrantyConf;
import com.norvimex.bridge.liverpool.bcore.entities.items.SwitchOmsTrxList;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AutomaticDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesOnline;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.EnmascaramientoCuentasExternas;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.FixedDiscountByItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItrMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PercentageDiscountByItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PifWarranty;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SwitchSaleGiftsTrxList;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.UniqueCustomer;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no constructor, so the implicit no-argument one is used. Any field without an
 * initializer starts at the Java default: null for String, Integer, List and the nested
 * configuration objects, false for boolean, and 0 for int and long. Nothing here checks that a
 * value was ever set, so a null from a getter means the setter never ran or was given null.
 */
public class BC3Configuration {
    /**
     * Store identification values are kept exactly as given, with no trimming or format check, so
     * leading zeros or spaces reach every reader unchanged.
     */
    private String storeCode;
    private String storeName;
    /**
     * Paths are plain strings; this class does not resolve or normalize them, nor check that they
     * exist.
     */
    private String promoConfigurationPath;
    private String logoPath;
    /**
     * Group and code values are opaque strings here; any meaning or comparison belongs to the code
     * that reads them.
     */
    private String serviceItemGroup;

    private String biaaniItemGroup;
    private String comandaDesayunoEmpleado;
    private String codigoPropina;
    private String descriptorAlimentos;
    private String descriptorPropina;
    private String descriptorGenerico;
    private String descriptorGenerico8;

    /**
     * Two independent department input codes; nothing requires both to be set or ties one to the
     * other.
     */
    private String codeDepartmentInput1;
    private String codeDepartmentInput2;

    /**
     * A single String rather than a List, unlike binesSuburbia and the other bin lists below, so
     * any splitting into separate entries happens in the reader.
     */
    private String binesId;

    /**
     * Boxed Integer limits stay null until set, so a reader that unboxes one into an int before
     * its setter runs gets a NullPointerException. Nothing checks that minBudgetAmount is at most
     * maxBudgetAmount: a min of 500 and a max of 100 are both stored as given.
     */
    private Integer maxBudgetLength;
    private Integer maxBudgetAmount;
    private Integer minBudgetAmount;

    /**
     * Also a boxed Integer with no default, so it reads null until configured.
     */
    private Integer maxServiceReferenceLength;

    /**
     * The only List field created eagerly: it starts as an empty raw ArrayList, so a fresh
     * instance returns an empty list rather than null. A later setTransactions call replaces this
     * instance outright, null included, and the old list is no longer referenced here.
     */
    private List transactions = new ArrayList();

    /**
     * Plain booleans default to false, so each reads as false until a setter changes it; an
     * unconfigured flag cannot be told apart from one configured as false.
     */
    private boolean dilisaPinpadAllowed;
    private boolean notSecureAccount;

    /**
     * Tender codes are boxed Integers with no default and read null until set; compare them by
     * value, since == on two Integer objects compares references.
     */
    private Integer cardTender;
    private Integer dilisaTender;
    private Integer lpcTender;
    
    /**
     * A day count held as a String, so any arithmetic needs a parse in the reader, and text that
     * is not a number fails only there.
     */
    private String tlogDays;
    private boolean automaticLoanParameter;

    /**
     * The two import directories are stored independently; nothing checks that they differ.
     */
    private String importationDirectory;
    private String importationBackupDirectory;
    
    /**
     * Unlike the other booleans, this one defaults to true, so it stays on unless a setter passes
     * false.
     */
    private boolean showExtendedRepresentation = true;

    /**
     * Starts at 3600000 when never configured; as a long it can also hold values beyond the int
     * range. The unit is fixed by the code that reads it, not here.
     */
    private long timeOutCleanCache = 3600000;

    /**
     * From here on, List fields have no initializer and stay null until set, so iterate only after
     * a null check. Elements are untyped, so each reader casts them to whatever type the code that
     * filled the list put there.
     */
    private List tenderPlans;

    /**
     * A single code kept as a String; compare it with equals, not ==.
     */
    private String invoiceTransaction;
    private List excludedDeptosInTransaction;

    /**
     * Raw Lists whose getters return the stored list itself, so an element added through a
     * returned reference is seen by every later caller.
     */
    private List terminalsConfigurations;
    private List banksConfigurations;

    /**
     * A String code kept apart from the dilisaTender Integer above; nothing keeps the two
     * consistent.
     */
    private String bankCodeDilisa;

    /**
     * Boxed Integers with no default; unboxing them while unset throws.
     */
    private Integer numberOfMapsToKeep;
    private Integer checkMapWaitTime;

    /**
     * Defaults to false until configured.
     */
    private boolean enabledMesaRegaloMES;

    /**
     * Transaction sets held as single Strings rather than Lists; splitting them into codes, and
     * the separator used, is left to the reader.
     */
    private String percentageDiscountTransactions;
    private String fixedDiscountTransactions;

    /**
     * Product type codes start as "CR" and "EX". Setting null removes the default for good,
     * because the getters return the field without falling back to it.
     */
    private String productTypeCertificado = "CR";
    private String productTypeExperiencias = "EX";

    /**
     * Raw list of payment type codes, null until set.
     */
    private List paymentsTypeCodeMesa;

    private boolean tecleaDebito;

    /**
     * binesSuburbia, binesVisaSuburbia and binesValeSuburbia are separate Lists; an entry placed
     * in one is not copied into the others.
     */
    private List binesSuburbia;

    private List binesVisaSuburbia;

    private List binesValeSuburbia;
    
    /**
     * Gift type labels start as "electronic" and "physical"; a reader matching an incoming type
     * against them follows any override made through the setters.
     */
    private String giftTypeElectronic = "electronic";
    private String giftTypePhysical = "physical";
    
    /**
     * Stored as the text "0" rather than a number, so matching is textual: "0" does not equal "00"
     * or " 0".
     */
    private String originChannelType = "0";
    
    /**
     * Defaults to false until configured.
     */
    private boolean operatorConnectedOnMultipleTerminals;
    
    /**
     * Boxed Integer with no default, null until set.
     */
    private Integer transactionPriceLimits;
    
    /**
     * Starts as an empty string instead of null, so calling String methods on it before a setter
     * runs does not throw.
     */
    private String validateEventStatusMesa = "";
    
    /**
     * Raw Lists, both null until set.
     */
    private List devolucionesVADList;
    
    private List ventasCorporativasList;
    
    /**
     * The fields suffixed Mq are independent: each has its own setter and nothing checks that the
     * whole group is filled before use. portMq is a boxed Integer and reads null until configured.
     */
    private String hostMq;
    private Integer portMq;
    private String channelMq;
    private String queueManagerMq;
    private String userMq;
    /**
     * getPassMq returns this value exactly as stored; the class applies no encoding or masking.
     */
    private String passMq;
    private String queueNameMq;

    /**
     * Channel, sub-channel and free-field strings come in parallel groups for the general,
     * corporate and VAD cases, with a further VAD Suburbia group below; none falls back to another
     * when null.
     */
    private String ventaCorporativaTiendaOrigen;
    private String ventaCorporativaTiendaReconocimiento;
    private String ventaCorporativaCanalVenta;
    private String ventaCorporativaSubCanalVenta;

    private String vadCanalVenta;
    private String vadSubCanalVenta;
    private String canalVenta;
    private String subCanalVenta;

    private String campoLibreReconocimiento;
    private String ventaCorporativaCampoLibreReconocimiento;
    private String vadCampoLibreReconocimiento;

    /**
     * The field keeps the "is" prefix, but its accessors are isVisaSuburbia and setVisaSuburbia,
     * so by JavaBeans naming the property is "visaSuburbia"; a mapping keyed on field names
     * instead of accessors must use "isVisaSuburbia".
     */
    private boolean isVisaSuburbia;

    /**
     * Nested configuration objects are held by reference and are null until set; the getter
     * returns the same instance, so changes made through it are seen by every later reader.
     */
    private AutomaticDiscount automaticDiscount;

    private FixedDiscountByItem fixedDiscountByItem;

    private PercentageDiscountByItem percentageDiscountByItem;
    
    private EnmascaramientoCuentasExternas enmascaramientoCuentasExternas;

    private DevolucionesOnline devolucionesOnline;

    /**
     * Raw list, null until set, kept separate from devolucionesVADList.
     */
    private List devolucionesVADSuburbiaList;

    /**
     * Same three-field shape as the other channel groups above, with no defaults.
     */
    private String vadSuburbiaCanalVenta;
    private String vadSuburbiaSubCanalVenta;
    private String vadSuburbiaCampoLibreReconocimiento;

    /**
     * Same pattern as isVisaSuburbia: the accessors are isOmsActive and setOmsActive, so the bean
     * property is "omsActive".
     */
    private boolean isOmsActive;

    /**
     * Plain String with no default.
     */
    private String logRecordForItem;

    /**
     * Password rules are all Strings, minPasswordSize included; nothing here parses them, so a
     * value such as "8" is converted by the reader, and text that is not a number fails only
     * there.
     */
    private String useNumericCharacter;
    private String useAlphabeticalCharacter;
    private String useSpecialCharacter;
    private String minPasswordSize;

    /**
     * Department exclusions kept as one String, not a List.
     */
    private String firstDayDiscountDepartmentsExclusion;
    
    /**
     * Null until set.
     */
    private PifWarranty pifWarranty;

    /**
     * Transaction codes as one String, the same form as percentageDiscountTransactions.
     */
    private String warrantyExcludeTransactions;

    /**
     * Defaults to false until configured.
     */
    private boolean electronicWallet;
    
    /**
     * Primitive int lengths starting at 33 for the wallet and 36 for the card; the setters apply
     * no range check, so zero or negative values are stored as given.
     */
    private int accountLengthWallet = 33;
    private int accountLengthCard = 36;

    /**
     * The store list is a List, while the matching prefix set is one comma-separated String that
     * getListPrefixKeyedEWallet splits when read.
     */
    private List listStoreKeyedEWallet;
    private String listPrefixKeyedEWallet;
    
    /**
     * These two flags use get-prefixed getters and setters that return a value, unlike the is/void
     * pair every other boolean here uses.
     */
    private boolean devolucionesEglobalDebito;
    private boolean devolucionesProsaDebito;
    
	/**
	 * catalogExpire is a primitive int, so it reads 0 until set; the directory and extension are
	 * separate Strings that this class never joins.
	 */
	private String  catalogDirectory;
	private String  catalogExtention;
	private int  catalogExpire;
	
    /**
     * Null until set.
     */
    private ItrMessage itrMessage;
    
    /**
     * Raw List, null until set.
     */
    private List tiposSKU;
    
    /**
     * Kept as a String exactly as configured.
     */
    private String cardNumberProsaTlog;
    
    /**
     * Raw List, null until set.
     */
    private List monederosCorporativos;
    
    /**
     * All fields suffixed CODI are Strings except timeOutCODIExternalSystem; useCODIMaxAmount, for
     * one, is text that the reader must parse before comparing amounts.
     */
    private String useCODITransactions;
    private String useCODIMaxAmount;
    private String cardNumberCODITlog;
    
    private PropiedadesQRCoDi propiedadesQRCoDi;
    
    /**
     * Schedule and retry values are text whose format is never checked here, so a malformed value
     * surfaces only where it is parsed.
     */
    private String horarioMatutinoCODI;
    private String horarioVespertinoCODI;
    private String horarioNocturnoCODI;
    private String paymentCodeCODI;
    private String reintentoCODI;
    private String tiempoEsperaReintentoCODI;
    /**
     * A primitive long with no initializer, so it reads 0 until set, unlike timeOutCleanCache,
     * which starts at 3600000.
     */
    private long timeOutCODIExternalSystem;
    
    /**
     * The flag defaults to false, and reporteIncidenteErrors is a separate List that stays null
     * until set.
     */
    private boolean reporteIncidenteEwallet;
    private List reporteIncidenteErrors;
    
    /**
     * getCadenaSalt returns this exactly as stored; the class neither generates, checks nor
     * transforms it.
     */
    private String cadenaSalt;
    
    /**
     * The cash-back type and transaction set are Strings, while listStoreCashBack below is a List;
     * all three are set independently.
     */
    private String storeTypeCashBack;
    
    private String useCaskBackTransactions;
    
    /**
     * Defaults to false until configured.
     */
    private boolean enableEffectivoChangeRefund;

    private List listStoreCashBack;

    /**
     * Departments arrive as a List but bins as one String, so each reader handles its own form.
     */
    private List deptsCreditCardAllowed;
    private String binsCreditCardAllowed;
    
    /**
     * Defaults to false until configured.
     */
    private boolean digitAlternateAllowed;

    /**
     * Null until set.
     */
    private UniqueCustomer uniqueCustomer;
    
    /**
     * dilisaNip and dilisaNip2 are independent flags; setting one leaves the other unchanged.
     */
    private boolean dilisaNip;
    /**
     * Stored and returned as plain text.
     */
    private String keyLabelOnlineToken;
    /**
     * Raw Lists, all three null until set.
     */
    private List binesDilisaNip;
    private List binesDilisaNipSuburbia;
    private List messagesDilisaNip;
    
    private boolean dilisaNip2;
    
    /**
     * String with no default.
     */
    private String digitoVerificadorTrx;
    
    /**
     * A day count held as a String; the reader parses it.
     */
    private String daysAllowedRefundProsa;
    
    /**
     * Raw List, null until set.
     */
    private List tipoEmpresaParaDevProsa;
    
    /**
     * Defaults to false until configured.
     */
    private boolean fechaEstimadaEntregaNueva;
    
    /**
     * Starts as the string "633"; setting null makes the getter return null with no fallback to
     * this default.
     */
    private String tiempoAireDept = "633";
    
    /**
     * Its accessors are isHabilitarIngestaBolestas and setHabilitarIngestaBolestas, spelled the
     * same as the field.
     */
    private boolean habilitarIngestaBolestas;
    
    /**
     * One String, not a List.
     */
    private String assuranceDptos;
    
    /**
     * Null until set.
     */
    private HipotecaVerdeConfig hipotecaVerdeConfig;
   
    /**
     * String with no default.
     */
    private String downloadableItemsGroup;

    /**
     * Raw List, null until set.
     */
    private List storeVirtualTicketIdBrand;
    
    /**Contacless attributes*/
    private boolean contactLessEnabled;

    /**
     * A capitalized field name; its accessors are isCFDIDisable and setCFDIDisable, which follow
     * that spelling.
     */
    private boolean CFDIDisable;

    /**
     * Contactless limits are Strings, one min and max pair per card type; nothing checks that a
     * min is at most its max, so "500" and "100" are stored as given.
     */
    private String binesValeras;
    private String minAllowedAmountContactLessLPC;
    private String maxAllowedAmountContactLessLPC;
    
    private String minAllowedAmountContactLessEGlobal;
    private String maxAllowedAmountContactLessEGlobal;

    private String minAllowedAmountContactLessAmex;
    private String maxAllowedAmountContactLessAmex;

    private String minAllowedAmountContactLessMSRAmex;
    private String maxAllowedAmountContactLessMSRAmex;

    private String minAllowedAmountContactLessProsa;
    private String maxAllowedAmountContactLessProsa;

    /**
     * The allowed devices come as one String, not a List.
     */
    private String allowedContactLessDevices;
    /**Fin Contacless attributes*/

    private List rangosTiempoInyeccionLlaves;

    /**
     * Four per-type bin flags, each defaulting to false and set independently of
     * contactLessEnabled.
     */
    private boolean binContactLessProsaEnabled;
    private boolean binContactLessAmexEnabled;
    private boolean binContactLessEglobalEnabled;
    private boolean binContactLessLPCEnabled;

    /**
     * Defaults to false until configured.
     */
    private boolean numericsSeisPosiciones;
    
    /**
     * The field keeps the "is" prefix; its setter assigns it without this, since the parameter
     * name differs.
     */
    private boolean isEnabledButtonSearchOnCorresponsales;
    /**
     * A day count kept as a String.
     */
    private String daysInjectionKey;

    /**
     * Raw List, null until set.
     */
    private List messagesRefundConfirmation;
    
    /**
     * Defaults to false until configured.
     */
    private boolean popUpAvisoDevolucionMesaDeRegalos;
    
    /**
     * Raw Lists, both null until set.
     */
    private List extnEnterpriseCodeIdOms;
    
    private List omsIdEstados;

    /**
     * bankTenderSBB is a List, while the card and bin values next to it are single Strings.
     */
    private List bankTenderSBB;
    private String tarjetaExtrerna;
    private String binesLpcEwallet;

    /**
     * Independent Strings, except storesRegionIdSIM, which is a raw List that stays null until
     * set.
     */
    private String groupActivationSIM;
    private String supplierActivationSIM;
    private List storesRegionIdSIM;
    private String telcelClienteId;
    private String esquemaCobroIdTelcel;
    private String simTelcelCodigoKit;

    /**
     * Plain Strings with no defaults.
     */
    private String binMonederosSBB;
    private String bancomerAfilKioscoSbb;
    private String amexAfilKioscoSbb;
    
    /**
     * Raw List, null until set.
     */
    private List transactionPaqueteria;


    /**
     * Raw List, null until set.
     */
    private List merchantMarkList;

    /**
     * Retry count and wait time kept as Strings, like the CODI retry pair above.
     */
    private String reintentoOms;
    private String tiempoEsperaReintentoOms;
    
    /**
     * Raw List, null until set.
     */
    private List duplicateTicketSeccionSupplier;

    /**
     * The suspend path and ticket file name are separate Strings that this class never combines or
     * checks.
     */
    private String pathTransactionSuspend;
    private String fileNamePrintTicket;
    /**
     * Defaults to false, like the store and voucher flags that follow.
     */
    private boolean disableDevRobust;  
    private String refundShipmentStores;
    /**
     * Null until set.
     */
    private QRWarrantyConf qrWarrantyConf;
    /**
     * Raw List, null until set.
     */
    private List planSkipMsiList;
    private boolean storefor;
    private boolean voucherDay;
    private boolean tienda4DigitosInfoGralTerminos;
    private boolean tienda4DigitosDevoluciones;
    private boolean tienda4DigitosVale1erDia;

    /**
     * A raw List held by reference, so getInvocationOrder returns it in the order it was stored.
     */
    private List invocationOrder;
    
    /**
     * Plain Strings with no defaults.
     */
    private String storeIdAplyRemission;
    
    private String binesIdSbb;
    
    private String binesPagaTodo;
    
    /**
     * Defaults to false until configured.
     */
    private boolean cargaLlavesWS;
    
    //VAS appleCare
    private String groupAppleCare;
    /**
     * Defaults to false until configured.
     */
    private boolean disableVas;
    private String marcaAppleCare;
 
    /**
     * This group and brand pair mirrors the pair above; each field is set on its own.
     */
    private String groupSamsungCare;
    private String marcaSamsungCare;

    /**
     * String with no default.
     */
    private String skuSuburbiaGift;
    
    /**
     * Null until set.
     */
    private SwitchOmsTrxList switchOmsTrxList;

    /**
     * Allowed and not-allowed departments are separate Strings; nothing checks that a department
     * appears in only one.
     */
    private String deptoAllowedSoms;
    private String deptoNotAllowedOms;
    
    /**
     * Null until set.
     */
    private SwitchSaleGiftsTrxList switchSaleGiftsTrxList;
    
    //Switch Venta Marketplace <HasHybridSellerMarketplaceSale>: indica si está habilitado o no
    private String hasHybridSellerMarketplaceSale;
    
    /**
     * Raw Lists, both null until set.
     */
    private List valoresStringCabeceraMkp;
    
    private List statusNotAllowedRetunrOms;
    
    /**
     * Defaults to false until configured.
     */
    private boolean gourmetSku;
    
    private boolean itemOptionSelected;
    
    /**
     * Two fulfillment type codes whose accessors sit far apart in the class; both are plain
     * Strings.
     */
    private String fulfillmentTypeClickCollect;
    
    private String fulfillmentTypeShipmentHome;
    
    /**
     * Defaults to false until configured.
     */
    private boolean activeReadFacturaOn;
    
    /**
     * Raw List, null until set.
     */
    private List valoresFestejadoInvitadoOms;
    
    
	/**
	 * Getters here return the field as stored, null included when no setter has run; no defaulting
	 * happens at read time.
	 */
	public String getFulfillmentTypeClickCollect() {
		return fulfillmentTypeClickCollect;
	}

	/**
	 * Setters overwrite the field with no validation; null is accepted and replaces any earlier
	 * value.
	 */
	public void setFulfillmentTypeClickCollect(String fulfillmentTypeClickCollect) {
		this.fulfillmentTypeClickCollect = fulfillmentTypeClickCollect;
	}

	public boolean isEnabledButtonSearchOnCorresponsales() {
        return isEnabledButtonSearchOnCorresponsales;
    }

    /**
     * The parameter drops the "is" prefix, so the field can be assigned by name without this and
     * still be told apart from the parameter.
     */
    public void setEnabledButtonSearchOnCorresponsales(boolean enabledButtonSearchOnCorresponsales) {
        isEnabledButtonSearchOnCorresponsales = enabledButtonSearchOnCorresponsales;
    }

    public String getUseNumericCharacter() {
        return useNumericCharacter;
    }

    public void setUseNumericCharacter(String useNumericCharacter) {
        this.useNumericCharacter = useNumericCharacter;
    }

    public String getUseAlphabeticalCharacter() {
        return useAlphabeticalCharacter;
    }

    public void setUseAlphabeticalCharacter(String useAlphabeticalCharacter) {
        this.useAlphabeticalCharacter = useAlphabeticalCharacter;
    }

    public String getUseSpecialCharacter() {
        return useSpecialCharacter;
    }

    public void setUseSpecialCharacter(String useSpecialCharacter) {
        this.useSpecialCharacter = useSpecialCharacter;
    }

    public String getMinPasswordSize() {
        return minPasswordSize;
    }

    public void setMinPasswordSize(String minPasswordSize) {
        this.minPasswordSize = minPasswordSize;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getPromoConfigurationPath() {
        return promoConfigurationPath;
    }

    public void setPromoConfigurationPath(String promoConfigurationPath) {
        this.promoConfigurationPath = promoConfigurationPath;
    }

    public String getServiceItemGroup() {
        return serviceItemGroup;
    }

    public void setServiceItemGroup(String serviceItemGroup) {
        this.serviceItemGroup = serviceItemGroup;
    }

    public String getBiaaniItemGroup() {
        return biaaniItemGroup;
    }

    public void setBiaaniItemGroup(String biaaniItemGroup) {
        this.biaaniItemGroup = biaaniItemGroup;
    }

    public String getComandaDesayunoEmpleado() {
        return comandaDesayunoEmpleado;
    }

    public void setComandaDesayunoEmpleado(String comandaDesayunoEmpleado) {
        this.comandaDesayunoEmpleado = comandaDesayunoEmpleado;
    }

    public String getCodigoPropina() {
        return codigoPropina;
    }

    public void setCodigoPropina(String codigoPropina) {
        this.codigoPropina = codigoPropina;
    }

    public String getDescriptorAlimentos() {
        return descriptorAlimentos;
    }

    public void setDescriptorAlimentos(String descriptorAlimentos) {
        this.descriptorAlimentos = descriptorAlimentos;
    }

    public String getDescriptorPropina() {
        return descriptorPropina;
    }

    public void setDescriptorPropina(String descriptorPropina) {
        this.descriptorPropina = descriptorPropina;
    }

    public String getDescriptorGenerico() {
        return descriptorGenerico;
    }

    public void setDescriptorGenerico(String descriptorGenerico) {
        this.descriptorGenerico = descriptorGenerico;
    }

    public String getDescriptorGenerico8() {
        return descriptorGenerico8;
    }

    public void setDescriptorGenerico8(String descriptorGenerico8) {
        this.descriptorGenerico8 = descriptorGenerico8;
    }

    public String getCodeDepartmentInput1() {
        return codeDepartmentInput1;
    }

    public void setCodeDepartmentInput1(String codeDepartmentInput1) {
        this.codeDepartmentInput1 = codeDepartmentInput1;
    }

    public String getCodeDepartmentInput2() {
        return codeDepartmentInput2;
    }

    public void setCodeDepartmentInput2(String codeDepartmentInput2) {
        this.codeDepartmentInput2 = codeDepartmentInput2;
    }

    public String getBinesId() {
        return binesId;
    }

    public void setBinesId(String binesId) {
        this.binesId = binesId;
    }

    public Integer getMaxBudgetLength() {
        return maxBudgetLength;
    }

    public void setMaxBudgetLength(Integer maxBudgetLength) {
        this.maxBudgetLength = maxBudgetLength;
    }

    public Integer getMaxBudgetAmount() {
        return maxBudgetAmount;
    }

    public void setMaxBudgetAmount(Integer maxBudgetAmount) {
        this.maxBudgetAmount = maxBudgetAmount;
    }

    public Integer getMinBudgetAmount() {
        return minBudgetAmount;
    }

    public void setMinBudgetAmount(Integer minBudgetAmount) {
        this.minBudgetAmount = minBudgetAmount;
    }

    public Integer getMaxServiceReferenceLength() {
        return maxServiceReferenceLength;
    }

    public void setMaxServiceReferenceLength(Integer maxServiceReferenceLength) {
        this.maxServiceReferenceLength = maxServiceReferenceLength;
    }

    public boolean isDilisaPinpadAllowed() {
        return dilisaPinpadAllowed;
    }

    public void setDilisaPinpadAllowed(boolean dilisaPinpadAllowed) {
        this.dilisaPinpadAllowed = dilisaPinpadAllowed;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Returns the live list: on a fresh instance that is the empty list from the initializer,
     * never null, unless setTransactions(null) has been called.
     */
    public List getTransactions() {
        return transactions;
    }

    /**
     * Stores the caller's reference rather than copying its elements, so later changes the caller
     * makes to that list show up here.
     */
    public void setTransactions(List transactions) {
        this.transactions = transactions;
    }

    public boolean isAutomaticLoanParameter() {
        return automaticLoanParameter;
    }

    public void setAutomaticLoanParameter(boolean automaticLoanParameter) {
        this.automaticLoanParameter = automaticLoanParameter;
    }

    /**
     * Returns null until setTenderPlans runs, unlike getTransactions.
     */
    public List getTenderPlans() {
        return tenderPlans;
    }

    public void setTenderPlans(List tenderPlans) {
        this.tenderPlans = tenderPlans;
    }

    public Integer getCardTender() {
        return cardTender;
    }

    public void setCardTender(Integer cardTender) {
        this.cardTender = cardTender;
    }

    public Integer getDilisaTender() {
        return dilisaTender;
    }

    public void setDilisaTender(Integer dilisaTender) {
        this.dilisaTender = dilisaTender;
    }

    public String getInvoiceTransaction() {
        return invoiceTransaction;
    }

    public void setInvoiceTransaction(String invoiceTransaction) {
        this.invoiceTransaction = invoiceTransaction;
    }

    public Integer getLpcTender() {
        return lpcTender;
    }

    public void setLpcTender(Integer lpcTender) {
        this.lpcTender = lpcTender;
    }

    public String getImportationDirectory() {
        return importationDirectory;
    }

    public void setImportationDirectory(String importationDirectory) {
        this.importationDirectory = importationDirectory;
    }

    public String getImportationBackupDirectory() {
        return importationBackupDirectory;
    }

    public void setImportationBackupDirectory(String importationBackupDirectory) {
        this.importationBackupDirectory = importationBackupDirectory;
    }

    public String getTlogDays() {
        return tlogDays;
    }

    public void setTlogDays(String tlogDays) {
        this.tlogDays = tlogDays;
    }

    public boolean isNotSecureAccount() {
        return notSecureAccount;
    }

    public void setNotSecureAccount(boolean notSecureAccount) {
        this.notSecureAccount = notSecureAccount;
    }

    public List getExcludedDeptosInTransaction() {
        return excludedDeptosInTransaction;
    }

    public void setExcludedDeptosInTransaction(List excludedDeptosInTransaction) {
        this.excludedDeptosInTransaction = excludedDeptosInTransaction;
    }

    /**
     * Returns true until a setter passes false.
     */
    public boolean isShowExtendedRepresentation() {
        return showExtendedRepresentation;
    }

    public void setShowExtendedRepresentation(boolean showExtendedRepresentation) {
        this.showExtendedRepresentation = showExtendedRepresentation;
    }

    /**
     * Returns 3600000 when never set.
     */
    public long getTimeOutCleanCache() {
        return timeOutCleanCache;
    }

    public void setTimeOutCleanCache(long timeOutCleanCache) {
        this.timeOutCleanCache = timeOutCleanCache;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * Hands back the stored list, not a copy, so a caller that modifies it changes what every
     * later caller sees.
     */
    public List getTerminalsConfigurations() {
        return terminalsConfigurations;
    }

    public void setTerminalsConfigurations(List terminalsConfigurations) {
        this.terminalsConfigurations = terminalsConfigurations;
    }

    public List getBanksConfigurations() {
        return banksConfigurations;
    }

    public void setBanksConfigurations(List banksConfigurations) {
        this.banksConfigurations = banksConfigurations;
    }

    public String getBankCodeDilisa() {
        return bankCodeDilisa;
    }

    public void setBankCodeDilisa(String bankCodeDilisa) {
        this.bankCodeDilisa = bankCodeDilisa;
    }

    public Integer getNumberOfMapsToKeep() {
        return numberOfMapsToKeep;
    }

    public void setNumberOfMapsToKeep(Integer numberOfMapsToKeep) {
        this.numberOfMapsToKeep = numberOfMapsToKeep;
    }

    public Integer getCheckMapWaitTime() {
        return checkMapWaitTime;
    }

    public void setCheckMapWaitTime(Integer checkMapWaitTime) {
        this.checkMapWaitTime = checkMapWaitTime;
    }

    public boolean isEnabledMesaRegaloMES() {
        return enabledMesaRegaloMES;
    }

    public void setEnabledMesaRegaloMES(boolean enabledMesaRegaloMES) {
        this.enabledMesaRegaloMES = enabledMesaRegaloMES;
    }

    public String getPercentageDiscountTransactions() {
        return percentageDiscountTransactions;
    }

    public void setPercentageDiscountTransactions(String percentageDiscountTransactions) {
        this.percentageDiscountTransactions = percentageDiscountTransactions;
    }

    public String getFixedDiscountTransactions() {
        return fixedDiscountTransactions;
    }

    public void setFixedDiscountTransactions(String fixedDiscountTransactions) {
        this.fixedDiscountTransactions = fixedDiscountTransactions;
    }

    /**
     * Returns "CR" until a setter replaces it.
     */
    public String getProductTypeCertificado() {
        return productTypeCertificado;
    }

    public void setProductTypeCertificado(String productTypeCertificado) {
        this.productTypeCertificado = productTypeCertificado;
    }

    /**
     * Returns "EX" until a setter replaces it.
     */
    public String getProductTypeExperiencias() {
        return productTypeExperiencias;
    }

    public void setProductTypeExperiencias(String productTypeExperiencias) {
        this.productTypeExperiencias = productTypeExperiencias;
    }

    public List getPaymentsTypeCodeMesa() {
        return paymentsTypeCodeMesa;
    }

    public void setPaymentsTypeCodeMesa(List paymentsTypeCodeMesa) {
        this.paymentsTypeCodeMesa = paymentsTypeCodeMesa;
    }

    public boolean isTecleaDebito() {
        return tecleaDebito;
    }

    public void setTecleaDebito(boolean tecleaDebito) {
        this.tecleaDebito = tecleaDebito;
    }

    public List getBinesSuburbia() {
        return binesSuburbia;
    }

    public void setBinesSuburbia(List binesSuburbia) {
        this.binesSuburbia = binesSuburbia;
    }

    public List getBinesVisaSuburbia() {
        return binesVisaSuburbia;
    }

    public void setBinesVisaSuburbia(List binesVisaSuburbia) {
        this.binesVisaSuburbia = binesVisaSuburbia;
    }

	/**
	 * Returns "electronic" until set.
	 */
	public String getGiftTypeElectronic() {
		return giftTypeElectronic;
	}

	public void setGiftTypeElectronic(String giftTypeElectronic) {
		this.giftTypeElectronic = giftTypeElectronic;
	}

	/**
	 * Returns "physical" until set.
	 */
	public String getGiftTypePhysical() {
		return giftTypePhysical;
	}

	public void setGiftTypePhysical(String giftTypePhysical) {
		this.giftTypePhysical = giftTypePhysical;
	}

	/**
	 * Returns "0" until set.
	 */
	public String getOriginChannelType() {
		return originChannelType;
	}

	public void setOriginChannelType(String originChannelType) {
		this.originChannelType = originChannelType;
	}

	public boolean isOperatorConnectedOnMultipleTerminals() {
		return operatorConnectedOnMultipleTerminals;
	}

	public void setOperatorConnectedOnMultipleTerminals(boolean operatorConnectedOnMultipleTerminals) {
		this.operatorConnectedOnMultipleTerminals = operatorConnectedOnMultipleTerminals;
	}

	public Integer getTransactionPriceLimits() {
		return transactionPriceLimits;
	}

	public void setTransactionPriceLimits(Integer transactionPriceLimits) {
		this.transactionPriceLimits = transactionPriceLimits;
	}

	/**
	 * Returns the empty string until set, not null.
	 */
	public String getValidateEventStatusMesa() {
		return validateEventStatusMesa;
	}

	public void setValidateEventStatusMesa(String validateEventStatusMesa) {
		this.validateEventStatusMesa = validateEventStatusMesa;
	}

	public List getDevolucionesVADList() {
		return devolucionesVADList;
	}

	public void setDevolucionesVADList(List devolucionesVADList) {
		this.devolucionesVADList = devolucionesVADList;
	}

	public String getHostMq() {
		return hostMq;
	}

	public void setHostMq(String hostMq) {
		this.hostMq = hostMq;
	}

	public Integer getPortMq() {
		return portMq;
	}

	public void setPortMq(Integer portMq) {
		this.portMq = portMq;
	}

	public String getChannelMq() {
		return channelMq;
	}

	public void setChannelMq(String channelMq) {
		this.channelMq = channelMq;
	}

	public String getQueueManagerMq() {
		return queueManagerMq;
	}

	public void setQueueManagerMq(String queueManagerMq) {
		this.queueManagerMq = queueManagerMq;
	}

	public String getUserMq() {
		return userMq;
	}

	public void setUserMq(String userMq) {
		this.userMq = userMq;
	}

	public String getPassMq() {
		return passMq;
	}

	public void setPassMq(String passMq) {
		this.passMq = passMq;
	}

	public String getQueueNameMq() {
		return queueNameMq;
	}

	public void setQueueNameMq(String queueNameMq) {
		this.queueNameMq = queueNameMq;
	}

	public List getVentasCorporativasList() {
		return ventasCorporativasList;
	}

	public void setVentasCorporativasList(List ventasCorporativasList) {
		this.ventasCorporativasList = ventasCorporativasList;
	}

	public String getVentaCorporativaTiendaOrigen() {
		return ventaCorporativaTiendaOrigen;
	}

	public void setVentaCorporativaTiendaOrigen(String ventaCorporativaTiendaOrigen) {
		this.ventaCorporativaTiendaOrigen = ventaCorporativaTiendaOrigen;
	}

	public String getVentaCorporativaTiendaReconocimiento() {
		return ventaCorporativaTiendaReconocimiento;
	}

	public void setVentaCorporativaTiendaReconocimiento(String ventaCorporativaTiendaReconocimiento) {
		this.ventaCorporativaTiendaReconocimiento = ventaCorporativaTiendaReconocimiento;
	}

	public String getVentaCorporativaCanalVenta() {
		return ventaCorporativaCanalVenta;
	}

	public void setVentaCorporativaCanalVenta(String ventaCorporativaCanalVenta) {
		this.ventaCorporativaCanalVenta = ventaCorporativaCanalVenta;
	}

	public String getVentaCorporativaSubCanalVenta() {
		return ventaCorporativaSubCanalVenta;
	}

	public void setVentaCorporativaSubCanalVenta(String ventaCorporativaSubCanalVenta) {
		this.ventaCorporativaSubCanalVenta = ventaCorporativaSubCanalVenta;
	}

	public String getVadCanalVenta() {
		return vadCanalVenta;
	}

	public void setVadCanalVenta(String vadCanalVenta) {
		this.vadCanalVenta = vadCanalVenta;
	}

	public String getVadSubCanalVenta() {
		return vadSubCanalVenta;
	}

	public void setVadSubCanalVenta(String vadSubCanalVenta) {
		this.vadSubCanalVenta = vadSubCanalVenta;
	}

	public String getCanalVenta() {
		return canalVenta;
	}

	public void setCanalVenta(String canalVenta) {
		this.canalVenta = canalVenta;
	}

	public String getSubCanalVenta() {
		return subCanalVenta;
	}

	public void setSubCanalVenta(String subCanalVenta) {
		this.subCanalVenta = subCanalVenta;
	}

	public String getCampoLibreReconocimiento() {
		return campoLibreReconocimiento;
	}

	public void setCampoLibreReconocimiento(String campoLibreReconocimiento) {
		this.campoLibreReconocimiento = campoLibreReconocimiento;
	}

	public String getVentaCorporativaCampoLibreReconocimiento() {
		return ventaCorporativaCampoLibreReconocimiento;
	}

	public void setVentaCorporativaCampoLibreReconocimiento(String ventaCorporativaCampoLibreReconocimiento) {
		this.ventaCorporativaCampoLibreReconocimiento = ventaCorporativaCampoLibreReconocimiento;
	}

	public String getVadCampoLibreReconocimiento() {
		return vadCampoLibreReconocimiento;
	}

	public void setVadCampoLibreReconocimiento(String vadCampoLibreReconocimiento) {
		this.vadCampoLibreReconocimiento = vadCampoLibreReconocimiento;
	}

	public boolean isVisaSuburbia() {
		return isVisaSuburbia;
	}

	/**
	 * The parameter shares the field's name, so this is required; without it the parameter would
	 * be assigned to itself and the field would stay false.
	 */
	public void setVisaSuburbia(boolean isVisaSuburbia) {
		this.isVisaSuburbia = isVisaSuburbia;
	}

	public AutomaticDiscount getAutomaticDiscount() {
		return automaticDiscount;
	}

	public void setAutomaticDiscount(AutomaticDiscount automaticDiscount) {
		this.automaticDiscount = automaticDiscount;
	}

	public FixedDiscountByItem getFixedDiscountByItem() {
		return fixedDiscountByItem;
	}

	public void setFixedDiscountByItem(FixedDiscountByItem fixedDiscountByItem) {
		this.fixedDiscountByItem = fixedDiscountByItem;
	}

	public PercentageDiscountByItem getPercentageDiscountByItem() {
		return percentageDiscountByItem;
	}

	public void setPercentageDiscountByItem(PercentageDiscountByItem percentageDiscountByItem) {
		this.percentageDiscountByItem = percentageDiscountByItem;
	}

	public EnmascaramientoCuentasExternas getEnmascaramientoCuentasExternas() {
		return enmascaramientoCuentasExternas;
	}

	public void setEnmascaramientoCuentasExternas(EnmascaramientoCuentasExternas enmascaramientoCuentasExternas) {
		this.enmascaramientoCuentasExternas = enmascaramientoCuentasExternas;
	}

	public DevolucionesOnline getDevolucionesOnline() {
		return devolucionesOnline;
	}

	public void setDevolucionesOnline(DevolucionesOnline devolucionesOnline) {
		this.devolucionesOnline = devolucionesOnline;
	}

	public List getDevolucionesVADSuburbiaList() {
		return devolucionesVADSuburbiaList;
	}

	public void setDevolucionesVADSuburbiaList(List devolucionesVADSuburbiaList) {
		this.devolucionesVADSuburbiaList = devolucionesVADSuburbiaList;
	}

	public String getVadSuburbiaCanalVenta() {
		return vadSuburbiaCanalVenta;
	}

	public void setVadSuburbiaCanalVenta(String vadSuburbiaCanalVenta) {
		this.vadSuburbiaCanalVenta = vadSuburbiaCanalVenta;
	}

	public String getVadSuburbiaSubCanalVenta() {
		return vadSuburbiaSubCanalVenta;
	}

	public void setVadSuburbiaSubCanalVenta(String vadSuburbiaSubCanalVenta) {
		this.vadSuburbiaSubCanalVenta = vadSuburbiaSubCanalVenta;
	}

	public String getVadSuburbiaCampoLibreReconocimiento() {
		return vadSuburbiaCampoLibreReconocimiento;
	}

	public void setVadSuburbiaCampoLibreReconocimiento(String vadSuburbiaCampoLibreReconocimiento) {
		this.vadSuburbiaCampoLibreReconocimiento = vadSuburbiaCampoLibreReconocimiento;
	}

	public boolean isOmsActive() {
		return isOmsActive;
	}

	/**
	 * Same shadowing as setVisaSuburbia: this is what makes the assignment reach the field.
	 */
	public void setOmsActive(boolean isOmsActive) {
		this.isOmsActive = isOmsActive;
	}

	public String getLogRecordForItem() {
		return logRecordForItem;
	}

	public void setLogRecordForItem(String logRecordForItem) {
		this.logRecordForItem = logRecordForItem;
	}

	public String getFirstDayDiscountDepartmentsExclusion() {
		return firstDayDiscountDepartmentsExclusion;
	}

	public void setFirstDayDiscountDepartmentsExclusion(String firstDayDiscountDepartmentsExclusion) {
		this.firstDayDiscountDepartmentsExclusion = firstDayDiscountDepartmentsExclusion;
	}

	public PifWarranty getPifWarranty() {
		return pifWarranty;
	}

	public void setPifWarranty(PifWarranty pifWarranty) {
		this.pifWarranty = pifWarranty;
	}

	public String getWarrantyExcludeTransactions() {
		return warrantyExcludeTransactions;
	}

	public void setWarrantyExcludeTransactions(String warrantyExcludeTransactions) {
		this.warrantyExcludeTransactions = warrantyExcludeTransactions;
	}

	public boolean isElectronicWallet() {
		return electronicWallet;
	}

	public void setElectronicWallet(boolean electronicWallet) {
		this.electronicWallet = electronicWallet;
	}

	/**
	 * Returns 33 until set.
	 */
	public int getAccountLengthWallet() {
		return accountLengthWallet;
	}

	public void setAccountLengthWallet(int accountLengthWallet) {
		this.accountLengthWallet = accountLengthWallet;
	}

	/**
	 * Returns 36 until set.
	 */
	public int getAccountLengthCard() {
		return accountLengthCard;
	}

	public void setAccountLengthCard(int accountLengthCard) {
		this.accountLengthCard = accountLengthCard;
	}
    
    public List getListStoreKeyedEWallet() {
        return listStoreKeyedEWallet;
    }

    public void setListStoreKeyedEWallet(List listStoreKeyedEWallet) {
        this.listStoreKeyedEWallet = listStoreKeyedEWallet;
    }
    /**
     * Splits the stored text with String.split(",") on every call and returns a new array each
     * time; null or empty text returns null, not an empty array. For "52,53" it gives {"52","53"};
     * "52,,53" gives {"52","","53"}; "52,53," gives {"52","53"} because split drops trailing empty
     * strings; " 52" keeps its space; "52" gives a one-element array. Callers check for null
     * before indexing.
     */
    public String[] getListPrefixKeyedEWallet() {
        if(listPrefixKeyedEWallet != null && !listPrefixKeyedEWallet.isEmpty())
            return listPrefixKeyedEWallet.split(",");
        else
            return null;
    }

    /**
     * Takes the raw comma-separated String, while the getter returns String[]; the text is split
     * only when read.
     */
    public void setListPrefixKeyedEWallet(String listPrefixKeyedEWallet) {
        this.listPrefixKeyedEWallet = listPrefixKeyedEWallet;
    }

	/**
	 * Uses a get prefix rather than is, so lookups that search only for is-prefixed boolean
	 * accessors will not find it.
	 */
	public boolean getDevolucionesEglobalDebito() {
		return devolucionesEglobalDebito;
	}
	
	/**
	 * Stores the flag and returns the argument it just stored, so a caller can set and test in one
	 * expression; the result always equals the parameter.
	 */
	public boolean setDevolucionesEglobalDebito( boolean devolucionesEglobalDebito) {
		this.devolucionesEglobalDebito = devolucionesEglobalDebito;
		return devolucionesEglobalDebito;
	}

	public boolean getDevolucionesProsaDebito() {
		return devolucionesProsaDebito;
	}
	
	/**
	 * Same shape as setDevolucionesEglobalDebito: stores the flag, then returns it.
	 */
	public boolean setDevolucionesProsaDebito( boolean devolucionesProsaDebito) {
		this.devolucionesProsaDebito = devolucionesProsaDebito;
		return devolucionesProsaDebito;
	}
	
	public String getCatalogDirectory() {
		return catalogDirectory;
	}
	
	public void setCatalogDirectory(String catalogDirectory) {
		this.catalogDirectory = catalogDirectory;
	}
	
	public String getCatalogExtention() {
		return catalogExtention;
	}
	
	public void setCatalogExtention(String catalogExtention) {
		this.catalogExtention = catalogExtention;
	}
	
	/**
	 * Returns 0 when never set.
	 */
	public int getCatalogExpire() {
		return catalogExpire;
	}
	
	public void setCatalogExpire(int catalogExpire) {
		this.catalogExpire = catalogExpire;
	}

	public ItrMessage getItrMessage() {
		return itrMessage;
	}

	public void setItrMessage(ItrMessage itrMessage) {
		this.itrMessage = itrMessage;
	}

	public List getTiposSKU() {
		return tiposSKU;
	}

	public void setTiposSKU(List tiposSKU) {
		this.tiposSKU = tiposSKU;
	}

	public String getCardNumberProsaTlog() {
		return cardNumberProsaTlog;
	}

	public void setCardNumberProsaTlog(String cardNumberProsaTlog) {
		this.cardNumberProsaTlog = cardNumberProsaTlog;
	}

	public List getMonederosCorporativos() {
		return monederosCorporativos;
	}

	public void setMonederosCorporativos(List monederosCorporativos) {
		this.monederosCorporativos = monederosCorporativos;
	}
	
	public String getUseCODITransactions() {
		return useCODITransactions;
	}

	public void setUseCODITransactions(String useCODITransactions) {
		this.useCODITransactions = useCODITransactions;
	}
	
	/**
	 * Returns 0 until set.
	 */
	public long getTimeOutCODIExternalSystem() {
		return timeOutCODIExternalSystem;
	}

	public void setTimeOutCODIExternalSystem(long timeOutCODIExternalSystem) {
		this.timeOutCODIExternalSystem = timeOutCODIExternalSystem;
	}

	public String getUseCODIMaxAmount() {
		return useCODIMaxAmount;
	}

	public void setUseCODIMaxAmount(String useCODIMaxAmount) {
		this.useCODIMaxAmount = useCODIMaxAmount;
	}

	public boolean isReporteIncidenteEwallet() {
		return reporteIncidenteEwallet;
	}

	public void setReporteIncidenteEwallet(boolean reporteIncidenteEwallet) {
		this.reporteIncidenteEwallet = reporteIncidenteEwallet;
	}
	
	public String getCardNumberCODITlog() {
		return cardNumberCODITlog;
	}

	public void setCardNumberCODITlog(String cardNumberCODITlog) {
		this.cardNumberCODITlog = cardNumberCODITlog;
	}

	public String getHorarioMatutinoCODI() {
		return horarioMatutinoCODI;
	}

	public void setHorarioMatutinoCODI(String horarioMatutinoCODI) {
		this.horarioMatutinoCODI = horarioMatutinoCODI;
	}

	public String getHorarioVespertinoCODI() {
		return horarioVespertinoCODI;
	}

	public void setHorarioVespertinoCODI(String horarioVespertinoCODI) {
		this.horarioVespertinoCODI = horarioVespertinoCODI;
	}

	public String getHorarioNocturnoCODI() {
		return horarioNocturnoCODI;
	}

	public void setHorarioNocturnoCODI(String horarioNocturnoCODI) {
		this.horarioNocturnoCODI = horarioNocturnoCODI;
	}

	public String getPaymentCodeCODI() {
		return paymentCodeCODI;
	}

	public void setPaymentCodeCODI(String paymentCodeCODI) {
		this.paymentCodeCODI = paymentCodeCODI;
	}

	public String getReintentoCODI() {
		return reintentoCODI;
	}

	public void setReintentoCODI(String reintentoCODI) {
		this.reintentoCODI = reintentoCODI;
	}

	public String getTiempoEsperaReintentoCODI() {
		return tiempoEsperaReintentoCODI;
	}

	public void setTiempoEsperaReintentoCODI(String tiempoEsperaReintentoCODI) {
		this.tiempoEsperaReintentoCODI = tiempoEsperaReintentoCODI;
	}

	public PropiedadesQRCoDi getPropiedadesQRCoDi() {
		return propiedadesQRCoDi;
	}

	public void setPropiedadesQRCoDi(PropiedadesQRCoDi propiedadesQRCoDi) {
		this.propiedadesQRCoDi = propiedadesQRCoDi;
	}

	public List getReporteIncidenteErrors() {
		return reporteIncidenteErrors;
	}

	public void setReporteIncidenteErrors(List reporteIncidenteErrors) {
		this.reporteIncidenteErrors = reporteIncidenteErrors;
	}

	public String getCadenaSalt() {
		return cadenaSalt;
	}

	public void setCadenaSalt(String cadenaSalt) {
		this.cadenaSalt = cadenaSalt;
	}

	public String getStoreTypeCashBack() {
		return storeTypeCashBack;
	}

	public void setStoreTypeCashBack(String storeTypeCashBack) {
		this.storeTypeCashBack = storeTypeCashBack;
	}

	public String getUseCaskBackTransactions() {
		return useCaskBackTransactions;
	}

	public void setUseCaskBackTransactions(String useCaskBackTransactions) {
		this.useCaskBackTransactions = useCaskBackTransactions;
	}

	public boolean isEnableEffectivoChangeRefund() {
		return enableEffectivoChangeRefund;
	}	

	public void setEnableEffectivoChangeRefund(boolean enableEffectivoChangeRefund) {
		this.enableEffectivoChangeRefund = enableEffectivoChangeRefund;
	}

	public List getListStoreCashBack() {
		return listStoreCashBack;
	}

	public void setListStoreCashBack(List listStoreCashBack) {
		this.listStoreCashBack = listStoreCashBack;
	}

    public List getDeptsCreditCardAllowed() {
        return deptsCreditCardAllowed;
    }

    public void setDeptsCreditCardAllowed(List deptsCreditCardAllowed) {
        this.deptsCreditCardAllowed = deptsCreditCardAllowed;
    }

    public String getBinsCreditCardAllowed() {
        return binsCreditCardAllowed;
    }

    public void setBinsCreditCardAllowed(String binsCreditCardAllowed) {
        this.binsCreditCardAllowed = binsCreditCardAllowed;
    }

	public boolean isDigitAlternateAllowed() {
		return digitAlternateAllowed;
	}

	public void setDigitAlternateAllowed(boolean digitAlternateAllowed) {
		this.digitAlternateAllowed = digitAlternateAllowed;
	}

    public UniqueCustomer getUniqueCustomer() {
            return uniqueCustomer;
    }

    public void setUniqueCustomer(UniqueCustomer uniqueCustomer) {
            this.uniqueCustomer = uniqueCustomer;
    }

	public String getKeyLabelOnlineToken() {
			return keyLabelOnlineToken;
	}

	public void setKeyLabelOnlineToken(String keyLabelOnlineToken) {
			this.keyLabelOnlineToken = keyLabelOnlineToken;
	}

	public boolean isDilisaNip() {
		return dilisaNip;
	}

	public void setDilisaNip(boolean dilisaNip) {
		this.dilisaNip = dilisaNip;
	}

	public List getBinesDilisaNip() {
		return binesDilisaNip;
	}

	public void setBinesDilisaNip(List binesDilisaNip) {
		this.binesDilisaNip = binesDilisaNip;
	}

	public List getBinesDilisaNipSuburbia() {
		return binesDilisaNipSuburbia;
	}

	public void setBinesDilisaNipSuburbia(List binesDilisaNipSuburbia) {
		this.binesDilisaNipSuburbia = binesDilisaNipSuburbia;
	}

	public List getMessagesDilisaNip() {
		return messagesDilisaNip;
	}

	public void setMessagesDilisaNip(List messagesDilisaNip) {
		this.messagesDilisaNip = messagesDilisaNip;
	}

	public boolean isDilisaNip2() {
		return dilisaNip2;
	}

	public void setDilisaNip2(boolean dilisaNip2) {
		this.dilisaNip2 = dilisaNip2;
	}

	public String getDigitoVerificadorTrx() {
		return digitoVerificadorTrx;
	}

	public void setDigitoVerificadorTrx(String digitoVerificadorTrx) {
		this.digitoVerificadorTrx = digitoVerificadorTrx;
	}
	
	public String getDaysAllowedRefundProsa() {
		return daysAllowedRefundProsa;
	}
	
	public void setDaysAllowedRefundProsa(String daysAllowedRefundProsa) {
		this.daysAllowedRefundProsa = daysAllowedRefundProsa;
	}
	
	public List getTipoEmpresaParaDevProsa() {
		return tipoEmpresaParaDevProsa;
	}

	public void setTipoEmpresaParaDevProsa(List tipoEmpresaParaDevProsa) {
		this.tipoEmpresaParaDevProsa = tipoEmpresaParaDevProsa;
	}
	
	public boolean isFechaEstimadaEntregaNueva() {
		return fechaEstimadaEntregaNueva;
	}

	public void setFechaEstimadaEntregaNueva(boolean fechaEstimadaEntregaNueva) {
		this.fechaEstimadaEntregaNueva = fechaEstimadaEntregaNueva;
	}

	public List getBinesValeSuburbia() {
		return binesValeSuburbia;
	}

	public void setBinesValeSuburbia(List binesValeSuburbia) {
		this.binesValeSuburbia = binesValeSuburbia;
	}

	/**
	 * Returns "633" until a setter replaces it.
	 */
	public String getTiempoAireDept() {
		return tiempoAireDept;
	}

	public void setTiempoAireDept(String tiempoAireDept) {
		this.tiempoAireDept = tiempoAireDept;
	}
	
	public boolean isHabilitarIngestaBolestas() {
		return habilitarIngestaBolestas;
	}
	
	/**
	 * The parameter is named value, so this is optional here; the field is written under its own
	 * spelling.
	 */
	public void setHabilitarIngestaBolestas(boolean value) {
		this.habilitarIngestaBolestas = value;
	}
	
	public String getAssuranceDptos() {
		return assuranceDptos;
	}
	
	public void setAssuranceDptos(String value) {
		this.assuranceDptos = value;
	}

    public HipotecaVerdeConfig getHipotecaVerdeConfig() {
        return hipotecaVerdeConfig;
    }

    public void setHipotecaVerdeConfig(HipotecaVerdeConfig hipotecaVerdeConfig) {
        this.hipotecaVerdeConfig = hipotecaVerdeConfig;
    }

	public String getDownloadableItemsGroup() {
		return downloadableItemsGroup;
	}

	public void setDownloadableItemsGroup(String downloadableItemsGroup) {
		this.downloadableItemsGroup = downloadableItemsGroup;
	}  
    
	public List getStoreVirtualTicketIdBrand() {
		return storeVirtualTicketIdBrand;
	}

	public void setStoreVirtualTicketIdBrand(List storeVirtualTicketIdBrand) {
		this.storeVirtualTicketIdBrand = storeVirtualTicketIdBrand;
	}
	/** Contacless Attributes */
	public boolean isContactLessEnabled() {
		return contactLessEnabled;
	}

	public void setContactLessEnabled(boolean contactLessEnabled) {
		this.contactLessEnabled = contactLessEnabled;
	}
	
	public String getBinesValeras() {
		return binesValeras;
	}

	/**
	 * The parameter name is singular while the field is plural; either way the value is stored as
	 * given.
	 */
	public void setBinesValeras(String binesValera) {
		this.binesValeras = binesValera;
	}

	public String getMinAllowedAmountContactLessLPC() {
		return minAllowedAmountContactLessLPC;
	}

	public void setMinAllowedAmountContactLessLPC(String minAllowedAmountContactLessLPC) {
		this.minAllowedAmountContactLessLPC = minAllowedAmountContactLessLPC;
	}

	public String getMaxAllowedAmountContactLessLPC() {
		return maxAllowedAmountContactLessLPC;
	}

	public void setMaxAllowedAmountContactLessLPC(String maxAllowedAmountContactLessLPC) {
		this.maxAllowedAmountContactLessLPC = maxAllowedAmountContactLessLPC;
	}	

	public String getMinAllowedAmountContactLessEGlobal() {
		return minAllowedAmountContactLessEGlobal;
	}

	public void setMinAllowedAmountContactLessEGlobal(String minAllowedAmountContactLessEGlobal) {
		this.minAllowedAmountContactLessEGlobal = minAllowedAmountContactLessEGlobal;
	}

	public String getMaxAllowedAmountContactLessEGlobal() {
		return maxAllowedAmountContactLessEGlobal;
	}

	public void setMaxAllowedAmountContactLessEGlobal(String maxAllowedAmountContactLessEGlobal) {
		this.maxAllowedAmountContactLessEGlobal = maxAllowedAmountContactLessEGlobal;
	}

	public String getMinAllowedAmountContactLessAmex() {
		return minAllowedAmountContactLessAmex;
	}

	public void setMinAllowedAmountContactLessAmex(String minAllowedAmountContactLessAmex) {
		this.minAllowedAmountContactLessAmex = minAllowedAmountContactLessAmex;
	}

	public String getMaxAllowedAmountContactLessAmex() {
		return maxAllowedAmountContactLessAmex;
	}

	public void setMaxAllowedAmountContactLessAmex(String maxAllowedAmountContactLessAmex) {
		this.maxAllowedAmountContactLessAmex = maxAllowedAmountContactLessAmex;
	}

	public String getMinAllowedAmountContactLessMSRAmex() {
		return minAllowedAmountContactLessMSRAmex;
	}

	public void setMinAllowedAmountContactLessMSRAmex(String minAllowedAmountContactLessMSRAmex) {
		this.minAllowedAmountContactLessMSRAmex = minAllowedAmountContactLessMSRAmex;
	}

	public String getMaxAllowedAmountContactLessMSRAmex() {
		return maxAllowedAmountContactLessMSRAmex;
	}

	public void setMaxAllowedAmountContactLessMSRAmex(String maxAllowedAmountContactLessMSRAmex) {
		this.maxAllowedAmountContactLessMSRAmex = maxAllowedAmountContactLessMSRAmex;
	}

	public String getMinAllowedAmountContactLessProsa() {
		return minAllowedAmountContactLessProsa;
	}

	public void setMinAllowedAmountContactLessProsa(String minAllowedAmountContactLessProsa) {
		this.minAllowedAmountContactLessProsa = minAllowedAmountContactLessProsa;
	}

	public String getMaxAllowedAmountContactLessProsa() {
		return maxAllowedAmountContactLessProsa;
	}

	public void setMaxAllowedAmountContactLessProsa(String maxAllowedAmountContactLessProsa) {
		this.maxAllowedAmountContactLessProsa = maxAllowedAmountContactLessProsa;
	}

	public String getAllowedContactLessDevices() {
		return allowedContactLessDevices;
	}

	public void setAllowedContactLessDevices(String allowedContactLessDevices) {
		this.allowedContactLessDevices = allowedContactLessDevices;
	}

	/**
	 * Named after the capitalized field CFDIDisable.
	 */
	public boolean isCFDIDisable() {
		return CFDIDisable;
	}

	public void setCFDIDisable(boolean CFDIDisable) {
		this.CFDIDisable = CFDIDisable;
	}

	public List getRangosTiempoInyeccionLlaves() {
		return rangosTiempoInyeccionLlaves;
	}

	public void setRangosTiempoInyeccionLlaves(List rangosTiempoInyeccionLlaves) {
		this.rangosTiempoInyeccionLlaves = rangosTiempoInyeccionLlaves;
	}

	public boolean isBinContactLessProsaEnabled() {
		return binContactLessProsaEnabled;
	}

	public void setBinContactLessProsaEnabled(boolean binContactLessProsaEnabled) {
		this.binContactLessProsaEnabled = binContactLessProsaEnabled;
	}

	public boolean isBinContactLessAmexEnabled() {
		return binContactLessAmexEnabled;
	}

	public void setBinContactLessAmexEnabled(boolean binContactLessAmexEnabled) {
		this.binContactLessAmexEnabled = binContactLessAmexEnabled;
	}

	public boolean isBinContactLessEglobalEnabled() {
		return binContactLessEglobalEnabled;
	}

	public void setBinContactLessEglobalEnabled(boolean binContactLessEglobalEnabled) {
		this.binContactLessEglobalEnabled = binContactLessEglobalEnabled;
	}

	public boolean isBinContactLessLPCEnabled() {
		return binContactLessLPCEnabled;
	}

	public void setBinContactLessLPCEnabled(boolean binContactLessLPCEnabled) {
		this.binContactLessLPCEnabled = binContactLessLPCEnabled;
	}

	public boolean isNumericsSeisPosiciones() {
		return numericsSeisPosiciones;
	}

	public void setNumericsSeisPosiciones(boolean numericsSeisPosiciones) {
		this.numericsSeisPosiciones = numericsSeisPosiciones;
	}

	public String getDaysInjectionKey() {
		return daysInjectionKey;
	}
	
	public void setDaysInjectionKey(String daysInjectionKey) {
		this.daysInjectionKey = daysInjectionKey;
	}
	
	public List getMessagesRefundConfirmation() {
		return messagesRefundConfirmation;
	}

	public void setMessagesRefundConfirmation(List messagesRefundConfirmation) {
		this.messagesRefundConfirmation = messagesRefundConfirmation;
	}
	
	public boolean isPopUpAvisoDevolucionMesaDeRegalos() {
		return popUpAvisoDevolucionMesaDeRegalos;
	}

	public void setPopUpAvisoDevolucionMesaDeRegalos(boolean popUpAvisoDevolucionMesaDeRegalos) {
		this.popUpAvisoDevolucionMesaDeRegalos = popUpAvisoDevolucionMesaDeRegalos;
	}

	public List getExtnEnterpriseCodeIdOms() {
		return extnEnterpriseCodeIdOms;
	}

	public void setExtnEnterpriseCodeIdOms(List extnEnterpriseCodeIdOms) {
		this.extnEnterpriseCodeIdOms = extnEnterpriseCodeIdOms;
	}

	public List getOmsIdEstados() {
		return omsIdEstados;
	}

	public void setOmsIdEstados(List omsIdEstados) {
		this.omsIdEstados = omsIdEstados;
	}

	public List getBankTenderSBB() {
		return bankTenderSBB;
	}

	public void setBankTenderSBB(List bankTenderSBB) {
		this.bankTenderSBB = bankTenderSBB;
	}

	public String getTarjetaExtrerna() {
		return tarjetaExtrerna;
	}

	public void setTarjetaExtrerna(String tarjetaExtrerna) {
		this.tarjetaExtrerna = tarjetaExtrerna;
	}

	/**
	 * One-line getter and setter; the setter's parameter name differs from the field, but it
	 * writes binesLpcEwallet.
	 */
	public String getBinesLpcEwallet() { return binesLpcEwallet;}
	public void setBinesLpcEwallet(String binEwalletLPC) { this.binesLpcEwallet = binEwalletLPC; }

	public String getGroupActivationSIM() {
		return groupActivationSIM;
	}

	public void setGroupActivationSIM(String groupActivationSIM) {
		this.groupActivationSIM = groupActivationSIM;
	}

	public String getSupplierActivationSIM() {
		return supplierActivationSIM;
	}

	public void setSupplierActivationSIM(String supplierActivationSIM) {
		this.supplierActivationSIM = supplierActivationSIM;
	}

	public List getStoresRegionIdSIM() {
		return storesRegionIdSIM;
	}

	public void setStoresRegionIdSIM(List storesRegionIdSIM) {
		this.storesRegionIdSIM = storesRegionIdSIM;
	}

    public String getTelcelClienteId() {
        return telcelClienteId;
    }

    public void setTelcelClienteId(String telcelClienteId) {
        this.telcelClienteId = telcelClienteId;
    }

    public String getEsquemaCobroIdTelcel() {
        return esquemaCobroIdTelcel;
    }

    public void setEsquemaCobroIdTelcel(String esquemaCobroIdTelcel) {
        this.esquemaCobroIdTelcel = esquemaCobroIdTelcel;
    }

    public String getBinMonederosSBB() {
        return binMonederosSBB;
    }

    public void setBinMonederosSBB(String binMonederosSBB) {
        this.binMonederosSBB = binMonederosSBB;
    }

	public String getBancomerAfilKioscoSbb() {
		return bancomerAfilKioscoSbb;
	}

	public void setBancomerAfilKioscoSbb(String bancomerAfilKioscoSbb) {
		this.bancomerAfilKioscoSbb = bancomerAfilKioscoSbb;
	}

	/**
	 * Returns what setAmexAfilKioscoSbb stored; that setter sits further down, after the SIM kit
	 * accessors.
	 */
	public String getAmexAfilKioscoSbb() {
		return amexAfilKioscoSbb;
	}

    public List getTransactionPaqueteria() {
        return transactionPaqueteria;
    }

    public void setTransactionPaqueteria(List transactionPaqueteria) {
        this.transactionPaqueteria = transactionPaqueteria;
    }

    public List getMerchantMarkList() {
        return merchantMarkList;
    }

    public void setMerchantMarkList(List merchantMarkList) {
        this.merchantMarkList = merchantMarkList;
    }
    
    public String getSimTelcelCodigoKit() {
        return simTelcelCodigoKit;
    }

    public void setSimTelcelCodigoKit(String simTelcelCodigoKit) {
        this.simTelcelCodigoKit = simTelcelCodigoKit;
    }

	/**
	 * Setter for amexAfilKioscoSbb, placed apart from its getter; both touch the same field.
	 */
	public void setAmexAfilKioscoSbb(String amexAfilKioscoSbb) {
		this.amexAfilKioscoSbb = amexAfilKioscoSbb;
	}	

	public String getReintentoOms() {
		return reintentoOms;
	}
	

	public void setReintentoOms(String reintentoOms) {
		this.reintentoOms = reintentoOms;
	}

	public String getTiempoEsperaReintentoOms() {
		return tiempoEsperaReintentoOms;
	}

	public void setTiempoEsperaReintentoOms(String tiempoEsperaReintentoOms) {
		this.tiempoEsperaReintentoOms = tiempoEsperaReintentoOms;
	}

	public List getDuplicateTicketSeccionSupplier() {
		return duplicateTicketSeccionSupplier;
	}

	public void setDuplicateTicketSeccionSupplier(List duplicateTicketSeccionSupplier) {
		this.duplicateTicketSeccionSupplier = duplicateTicketSeccionSupplier;
	}

	public String getPathTransactionSuspend() {
		return pathTransactionSuspend;
	}

	public void setPathTransactionSuspend(String pathTransactionSuspend) {
		this.pathTransactionSuspend = pathTransactionSuspend;
	}

	public String getFileNamePrintTicket() {
		return fileNamePrintTicket;
	}

	public void setFileNamePrintTicket(String fileNamePrintTicket) {
		this.fileNamePrintTicket = fileNamePrintTicket;
	}

	public boolean isDisableDevRobust() {
		return disableDevRobust;
	}

	public void setDisableDevRobust(boolean disableDevRobust) {
		this.disableDevRobust = disableDevRobust;
	}

	public String getRefundShipmentStores() {
		return refundShipmentStores;
	}

	public void setRefundShipmentStores(String refundShipmentStores) {
		this.refundShipmentStores = refundShipmentStores;
	}

	public QRWarrantyConf getQrWarrantyConf() {
		return qrWarrantyConf;
	}

	public void setQrWarrantyConf(QRWarrantyConf qrWarrantyConf) {
		this.qrWarrantyConf = qrWarrantyConf;
	}

	public List getPlanSkipMsiList() {
		return planSkipMsiList;
	}

	public void setPlanSkipMsiList(List planSkipMsiList) {
		this.planSkipMsiList = planSkipMsiList;
	}

	public boolean isTienda4DigitosInfoGralTerminos() {
		return tienda4DigitosInfoGralTerminos;
	}

	public void setTienda4DigitosInfoGralTerminos(boolean tienda4DigitosInfoGralTerminos) {
		this.tienda4DigitosInfoGralTerminos = tienda4DigitosInfoGralTerminos;
	}
	
	public boolean isTienda4DigitosDevoluciones() {
		return tienda4DigitosDevoluciones;
	}

	public void setTienda4DigitosDevoluciones(boolean tienda4DigitosDevoluciones) {
		this.tienda4DigitosDevoluciones = tienda4DigitosDevoluciones;
	}

	public boolean isTienda4DigitosVale1erDia() {
		return tienda4DigitosVale1erDia;
	}

	public void setTienda4DigitosVale1erDia(boolean tienda4DigitosVale1erDia) {
		this.tienda4DigitosVale1erDia = tienda4DigitosVale1erDia;
	}

	public List getInvocationOrder() {
		return invocationOrder;
	}

	public void setInvocationOrder(List invocationOrder) {
		this.invocationOrder = invocationOrder;
	}

	public String getStoreIdAplyRemission() {
		return storeIdAplyRemission;
	}

	public void setStoreIdAplyRemission(String storeIdAplyRemission) {
		this.storeIdAplyRemission = storeIdAplyRemission;
	}

	public String getBinesIdSbb() {
		return binesIdSbb;
	}

	public void setBinesIdSbb(String binesIdSbb) {
		this.binesIdSbb = binesIdSbb;
	}

	public String getBinesPagaTodo() {
		return binesPagaTodo;
	}

	public void setBinesPagaTodo(String binesPagaTodo) {
		this.binesPagaTodo = binesPagaTodo;
	}

	public boolean isCargaLlavesWS() {
		return cargaLlavesWS;
	}

	public void setCargaLlavesWS(boolean cargaLlavesWS) {
		this.cargaLlavesWS = cargaLlavesWS;
	}
	
	public boolean isDisableVas() {
		return disableVas;
	}

	public void setDisableVas(boolean disableVas) {
		this.disableVas = disableVas;
	}

	public String getSkuSuburbiaGift() {
		return skuSuburbiaGift;
	}

	public void setSkuSuburbiaGift(String skuSuburbiaGift) {
		this.skuSuburbiaGift = skuSuburbiaGift;
	}

	public String getGroupAppleCare() {
		return groupAppleCare;
	}
	public void setGroupAppleCare(String groupAppleCare) {
		this.groupAppleCare = groupAppleCare;
	}

	public String getMarcaAppleCare() {
		return marcaAppleCare;
	}
	public void setMarcaAppleCare(String marcaAppleCare) {
		this.marcaAppleCare = marcaAppleCare;
	}

	public String getGroupSamsungCare() {
		return groupSamsungCare;
	}

	public void setGroupSamsungCare(String groupSamsungCare) {
		this.groupSamsungCare = groupSamsungCare;
	}

	public String getMarcaSamsungCare() {
		return marcaSamsungCare;
	}

	public void setMarcaSamsungCare(String marcaSamsungCare) {
		this.marcaSamsungCare = marcaSamsungCare;
	}

	public SwitchOmsTrxList getSwitchOmsTrxList() {
		return switchOmsTrxList;
	}

	public void setSwitchOmsTrxList(SwitchOmsTrxList switchOmsTrxList) {
		this.switchOmsTrxList = switchOmsTrxList;
	}

	public String getDeptoAllowedSoms() {
		return deptoAllowedSoms;
	}

	public void setDeptoAllowedSoms(String deptoAllowedSoms) {
		this.deptoAllowedSoms = deptoAllowedSoms;
	}

	public String getDeptoNotAllowedOms() {
		return deptoNotAllowedOms;
	}

	public void setDeptoNotAllowedOms(String deptoNotAllowedOms) {
		this.deptoNotAllowedOms = deptoNotAllowedOms;
	}

	public boolean isStorefor() {
		return storefor;
	}

	public void setStorefor(boolean storefor) {
		this.storefor = storefor;
	}

	public boolean isVoucherDay() {
		return voucherDay;
	}

	public void setVoucherDay(boolean voucherDay) {
		this.voucherDay = voucherDay;
	}

	public SwitchSaleGiftsTrxList getSwitchSaleGiftsTrxList() {
		return switchSaleGiftsTrxList;
	}

	public void setSwitchSaleGiftsTrxList(SwitchSaleGiftsTrxList switchSaleGiftsTrxList) {
		this.switchSaleGiftsTrxList = switchSaleGiftsTrxList;
	}

	public String getHasHybridSellerMarketplaceSale() {
		return hasHybridSellerMarketplaceSale;
	}

	public void setHasHybridSellerMarketplaceSale(String hasHybridSellerMarketplaceSale) {
		this.hasHybridSellerMarketplaceSale = hasHybridSellerMarketplaceSale;
	}

	public List getValoresStringCabeceraMkp() {
		return valoresStringCabeceraMkp;
	}

	public void setValoresStringCabeceraMkp(List valoresStringCabeceraMkp) {
		this.valoresStringCabeceraMkp = valoresStringCabeceraMkp;
	}

	public List getStatusNotAllowedRetunrOms() {
		return statusNotAllowedRetunrOms;
	}

	public void setStatusNotAllowedRetunrOms(List statusNotAllowedRetunrOms) {
		this.statusNotAllowedRetunrOms = statusNotAllowedRetunrOms;
	}

	public boolean isGourmetSku() {
		return gourmetSku;
	}

	public void setGourmetSku(boolean gourmetSku) {
		this.gourmetSku = gourmetSku;
	}

	public boolean isItemOptionSelected() {
		return itemOptionSelected;
	}

	public void setItemOptionSelected(boolean itemOptionSelected) {
		this.itemOptionSelected = itemOptionSelected;
	}

	/**
	 * Pairs with getFulfillmentTypeClickCollect near the top of the accessors; both return raw
	 * Strings.
	 */
	public String getFulfillmentTypeShipmentHome() {
		return fulfillmentTypeShipmentHome;
	}

	public void setFulfillmentTypeShipmentHome(String fulfillmentTypeShipmentHome) {
		this.fulfillmentTypeShipmentHome = fulfillmentTypeShipmentHome;
	}

	public List getValoresFestejadoInvitadoOms() {
		return valoresFestejadoInvitadoOms;
	}
	
	public void setValoresFestejadoInvitadoOms(List valoresFestejadoInvitadoOms) {
		this.valoresFestejadoInvitadoOms = valoresFestejadoInvitadoOms;
	}

	public boolean isActiveReadFacturaOn() {
		return activeReadFacturaOn;
	}

	public void setActiveReadFacturaOn(boolean activeReadFacturaOn) {
		this.activeReadFacturaOn = activeReadFacturaOn;
	}
	
}
