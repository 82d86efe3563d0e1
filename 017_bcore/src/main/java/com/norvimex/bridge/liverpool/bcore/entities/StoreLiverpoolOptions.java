/*
 * Holds the extra store-level settings that extend StoreOptions: a large set of strings, flags,
 * boxed numbers, DecimalNumber amounts, raw Lists and nested option objects, most of them reached
 * through a getter and setter pair and given defaults by field initializers. Most accessors simply
 * store and return the field. A few getters derive their result instead: the tlog and importation
 * getters and isLaboratoryStore consult JVM system properties on each call, while
 * getTaxTypeConfigArray and getCrm parse a configuration string once and cache the result.
 * getInterfacesConfig and getVentaCruzadaSeguros build a list the first time they find the field
 * null. Because the parsed caches are filled on first read, changing their source string
 * afterwards does not change what those getters return.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.TipoCrm;
import com.norvimex.bridge.liverpool.bcore.entities.items.SwitchOmsTrxList;
import com.norvimex.bridge.liverpool.bcore.entities.services.InterfaceConfig;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesOnline;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.EnmascaramientoCuentasExternas;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.FixedDiscountByItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItrMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PercentageDiscountByItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PifWarranty;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SwitchSaleGiftsTrxList;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.UniqueCustomer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase contiene las opciones adicionales de configuración de tienda
 */

public class StoreLiverpoolOptions extends StoreOptions {

    /**
     * Fixed serialization identifier; Java serialization compares it when an instance is read
     * back, so changing it makes previously serialized option objects fail to load.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Raw strings in this group are stored and returned as given; none of their accessors trims,
     * validates or splits them, so any parsing belongs to the caller.
     */
    private String monederoDefaultTypePromotion;
    private String excludedDepartmentInput; //descripcion: excluded department on purchases
    private String code1DepartmentInput; //descripcion: Default codigo 1 del departamento utilizado para realizar devoluciones por ndc y giftcards
    private String code2DepartmentInput; //descripcion: Default codigo 2 del departamento utilizado para realizar devoluciones por ndc y giftcards
    private String descriptionDepartmentInput; //descripcion: Descripcion del departamento donde se registraran las devoluciones tipo NDC
    private String descriptionDepartmentInput8; //descripcion: Descripcion del departamento donde se registraran las devoluciones tipo GIFT CARD
    /**
     * Default department code kept as a string and returned unchanged by getTiempoAireDept until
     * setTiempoAireDept replaces it; unlike the tlog settings further down, no system property can
     * override it.
     */
    private String tiempoAireDept = "633";
    private String nonExistentDescriptionInput; //descripcion: Descripcion por default a utilizar para dar de alta articulos no existentes
    private String nonExistentItemType; //descripcion: Tipo de departamento por default a utilizar para dar de alta articulos no existentes
    private String nonExistentItemIvaType; //descripcion: Tipo de Iva por default a utilizar para dar de alta articulos no existentes
    private String paymentPlanPresDif; //descripcion: Plan de pagos usado para pagos diferidos o presentados

    /*PARAMETROS DE PROMOCIONES DE PAGOS POR PROMOCION*/
    private String promoPaymentPromotionsTrx;
    /**
     * Paired with promoPaymentPromotionsTrx above; both are plain strings, so any list they
     * contain is split by whoever reads them, not by this class.
     */
    private String promoPaymentPromotionsPaymentIds;
    private String qpsDepts;

    /**
     * Starts false; isLaboratoryStore may turn it true from JVM system properties on a read and
     * keeps it true afterwards, so the getter can report true even though the setter was never
     * called.
     */
    private boolean laboratoryStore; //tienda en modo laboratorio

    /**
     * Default group code held as a string, which preserves its leading zero; getBiaaniItemGroup
     * returns it until setBiaaniItemGroup replaces it.
     */
    private String biaaniItemGroup = "063352"; //descripcion: grupo de los articulos de DILISA BIANNI para reconocimiento
    private String bianniItunesTrxNotAllowed;
    private String lpcBankCode; //descripcion: Código de banco LPC
    private String bancomerBankAffiliation; //descripcion: Numero de afiliacion bancaria
    /**
     * Default card prefix stored as text; getFashionCardPrefix returns it unchanged, and no
     * comparison against card numbers happens in this class.
     */
    private String fashionCardPrefix = "4178498"; //descripcion: Prefijo utilizado para identificar las tarjetas FASHION CARD
    private String fashionCardDescription = "TC G FASHION CARD";

    private String descriptionItemAlimentos; //descripcion: Descripcion del articulo de alimentos y bebidas
    private String skuItemPropina; //descripcion: sku del articulo de propina
    private String descriptionItemPropina; //descripcion: descripcion del articulo de propina TDA
    private String confirmaFileName; //descripcion: nombre del archivo de confirmación
    private String indexFileName; //descripcion: nombre del archivo de index
    private String secuencFileName; //descripcion: nombre del archivo de secuencialidad
    private String factorFileName; // descripcion: nombre del archivo factores 
    //descripcion: predefinido para almacenar la variable recuperada, en caso que no exista alguna override
    private String predefinedTlogExtension = "XML";
    /**
     * Per-store extension; a tlogExtension system property, when present, is consulted before this
     * field, as traced in getTlogExtension.
     */
    private String tlogExtension; //descripcion: Extension del archivo Tlog
    /**
     * Last-resort tlog day count, held as the string "3"; getTlogDays uses it only when both the
     * system property and tlogDays are null or empty, and no setter changes it.
     */
    private String predefinedTlogDays = "3";
    private String tlogDays; //descripcion: Numero de dias de los que se desea obtener el tlog (por default 3)
    /**
     * Default event numbers boxed when the instance is built; the getter hands out this same
     * array, so a caller that writes into it changes what every later caller sees.
     */
    private Integer[] tiposEventosListaEuropea = {new Integer(21), new Integer(22), new Integer(23), new Integer(24), new Integer(25), new Integer(26), new Integer(27), new Integer(28)}; //descripcion: Numeros de los eventos de lista europea
    /**
     * Default import directory ending in a slash; getImportationDirectory returns it only when the
     * labImpDir system property is absent or empty.
     */
    private String importationDirectory = "/usr/local/bridge-server-rest-liverpool/interface/";
    /**
     * Default backup directory ending in a slash; getImportationBackupDirectory returns it only
     * when the labImpDirBkp system property is absent or empty.
     */
    private String importationBackupDirectory = "/usr/local/bridge-server-rest-liverpool/interfaceBkp/";
    /**
     * Backup timestamp pattern: four-digit year, two-digit month and day joined by dashes, then a
     * dash and 24-hour hours, minutes and seconds with no separators; each instance builds its own
     * formatter and the getter returns that object itself.
     */
    private SimpleDateFormat importationBackupDatetimeFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
    /**
     * Raw list of InterfaceConfig entries left null on purpose, so getInterfacesConfig can fill it
     * with the built-in defaults on its first read.
     */
    private List interfacesConfig;

    private String defaultIvaTypeCode;
    private String defaultUnitCode;
    private String defaultWeightCode;
    private String defaultTaxCategoryCode;
    private String defaultGroupName;
    private String defaultItemAsTypeWarranty; //descripcion: AsTypeCode por default del item de garantia
    /**
     * Read only through getTaxTypeConfigArray, which accepts it only when it is exactly six
     * characters long; this class offers a setter for the raw string but no getter.
     */
    private String taxTypeConfig; //descripcion: configuracion de manejo de tipos de impuesto, los posibles valores son 0-5 (tasa) y E (exento),
    //la longitud del patron es de 6 caracteres, en base a esto se identifica que caracter va asociado con que bit de tipo de impuesto,
    //conforme a escala de Tazas (0-5), las posiciones del patron son: "012345"
    //si se desea especificar que bit pertenece a que tasa de impuesto, se debe especificar en cada posicion, con el siguiente 
    //ejemplo: "012345" indica que cada posicion es un tasa de impuesto diferente, el ejemplo "010101" indica que los impuestos con
    //tipo fiscal 0 tendran ambos bits de impuesto en cero, para tipo fiscal 1 bit 0, se encuentra en uno y el segundo bit de impuesto, para 
    //tipo fiscal 1 se encuentra en cero

    private TaxTypeConfig[] taxTypeConfigArray;

    /**
     * Plan codes for customers and employees kept as strings; nothing here checks them against
     * paymentPlanPresDif or against each other.
     */
    private String customerPaymentPlan;
    private String employeePaymentPlan;

    /**
     * The budget limits are boxed values with no default, so each getter returns null until
     * configured and a caller comparing lengths or amounts has to allow for that.
     */
    private Integer maxBudgetLength;
    private DecimalNumber minBudgetAmount;
    private DecimalNumber maxBudgetAmount;

    private String firstDayDiscountFactors;

    /**
     * Default service percentage setting held as one raw string; getServicePercentages returns it
     * without splitting or converting it.
     */
    private String servicePercentages = "740=10";
    /**
     * Boxed and unset by default, so getMaxServiceReferenceLength and getServiceDepartment return
     * null until a setter runs.
     */
    private Integer maxServiceReferenceLength;
    private Integer serviceDepartment;
    private String vwServiceKey;
    private String valeVWBarcode;
    private String vwDescription;
    private String vwName;
    /**
     * Upper service amount as a DecimalNumber; null until setMaxServiceAmount is called, and the
     * getter returns the stored object itself.
     */
    private DecimalNumber maxServiceAmount;
    private String allowedVWPrefixes;
    private String serviceIvaType;

    /**
     * Bounds for segment numbers; both are boxed and unset by default, so a range check built on
     * them sees null from either getter until they are configured.
     */
    private Integer minSegmentNum;
    private Integer maxSegmentNum;
    private boolean discountDilisa;
    private boolean tecleaTarjeta;

    /**
     * Plain flag defaulting to false; its setter takes a parameter with a different name but
     * stores it unchanged.
     */
    private boolean electronicInvoiceDisabled;
    private String listElectronicInvoiceDisabledWallet;
    private String enabledInvoiceTrx;
    private String rfcExtranjero;
    private String llaveExtranjero;
    /**
     * Relative default directory ending in a slash, returned unchanged by getPromoFilesDirectory
     * until replaced.
     */
    private String promoFilesDirectory = "sales/";
    private boolean dilisaPinpadAllowed;

    private boolean facturaFase4;

    private boolean traceConsulta; //descripcion: bandera para habilitar o deshabilitar el logueo de los pagos de las sub trx
    //de consulta en el tlog
    private String binesID = "A0927152"; //descripcion: Este bin se coloca para SI es INVITADO
    /**
     * Empty string rather than null by default, so getLogoPath returns null only if setLogoPath
     * has stored null.
     */
    private String logoPath = "";
    private String suggestedColor;
    private String suggestedColorHv;

    /**
     * Defaults to true, whereas traceConsulta above defaults to false; each has its own getter and
     * setter.
     */
    private boolean tracePagos = true; //descripcion: bandera para habilitar o deshabilitar el logueo de los pagos de las sub trx

    /**
     * Default withdrawal ceiling parsed from the text "500000.00" when each instance is built;
     * getCashWithdrawalMaxAmount returns this DecimalNumber object directly.
     */
    private DecimalNumber cashWithdrawalMaxAmount = new DecimalNumber("500000.00");
    /**
     * Both discount ceilings are unset by default, so their getters return null until configured.
     */
    private DecimalNumber maxPercentageDiscount;
    private DecimalNumber maxFixedDiscount;

    private String notSentDirectory;
    /**
     * Empty string by default, so getVillaNevadaDept returns "" rather than null until a value is
     * set.
     */
    private String villaNevadaDept = "";
    private String villaNevadaItems;

    private String tiposCheque; //descripcion: tipos de pagos que generan cheques para el cajon de dinero
    /**
     * Defaults to true, unlike the other CRM flags further down, which default to false.
     */
    private boolean crmEnabled = true; //descripcion: configuracion de acceso a servicios de CRM

    /**
     * Source text for getCrm; it is parsed only while crmAux is still null, so later changes reach
     * getCrm only if crmAux is cleared first.
     */
    private String crm;//descripcion: configuracion de tipos de CRM y id del mismo, formato: 1=MIXIO,2=MONEDERO,3=EVITAR,...
    /**
     * Parsed or directly assigned list of TipoCrm; once getCrm or setCrmList fills it, it is
     * returned as is and crm is not read again.
     */
    private List crmAux; //lista de objetos mapeados para su manipulacion

    /**
     * Default coupon id; setCrmCouponId ignores null, so this value survives a null assignment.
     */
    private String crmCouponId = "9999";
    /**
     * Comma-separated default that getExcludedCrmDilisaTrxSubtypes returns split into an array;
     * its setter ignores null.
     */
    private String excludedCrmDilisaTrxSubtypes = "109,103"; //huella digital y prestamo
    private String itemDesayunoEmpleadoId = "897";

    /**
     * Defaults to true; the getter and setter pass the primitive through unchanged.
     */
    private boolean notSecureAccount = true;
    /**
     * Tender codes boxed with default values at construction, so their getters return non-null
     * values until a setter stores null.
     */
    private Integer cardTender = new Integer(3);
    private Integer dilisaTender = new Integer(2);
    private Integer lpcTender = new Integer(8);
    /**
     * Comma-separated text exposed as an array by getCorporateDILISAlogos; null or empty text
     * yields null rather than an empty array.
     */
    private String corporateDILISAlogos;
    private boolean validarDILISAcorporativa;
    private boolean sobregiroTarjetasPropias;

    /**
     * Defaults to true, so the behaviour it guards is on unless setSellNotExistItem turns it off.
     */
    private boolean sellNotExistItem = true;
    /**
     * Default text with '=' and ',' separators, stored and returned raw; this class does not
     * interpret its parts.
     */
    private String excludedDeptosInTransaction = "358=105,106,121,122,129,132=REALIZAR DEVOLUCION CON NUMERO DE ORDEN";
    /**
     * Default 3600000 held as a primitive long, so getTimeOutCleanCache returns a number, never
     * null, until replaced.
     */
    private long timeOutCleanCache = 3600000;
    private String prefijosCDI;
    /*Bandera para mostrar la descripcion extendida en el reporte de articulos*/
    private boolean showExtendedRepresentation;

    private DecimalNumber maxAmountAllowedCashPayment; //descripcion: monto maximo permido para pagos en efectivo requiridos para la praticidad de devoluciones en efectivo
    private String segmentosDilisa;
    private DecimalNumber maxVentaMonederoAntiLavado; // tope maximo de venta de Monedero virtual
    private DecimalNumber maxVentaEfectivoAntiLavado; // tope maximo de venta en efectivo
    /**
     * Like the other raw List fields here, it carries no element type, so the compiler cannot
     * check what callers put in or take out.
     */
    private List seccionesAntiLavado;
    private boolean pinpadHabilitado;

    private boolean seguridadVentaMonedero; // si efectua la validacion de venta de monedero o no
    /**
     * Boxed Double, so getMontoMinimoMonedero returns null until setMontoMinimoMonedero is called.
     */
    private Double montoMinimoMonedero; // Valor del margen maximo de venta

    private String upcItunesList;
    private DecimalNumber maxAmountMonederoAllowed;
    private List rangoMonederos;
    private boolean blindaMonederoMode;

    private List gruposVentaCruzada;//Ventas cruzadas

    /**
     * Nested option objects such as this one and snackBar are not created here; their getters
     * return null until a setter assigns one.
     */
    private PickMixFlow pickMixFlow;
    private boolean enabledPickMix;

    private SnackBar snackBar;

    private String deptoTrxServicios;//departamento de servicios
    private List planesTarifariosTelefoniaCelular;

    private boolean crmSiebelEnabledEmision;
    private boolean crmSiebelEnabledRedencion;

    private boolean crmLoyaltyEnabledEmision;
    private boolean crmLoyaltyEnabledRedencion;

    private String excludedCrmSiebelTrxSubtypes;

    private String crmSiebelOfferType;

    private String errorCodeCuponRedimido;
    private String errorCodeCuponRedimidoLoyalty;

    private String crmLoyaltyPrintFlag;
    private String errorCodeValidoLoyalty;

    private boolean telephonicAuthorization;
    private List descriptoresTienda;

    private List devoluciones;

    private List storeTypes;
    private DecimalNumber travelAgencyMinAmount;
    private DecimalNumber travelAgencyMaxAmount;

    private String rutaImagenRelojSalida;
    private String rutaImagenRelojTemplate;

    /**
     * Digit limits are boxed and unset by default, so both getters return null until configured.
     */
    private Integer minAssuranceDigits;
    private Integer maxAssuranceDigits;

    private List motos;
    private List buyBack;
    private String cobroLlantas;
    private List listUsoCFDI;
    private List listTaxRegime;
    private List listPais;
    private boolean CFDIDisable;
    private List servicesCpsList;
    private List banksCpsList;
    private List multiStoreList;

    /**
     * The first two wallet flags default to true and readLivMoned to false; readLivMoned has two
     * setters, setEnabledReadLivMoned and setReadLivMoned, that write the same field.
     */
    private boolean enabledMonedero = true;
    private boolean enabledMonederoConsultEmition = true;
    private boolean readLivMoned = false;
    private boolean enabledMonederoRobustecido;
    private String binesDisposicion;
    private String rangoMonederoFisico;
    private String rangoMonederoVirtual;
    /**
     * Defaults to true, unlike enabledMonederoRobustecido just above, which defaults to false.
     */
    private boolean inputCVVMonederoVirtual = true;

    /**
     * Configuration strings stored and returned raw; any structure inside them is read elsewhere.
     */
    private String terminalsConfigurations;
    private String banksConfigurations;
    private String bankCodeDilisa;

    /**
     * Boxed Double limits with no default, so both getters return null until set.
     */
    private Double dispEfeMinAmount;
    private Double dispEfeMaxAmount;
    /**
     * Both counts are boxed Integers with no default, returning null until configured.
     */
    private Integer numberOfMapsToKeep;
    private Integer checkMapWaitTime;
    private List binesMonederoDilisas;

    private boolean enabledMesaRegaloMES;

    private String skuBlackHawk;
    private String percentageDiscountTransactions;
    private String fixedDiscountTransactions;
    /**
     * Default two-letter product type codes, stored and returned as plain strings.
     */
    private String productTypeCertificado = "CR";
    private String productTypeExperiencias = "EX";

    private String paymentsTypeCodeList;
    private boolean tecleaDebito;

    private String binesSuburbia;
    private String binesVisaSuburbia;
    private String binesValeSuburbia;

    /**
     * Default gift type texts in lower case; callers comparing against them must match that case
     * unless the setters replace them.
     */
    private String giftTypeElectronic = "electronic";
    private String giftTypePhysical = "physical";

    /**
     * Default channel type held as the string "0", not as a number.
     */
    private String originChannelType = "0";

    private String validateEventStatusMesa;
    private String storeType;
    private String devolucionesVADList;
    private String ventasCorporativasList;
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
    //descuento por articulo sin reconocimiento
    private boolean visaSuburbia; //boleano que habilita si la tienda soporta descuento por visa suburbia
    /**
     * Automatic discount settings: the Integer and DecimalNumber values start null, and the
     * list-like settings below them are raw strings.
     */
    private Integer taxIDExclusionAutomaticDiscount;
    private DecimalNumber taxCategoryValueExclusionAutomaticDiscount;
    private DecimalNumber discountAutomaticDiscount;
    private String storesAutomaticDiscount;
    private String groupsItemExclusionAutomaticDiscount;
    private String transactionsExclusionAutomaticDiscount;
    /**
     * Nested discount, masking and refund option objects start null; their getters return whatever
     * object a setter stored.
     */
    private FixedDiscountByItem fixedDiscountbyItem;
    private PercentageDiscountByItem percentageDiscountByItem;
    private EnmascaramientoCuentasExternas enmascaramientoCuentasExternas;
    private DevolucionesOnline devolucionesOnline;

    private String devolucionesVADSuburbiaList;
    private String vadSuburbiaCanalVenta;
    private String vadSuburbiaSubCanalVenta;
    private String vadSuburbiaCampoLibreReconocimiento;

    /* Seccion SOMS */
    // milliseconds
    private long modeTrainInactivity;

    /**
     * Boolean named with an is prefix; its accessors are isOmsActive and setOmsActive, so bean
     * tools derive the property name omsActive.
     */
    private boolean isOmsActive;

    private String logRecordForItem;
    private String warrantyExcludeTransactions;

    private PifWarranty pifWarranty;
    private String firstDayDiscountDepartmentsExclusion; //lista con departamentos no permitidos de descuento de primer dia

    private boolean electronicWallet;
    /**
     * Default account lengths 33 and 36 held as primitive ints, so their getters return a number,
     * never null, until changed.
     */
    private int accountLengthWallet = 33;
    private int accountLengthCard = 36;

    private List listStoreKeyedEWallet;

    private boolean storeKeyedEWallet;

    /**
     * Array of prefixes with no default; the getter returns the stored array itself, not a copy.
     */
    private String[] listPrefixKeyedEWallet;

    /**
     * Plain flags whose setters, unlike the others here, return the value just stored.
     */
    private boolean devolucionesEglobalDebito;

    private boolean devolucionesProsaDebito;

    private List conceptosDeliveryFood; //Delivery Food

    private String catalogDirectory; //Ubicacion del archivo de catalogo
    private String catalogExtention; //extension de archivo de catalogo
    /**
     * Primitive int defaulting to 0 until setCatalogExpire is called.
     */
    private int catalogExpire;    //expiracion del catalogo en # dias

    private ItrMessage itrMessage;

    private List tiposSKU; // Tipos de SKU's
    private List entertainmentCardVariableAmountList;
    private String cardNumberProsaTlog;

    //Monederos corporativos
    private List monederosCorporativos;
    
    /**
     * Transaction list and maximum amount are both kept as strings; any numeric use needs
     * conversion by the reader.
     */
    private String useCODITransactions;
    private String useCODIMaxAmount;
    private String cardNumberCODITlog;
    /**
     * Primitive long defaulting to 0 until setTimeOutCODIExternalSystem is called.
     */
    private long timeOutCODIExternalSystem;
    private boolean reporteIncidenteEwallet;

    // Pago Inmediato
    private String horarioMatutinoCODI;
    /**
     * Schedule settings kept as raw strings; no time parsing happens in this class.
     */
    private String horarioVespertinoCODI;
    private String horarioNocturnoCODI;
    private String paymentCodeCODI;
    private PropiedadesQRCoDi propiedadesQRCoDi;

    // Pago Digitalizado
    private String reintentoCODI;
    private String tiempoEsperaReintentoCODI;
    private List reporteIncidenteErrors;

    /**
     * Default for the hash salt; getCadenaSalt returns it until setCadenaSalt replaces it, and the
     * setter stores whatever it receives, null included.
     */
    private String cadenaSalt = "SALT_PLACEHOLDER"; //valor por default para ser concatenado en el hash

    private String storeTypeCashBack; //tipo de tienda para los que aplica cashback

    private String useCaskBackTransactions;
    private boolean enableEffectivoChangeRefund;
    private String descriptorTenderTarjetaExterna;

    /** Lista de tiendas a las que aplica cashback **/
    private List listStoreCashBack;

    private List refundCausesList;

    private List deptsCreditCardAllowed;
    private String binsCreditCardAllowed;
    private boolean digitAlternateAllowed; // Bandera que indica si los digitos alternos para tarjeta se activan

    private UniqueCustomer uniqueCustomer;
    private String keyLabelOnlineToken;

    private boolean dilisaNip;
    private List binesDilisaNip;
    private List binesDilisaNipSuburbia;
    private List messagesDilisaNip;
    private boolean dilisaNip2;

    /**
     * Stored and returned as text; no check digit is computed here.
     */
    private String digitoVerificadorTrx;

    //BNPP
    private String daysAllowedRefundProsa; //numero de dias habilitados para poder hacer devoluciones para los recibos generados por BNPP
    private List tipoEmpresaParaDevProsa;
    private boolean fechaEstimadaEntregaNueva;
    /**
     * Filled lazily: getVentaCruzadaSeguros replaces null with a new empty list, so callers can
     * add to what it returns.
     */
    private List ventaCruzadaSeguros;
    private boolean habilitarIngestaBolestas;
    private String assuranceDptos;
    private HipotecaVerdeConfig hipotecaVerdeConfig;
    private String downloadableItemsGroup;
    private List storeVirtualTicketIdBrand;
    private boolean contactLessEnabled;
    private String binesValeras;
    private String binesLpcEwallet;

    /**
     * Contactless limits are kept as strings in min and max pairs per card network; nothing here
     * converts them to numbers or checks that a minimum is below its maximum.
     */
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
    private String allowedContactLessDevices;
    private List rangosTiempoInyeccionLlaves;
    private boolean binContactLessProsaEnabled;
    private boolean binContactLessAmexEnabled;
    private boolean binContactLessEglobalEnabled;
    private boolean binContactLessLPCEnabled;

    private boolean numericsSeisPosiciones; //numeros de 6 posiciones para articulos o promociones

    /**
     * Boolean field named with an is prefix; its accessors are
     * isEnabledButtonSearchOnCorresponsales and setEnabledButtonSearchOnCorresponsales.
     */
    private boolean isEnabledButtonSearchOnCorresponsales;

    private String daysInjectionKey;

    private List messagesRefundConfirmation;

    private boolean popUpAvisoDevolucionMesaDeRegalos;

    private List extnEnterpriseCodeIdOms;
    private List omsIdEstados;

    private String groupActivationSIM;
    private String supplierActivationSIM;
    private List storesRegionIdSIM;

    private String telcelClienteId;
    private String esquemaCobroIdTelcel;

    private String simTelcelCodigoKit;
    private String binMonederosSBB;

    private List transactionPaqueteria;//transacciones para llamar al servicio de paqueteria

    /**
     * Retry count kept as a string, like reintentoCODI above; the wait time below it is also a
     * string.
     */
    private String reintentoOms;
    private String tiempoEsperaReintentoOms; //segundos de espera antes de nuevo intento
    private List duplicateTicketSeccionSupplier;
    private String pathTransactionSuspend;
    private String fileNamePrintTicket;

    private boolean disableDevRobust;
    private String refundShipmentStores;
    private QRWarrantyConf qrWarrantyConf;

    private List planSkipMsiList;//lista de planes de pagos que se brincaran un msi a la hora de mandar el pago.

    /**
     * Raw list returned exactly as stored, so any ordering it expresses is whatever order the
     * configured list has.
     */
    private List invocationOrder;

    private String storeIdAplyRemission;

    private boolean storefor;

    private boolean voucherDay;
    
    /**
     * Three separate flags, all false by default, each with its own getter and setter.
     */
    private boolean tienda4DigitosInfoGralTerminos;
    private boolean tienda4DigitosDevoluciones;
    private boolean tienda4DigitosVale1erDia;

    private List appleCareEsquema;
    /**
     * Default identifier separate from binesID above; getBinesIDSbb returns it until setBinesIDSbb
     * replaces it.
     */
    private String binesIDSbb = "A0927153";
    private String binesPagaTodo;

    private boolean cargaLlavesWS;
    private boolean disableVas;
    private String groupAppleCare;
    /**
     * Held as a DecimalNumber rather than a string and null until set.
     */
    private DecimalNumber skuSuburbiaGift;

    private String marcaAppleCare;
    private String groupSamsungCare;
    private String marcaSamsungCare;
    private List samsungCareSchema;

    /**
     * Nested switch objects start null; their getters return the stored object itself.
     */
    private SwitchOmsTrxList switchOmsTrxList;
    private String deptoAllowedSoms;
    private String deptoNotAllowedOms;

    private SwitchSaleGiftsTrxList switchSaleGiftsTrxList;

    /**
     * A String setting; getHasHybridSellerMarketplaceSale returns the text as stored, so callers
     * compare its content themselves.
     */
    private String hasHybridSellerMarketplaceSale;
    private List valoresStringCabeceraMkp;
    private List statusNotAllowedRetunrOms;

    private boolean activeReadFacturaOn;

    private boolean itemOptionSelected;
    private boolean gourmetSku;
    private String fulfillmentTypeClickCollect;
    private String fulfillmentTypeShipmentHome;
    private List valoresFestejadoInvitadoOms;

    /**
     * Empty constructor: every default comes from the field initializers above, which run after
     * the StoreOptions constructor and before this body.
     */
    public StoreLiverpoolOptions() {

    }

    public boolean isEnabledButtonSearchOnCorresponsales() {
        // Reads the is-prefixed field directly; the matching setter appears a few methods further
        // down.
        return isEnabledButtonSearchOnCorresponsales;
    }

    /**
     * @return fulfillmentTypeClickCollect
     */
    public String getFulfillmentTypeClickCollect() {
        return fulfillmentTypeClickCollect;
    }

    /**
     * @param fulfillmentTypeClickCollect
     */
    public void setFulfillmentTypeClickCollect(String fulfillmentTypeClickCollect) {
        this.fulfillmentTypeClickCollect = fulfillmentTypeClickCollect;
    }

    public void setEnabledButtonSearchOnCorresponsales(boolean enabledButtonSearchOnCorresponsales) {
        // Assigns without this. because the parameter name differs from the field name.
        isEnabledButtonSearchOnCorresponsales = enabledButtonSearchOnCorresponsales;
    }

    /**
     * @return String monederoDefaultTypePromotion
     */
    public String getMonederoDefaultTypePromotion() {
        return monederoDefaultTypePromotion;
    }

    /**
     * @param String monederoDefaultTypePromotion
     */
    public void setMonederoDefaultTypePromotion(String monederoDefaultTypePromotion) {
        this.monederoDefaultTypePromotion = monederoDefaultTypePromotion;
    }

    /**
     * @return String lpcBankCode
     */
    public String getLpcBankCode() {
        return lpcBankCode;
    }

    /**
     * @param String lpcBankCode
     */
    public void setLpcBankCode(String lpcBankCode) {
        this.lpcBankCode = lpcBankCode;
    }

    /**
     * @return String bancomerBankAffiliation
     */
    public String getBancomerBankAffiliation() {
        return bancomerBankAffiliation;
    }

    /**
     * @param String bancomerBankAffiliation
     */
    public void setBancomerBankAffiliation(String bancomerBankAffiliation) {
        this.bancomerBankAffiliation = bancomerBankAffiliation;
    }

    /**
     * @return String fashionCardPrefix
     */
    public String getFashionCardPrefix() {
        return fashionCardPrefix;
    }

    /**
     * @param String fashionCardPrefix
     */
    public void setFashionCardPrefix(String fashionCardPrefix) {
        this.fashionCardPrefix = fashionCardPrefix;
    }

    /**
     * @return String fashionCardDescription
     */
    public String getFashionCardDescription() {
        return fashionCardDescription;
    }

    /**
     * @param String fashionCardDescription
     */
    public void setFashionCardDescription(String fashionCardDescription) {
        this.fashionCardDescription = fashionCardDescription;
    }

    /**
     * @return String excludedDepartmentInput
     */
    public String getExcludedDepartmentInput() {
        return excludedDepartmentInput;
    }

    /**
     * @param String excludedDepartmentInput
     */
    public void setExcludedDepartmentInput(String excludedDepartmentInput) {
        this.excludedDepartmentInput = excludedDepartmentInput;
    }

    /**
     * @return String code1DepartmentInput
     */
    public String getCode1DepartmentInput() {
        return code1DepartmentInput;
    }

    /**
     * @param String code1DepartmentInput
     */
    public void setCode1DepartmentInput(String code1DepartmentInput) {
        this.code1DepartmentInput = code1DepartmentInput;
    }

    /**
     * @return String code2DepartmentInput
     */
    public String getCode2DepartmentInput() {
        return code2DepartmentInput;
    }

    /**
     * @param String code2DepartmentInput
     */
    public void setCode2DepartmentInput(String code2DepartmentInput) {
        this.code2DepartmentInput = code2DepartmentInput;
    }

    /**
     * @return String descriptionDepartmentInput
     */
    public String getDescriptionDepartmentInput() {
        return descriptionDepartmentInput;
    }

    /**
     * @param String descriptionDepartmentInput
     */
    public void setDescriptionDepartmentInput(String descriptionDepartmentInput) {
        this.descriptionDepartmentInput = descriptionDepartmentInput;
    }

    /**
     * @return String descriptionDepartmentInput8
     */
    public String getDescriptionDepartmentInput8() {
        return descriptionDepartmentInput8;
    }

    /**
     * @param String descriptionDepartmentInput8
     */
    public void setDescriptionDepartmentInput8(String descriptionDepartmentInput8) {
        this.descriptionDepartmentInput8 = descriptionDepartmentInput8;
    }

    /**
     * @return String nonExistentDescriptionInput
     */
    public String getNonExistentDescriptionInput() {
        return nonExistentDescriptionInput;
    }

    /**
     * @param String nonExistentDescriptionInput
     */
    public void setNonExistentDescriptionInput(String nonExistentDescriptionInput) {
        this.nonExistentDescriptionInput = nonExistentDescriptionInput;
    }

    /**
     * @return String nonExistentItemType
     */
    public String getNonExistentItemType() {
        return nonExistentItemType;
    }

    /**
     * @param String nonExistentItemType
     */
    public void setNonExistentItemType(String nonExistentItemType) {
        this.nonExistentItemType = nonExistentItemType;
    }

    /**
     * @return String nonExistentItemIvaType
     */
    public String getNonExistentItemIvaType() {
        return nonExistentItemIvaType;
    }

    /**
     * @param String nonExistentItemIvaType
     */
    public void setNonExistentItemIvaType(String nonExistentItemIvaType) {
        this.nonExistentItemIvaType = nonExistentItemIvaType;
    }

    /**
     * @return String paymentPlanPresDif
     */
    public String getPaymentPlanPresDif() {
        return paymentPlanPresDif;
    }

    /**
     * @param String paymentPlanPresDif
     */
    public void setPaymentPlanPresDif(String paymentPlanPresDif) {
        this.paymentPlanPresDif = paymentPlanPresDif;
    }

    /**
     * @return String promoPaymentPromotionsTrx
     */
    public String getPromoPaymentPromotionsTrx() {
        return promoPaymentPromotionsTrx;
    }

    /**
     * @param String promoPaymentPromotionsTrx
     */
    public void setPromoPaymentPromotionsTrx(String promoPaymentPromotionsTrx) {
        this.promoPaymentPromotionsTrx = promoPaymentPromotionsTrx;
    }

    /**
     * @return String promoPaymentPromotionsPaymentIds
     */
    public String getPromoPaymentPromotionsPaymentIds() {
        return promoPaymentPromotionsPaymentIds;
    }

    /**
     * @param String promoPaymentPromotionsPaymentIds
     */
    public void setPromoPaymentPromotionsPaymentIds(String promoPaymentPromotionsPaymentIds) {
        this.promoPaymentPromotionsPaymentIds = promoPaymentPromotionsPaymentIds;
    }

    /**
     * @return String biaaniItemGroup
     */
    public String getBiaaniItemGroup() {
        return biaaniItemGroup;
    }

    /**
     * @param String biaaniItemGroup
     */
    public void setBiaaniItemGroup(String biaaniItemGroup) {
        this.biaaniItemGroup = biaaniItemGroup;
    }

    /**
     * @return String bianniItunesTrxNotAllowed
     */
    public String getBianniItunesTrxNotAllowed() {
        return bianniItunesTrxNotAllowed;
    }

    /**
     * @param String bianniItunesTrxNotAllowed
     */
    public void setBianniItunesTrxNotAllowed(String bianniItunesTrxNotAllowed) {
        this.bianniItunesTrxNotAllowed = bianniItunesTrxNotAllowed;
    }

    /**
     * @return String descriptionItemAlimentos
     */
    public String getDescriptionItemAlimentos() {
        return descriptionItemAlimentos;
    }

    /**
     * @param String descriptionItemAlimentos
     */
    public void setDescriptionItemAlimentos(String descriptionItemAlimentos) {
        this.descriptionItemAlimentos = descriptionItemAlimentos;
    }

    /**
     * @return String skuItemPropina
     */
    public String getSkuItemPropina() {
        return skuItemPropina;
    }

    /**
     * @param String skuItemPropina
     */
    public void setSkuItemPropina(String skuItemPropina) {
        this.skuItemPropina = skuItemPropina;
    }

    /**
     * @return String descriptionItemPropina
     */
    public String getDescriptionItemPropina() {
        return descriptionItemPropina;
    }

    /**
     * @param String descriptionItemPropina
     */
    public void setDescriptionItemPropina(String descriptionItemPropina) {
        this.descriptionItemPropina = descriptionItemPropina;
    }

    /**
     * @return String confirmaFileName
     */
    public String getConfirmaFileName() {
        return confirmaFileName;
    }

    /**
     * @param item confirmaFileName
     */
    public void setConfirmaFileName(String confirmaFileName) {
        this.confirmaFileName = confirmaFileName;
    }

    public String getTlogDirectory() {
        // Reads the tlogDirectory JVM system property on every call; there is no field or setter
        // behind it, so the directory comes only from that property or the fallback.
        String tlogDir = System.getProperty("tlogDirectory");
        // Null or empty falls back to the relative name "tlog"; for example
        // -DtlogDirectory=/data/tlog makes this return /data/tlog, while leaving the property
        // unset returns tlog.
        if (tlogDir == null || "".equalsIgnoreCase(tlogDir))
            tlogDir = "tlog";
        return tlogDir;
    }

    /**
     * @return String indexFileName
     */
    public String getIndexFileName() {
        return indexFileName;
    }

    /**
     * @param String indexFileName
     */
    public void setIndexFileName(String indexFileName) {
        this.indexFileName = indexFileName;
    }

    /**
     * @return String importationDirectory
     */
    public String getImportationDirectory() {
        // Starts empty so the test below picks the stored directory unless the labImpDir system
        // property holds text.
        String labImpDir = "";
        // The property is looked up on each call; a non-empty value replaces importationDirectory,
        // so -DlabImpDir=/tmp/imp makes this return /tmp/imp even after setImportationDirectory.
        if (System.getProperty("labImpDir") != null && !System.getProperty("labImpDir").equalsIgnoreCase("")) {
            labImpDir = System.getProperty("labImpDir");
        }
        if (labImpDir.equalsIgnoreCase("")) {
            return importationDirectory;
        } else {
            return labImpDir;
        }
    }

    /**
     * @param String importationDirectory
     */
    public void setImportationDirectory(String importationDirectory) {
        this.importationDirectory = importationDirectory;
    }

    /**
     * @return String importationBackupDirectory
     */
    public String getImportationBackupDirectory() {
        // Same override rule as getImportationDirectory, using the labImpDirBkp property against
        // importationBackupDirectory.
        String labImpDirBkp = "";
        if (System.getProperty("labImpDirBkp") != null && !System.getProperty("labImpDirBkp").equalsIgnoreCase("")) {
            labImpDirBkp = System.getProperty("labImpDirBkp");
        }
        if (labImpDirBkp.equalsIgnoreCase("")) {
            return importationBackupDirectory;
        } else {
            return labImpDirBkp;
        }

    }

    /**
     * @param String importationBackupDirectory
     */
    public void setImportationBackupDirectory(String importationBackupDirectory) {
        this.importationBackupDirectory = importationBackupDirectory;
    }

    /**
     * @return SimpleDateFormat importationBackupDatetimeFormat
     */
    public SimpleDateFormat getImportationBackupDatetimeFormat() {
        // Returns the formatter object itself, so a pattern or time zone change a caller makes
        // applies to every later use through this instance.
        return importationBackupDatetimeFormat;
    }

    /**
     * @param SimpleDateFormat importationBackupDatetimeFormat
     */
    public void setImportationBackupDatetimeFormat(SimpleDateFormat importationBackupDatetimeFormat) {
        this.importationBackupDatetimeFormat = importationBackupDatetimeFormat;
    }

    /**
     * @return List interfacesConfig
     */
    public List getInterfacesConfig() {
        // Builds the default list only while the field is null; afterwards the same list object is
        // returned on each call, so entries a caller adds or removes stay in this instance.
        if (interfacesConfig == null) {
            // Six default entries in this order; storing null through setInterfacesConfig brings
            // these defaults back on the next read.
            interfacesConfig = new ArrayList();
            interfacesConfig.add(new InterfaceConfig("INDEXCTRL", "DAT", false, 1, 1));
            interfacesConfig.add(new InterfaceConfig("FINAL", "NOV", false, 1, 2));
            interfacesConfig.add(new InterfaceConfig("EALAUTH", "NOV", false, 1, 5));
            interfacesConfig.add(new InterfaceConfig("LIVPREFK", "NOV", false, 1, 5));
            interfacesConfig.add(new InterfaceConfig("EALPMI", "", true, 1, 9));
            interfacesConfig.add(new InterfaceConfig("EALEXCHG", "NOV", false, 1, 5));
        }
        return interfacesConfig;
    }

    /**
     * @param List interfacesConfig
     */
    public void setInterfacesConfig(List interfacesConfig) {
        this.interfacesConfig = interfacesConfig;
    }

    /**
     * @return String secuencFileName
     */
    public String getSecuencFileName() {
        return secuencFileName;
    }

    /**
     * @param item secuencFileName
     */
    public void setSecuencFileName(String secuencFileName) {
        this.secuencFileName = secuencFileName;
    }

    /**
     * @return String factorFileName
     */
    public String getFactorFileName() {
        return factorFileName;
    }

    /**
     * @param item factorFileName
     */
    public void setFactorFileName(String factorFileName) {
        this.factorFileName = factorFileName;
    }

    /**
     * @return String customerPaymentPlan
     */
    public String getCustomerPaymentPlan() {
        return customerPaymentPlan;
    }

    /**
     * @param item customerPaymentPlan
     */
    public void setCustomerPaymentPlan(String customerPaymentPlan) {
        this.customerPaymentPlan = customerPaymentPlan;
    }

    /**
     * @return employeePaymentPlan
     */
    public String getEmployeePaymentPlan() {
        return employeePaymentPlan;
    }

    /**
     * @param item employeePaymentPlan
     */
    public void setEmployeePaymentPlan(String employeePaymentPlan) {
        this.employeePaymentPlan = employeePaymentPlan;
    }

    /**
     * @return Integer maxBudgetLength
     */
    public Integer getMaxBudgetLength() {
        return maxBudgetLength;
    }

    /**
     * @param item maxBudgetLength
     */
    public void setMaxBudgetLength(Integer maxBudgetLength) {
        this.maxBudgetLength = maxBudgetLength;
    }

    /**
     * @return DecimalNumber minBudgetAmount
     */
    public DecimalNumber getMinBudgetAmount() {
        return minBudgetAmount;
    }

    /**
     * @param item minBudgetAmount
     */
    public void setMinBudgetAmount(DecimalNumber minBudgetAmount) {
        this.minBudgetAmount = minBudgetAmount;
    }

    /**
     * @return DecimalNumber maxBudgetAmount
     */
    public DecimalNumber getMaxBudgetAmount() {
        return maxBudgetAmount;
    }

    /**
     * @param item maxBudgetAmount
     */
    public void setMaxBudgetAmount(DecimalNumber maxBudgetAmount) {
        this.maxBudgetAmount = maxBudgetAmount;
    }

    /**
     * @return String defaultIvaTypeCode
     */
    public String getDefaultIvaTypeCode() {
        return defaultIvaTypeCode;
    }

    /**
     * @param String defaultIvaTypeCode
     */
    public void setDefaultIvaTypeCode(String defaultIvaTypeCode) {
        this.defaultIvaTypeCode = defaultIvaTypeCode;
    }

    /**
     * @return String defaultUnitCode
     */
    public String getDefaultUnitCode() {
        return defaultUnitCode;
    }

    /**
     * @param String defaultUnitCode
     */
    public void setDefaultUnitCode(String defaultUnitCode) {
        this.defaultUnitCode = defaultUnitCode;
    }

    /**
     * @return String defaultWeightCode
     */
    public String getDefaultWeightCode() {
        return defaultWeightCode;
    }

    /**
     * @param String defaultWeightCode
     */
    public void setDefaultWeightCode(String defaultWeightCode) {
        this.defaultWeightCode = defaultWeightCode;
    }

    /**
     * @return String defaultTaxCategoryCode
     */
    public String getDefaultTaxCategoryCode() {
        return defaultTaxCategoryCode;
    }

    /**
     * @param String defaultTaxCategoryCode
     */
    public void setDefaultTaxCategoryCode(String defaultTaxCategoryCode) {
        this.defaultTaxCategoryCode = defaultTaxCategoryCode;
    }

    /**
     * @return String defaultGroupName
     */
    public String getDefaultGroupName() {
        return defaultGroupName;
    }

    /**
     * @param String defaultGroupName
     */
    public void setDefaultGroupName(String defaultGroupName) {
        this.defaultGroupName = defaultGroupName;
    }

    /**
     * @return firstDayDiscountFactors
     */
    public String getFirstDayDiscountFactors() {
        return firstDayDiscountFactors;
    }

    /**
     * @param item firstDayDiscountFactors
     */
    public void setFirstDayDiscountFactors(String firstDayDiscountFactors) {
        this.firstDayDiscountFactors = firstDayDiscountFactors;
    }

    /**
     * @return String defaultItemAsTypeWarranty
     */
    public String getDefaultItemAsTypeWarranty() {
        return defaultItemAsTypeWarranty;
    }

    /**
     * @param String defaultItemAsTypeWarranty
     */
    public void setDefaultItemAsTypeWarranty(String defaultItemAsTypeWarranty) {
        this.defaultItemAsTypeWarranty = defaultItemAsTypeWarranty;
    }

    /**
     * Turns the six-character taxTypeConfig pattern into one TaxTypeConfig per distinct character,
     * in order of first appearance, each carrying the positions where that character occurs. For
     * "010101", i=0 groups offsets 0,2,4 under '0' in slot 0, i=1 groups 1,3,5 under '1' in slot
     * 1, and slots 2 to 5 stay null. For "012345" all six slots get one offset each. The array is
     * cached after the first successful build.
     */
    public TaxTypeConfig[] getTaxTypeConfigArray() {

        // Work happens only on a call that finds no cached array; a later setTaxTypeConfig does
        // not clear the cache, so the first valid pattern read keeps being returned.
        if (taxTypeConfigArray == null) {
            // A null pattern or one of any length other than six returns null without caching, so
            // each later call checks the pattern again.
            if (taxTypeConfig == null || taxTypeConfig.length() != 6)
                return null;

            char type;
            int[] offsets;
            int index;
            // Slot counter pre-incremented for each new character, so the first group lands in
            // slot 0 and the last used slot equals the number of distinct characters minus one.
            int typeTax = -1;
            // Marks positions already assigned to a group; an outer position already claimed by an
            // earlier character is skipped instead of starting a duplicate group.
            int[] used = new int[taxTypeConfig.length()];

            // Always six slots, one per possible distinct character; slots past the number of
            // distinct characters remain null, so code iterating the array has to skip nulls.
            taxTypeConfigArray = new TaxTypeConfig[6];
            for (int i = 0; i < taxTypeConfig.length(); i++) {
                if (used[i] == 0) {
                    typeTax++;
                    type = taxTypeConfig.charAt(i);
                    // Fresh six-element offsets array per group; only the first index entries are
                    // meaningful and the rest stay 0.
                    offsets = new int[6];
                    index = 0;
                    offsets[index++] = i;
                    used[i] = 1;
                    // Scans only positions after i, so offsets are recorded in ascending order and
                    // each position joins exactly one group.
                    for (int j = i + 1; j < taxTypeConfig.length(); j++) {
                        if (used[j] == 0 && type == taxTypeConfig.charAt(j)) {
                            offsets[index++] = j;
                            used[j] = 1;
                        }
                    }
                    // index is passed as the count of valid offsets, for example 3 for the '0'
                    // group of "010101".
                    taxTypeConfigArray[typeTax] = new TaxTypeConfig(type, offsets, index);
                }
            }
        }
        // Returns the cached array, or null when no valid six-character pattern has been seen yet.
        return taxTypeConfigArray;
    }

    /**
     * @param String taxTypeConfig
     */
    public void setTaxTypeConfig(String taxTypeConfig) {
        this.taxTypeConfig = taxTypeConfig;
    }

    /**
     * @return maxServiceReferenceLength
     */
    public Integer getMaxServiceReferenceLength() {
        return maxServiceReferenceLength;
    }

    /**
     * @param maxServiceReferenceLength item
     */
    public void setMaxServiceReferenceLength(Integer maxServiceReferenceLength) {
        this.maxServiceReferenceLength = maxServiceReferenceLength;
    }

    /**
     * @return valeVWBarcode
     */
    public String getValeVWBarcode() {
        return valeVWBarcode;
    }

    /**
     * @param valeVWBarcode item
     */
    public void setValeVWBarcode(String valeVWBarcode) {
        this.valeVWBarcode = valeVWBarcode;
    }

    /**
     * @return maxServiceAmount
     */
    public DecimalNumber getMaxServiceAmount() {
        return maxServiceAmount;
    }

    /**
     * @param maxServiceAmount item
     */
    public void setMaxServiceAmount(DecimalNumber maxServiceAmount) {
        this.maxServiceAmount = maxServiceAmount;
    }

    /**
     * @return allowedVWPrefixes
     */
    public String getAllowedVWPrefixes() {
        return allowedVWPrefixes;
    }

    /**
     * @param allowedVWPrefixes item
     */
    public void setAllowedVWPrefixes(String allowedVWPrefixes) {
        this.allowedVWPrefixes = allowedVWPrefixes;
    }

    /**
     * @return vwServiceKey
     */
    public String getVwServiceKey() {
        return vwServiceKey;
    }

    /**
     * @param vwServiceKey item
     */
    public void setVwServiceKey(String vwServiceKey) {
        this.vwServiceKey = vwServiceKey;
    }

    public String getVwDescription() {
        return vwDescription;
    }

    public void setVwDescription(String vwDescription) {
        this.vwDescription = vwDescription;
    }

    public Integer getServiceDepartment() {
        return serviceDepartment;
    }

    public void setServiceDepartment(Integer serviceDepartment) {
        this.serviceDepartment = serviceDepartment;
    }

    /**
     * @return vwName
     */
    public String getVwName() {
        return vwName;
    }

    /**
     * @param vwName item
     */
    public void setVwName(String vwName) {
        this.vwName = vwName;
    }

    /**
     * @return servicePercentages
     */
    public String getServicePercentages() {
        return servicePercentages;
    }

    /**
     * @param servicePercentages item
     */
    public void setServicePercentages(String servicePercentages) {
        this.servicePercentages = servicePercentages;
    }

    /**
     * @return discountDilisa
     */
    public boolean isDiscountDilisa() {
        return discountDilisa;
    }

    /**
     * @param discountDilisa item
     */
    public void setDiscountDilisa(boolean discountDilisa) {
        this.discountDilisa = discountDilisa;
    }

    /**
     * @return tecleaTarjeta
     */
    public boolean isTecleaTarjeta() {
        return tecleaTarjeta;
    }

    /**
     * @param tecleaTarjeta item
     */
    public void setTecleaTarjeta(boolean tecleaTarjeta) {
        this.tecleaTarjeta = tecleaTarjeta;
    }

    /**
     * @return promoFilesDirectory
     */
    public String getPromoFilesDirectory() {
        return promoFilesDirectory;
    }

    /**
     * @param promoFilesDirectory item
     */
    public void setPromoFilesDirectory(String promoFilesDirectory) {
        this.promoFilesDirectory = promoFilesDirectory;
    }

    /**
     * @return String serviceIvaType
     */
    public String getServiceIvaType() {
        return serviceIvaType;
    }

    /**
     * @param String serviceIvaType
     */
    public void setServiceIvaType(String serviceIvaType) {
        this.serviceIvaType = serviceIvaType;
    }

    /**
     * @return Integer minSegmentNum
     */
    public Integer getMinSegmentNum() {
        return minSegmentNum;
    }

    /**
     * @param minSegmentNum item
     */
    public void setMinSegmentNum(Integer minSegmentNum) {
        this.minSegmentNum = minSegmentNum;
    }

    /**
     * @return Integer maxSegmentNum
     */
    public Integer getMaxSegmentNum() {
        return maxSegmentNum;
    }

    /**
     * @param maxSegmentNum item
     */
    public void setMaxSegmentNum(Integer maxSegmentNum) {
        this.maxSegmentNum = maxSegmentNum;
    }

    /**
     * @return laboratoryStore
     */
    public boolean isLaboratoryStore() {
        // Sticky check: once true, from the setter or from the properties below, it stays true and
        // the properties are not read again.
        if (!laboratoryStore) {
            // Boolean.valueOf yields true only for the text "true" in any letter case, so
            // -DlaboratoryStore=yes counts as false; appEnvType must equal "test" exactly, and its
            // default "null" never does. Either condition being met is stored in the field.
            laboratoryStore = Boolean.valueOf(System.getProperty("laboratoryStore", "false"))
                    || System.getProperty("appEnvType", "null").equals("test");
        }
        return laboratoryStore;
    }

    /**
     * @param laboratoryStore item
     */
    public void setLaboratoryStore(boolean laboratoryStore) {
        // Setting false lets the next isLaboratoryStore call consult the system properties again;
        // setting true skips them from then on.
        this.laboratoryStore = laboratoryStore;
    }

    public boolean isElectronicInvoiceDisabled() {
        return electronicInvoiceDisabled;
    }

    public void setElectronicInvoiceDisabled(boolean disabledElecInvoice) {
        this.electronicInvoiceDisabled = disabledElecInvoice;
    }

    /**
     * @return String enabledInvoiceTrx
     */
    public String getEnabledInvoiceTrx() {
        return enabledInvoiceTrx;
    }

    /**
     * @param String enabledInvoiceTrx
     */
    public void setEnabledInvoiceTrx(String enabledInvoiceTrx) {
        this.enabledInvoiceTrx = enabledInvoiceTrx;
    }

    /**
     * @return String rfcExtranjero
     */
    public String getRfcExtranjero() {
        return rfcExtranjero;
    }

    /**
     * @param String rfcExtranjero
     */
    public void setRfcExtranjero(String rfcExtranjero) {
        this.rfcExtranjero = rfcExtranjero;
    }

    /**
     * @return String llaveExtranjero
     */
    public String getLlaveExtranjero() {
        return llaveExtranjero;
    }

    /**
     * @param String llaveExtranjero
     */
    public void setLlaveExtranjero(String llaveExtranjero) {
        this.llaveExtranjero = llaveExtranjero;
    }

    public String getListElectronicInvoiceDisabledWallet() {
        return listElectronicInvoiceDisabledWallet;
    }

    public void setListElectronicInvoiceDisabledWallet(String listElectronicInvoiceDisabledWallet) {
        this.listElectronicInvoiceDisabledWallet = listElectronicInvoiceDisabledWallet;
    }

    public boolean isDilisaPinpadAllowed() {
        return dilisaPinpadAllowed;
    }

    public void setDilisaPinpadAllowed(boolean dilisaPinpadAllowed) {
        this.dilisaPinpadAllowed = dilisaPinpadAllowed;
    }

    /**
     * @return String qpsDepts
     */
    public String getQpsDepts() {
        return qpsDepts;
    }

    /**
     * @param String qpsDepts
     */
    public void setQpsDepts(String qpsDepts) {
        this.qpsDepts = qpsDepts;
    }

    public boolean isFacturaFase4() {
        return facturaFase4;
    }

    public void setFacturaFase4(boolean facturaFase4) {
        this.facturaFase4 = facturaFase4;
    }

    public String getBinesID() {
        return binesID;
    }

    public void setBinesID(String binesID) {
        this.binesID = binesID;
    }

    /**
     * @return Boolean con la configuracion
     */
    public boolean isTraceConsulta() {
        return traceConsulta;
    }

    /**
     * @param Boolean que inidca el comportamiento de traceConsulta
     */
    public void setTraceConsulta(boolean traceConsulta) {
        this.traceConsulta = traceConsulta;
    }

    public String getNotSentDirectory() {
        return notSentDirectory;
    }

    public void setNotSentDirectory(String notSentDirectory) {
        this.notSentDirectory = notSentDirectory;
    }

    /**
     * @return String tiempoAireDept
     */
    public String getTiempoAireDept() {
        return tiempoAireDept;
    }

    /**
     * @param String tiempoAireDept
     */
    public void setTiempoAireDept(String tiempoAireDept) {
        this.tiempoAireDept = tiempoAireDept;
    }

    public String getTlogDays() {
        // Precedence: a non-empty tlogDays system property wins, then a non-empty tlogDays field,
        // then predefinedTlogDays. With the property unset and the field "7" this returns "7";
        // with the property unset and the field "" it returns "3".
        String localTlogDays = System.getProperty("tlogDays");
        if (localTlogDays == null || localTlogDays.equals("")) {
            localTlogDays = predefinedTlogDays;
            // An empty field counts the same as null, so a blank configuration still yields the
            // predefined default.
            if (tlogDays != null && !tlogDays.equals("")) {
                localTlogDays = this.tlogDays;
            }
        }

        return localTlogDays;
    }

    public void setTlogDays(String tlogDays) {
        this.tlogDays = tlogDays;
    }

    public String getTlogExtension() {
        // The two-argument getProperty returns the field when the property is absent, so an unset
        // property lets the configured extension through; a property set to the empty string comes
        // back as "" and sends the result to predefinedTlogExtension, ignoring the field.
        String localTlogExtension = System.getProperty("tlogExtension", tlogExtension);
        // Null or empty at this point, from either source, yields "XML".
        if (localTlogExtension == null || "".equalsIgnoreCase(localTlogExtension)) {
            localTlogExtension = predefinedTlogExtension;
        }
        return localTlogExtension;
    }

    public void setTlogExtension(String tlogExtension) {
        this.tlogExtension = tlogExtension;
    }

    public boolean isTracePagos() {
        return tracePagos;
    }

    public void setTracePagos(boolean tracePagos) {
        this.tracePagos = tracePagos;
    }

    public DecimalNumber getCashWithdrawalMaxAmount() {
        return cashWithdrawalMaxAmount;
    }

    public void setCashWithdrawalMaxAmount(DecimalNumber cashWithdrawalMaxAmount) {
        this.cashWithdrawalMaxAmount = cashWithdrawalMaxAmount;
    }

    public Integer[] getTiposEventosListaEuropea() {
        return tiposEventosListaEuropea;
    }

    public void setTiposEventosListaEuropea(Integer[] tiposEventosListaEuropea) {
        this.tiposEventosListaEuropea = tiposEventosListaEuropea;
    }

    public String getVillaNevadaDept() {
        return villaNevadaDept;
    }

    public void setVillaNevadaDept(String villaNevadaDept) {
        this.villaNevadaDept = villaNevadaDept;
    }

    public String getVillaNevadaItems() {
        return villaNevadaItems;
    }

    public void setVillaNevadaItems(String villaNevadaItems) {
        this.villaNevadaItems = villaNevadaItems;
    }

    public DecimalNumber getMaxPercentageDiscount() {
        return maxPercentageDiscount;
    }

    public void setMaxPercentageDiscount(DecimalNumber maxPercentageDiscount) {
        this.maxPercentageDiscount = maxPercentageDiscount;
    }

    public DecimalNumber getMaxFixedDiscount() {
        return maxFixedDiscount;
    }

    public void setMaxFixedDiscount(DecimalNumber maxFixedDiscount) {
        this.maxFixedDiscount = maxFixedDiscount;
    }

    /**
     * @return Boolean con la configuracion del crm
     */
    public boolean isCrmEnabled() {
        return crmEnabled;
    }

    /**
     * @param Boolean que indica la configuracion de CRM
     */
    public void setCrmEnabled(boolean crmEnabled) {
        this.crmEnabled = crmEnabled;
    }

    /**
     * @return List de tipos de crm (mapeado)
     */
    public List getCrm() {
        // Parses crm into crmAux only on a call that finds crmAux null and crm non-null; with crm
        // null it returns null, and later calls return the cached list even if setCrm changes the
        // text.
        if (crmAux == null && crm != null) {
            crmAux = new ArrayList();
            try {
                // For example "1=A,2=B" splits into "1=A" and "2=B", giving TipoCrm entries with
                // ids 1 and 2 and descriptions A and B, in that order.
                String[] entries = crm.split(",");
                for (int i = 0; i < entries.length; i++) {
                    // An entry without '=' has no second element, and a non-numeric id fails
                    // Integer.valueOf; either raises an exception that ends the loop.
                    String[] idAndDescription = entries[i].split("=");
                    TipoCrm tipoCrm = new TipoCrm();
                    // Whitespace is not trimmed, so an entry such as " 2=B" fails the integer
                    // parse.
                    tipoCrm.setId(Integer.valueOf(idAndDescription[0]));
                    tipoCrm.setDescripcion(idAndDescription[1]);
                    crmAux.add(tipoCrm);
                }
            } catch (Exception e) {
                // una configuracion mal formada deja la lista con los tipos leidos hasta el error
            }
        }
        // After a failed parse crmAux is already non-null, so the partial list is what each later
        // call returns.
        return crmAux;
    }

    /**
     * @param List crm
     */
    public void setCrmList(List crm) {
        // Replaces the cached list directly, bypassing the crm text; storing null here lets the
        // next getCrm parse crm again.
        this.crmAux = crm;
    }

    /**
     * @param String crm
     */
    public void setCrm(String crm) {
        // Stores only the source text; it takes effect in getCrm only while crmAux is null.
        this.crm = crm;
    }

    /**
     * @return String crmCouponId
     */
    public String getCrmCouponId() {
        return crmCouponId;
    }

    /**
     * @param String crmCouponId
     */
    public void setCrmCouponId(String crmCouponId) {
        // Null is ignored, so the "9999" default or the last non-null value remains.
        if (crmCouponId != null)
            this.crmCouponId = crmCouponId;
    }

    /**
     * @return String[] excludedCrmDilisaTrxSubtypes
     */
    public String[] getExcludedCrmDilisaTrxSubtypes() {
        // Null or empty text gives null rather than an empty array; "109,103" gives {"109","103"}.
        // A new array is built on each call from the current text.
        if (excludedCrmDilisaTrxSubtypes == null || excludedCrmDilisaTrxSubtypes.length() == 0)
            return null;
        return excludedCrmDilisaTrxSubtypes.split(",");
    }

    /**
     * @param String excludedCrmDilisaTrxSubtypes
     */
    public void setExcludedCrmDilisaTrxSubtypes(String excludedCrmDilisaTrxSubtypes) {
        // Null is ignored; an empty string is stored and makes the getter return null.
        if (excludedCrmDilisaTrxSubtypes != null)
            this.excludedCrmDilisaTrxSubtypes = excludedCrmDilisaTrxSubtypes;
    }

    /**
     * @return String itemDesayunoEmpleadoId
     */
    public String getItemDesayunoEmpleadoId() {
        return itemDesayunoEmpleadoId;
    }

    /**
     * @param String itemDesayunoEmpleadoId
     */
    public void setItemDesayunoEmpleadoId(String itemDesayunoEmpleadoId) {
        this.itemDesayunoEmpleadoId = itemDesayunoEmpleadoId;
    }

    /**
     * @return Intenger cardTender
     */
    public Integer getCardTender() {
        return cardTender;
    }

    /**
     * @param Integer cardTender
     */
    public void setCardTender(Integer cardTender) {
        this.cardTender = cardTender;
    }

    /**
     * @return Intenger dilisaTender
     */
    public Integer getDilisaTender() {
        return dilisaTender;
    }

    /**
     * @param Integer dilisaTender
     */
    public void setDilisaTender(Integer dilisaTender) {
        this.dilisaTender = dilisaTender;
    }

    /**
     * @return Intenger lpcTender
     */
    public Integer getLpcTender() {
        return lpcTender;
    }

    /**
     * @param Integer lpcTender
     */
    public void setLpcTender(Integer lpcTender) {
        this.lpcTender = lpcTender;
    }

    /**
     * @return Boolean notSecureAccount
     */
    public boolean isNotSecureAccount() {
        return notSecureAccount;
    }

    /**
     * @param Boolean notSecureAccount
     */
    public void setNotSecureAccount(boolean notSecureAccount) {
        this.notSecureAccount = notSecureAccount;
    }

    /**
     * @return String[] corporateDILISAlogos
     */
    public String[] getCorporateDILISAlogos() {
        // Same null-for-empty rule as the excluded subtype lists; "a,b" gives {"a","b"}, and
        // spaces around commas stay in the parts.
        if (corporateDILISAlogos == null || corporateDILISAlogos.length() == 0)
            return null;
        return corporateDILISAlogos.split(",");
    }

    /**
     * @param String corporateDILISAlogos
     */
    public void setCorporateDILISAlogos(String corporateDILISAlogos) {
        this.corporateDILISAlogos = corporateDILISAlogos;
    }

    /**
     * @return boolean true/false
     */
    public boolean isValidarDILISAcorporativa() {
        return validarDILISAcorporativa;
    }

    /**
     * @param boolean true/false
     */
    public void setValidarDILISAcorporativa(boolean validarDILISAcorporativa) {
        this.validarDILISAcorporativa = validarDILISAcorporativa;
    }

    public boolean isSobregiroTarjetasPropias() {
        return sobregiroTarjetasPropias;
    }

    public void setSobregiroTarjetasPropias(boolean sobregiroTarjetasPropias) {
        this.sobregiroTarjetasPropias = sobregiroTarjetasPropias;
    }

    /**
     * @return Boolean con la configuracion para validar si se puede vender
     * producto cuyo campo disposition sea "Y"
     */
    public boolean isSellNotExistItem() {
        return sellNotExistItem;
    }

    /**
     * @param Boolean que indica si se puede vender producto cuyo campo
     * disposition sea "Y"
     */
    public void setSellNotExistItem(boolean sellNotExistItem) {
        this.sellNotExistItem = sellNotExistItem;
    }

    /**
     * @return String excludedDeptosInTransaction
     */
    public String getExcludedDeptosInTransaction() {
        return excludedDeptosInTransaction;
    }

    /**
     * @param String excludedDeptosInTransaction
     */
    public void setExcludedDeptosInTransaction(String excludedDeptosInTransaction) {
        this.excludedDeptosInTransaction = excludedDeptosInTransaction;
    }

    public String getPrefijosCDI() {
        return prefijosCDI;
    }

    public void setPrefijosCDI(String prefijosCDI) {
        this.prefijosCDI = prefijosCDI;
    }

    public boolean isShowExtendedRepresentation() {
        return showExtendedRepresentation;
    }

    public void setShowExtendedRepresentation(boolean showExtendedRepresentation) {
        this.showExtendedRepresentation = showExtendedRepresentation;
    }

    public long getTimeOutCleanCache() {
        return timeOutCleanCache;
    }

    public void setTimeOutCleanCache(long timeOutCleanCache) {
        this.timeOutCleanCache = timeOutCleanCache;
    }

    /**
     * @return DecimalNumber maxAmountAllowedCashPayment
     */
    public DecimalNumber getMaxAmountAllowedCashPayment() {
        return maxAmountAllowedCashPayment;
    }

    /**
     * @param item maxAmountAllowedCashPayment
     */
    public void setMaxAmountAllowedCashPayment(DecimalNumber maxAmountAllowedCashPayment) {
        this.maxAmountAllowedCashPayment = maxAmountAllowedCashPayment;
    }

    /**
     * @return String segmentosDilisa
     */
    public String getSegmentosDilisa() {
        return segmentosDilisa;
    }

    /**
     * @param segmentosDilisa item
     */
    public void setSegmentosDilisa(String segmentosDilisa) {
        this.segmentosDilisa = segmentosDilisa;
    }

    /**
     * @return DecimalNumber maxVentaMonederoAntiLavado
     */
    public DecimalNumber getMaxVentaMonederoAntiLavado() {
        return maxVentaMonederoAntiLavado;
    }

    /**
     * @param maxVentaMonederoAntiLavado
     */
    public void setMaxVentaMonederoAntiLavado(DecimalNumber maxVentaMonederoAntiLavado) {
        this.maxVentaMonederoAntiLavado = maxVentaMonederoAntiLavado;
    }

    /**
     * @return DecimalNumber maxVentaEfectivoAntiLavado
     */
    public DecimalNumber getMaxVentaEfectivoAntiLavado() {
        return maxVentaEfectivoAntiLavado;
    }

    /**
     * @param maxVentaEfectivoAntiLavado
     */
    public void setMaxVentaEfectivoAntiLavado(DecimalNumber maxVentaEfectivoAntiLavado) {
        this.maxVentaEfectivoAntiLavado = maxVentaEfectivoAntiLavado;
    }

    /**
     * @return List seccionesAntiLavado
     */
    public List getSeccionesAntiLavado() {
        return seccionesAntiLavado;
    }

    /**
     * @param seccionesAntiLavado
     */
    public void setSeccionesAntiLavado(List seccionesAntiLavado) {
        this.seccionesAntiLavado = seccionesAntiLavado;
    }

    public boolean isPinpadHabilitado() {
        return pinpadHabilitado;
    }

    public void setPinpadHabilitado(boolean pinpadHabilitado) {
        this.pinpadHabilitado = pinpadHabilitado;
    }


    public boolean isSeguridadVentaMonedero() {
        return this.seguridadVentaMonedero;
    }

    public void setSeguridadVentaMonedero(boolean seguridadVentaMonedero) {
        this.seguridadVentaMonedero = seguridadVentaMonedero;
    }

    public Double getMontoMinimoMonedero() {
        return this.montoMinimoMonedero;
    }

    public void setMontoMinimoMonedero(Double montoMinimoMonedero) {
        this.montoMinimoMonedero = montoMinimoMonedero;
    }

    public DecimalNumber getMaxAmountMonederoAllowed() { return this.maxAmountMonederoAllowed; }

    public void setMaxAmountMonederoAllowed(DecimalNumber maxAmountMonederoAllowed) {
        this.maxAmountMonederoAllowed = maxAmountMonederoAllowed;
    }

    public List getRangoMonederos() {
        return rangoMonederos;
    }

    public void setRangoMonederos(List rangoMonederos) {
        this.rangoMonederos = rangoMonederos;
    }

    public PickMixFlow getPickMixFlow() {
        return pickMixFlow;
    }

    public void setPickMixFlow(PickMixFlow pickMixFlow) {
        this.pickMixFlow = pickMixFlow;
    }

    public SnackBar getSnackBar() {
        return snackBar;
    }

    public void setSnackBar(SnackBar snackBar) {
        this.snackBar = snackBar;
    }

    public String getUpcItunesList() {
        return upcItunesList;
    }

    public void setUpcItunesList(String upcItunesList) {
        this.upcItunesList = upcItunesList;
    }

    public boolean isEnabledPickMix() {
        return enabledPickMix;
    }

    public void setEnabledPickMix(boolean enabledPickMix) {
        this.enabledPickMix = enabledPickMix;
    }

    /**
     * @return List gruposVentaCruzada
     */
    public List getGruposVentaCruzada() {
        return gruposVentaCruzada;
    }

    /**
     * @param List gruposVentaCruzada
     */
    public void setGruposVentaCruzada(List gruposVentaCruzada) {
        this.gruposVentaCruzada = gruposVentaCruzada;
    }

    /**
     * @return String deptoTrxServicios
     */
    public String getDeptoTrxServicios() {
        return deptoTrxServicios;
    }

    /**
     * @param String deptoTrxServicios
     */
    public void setDeptoTrxServicios(String deptoTrxServicios) {
        this.deptoTrxServicios = deptoTrxServicios;
    }

    /**
     * @return List planesTarifariosTelefoniaCelular
     */
    public List getPlanesTarifariosTelefoniaCelular() {
        return planesTarifariosTelefoniaCelular;
    }

    /**
     * @param List planesTarifariosTelefoniaCelular
     */
    public void setPlanesTarifariosTelefoniaCelular(List planesTarifariosTelefoniaCelular) {
        this.planesTarifariosTelefoniaCelular = planesTarifariosTelefoniaCelular;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getTiposCheque() {
        return tiposCheque;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public void setTiposCheque(String tiposCheque) {
        this.tiposCheque = tiposCheque;
    }


    public String getSuggestedColor() {
        return suggestedColor;
    }

    public void setSuggestedColor(String suggestedColor) {
        this.suggestedColor = suggestedColor;
    }

    /**
     * @return Boolean con la configuracion del crm Siebel
     */
    public boolean isCrmSiebelEnabledEmision() {
        return crmSiebelEnabledEmision;
    }

    /**
     * @param Boolean que indica la configuracion de CRM Siebel
     */
    public void setCrmSiebelEnabledEmision(boolean crmSiebelEnabled) {
        this.crmSiebelEnabledEmision = crmSiebelEnabled;
    }

    /**
     * @return Boolean con la configuracion del crm Siebel
     */
    public boolean isCrmSiebelEnabledRedencion() {
        return crmSiebelEnabledRedencion;
    }

    /**
     * @param Boolean que indica la configuracion de CRM Siebel
     */
    public void setCrmSiebelEnabledRedencion(boolean crmSiebelEnabled) {
        this.crmSiebelEnabledRedencion = crmSiebelEnabled;
    }

    public boolean isCrmLoyaltyEnabledEmision() {
        return crmLoyaltyEnabledEmision;
    }

    public void setCrmLoyaltyEnabledEmision(boolean crmLoyaltyEnabledEmision) {
        this.crmLoyaltyEnabledEmision = crmLoyaltyEnabledEmision;
    }

    public boolean isCrmLoyaltyEnabledRedencion() {
        return crmLoyaltyEnabledRedencion;
    }

    public void setCrmLoyaltyEnabledRedencion(boolean crmLoyaltyEnabledRedencion) {
        this.crmLoyaltyEnabledRedencion = crmLoyaltyEnabledRedencion;
    }

    public void setExcludedCrmSiebelTrxSubtypes(String excludedCrmSiebelTrxSubtypes) {
        this.excludedCrmSiebelTrxSubtypes = excludedCrmSiebelTrxSubtypes;
    }

    /**
     * Splits on each call, and null or empty text yields null; unlike the setter for the other
     * excluded-subtype list, the setter above stores null too, which also makes this return null.
     */
    public String[] getExcludedCrmSiebelTrxSubtypes() {
        if (excludedCrmSiebelTrxSubtypes == null || excludedCrmSiebelTrxSubtypes.length() == 0)
            return null;
        return excludedCrmSiebelTrxSubtypes.split(",");
    }

    public String getCrmSiebelOfferType() {
        return crmSiebelOfferType;
    }

    public void setCrmSiebelOfferType(String crmSiebelOfferType) {
        this.crmSiebelOfferType = crmSiebelOfferType;
    }

    public String getErrorCodeCuponRedimido() {
        return errorCodeCuponRedimido;
    }

    public void setErrorCodeCuponRedimido(String errorCodeCuponRedimido) {
        this.errorCodeCuponRedimido = errorCodeCuponRedimido;
    }

    public String getErrorCodeCuponRedimidoLoyalty() {
        return errorCodeCuponRedimidoLoyalty;
    }

    public void setErrorCodeCuponRedimidoLoyalty(String errorCodeCuponRedimidoLoyalty) {
        this.errorCodeCuponRedimidoLoyalty = errorCodeCuponRedimidoLoyalty;
    }

    public String getCrmLoyaltyPrintFlag() {
        return crmLoyaltyPrintFlag;
    }

    public void setCrmLoyaltyPrintFlag(String crmLoyaltyPrintFlag) {
        this.crmLoyaltyPrintFlag = crmLoyaltyPrintFlag;
    }

    public String getErrorCodeValidoLoyalty() {
        return errorCodeValidoLoyalty;
    }

    public void setErrorCodeValidoLoyalty(String errorCodeValidoLoyalty) {
        this.errorCodeValidoLoyalty = errorCodeValidoLoyalty;
    }

    /**
     * Boolean exposed with a get prefix instead of is; bean tools still accept
     * getTelephonicAuthorization as the reader for telephonicAuthorization.
     */
    public boolean getTelephonicAuthorization() {
        return telephonicAuthorization;
    }

    public void setTelephonicAuthorization(boolean telephonicAuthorization) {
        this.telephonicAuthorization = telephonicAuthorization;
    }

    public List getDescriptoresTienda() {
        return descriptoresTienda;
    }

    public void setDescriptoresTienda(List descriptoresTienda) {
        this.descriptoresTienda = descriptoresTienda;
    }

    /**
     * @return List devoluciones
     */
    public List getDevoluciones() {
        return devoluciones;
    }

    /**
     * @param List devoluciones
     */
    public void setDevoluciones(List devoluciones) {
        this.devoluciones = devoluciones;
    }

    public List getStoreTypes() {
        return storeTypes;
    }

    public void setStoreTypes(List storeTypes) {
        this.storeTypes = storeTypes;
    }

    /**
     * @return DecimalNumber travelAgencyMinAmount
     */
    public DecimalNumber getTravelAgencyMinAmount() {
        return travelAgencyMinAmount;
    }

    /**
     * @param travelAgencyMinAmount item
     */
    public void setTravelAgencyMinAmount(DecimalNumber travelAgencyMinAmount) {
        this.travelAgencyMinAmount = travelAgencyMinAmount;
    }

    /**
     * @return DecimalNumber travelAgencyMaxAmount
     */
    public DecimalNumber getTravelAgencyMaxAmount() {
        return travelAgencyMaxAmount;
    }

    /**
     * @param travelAgencyMaxAmount item
     */
    public void setTravelAgencyMaxAmount(DecimalNumber travelAgencyMaxAmount) {
        this.travelAgencyMaxAmount = travelAgencyMaxAmount;
    }

    public String getRutaImagenRelojSalida() {
        return rutaImagenRelojSalida;
    }


    public void setRutaImagenRelojSalida(String rutaImagenRelojSalida) {
        this.rutaImagenRelojSalida = rutaImagenRelojSalida;
    }

    public String getRutaImagenRelojTemplate() {
        return rutaImagenRelojTemplate;
    }

    public void setRutaImagenRelojTemplate(String rutaImagenRelojTemplate) {
        this.rutaImagenRelojTemplate = rutaImagenRelojTemplate;
    }


    /**
     * One-line getter placed apart from its setter, setBuyBack, which appears a few methods
     * further down; it returns the stored list itself.
     */
    public List getBuyBack() { return buyBack;}

    /**
     * @return Maximo de digitos para la sección de ingesta de boletas
     */
    public Integer getMaxAssuranceDigits() {
        return maxAssuranceDigits;
    }

    /**
     * @param maxAssuranceDigits Maximo de digitos para los números de seguridad
     */
    public void setMaxAssuranceDigits(Integer maxAssuranceDigits) {
        this.maxAssuranceDigits = maxAssuranceDigits;
    }

    /**
     * @return Mínimo de digitos para la sección de ingesta de boletas
     */
    public Integer getMinAssuranceDigits() {
        return minAssuranceDigits;
    }

    /**
     * @param minAssuranceDigits Mínimo de digitos para los números de seguridad
     */
    public void setMinAssuranceDigits(Integer minAssuranceDigits) {
        this.minAssuranceDigits = minAssuranceDigits;
    }

    /**
     * @return List motos
     */
    public List getMotos() {
        return motos;
    }

    /**
     * @param List motos
     */
    public void setMotos(List motos) {
        this.motos = motos;
    }

    /**
     * @param buyBack
     */
    public void setBuyBack(List buyBack) {
        this.buyBack = buyBack;
    }

    /**
     * @return Si se activa el cobro de llantas
     */
    public String getCobroLlantas() {
        return cobroLlantas;
    }

    /**
     * @param cobroLlantas
     */
    public void setCobroLlantas(String cobroLlantas) {
        this.cobroLlantas = cobroLlantas;
    }

    /**
     * @return listUsoCFDI
     */
    public List getListUsoCFDI() {
        return listUsoCFDI;
    }

    /**
     * @param listUsoCFDI
     */
    public void setListUsoCFDI(List listUsoCFDI) {
        this.listUsoCFDI = listUsoCFDI;
    }

    /**
     * @return listPais
     */
    public List getListPais() {
        return listPais;
    }

    /**
     * @param listPais
     */
    public void setListPais(List listPais) {
        this.listPais = listPais;
    }

    public boolean isEnabledMonedero() {
        return enabledMonedero;
    }

    public void setEnabledMonedero(boolean enabledMonedero) {
        this.enabledMonedero = enabledMonedero;
    }
    
    public boolean isEnabledMonederoConsultEmition() {
        return enabledMonederoConsultEmition;
    }
    
    public void setEnabledMonederoConsultEmition(boolean enabledMonederoConsultEmition) {
        this.enabledMonederoConsultEmition = enabledMonederoConsultEmition;
    }

    public boolean isEnabledReadLivMoned() {
        // readLivMoned has two setters below that write the same field; whichever runs last
        // decides what this returns.
        return readLivMoned;
    }
    public void setEnabledReadLivMoned(boolean enabledReadLivMoned) {
        this.readLivMoned = enabledReadLivMoned;
    }
    
    public void setReadLivMoned(boolean readLivMoned) {
        this.readLivMoned = readLivMoned;
    }
    

    public boolean isEnabledMonederoRobustecido() {
        return enabledMonederoRobustecido;
    }

    public void setEnabledMonederoRobustecido(boolean enabledMonederoRobustecido) {
        this.enabledMonederoRobustecido = enabledMonederoRobustecido;
    }

    public String getBinesDisposicion() {
        return binesDisposicion;
    }

    public void setBinesDisposicion(String binesDisposicion) {
        this.binesDisposicion = binesDisposicion;
    }

    public String getRangoMonederoFisico() {
        return rangoMonederoFisico;
    }

    public void setRangoMonederoFisico(String rangoMonederoFisico) {
        this.rangoMonederoFisico = rangoMonederoFisico;
    }

    public String getRangoMonederoVirtual() {
        return rangoMonederoVirtual;
    }

    public void setRangoMonederoVirtual(String rangoMonederoVirtual) {
        this.rangoMonederoVirtual = rangoMonederoVirtual;
    }

    public boolean isInputCVVMonederoVirtual() {
        return inputCVVMonederoVirtual;
    }

    public void setInputCVVMonederoVirtual(boolean inputCVVMonederoVirtual) {
        this.inputCVVMonederoVirtual = inputCVVMonederoVirtual;
    }

    public String getTerminalsConfigurations() {
        return terminalsConfigurations;
    }

    public void setTerminalsConfigurations(String terminalsConfigurations) {
        this.terminalsConfigurations = terminalsConfigurations;
    }

    public String getBanksConfigurations() {
        return banksConfigurations;
    }

    public void setBanksConfigurations(String banksConfigurations) {
        this.banksConfigurations = banksConfigurations;
    }

    public String getBankCodeDilisa() {
        return bankCodeDilisa;
    }

    public void setBankCodeDilisa(String bankCodeDilisa) {
        this.bankCodeDilisa = bankCodeDilisa;
    }

    public Double getDispEfeMinAmount() {
        return dispEfeMinAmount;
    }

    public void setDispEfeMinAmount(Double dispEfeMinAmount) {
        this.dispEfeMinAmount = dispEfeMinAmount;
    }

    public Double getDispEfeMaxAmount() {
        return dispEfeMaxAmount;
    }

    public void setDispEfeMaxAmount(Double dispEfeMaxAmount) {
        this.dispEfeMaxAmount = dispEfeMaxAmount;
    }

    public Integer getNumberOfMapsToKeep() {
        return numberOfMapsToKeep;
    }

    public void setNumberOfMapsToKeep(Integer numberOfMapsToKeep) {
        this.numberOfMapsToKeep = numberOfMapsToKeep;
    }

    public List getBinesMonederoDilisas() {
        return binesMonederoDilisas;
    }

    public void setBinesMonederoDilisas(List binesMonederoDilisas) {
        this.binesMonederoDilisas = binesMonederoDilisas;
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

    public String getSkuBlackHawk() {
        return skuBlackHawk;
    }

    public void setSkuBlackHawk(String skuBlackHawk) {
        this.skuBlackHawk = skuBlackHawk;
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

    public String getProductTypeCertificado() {
        return productTypeCertificado;
    }

    public void setProductTypeCertificado(String productTypeCertificado) {
        this.productTypeCertificado = productTypeCertificado;
    }

    public String getProductTypeExperiencias() {
        return productTypeExperiencias;
    }

    public void setProductTypeExperiencias(String productTypeExperiencias) {
        this.productTypeExperiencias = productTypeExperiencias;
    }

    public String getPaymentsTypeCodeList() {
        return paymentsTypeCodeList;
    }

    public void setPaymentsTypeCodeList(String paymentsTypeCodeList) {
        this.paymentsTypeCodeList = paymentsTypeCodeList;
    }

    public boolean isTecleaDebito() {
        return tecleaDebito;
    }

    public void setTecleaDebito(boolean tecleaDebito) {
        this.tecleaDebito = tecleaDebito;
    }

    public String getBinesSuburbia() {
        return binesSuburbia;
    }

    public void setBinesSuburbia(String binesSuburbia) {
        this.binesSuburbia = binesSuburbia;
    }

    public String getBinesVisaSuburbia() {
        return binesVisaSuburbia;
    }

    public void setBinesVisaSuburbia(String binesVisaSuburbia) {
        this.binesVisaSuburbia = binesVisaSuburbia;
    }

    public String getGiftTypeElectronic() {
        return giftTypeElectronic;
    }

    public void setGiftTypeElectronic(String giftTypeElectronic) {
        this.giftTypeElectronic = giftTypeElectronic;
    }

    public String getGiftTypePhysical() {
        return giftTypePhysical;
    }

    public void setGiftTypePhysical(String giftTypePhysical) {
        this.giftTypePhysical = giftTypePhysical;
    }

    public String getOriginChannelType() {
        return originChannelType;
    }

    public void setOriginChannelType(String originChannelType) {
        this.originChannelType = originChannelType;
    }

    public boolean isBlindaMonederoMode() { return blindaMonederoMode; }

    public void setBlindaMonederoMode(boolean blindaMonederoMode) { this.blindaMonederoMode = blindaMonederoMode; }

    public String getValidateEventStatusMesa() {
        return validateEventStatusMesa;
    }

    public void setValidateEventStatusMesa(String validateEventStatusMesa) {
        this.validateEventStatusMesa = validateEventStatusMesa;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getDevolucionesVADList() {
        return devolucionesVADList;
    }

    public void setDevolucionesVADList(String devolucionesVADList) {
        this.devolucionesVADList = devolucionesVADList;
    }

    public String getVentasCorporativasList() {
        return ventasCorporativasList;
    }

    public void setVentasCorporativasList(String ventasCorporativasList) {
        this.ventasCorporativasList = ventasCorporativasList;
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
        return visaSuburbia;
    }

    public void setVisaSuburbia(boolean visaSuburbia) {
        this.visaSuburbia = visaSuburbia;
    }

    public Integer getTaxIDExclusionAutomaticDiscount() {
        return taxIDExclusionAutomaticDiscount;
    }

    public void setTaxIDExclusionAutomaticDiscount(Integer taxIDExclusionAutomaticDiscount) {
        this.taxIDExclusionAutomaticDiscount = taxIDExclusionAutomaticDiscount;
    }

    public DecimalNumber getTaxCategoryValueExclusionAutomaticDiscount() {
        return taxCategoryValueExclusionAutomaticDiscount;
    }

    public void setTaxCategoryValueExclusionAutomaticDiscount(DecimalNumber taxCategoryValueExclusionAutomaticDiscount) {
        this.taxCategoryValueExclusionAutomaticDiscount = taxCategoryValueExclusionAutomaticDiscount;
    }

    public DecimalNumber getDiscountAutomaticDiscount() {
        return discountAutomaticDiscount;
    }

    public void setDiscountAutomaticDiscount(DecimalNumber discountAutomaticDiscount) {
        this.discountAutomaticDiscount = discountAutomaticDiscount;
    }

    public String getStoresAutomaticDiscount() {
        return storesAutomaticDiscount;
    }

    public void setStoresAutomaticDiscount(String storesAutomaticDiscount) {
        this.storesAutomaticDiscount = storesAutomaticDiscount;
    }

    public String getGroupsItemExclusionAutomaticDiscount() {
        return groupsItemExclusionAutomaticDiscount;
    }

    public void setGroupsItemExclusionAutomaticDiscount(String groupsItemExclusionAutomaticDiscount) {
        this.groupsItemExclusionAutomaticDiscount = groupsItemExclusionAutomaticDiscount;
    }

    public String getTransactionsExclusionAutomaticDiscount() {
        return transactionsExclusionAutomaticDiscount;
    }

    public void setTransactionsExclusionAutomaticDiscount(String transactionsExclusionAutomaticDiscount) {
        this.transactionsExclusionAutomaticDiscount = transactionsExclusionAutomaticDiscount;
    }

    public FixedDiscountByItem getFixedDiscountbyItem() {
        return fixedDiscountbyItem;
    }

    public void setFixedDiscountbyItem(FixedDiscountByItem fixedDiscountbyItem) {
        this.fixedDiscountbyItem = fixedDiscountbyItem;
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

    public String getDevolucionesVADSuburbiaList() {
        return devolucionesVADSuburbiaList;
    }

    public void setDevolucionesVADSuburbiaList(String devolucionesVADSuburbiaList) {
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

    /* Getters And Setters SOMS */

    public long getModeTrainInactivity() {
        return modeTrainInactivity;
    }

    public void setModeTrainInactivity(long modeTrainInactivity) {
        this.modeTrainInactivity = modeTrainInactivity;
    }

    public boolean isOmsActive() {
        return isOmsActive;
    }

    public void setOmsActive(boolean omsActive) {
        // Assigns the is-prefixed field without this. because the parameter is named omsActive.
        isOmsActive = omsActive;
    }

    public String getLogRecordForItem() {
        return logRecordForItem;
    }

    public void setLogRecordForItem(String logRecordForItem) {
        this.logRecordForItem = logRecordForItem;
    }

    public String getWarrantyExcludeTransactions() {
        return warrantyExcludeTransactions;
    }

    public void setWarrantyExcludeTransactions(String warrantyExcludeTransactions) {
        this.warrantyExcludeTransactions = warrantyExcludeTransactions;
    }

    public PifWarranty getPifWarranty() {
        return pifWarranty;
    }

    public void setPifWarranty(PifWarranty pifWarranty) {
        this.pifWarranty = pifWarranty;
    }

    public String getFirstDayDiscountDepartmentsExclusion() {
        return firstDayDiscountDepartmentsExclusion;
    }

    public void setFirstDayDiscountDepartmentsExclusion(String firstDayDiscountDepartmentsExclusion) {
        this.firstDayDiscountDepartmentsExclusion = firstDayDiscountDepartmentsExclusion;
    }

    public boolean isElectronicWallet() {
        return electronicWallet;
    }

    public void setElectronicWallet(boolean electronicWallet) {
        this.electronicWallet = electronicWallet;
    }

    public int getAccountLengthWallet() {
        return accountLengthWallet;
    }

    public void setAccountLengthWallet(int accountLengthWallet) {
        this.accountLengthWallet = accountLengthWallet;
    }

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
    public boolean isStoreKeyedEWallet() {
        return storeKeyedEWallet;
    }


    public void setStoreKeyedEWallet(boolean storeKeyedEWallet) {
        this.storeKeyedEWallet = storeKeyedEWallet;
    }

    public String[] getListPrefixKeyedEWallet() {
        // Returns the configured array itself, not a copy; null until setListPrefixKeyedEWallet is
        // called.
        return listPrefixKeyedEWallet;
    }

    public void setListPrefixKeyedEWallet(String[] listPrefixKeyedEWallet) {
        this.listPrefixKeyedEWallet = listPrefixKeyedEWallet;
    }

    
    public boolean getDevolucionesEglobalDebito() {
        // Boolean read with a get prefix; its matching setter returns a value as well.
        return devolucionesEglobalDebito;
    }

    public boolean setDevolucionesEglobalDebito(boolean devolucionesEglobalDebito) {
        this.devolucionesEglobalDebito = devolucionesEglobalDebito;
        // Returns the argument just stored, so a caller can set and test in one expression.
        return devolucionesEglobalDebito;
    }
    
    public boolean getDevolucionesProsaDebito() {
        return devolucionesProsaDebito;
    }

    public boolean setDevolucionesProsaDebito(boolean devolucionesProsaDebito) {
        this.devolucionesProsaDebito = devolucionesProsaDebito;
        // Returns the argument just stored, the same way as setDevolucionesEglobalDebito.
        return devolucionesProsaDebito;
    }

    /**
     * @return List conceptosDeliveryFood
     */
    public List getConceptosDeliveryFood() {
        return conceptosDeliveryFood;
    }

    /**
     * @param List conceptosDeliveryFood
     */
    public void setConceptosDeliveryFood(List conceptosDeliveryFood) {
        this.conceptosDeliveryFood = conceptosDeliveryFood;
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

    public int getCatalogExpire() {
        // Primitive int, so this returns 0 rather than null when nothing was configured.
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

    /**
     * @return La lista de los tipos de SKU's
     */
    public List getTiposSKU() { return tiposSKU; }

    /**
     * @param tiposSKU
     */
    public void setTiposSKU(List tiposSKU) { this.tiposSKU = tiposSKU; }

    /**
     * @return El numero de tarjeta prosa para uso en ticket
     */
    public String getCardNumberProsaTlog() {
        return cardNumberProsaTlog;
    }

    /**
     * @param cardNumberProsaTlog
     */
    public void setCardNumberProsaTlog(String cardNumberProsaTlog) {
        this.cardNumberProsaTlog = cardNumberProsaTlog;
    }

    /**
     * @return EntertainmentCardVariableAmountList lista de los sku's que tienen monto variable
     */
    public List getEntertainmentCardVariableAmountList() {
        return entertainmentCardVariableAmountList;
    }

    /**
     * @param entertainmentCardVariableAmountList
     */
    public void setEntertainmentCardVariableAmountList(List entertainmentCardVariableAmountList) {
        this.entertainmentCardVariableAmountList = entertainmentCardVariableAmountList;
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
     * @return the timeOutCODIExternalSystem
     */
    public long getTimeOutCODIExternalSystem() {
        // Primitive long, so this returns 0 rather than null when nothing was configured.
        return timeOutCODIExternalSystem;
    }
    
    /**
     * @param timeOutCODIExternalSystem the timeOutCODIExternalSystem to set
     */
    public void setTimeOutCODIExternalSystem(long timeOutCODIExternalSystem) {
        this.timeOutCODIExternalSystem = timeOutCODIExternalSystem;
    }

     public String getUseCODIMaxAmount() {
        return useCODIMaxAmount;
    }

    public void setUseCODIMaxAmount(String useCODIMaxAmount) {
        this.useCODIMaxAmount = useCODIMaxAmount;
    }
    
     /**
     * @return el valor activo para Reporte de Incidente EWallet
     */
    public boolean isReporteIncidenteEwallet() {
        return reporteIncidenteEwallet;
    }

    /**
     * @param reporteIncidenteEwallet
     */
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

    public String getReintentoCODI() { return reintentoCODI; }

    public void setReintentoCODI(String reintentoCODI) {this.reintentoCODI = reintentoCODI;}

    public String getTiempoEsperaReintentoCODI() {return tiempoEsperaReintentoCODI;}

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

    public String getDescriptorTenderTarjetaExterna() {
        return descriptorTenderTarjetaExterna;
    }

    public void setDescriptorTenderTarjetaExterna(String descriptorTenderTarjetaExterna) {
        this.descriptorTenderTarjetaExterna = descriptorTenderTarjetaExterna;
    }


    /**
     * Returns whatever was last set, null included; only the field initializer supplies the
     * default.
     */
    public String getCadenaSalt() {return cadenaSalt; }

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

    public List getRefundCausesList() {
        return refundCausesList;
    }

    public void setRefundCausesList(List refundCausesList) {
        this.refundCausesList = refundCausesList;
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

    public List getVentaCruzadaSeguros() {
        // Replaces null with a new empty list and keeps it, so this never returns null and
        // repeated calls share one list.
        if (ventaCruzadaSeguros == null) {
            ventaCruzadaSeguros = new ArrayList();
        }
        return ventaCruzadaSeguros;
    }

    public void setVentaCruzadaSeguros(List ventaCruzadaSeguros) {
        // Storing null here is undone by the next getVentaCruzadaSeguros call, which installs an
        // empty list.
        this.ventaCruzadaSeguros = ventaCruzadaSeguros;
    }

    public String getBinesValeSuburbia() {
        return binesValeSuburbia;
    }

    public void setBinesValeSuburbia(String binesValeSuburbia) {
        this.binesValeSuburbia = binesValeSuburbia;
    }

    public boolean isHabilitarIngestaBolestas() {
        return habilitarIngestaBolestas;
    }

    public void setHabilitarIngestaBolestas(boolean habilitarIngestaBolestas) {
        this.habilitarIngestaBolestas = habilitarIngestaBolestas;
    }

    public String getAssuranceDptos() {
        return assuranceDptos;
    }

    public void setAssuranceDptos(String assuranceDptos) {
        this.assuranceDptos = assuranceDptos;
    }

    public String getSuggestedColorHv() {
        return suggestedColorHv;
    }

    public void setSuggestedColorHv(String suggestedColorHv) {
        this.suggestedColorHv = suggestedColorHv;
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

    public boolean isContactLessEnabled() {
        return contactLessEnabled;
    }

    public void setContactLessEnabled(boolean contactLessEnabled) {
        this.contactLessEnabled = contactLessEnabled;
    }

    public String getBinesValeras() {
        return binesValeras;
    }

    public void setBinesValeras(String binesValeras) {
        this.binesValeras = binesValeras;
    }

    public List getListTaxRegime() {
        return listTaxRegime;
    }

    public void setListTaxRegime(List listTaxRegime) {
        this.listTaxRegime = listTaxRegime;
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

    public boolean isCFDIDisable() {
        // Field name starts with capitals; because its first two letters are uppercase, bean tools
        // keep the property name CFDIDisable for isCFDIDisable and setCFDIDisable.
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

    public List getServicesCpsList() {
        return servicesCpsList;
    }

    public void setServicesCpsList(List servicesCpsList) {
        this.servicesCpsList = servicesCpsList;
    }

    public List getBanksCpsList() {
        return banksCpsList;
    }

    public void setBanksCpsList(List banksCpsList) {
        this.banksCpsList = banksCpsList;
    }

    public List getMultiStoreList() {
        return multiStoreList;
    }

    public void setMultiStoreList(List multiStoreList) {
        this.multiStoreList = multiStoreList;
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

    /**
     * @return Confirmacion sobre mesa de regalos para devolucion
     */
    public boolean isPopUpAvisoDevolucionMesaDeRegalos() {
        return popUpAvisoDevolucionMesaDeRegalos;
    }

    /**
     * @param popUpAvisoDevolucionMesaDeRegalos
     */
    public void setPopUpAvisoDevolucionMesaDeRegalos(boolean popUpAvisoDevolucionMesaDeRegalos) {
        this.popUpAvisoDevolucionMesaDeRegalos = popUpAvisoDevolucionMesaDeRegalos;
    }

    public List getExtnEnterpriseCodeIdOms() {
        return extnEnterpriseCodeIdOms;
    }

    public void setExtnEnterpriseCodeIdOms(List extnEnterpriseCodeIdOms) {
        this.extnEnterpriseCodeIdOms = extnEnterpriseCodeIdOms;
    }

    /**
     * @return List omsIdEstados
     */
    public List getOmsIdEstados() {
        return omsIdEstados;
    }

    /**
     * @param List omsIdEstados
     */
    public void setOmsIdEstados(List omsIdEstados) {
        this.omsIdEstados = omsIdEstados;
    }

    public String getBinesLpcEwallet() {
        return binesLpcEwallet;
    }

    public void setBinesLpcEwallet(String binesLpcEwallet) {
        this.binesLpcEwallet = binesLpcEwallet;
    }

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

    public List getTransactionPaqueteria() {
        return transactionPaqueteria;
    }

    public void setTransactionPaqueteria(List transactionPaqueteria) {
        this.transactionPaqueteria = transactionPaqueteria;
    }

    public String getSimTelcelCodigoKit() {
        return simTelcelCodigoKit;
    }

    public void setSimTelcelCodigoKit(String simTelcelCodigoKit) {
        this.simTelcelCodigoKit = simTelcelCodigoKit;
    }

    public String getReintentoOms() {
        // Returns the retry count as text; any numeric use needs conversion by the reader.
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


    public void setBinesIDSbb(String binesIDSbb) {
        this.binesIDSbb = binesIDSbb;
    }

    public String getBinesIDSbb() {
        return this.binesIDSbb;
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

    public DecimalNumber getSkuSuburbiaGift() {
        return skuSuburbiaGift;
    }

    public void setSkuSuburbiaGift(DecimalNumber skuSuburbiaGift) {
        this.skuSuburbiaGift = skuSuburbiaGift;
    }

    public List getAppleCareEsquema() {
        return appleCareEsquema;
    }

    public void setAppleCareEsquema(List appleCareEsquema) {
        this.appleCareEsquema = appleCareEsquema;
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

    public List getSamsungCareSchema() {
        return samsungCareSchema;
    }

    public void setSamsungCareSchema(List samsungCareSchema) {
        this.samsungCareSchema = samsungCareSchema;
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
        // Raw list returned as stored, null until setStatusNotAllowedRetunrOms is called.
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

    public String getFulfillmentTypeShipmentHome() {
        return fulfillmentTypeShipmentHome;
    }

    public void setFulfillmentTypeShipmentHome(String fulfillmentTypeShipmentHome) {
        this.fulfillmentTypeShipmentHome = fulfillmentTypeShipmentHome;
    }

    public boolean isActiveReadFacturaOn() {
        return activeReadFacturaOn;
    }

    public void setActiveReadFacturaOn(boolean activeReadFacturaOn) {
        this.activeReadFacturaOn = activeReadFacturaOn;
    }

    public List getValoresFestejadoInvitadoOms() {
        // Raw list returned as stored; it stays null until setValoresFestejadoInvitadoOms assigns
        // one.
        return valoresFestejadoInvitadoOms;
    }

    public void setValoresFestejadoInvitadoOms(List valoresFestejadoInvitadoOms) {
        this.valoresFestejadoInvitadoOms = valoresFestejadoInvitadoOms;
    }
}
