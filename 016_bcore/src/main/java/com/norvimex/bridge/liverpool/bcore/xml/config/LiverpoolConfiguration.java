package com.norvimex.bridge.liverpool.bcore.xml.config;

import com.norvimex.bridge.liverpool.bcore.entities.PickMixFlow;
import com.norvimex.bridge.liverpool.bcore.entities.SnackBar;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.IntegerRange;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.LiverpoolItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the configuration read from XML. Plain properties are stored as given, but terminals are
 * looked up by id through a cache. Two list getters also parse their stored comma-separated
 * strings on every call.
 */
public class LiverpoolConfiguration {
	/**
	 * These lists start empty rather than null, so their getters return a usable list until a
	 * setter replaces them. A setter may still store null.
	 */
	private List tenders = new ArrayList();
	private List serviceTransactions = new ArrayList();
	private List transactions = new ArrayList();
	private Map transactionsMap = new HashMap();
	private boolean sellNotExistItem;
	private boolean sellIncompleteItem;
	private LiverpoolItem item;
	private String tlogFileName;
	
	private Integer saveTlogRetries;
	private Integer saveTlogTimeout;
	/**
	 * Fields without an initializer stay null until the configuration sets them, so callers must
	 * check for null before use.
	 */
	private List tenderPlans;
	private boolean discountDilisa;
	private List responseCodeActions;
	private List percentageDiscountTransactions;
	private Double maxPercentageDiscount;
	private List fixedDiscountTransactions;
	private Double maxFixedDiscount;
	private List banks;
	private boolean encodedAuthorization;
	private String bancomerAfil;
	private List mesaRegaloEventsTypes;
	private List agencyList;
	private List dilisaFactorDiscount;
	private List refundCauses = new ArrayList();
	private List motos = new ArrayList();
	private List dutyfreeStores = new ArrayList();
	private List itemDiscounts = new ArrayList();
	private String excludedDepartments;
	private List certificadosAmex = new ArrayList();
	private Integer maxQuantityOfOperators;
	private List areasSeccionesRestaurant;
	private List areasSeccionesMundoGourmet;
	private List villaNevadaConfiguration;
	private String mercanciaDisplayID;
	private Integer mercanciaDisplayLength;
	private String mercanciaDisplayEtiqueta;
	private boolean mercanciaDisplayURLHabilitada;
	private boolean pinpadHabilitado;
	private boolean pinpadEncryption;
	private List monederoTypePromotions; 
	/**
	 * This default applies until the setter replaces it, so the getter never returns null unless
	 * null is set explicitly.
	 */
	private String monederoDefaultTypePromotion = "54";
	private boolean showPromoCasa;
	private Double travelAgencyMinAmount;
	private Double travelAgencyMaxAmount;
	private Double dispEfeMinAmount;
	private Double dispEfeMaxAmount;
	private Double cashWithdrawalMaxAmount;
	private boolean tecleaTarjeta;
	private boolean mundoGourmet;
	private List tiposCheques;
	private List storesDolar;
	private List storesEuro;
	private List storesQuetzal;
	private List storesDolarBel;
	
	private List storesDolarCan;
	
	private List excludedDeptosInTransaction;
	private String corporateDILISAlogos;
	private boolean validarDILISAcorporativa;
	private boolean sobregiroTarjetasPropias;
	
	private boolean electronicInvoiceDisabled;
	private String EICAddress;
	private Integer EICPort;
	private Integer EICTimeout;
	private List invalidInvoicingDepartaments = new ArrayList();
	private List terminalesDesayunoEmpleado = new ArrayList();
	/**
	 * This starts as an empty string rather than null, so string methods on it are safe before any
	 * configuration is loaded.
	 */
	private String  itemDesayunoEmpleadoId ="";
	/**
	 * This starts as an empty string rather than null, for the same reason as the field above.
	 */
	private String deptoTrxServicios="";
	private Double maxAmountRefundSupervisor;
	private boolean showPrintingMessage;
	private String tiposEventosListaEuropea;
	
	private String fashionCardPrefix;
	private String fashionCardDescription;
	
	private String suspendedTransactionPathName;
	private String suspendedTransactionTlogPath;
	private String lpc;
	private List upcItunesList;
	private String  skuBlackHawk; 
	
	private List entertainmentCardVariableAmountList;
	
	private String customerPaymentPlan;
	private String employeePaymentPlan;
	private String regimenFiscal;
	private boolean crmEnabled;
	private String crmCouponId;
	private String excludedCrmDilisaTrxSubtypes;
	private List crm;
	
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
	
	private Double montoMensajeTotal;
	
	private String rutaImagenRelojTemplate;
	private String rutaImagenRelojSalida;
	private Integer minAssuranceDigits;
	private Integer maxAssuranceDigits;
	
	private PromoPaymentPromotions promoPaymentPromotions;
	private List planesTarifariosTelefoniaCelular;
	
	/**
	 * This primitive defaults to 0 when the value is never configured.
	 */
	private long modeTrainInactivity;
	
	private boolean tracePagos;
	private boolean traceConsulta;
	/**
	 * This defaults to 0 when the configuration never sets it.
	 */
	private int testPrinter = 0;
	
	private String rfcExtranjero;
	private String llaveExtranjero;
	
	private HiddenFunctionality hiddenFunctionality;
	
	private List buyBack;
	
	private String paymentPlanPresDif;
	
	private Double popupMonto;
	
	private List errorFacturaTypes;
	
	private boolean grabadoTiemposTlog;
	
	private List qps;
	private List electronicInvoiceDisabledWallet;
	
	private List cobroDeLlantas;
	private InvoiceTransaction invoiceTransaction;
	private List binDilisaSegmento;
	private List prefijosCDI;
	private String prefijoPromass;

	private SeguridadVentaMonedero seguridadVentaMonedero;

	private boolean facturaFase4;
	private List descriptoresTienda;
	
	private List devoluciones;
	
	/**
	 * Masking is off by default.
	 */
	private boolean maskEjournal = false;
	
	private PickMixFlow pickMixFlow;
	private boolean enabledPickMix;
	private List storeTypes;
	private SnackBar snackbar;

	private Double maxAmountMonederoAllowed;
	private boolean blindaMonederoMode;
	private List monederoRangos;
	/**
	 * The default of 5 applies when the configuration never sets this value.
	 */
	private Integer blindajeMonederoDigit = new Integer(5);

	private boolean enabledMonedero;
	private boolean enabledMonederoConsultEmition;
	private boolean readLivMoned;
	private boolean enabledMonederoRobustecido;
	private String rangoMonederoFisico;
	private String rangoMonederoVirtual;
	private boolean inputCVVMonederoVirtual;
	
	private String binesDisposicion;
	private List binesMonederoDilisas;

	public String getLpc() {
		return lpc;
	}
	public void setLpc(String lpc) {
		this.lpc = lpc;
	}
	public List getMesaRegaloEventsTypes() {
		return mesaRegaloEventsTypes;
	}
	public void setMesaRegaloEventsTypes(List mesaRegaloEventsTypes) {
		this.mesaRegaloEventsTypes = mesaRegaloEventsTypes;
	}
	public boolean isDiscountDilisa() {
		return discountDilisa;
	}
	public void setDiscountDilisa(boolean discountDilisa) {
		this.discountDilisa = discountDilisa;
	}
	public List getTenderPlans() {
		return tenderPlans;
	}
	public void setTenderPlans(List tenderPlans) {
		this.tenderPlans = tenderPlans;
	}
	public List getTenders() {
		return tenders;
	}
	public void setTenders(List tenders) {
		this.tenders = tenders;
	}

	/**
	 * Looks up the terminal configuration by id, cloning a configured terminal
	 * whose clone range contains the id. Results are cached.
	 * @return the terminal
	 */
	public LiverpoolTerminal getTerminalTransaction(Integer terminal) {
		// The map is recreated here if a setter-free path left it null, so the lookup below never
		// fails on the cache itself.
		if(this.transactionsMap == null) this.transactionsMap = new HashMap();
		// A terminal found before, whether an exact match or a clone, is returned from the cache.
		// Repeated lookups for the same id therefore return the same instance.
		LiverpoolTerminal term = (LiverpoolTerminal) transactionsMap.get(terminal); 
		if(term != null) return term;
		// The list is scanned in order, and the first entry that matches exactly or covers the id
		// by its clone range wins. If ranges overlap, or an exact id also falls inside an earlier
		// clone range, the order of the configured list decides the result.
		Iterator trx = this.transactions.iterator();
		while (trx.hasNext()) {
			term = (LiverpoolTerminal) trx.next();
			// An exact id match is cached and returned as the configured instance itself, not a
			// copy.
			if(term.getId() != null && term.getId().equals(terminal)) {
				transactionsMap.put(terminal,term);
				return term;
			} else if (term.getIdClones() != null) {
				// The clone range is rebuilt from the terminal's clone text on every scan step
				// that reaches it. Only the resulting from and to bounds are used here.
				IntegerRange range = new IntegerRange(term.getIdClones());
				// Both bounds are inclusive. For example, a range of 100 to 110 accepts ids 100
				// and 110 as well as 105. The id is unboxed here, so a null terminal argument that
				// reaches this point throws NullPointerException.
				if(range.getFrom() <= terminal.intValue() && range.getTo() >= terminal.intValue()) {
					// A clone is made so that setting the new id does not change the template
					// terminal kept in the transactions list.
					LiverpoolTerminal clon = (LiverpoolTerminal) term.clone();
					clon.setId(terminal);
					// The clone is cached under the requested id, so later calls for that id get
					// this same clone and not a fresh one.
					transactionsMap.put(terminal,clon);
					return clon;
				}
			}
				
		}
		// Null means no configured terminal matches the id, either exactly or by range. This
		// result is not cached, so every later call for an unknown id scans the list again.
		return null;
	}

	/**
	 * @param transactions the transactions to set
	 */
	public void setTransactions(List transactions) {
		// The cache is left as it is, so terminals already resolved keep being returned from the
		// cache after the list is replaced.
		this.transactions = transactions;
	}

	/**
	 * @return the sellNotExistItem
	 */
	public boolean isSellNotExistItem() {
		return sellNotExistItem;
	}

	/**
	 * @param sellNotExistItem the sellNotExistItem to set
	 */
	public void setSellNotExistItem(boolean sellNotExistItem) {
		this.sellNotExistItem = sellNotExistItem;
	}

	/**
	 * @return the item
	 */
	public LiverpoolItem getItem() {
		return item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(LiverpoolItem item) {
		this.item = item;
	}

	/**
	 * @return the tlogFileName
	 */
	public String getTlogFileName() {
		return tlogFileName;
	}

	/**
	 * @param tlogFileName the tlogFileName to set
	 */
	public void setTlogFileName(String tlogFileName) {
		this.tlogFileName = tlogFileName;
	}
	
	/**
	 * @return the saveTlogRetries
	 */
	public Integer getSaveTlogRetries() {
		return saveTlogRetries;
	}
	/**
	 * @param saveTlogRetries the saveTlogRetries to set
	 */
	public void setSaveTlogRetries(Integer saveTlogRetries) {
		this.saveTlogRetries = saveTlogRetries;
	}
	/**
	 * @return the saveTlogTimeout
	 */
	public Integer getSaveTlogTimeout() {
		return saveTlogTimeout;
	}
	/**
	 * @param saveTlogTimeout the saveTlogTimeout to set
	 */
	public void setSaveTlogTimeout(Integer saveTlogTimeout) {
		this.saveTlogTimeout = saveTlogTimeout;
	}


	/**
	 * @return the responseCodeActions
	 */
	public List getResponseCodeActions() {
		return responseCodeActions;
	}
	/**
	 * @param responseCodeActions the responseCodeActions to set
	 */
	public void setResponseCodeActions(List responseCodeActions) {
		this.responseCodeActions = responseCodeActions;
	}
	/**
	 * @return the percentageDiscountTransactions
	 */
	public List getPercentageDiscountTransactions() {
		return percentageDiscountTransactions;
	}
	/**
	 * @param percentageDiscountTransactions the percentageDiscountTransactions to set
	 */
	public void setPercentageDiscountTransactions(
			List percentageDiscountTransactions) {
		this.percentageDiscountTransactions = percentageDiscountTransactions;
	}
	/**
	 * @return the maxPercentageDiscount
	 */
	public Double getMaxPercentageDiscount() {
		return maxPercentageDiscount;
	}
	/**
	 * @param maxPercentageDiscount the maxPercentageDiscount to set
	 */
	public void setMaxPercentageDiscount(Double maxPercentageDiscount) {
		this.maxPercentageDiscount = maxPercentageDiscount;
	}
	/**
	 * @return the fixedDiscountTransactions
	 */
	public List getFixedDiscountTransactions() {
		return fixedDiscountTransactions;
	}
	/**
	 * @param fixedDiscountTransactions the fixedDiscountTransactions to set
	 */
	public void setFixedDiscountTransactions(List fixedDiscountTransactions) {
		this.fixedDiscountTransactions = fixedDiscountTransactions;
	}
	/**
	 * @return the maxFixedDiscount
	 */
	public Double getMaxFixedDiscount() {
		return maxFixedDiscount;
	}
	/**
	 * @param maxFixedDiscount the maxFixedDiscount to set
	 */
	public void setMaxFixedDiscount(Double maxFixedDiscount) {
		this.maxFixedDiscount = maxFixedDiscount;
	}
	/**
	 * @return the sellIncompleteItem
	 */
	public boolean isSellIncompleteItem() {
		return sellIncompleteItem;
	}
	/**
	 * @param sellIncompleteItem the sellIncompleteItem to set
	 */
	public void setSellIncompleteItem(boolean sellIncompleteItem) {
		this.sellIncompleteItem = sellIncompleteItem;
	}
	/**
	 * @return the banks
	 */
	public List getBanks() {
		return banks;
	}
	/**
	 * @param banks the banks to set
	 */
	public void setBanks(List banks) {
		this.banks = banks;
	}
	/**
	 * @return the encodedAuthorization
	 */
	public boolean isEncodedAuthorization() {
		return encodedAuthorization;
	}
	/**
	 * @param encodedAuthorization the encodedAuthorization to set
	 */
	public void setEncodedAuthorization(boolean encodedAuthorization) {
		this.encodedAuthorization = encodedAuthorization;
	}
	/**
	 * @return the bancomerAfil
	 */
	public String getBancomerAfil() {
		return bancomerAfil;
	}
	/**
	 * @param bancomerAfil the bancomerAfil to set
	 */
	public void setBancomerAfil(String bancomerAfil) {
		this.bancomerAfil = bancomerAfil;
	}
	/**
	 * @return the agencyList
	 */
	public List getAgencyList() {
		// The list is created lazily, so callers always get a non-null list they can add to. The
		// created list is stored in the field, so later calls return that same list.
		if(agencyList == null)
			agencyList = new ArrayList();
		return agencyList;
	}
	/**
	 * @param agencyList the agencyList to set
	 */
	public void setAgencyList(List agencyList) {
		this.agencyList = agencyList;
	}
	/**
	 * @return the dilisaFactorDiscount
	 */
	public List getDilisaFactorDiscount() {
		return dilisaFactorDiscount;
	}
	/**
	 * @param dilisaFactorDiscount the dilisaFactorDiscount to set
	 */
	public void setDilisaFactorDiscount(List dilisaFactorDiscount) {
		this.dilisaFactorDiscount = dilisaFactorDiscount;
	}
	/**
	 * @return the refundCauses
	 */
	public List getRefundCauses() {
		return refundCauses;
	}
	/**
	 * @param refundCauses the refundCauses to set
	 */
	public void setRefundCauses(List refundCauses) {
		this.refundCauses = refundCauses;
	}
	/**
	 * @return the motos
	 */
	public List getMotos() {
		return motos;
	}
	/**
	 * @param motos the motos to set
	 */
	public void setMotos(List motos) {
		this.motos = motos;
	}
	/**
	 * @return the dutyfreeStores
	 */
	public List getDutyfreeStores() {
		return dutyfreeStores;
	}
	/**
	 * @param dutyfreeStores the dutyfreeStores to set
	 */
	public void setDutyfreeStores(List dutyfreeStores) {
		this.dutyfreeStores = dutyfreeStores;
	}
	/**
	 * @return the itemDiscounts
	 */
	public List getItemDiscounts() {
		return itemDiscounts;
	}
	/**
	 * @param itemDiscount the itemDiscounts to set
	 */
	public void setItemDiscounts(List itemDiscount) {
		// The list passed in is stored by reference and not copied, so later changes by the caller
		// are seen here.
		this.itemDiscounts = itemDiscount;
	}
	/**
	 * @return the excludedDepartments
	 */
	public String[] getExcludedDepartments() {
		// The stored value must be set before this is called, because split on a null field throws
		// NullPointerException. The string is split on every call, and each call returns a new
		// array.
		String[] departments = excludedDepartments.split(",");
		for (int i = 0; i < departments.length; i++) {
			// Spaces around each entry are removed. For example, " 10, 20 ,30" yields "10", "20"
			// and "30". Empty entries between commas are kept as empty strings, but trailing empty
			// entries are dropped by split.
			departments[i]=departments[i].trim();
		}
		return departments;
	}
	/**
	 * @param excludedDepartments the excludedDepartments to set
	 */
	public void setExcludedDepartments(String excludedDepartments) {
		this.excludedDepartments = excludedDepartments;
	}
	/**
	 * @return the certificadosAmex
	 */
	public List getCertificadosAmex() {
		return certificadosAmex;
	}
	/**
	 * @param certificadosAmex the certificadosAmex to set
	 */
	public void setCertificadosAmex(List certificadosAmex) {
		this.certificadosAmex = certificadosAmex;
	}
	/**
	 * @return the suspendedTransactionTlogPath
	 */
	public String getSuspendedTransactionTlogPath() {
		return suspendedTransactionTlogPath;
	}
	/**
	 * @param suspendedTransactionTlogPath the suspendedTransactionTlogPath to set
	 */
	public void setSuspendedTransactionTlogPath(String suspendedTransactionTlogPath) {
		this.suspendedTransactionTlogPath = suspendedTransactionTlogPath;
	}
	/**
	 * @return the suspendedTransactionPathName
	 */
	public String getSuspendedTransactionPathName() {
		return suspendedTransactionPathName;
	}
	/**
	 * @param suspendedTransactionPathName the suspendedTransactionPathName to set
	 */
	public void setSuspendedTransactionPathName(String suspendedTransactionPathName) {
		this.suspendedTransactionPathName = suspendedTransactionPathName;
	}
	/**
	 * @return the maxQuantityOfOperators
	 */
	public Integer getMaxQuantityOfOperators() {
		return maxQuantityOfOperators;
	}
	/**
	 * @param maxQuantityOfOperators the maxQuantityOfOperators to set
	 */
	public void setMaxQuantityOfOperators(Integer maxQuantityOfOperators) {
		this.maxQuantityOfOperators = maxQuantityOfOperators;
	}
	/**
	 * @return the eICAddress
	 */
	public String getEICAddress() {
		return EICAddress;
	}
	/**
	 * @param eICAddress the eICAddress to set
	 */
	public void setEICAddress(String eICAddress) {
		EICAddress = eICAddress;
	}
	/**
	 * @return the eICPort
	 */
	public Integer getEICPort() {
		return EICPort;
	}
	/**
	 * @param eICPort the eICPort to set
	 */
	public void setEICPort(Integer eICPort) {
		EICPort = eICPort;
	}
	/**
	 * @param eICTimeout the eICTimeout to set
	 */
	public void setEICTimeout(Integer eICTimeout) {
		EICTimeout = eICTimeout;
	}
	
	/**
	 * @return the eICTimeout
	 */
	public Integer getEICTimeout() {
		return EICTimeout;
	}
	
	/**
	 * @param electronicInvoiceDisabled the electronicInvoiceDisabled to set
	 */
	public void setElectronicInvoiceDisabled(boolean electronicInvoiceDisabled) {
		this.electronicInvoiceDisabled = electronicInvoiceDisabled;
	}
	/**
	 * @return the electronicInvoiceDisabled
	 */
	public boolean isElectronicInvoiceDisabled() {
		return electronicInvoiceDisabled;
	}
	/**
	 * @return the invalidInvoicingDepartaments
	 */
	public List getInvalidInvoicingDepartaments() {
		return invalidInvoicingDepartaments;
	}

	/**
	 * @param invalidInvoicingDepartaments the invalidInvoicingDepartaments to set
	 */
	public void setInvalidInvoicingDepartaments(
			List invalidInvoicingDepartaments) {
		this.invalidInvoicingDepartaments = invalidInvoicingDepartaments;
	}
	/**
	 * @return the areasSeccionesRestaurant
	 */
	public final List getAreasSeccionesRestaurant() {
		// These accessors are final and cannot be overridden in subclasses.
		return areasSeccionesRestaurant;
	}
	/**
	 * @param areasSeccionesRestaurant the areasSeccionesRestaurant to set
	 */
	public final void setAreasSeccionesRestaurant(List areasSeccionesRestaurant) {
		this.areasSeccionesRestaurant = areasSeccionesRestaurant;
	}
	/**
	 * @return the areasSeccionesMundoGourmet
	 */
	public final List getAreasSeccionesMundoGourmet() {
		return areasSeccionesMundoGourmet;
	}
	/**
	 * @param areasSeccionesMundoGourmet the areasSeccionesMundoGourmet to set
	 */
	public final void setAreasSeccionesMundoGourmet(
			List areasSeccionesMundoGourmet) {
		this.areasSeccionesMundoGourmet = areasSeccionesMundoGourmet;
	}
	/**
	 * @return the villaNevadaConfiguration
	 */
	public List getVillaNevadaConfiguration() {
		return villaNevadaConfiguration;
	}
	/**
	 * @param villaNevadaConfiguration the villaNevadaConfiguration to set
	 */
	public void setVillaNevadaConfiguration(List villaNevadaConfiguration) {
		this.villaNevadaConfiguration = villaNevadaConfiguration;
	}
	public String getMercanciaDisplayID() {
		return mercanciaDisplayID;
	}
	public void setMercanciaDisplayID(String mercanciaDisplayID) {
		this.mercanciaDisplayID = mercanciaDisplayID;
	}
	public Integer getMercanciaDisplayLength() {
		return mercanciaDisplayLength;
	}
	public void setMercanciaDisplayLength(Integer mercanciaDisplayLength) {
		this.mercanciaDisplayLength = mercanciaDisplayLength;
	}
	
	/**
	 * @param mercanciaDisplayEtiqueta the mercanciaDisplayEtiqueta to set
	 **/
	public void setMercanciaDisplayEtiqueta(String mercanciaDisplayEtiqueta) {
		this.mercanciaDisplayEtiqueta = mercanciaDisplayEtiqueta;
		
	}
	
	/**
	 * @return the mercanciaDisplayEtiqueta
	 */
	public String getMercanciaDisplayEtiqueta() {
		return mercanciaDisplayEtiqueta;
	}
	
	
	/**
	 * @return the mercanciaDisplayURLHabilitada
	 */
	public boolean isMercanciaDisplayURLHabilitada() {
		return mercanciaDisplayURLHabilitada;
	}
	/**
	 * @param mercanciaDisplayURLHabilitada the mercanciaDisplayURLHabilitada to set
	 */
	public void setMercanciaDisplayURLHabilitada(
			boolean mercanciaDisplayURLHabilitada) {
		this.mercanciaDisplayURLHabilitada = mercanciaDisplayURLHabilitada;
	}
	/**
	 * @param pinpadHabilitado the pinpadHabilitado to set
	 */
	public void setPinpadHabilitado(boolean pinpadHabilitado) {
		this.pinpadHabilitado = pinpadHabilitado;
	}
	/**
	 * @return the pinpadHabilitado
	 */
	public boolean isPinpadHabilitado() {
		return pinpadHabilitado;
	}
	/**
	 * @param terminalesDesayunoEmpleado the terminalesDesayunoEmpleado to set
	 */
	public void setTerminalesDesayunoEmpleado(List terminalesDesayunoEmpleado) {
		this.terminalesDesayunoEmpleado = terminalesDesayunoEmpleado;
	}
	/**
	 * @return the terminalesDesayunoEmpleado
	 */
	public List getTerminalesDesayunoEmpleado() {
		return terminalesDesayunoEmpleado;
	}
	/**
	 * @param itemDesayunoEmpleadoId the itemDesayunoEmpleadoId to set
	 */
	public void setItemDesayunoEmpleadoId(String itemDesayunoEmpleadoId) {
		this.itemDesayunoEmpleadoId = itemDesayunoEmpleadoId;
	}
	/**
	 * @return the itemDesayunoEmpleadoId
	 */
	public String getItemDesayunoEmpleadoId() {
		return itemDesayunoEmpleadoId;
	}
	/**
	 * @param deptoTrxServicios the deptoTrxServicios to set
	 */
	public void setDeptoTrxServicios(String deptoTrxServicios) {
		this.deptoTrxServicios = deptoTrxServicios;
	}
	/**
	 * @return the deptoTrxServicios
	 */
	public String getDeptoTrxServicios() {
		return deptoTrxServicios;
	}
	public void setMonederoTypePromotions(List monederoTypePromotions) {
		this.monederoTypePromotions = monederoTypePromotions;
	}
	public List getMonederoTypePromotions() {
		return monederoTypePromotions;
	}
	public void setMonederoDefaultTypePromotion(String monederoDefaultTypePromotion) {
		this.monederoDefaultTypePromotion = monederoDefaultTypePromotion;
	}
	public String getMonederoDefaultTypePromotion() {
		return monederoDefaultTypePromotion;
	}
	/**
	 * @return the maxAmountRefundSupervisor
	 */
	public Double getMaxAmountRefundSupervisor() {
		return maxAmountRefundSupervisor;
	}
	/**
	 * @param maxAmountRefundSupervisor the maxAmountRefundSupervisor to set
	 */
	public void setMaxAmountRefundSupervisor(Double maxAmountRefundSupervisor) {
		this.maxAmountRefundSupervisor = maxAmountRefundSupervisor;
	}
	/**
	 * @param showPromoCasa the showPromoCasa to set
	 */
	public void setShowPromoCasa(boolean showPromoCasa) {
		this.showPromoCasa = showPromoCasa;
	}
	/**
	 * @return the showPromoCasa
	 */
	public boolean isShowPromoCasa() {
		return showPromoCasa;
	}
	/**
	 * @return the showPrintingMessage
	 */
	public boolean isShowPrintingMessage() {
		return showPrintingMessage;
	}
	/**
	 * @param showPrintingMessage the showPrintingMessage to set
	 */
	public void setShowPrintingMessage(boolean showPrintingMessage) {
		this.showPrintingMessage = showPrintingMessage;
	}
	
	public void setTiposEventosListaEuropea(String tiposEventosListaEuropea) {
		this.tiposEventosListaEuropea = tiposEventosListaEuropea;
	}
	public Integer[] getTiposEventosListaEuropea() {
		// The stored string must be non-null and must hold only comma-separated integers. An entry
		// that is not an integer, including an empty one such as in "1,,2", throws
		// NumberFormatException from Integer.valueOf.
		String tiposEvento[] = tiposEventosListaEuropea.split(",");
		Integer tipos[] = new Integer[tiposEvento.length];
		for (int i=0;i<tiposEvento.length;i++) {
			// Each entry is trimmed before parsing, so "1, 2 ,3" gives the values 1, 2 and 3.
			tipos[i] = Integer.valueOf(tiposEvento[i].trim());
		}
		return tipos;
	}
	
	public void setTravelAgencyMinAmount(Double travelAgencyMinAmount) {
		this.travelAgencyMinAmount = travelAgencyMinAmount;
	}
	public Double getTravelAgencyMinAmount() {
		return travelAgencyMinAmount;
	}
	/**
	 * @return the travelAgencyMaxAmount
	 */
	public Double getTravelAgencyMaxAmount() {
		return travelAgencyMaxAmount;
	}
	/**
	 * @param travelAgencyMaxAmount the travelAgencyMaxAmount to set
	 */
	public void setTravelAgencyMaxAmount(Double travelAgencyMaxAmount) {
		this.travelAgencyMaxAmount = travelAgencyMaxAmount;
	}
	
	/**
	 * @param dispEfeMinAmount the dispEfeMinAmount to set
	 */
	public void setDispEfeMinAmount(Double dispEfeMinAmount) {
		this.dispEfeMinAmount = dispEfeMinAmount;
	}
	/**
	 * @return the dispEfeMinAmount
	 */
	public Double getDispEfeMinAmount() {
		return dispEfeMinAmount;
	}
	
	/**
	 * @param upcItunesList the upcItunesList to set
	 */
	public void setUpcItunesList(List upcItunesList) {
		this.upcItunesList = upcItunesList;
	}
	/**
	 * @return the upcItunesList
	 */
	public List getUpcItunesList() {
		return upcItunesList;
	}
	/**
	 * @param skuBlackHawk the skuBlackHawk to set
	 */
	public void setSkuBlackHawk(String skuBlackHawk) {
		this.skuBlackHawk = skuBlackHawk;
	}
	/**
	 * @return the skuBlackHawk
	 */
	public String getSkuBlackHawk() {
		return skuBlackHawk;
	}
	/**
	 * @param entertainmentCardVariableAmountList the entertainmentCardVariableAmountList to set
	 */
	public void setEntertainmentCardVariableAmountList(
			List entertainmentCardVariableAmountList) {
		this.entertainmentCardVariableAmountList = entertainmentCardVariableAmountList;
	}
	/**
	 * @return the entertainmentCardVariableAmountList
	 */
	public List getEntertainmentCardVariableAmountList() {
		return entertainmentCardVariableAmountList;
	}
	/**
	 * @param customerPlanpagos the customerPaymentPlan to set
	 */
	public void setCustomerPaymentPlan(String customerPlanpagos) {
		this.customerPaymentPlan = customerPlanpagos;
	}
	/**
	 * @return the customerPaymentPlan
	 */
	public String getCustomerPaymentPlan() {
		return customerPaymentPlan;
	}
	/**
	 * @param employeePlanPagos the employeePaymentPlan to set
	 */
	public void setEmployeePaymentPlan(String employeePlanPagos) {
		this.employeePaymentPlan = employeePlanPagos;
	}
	/**
	 * @return the employeePaymentPlan
	 */
	public String getEmployeePaymentPlan() {
		return employeePaymentPlan;
	}
	/**
	 * @return the dispEfeMaxAmount
	 */
	public Double getDispEfeMaxAmount() {
		return dispEfeMaxAmount;
	}
	/**
	 * @param dispEfeMaxAmount to set
	 */
	public void setDispEfeMaxAmount(Double dispEfeMaxAmount) {
		this.dispEfeMaxAmount = dispEfeMaxAmount;
	}
	/**
	 * @param regimenFiscal the regimenFiscal to set
	 */
	public void setRegimenFiscal(String regimenFiscal) {
		this.regimenFiscal = regimenFiscal;
	}
	/**
	 * @return the regimenFiscal
	 */
	public String getRegimenFiscal() {
		return regimenFiscal;
	}
	/**
	 * @return the mundoGourmet
	 */
	public boolean isMundoGourmet() {
		return mundoGourmet;
	}
	/**
	 * @param mundoGourmet the mundoGourmet to set
	 */
	public void setMundoGourmet(boolean mundoGourmet) {
		this.mundoGourmet = mundoGourmet;
	}
	/**
	 * @return the tiposCheques
	 */
	public List getTiposCheques() {
		return tiposCheques;
	}
	/**
	 * @param tiposCheques the tiposCheques to set
	 */
	public void setTiposCheques(List tiposCheques) {
		this.tiposCheques = tiposCheques;
	}
	
	/**
	 * @return the paymentPlanPresDif
	 */
	public String getPaymentPlanPresDif() {
		return paymentPlanPresDif;
	}
	
	/**
	 * @param paymentPlanPresDif the paymentPlanPresDif to set
	 */
	public void setPaymentPlanPresDif(String paymentPlanPresDif) {
		this.paymentPlanPresDif = paymentPlanPresDif;
	}
	
	/**
	 * @param fashionCardPrefix  fashion card prefix
	 */
	public void setFashionCardPrefix(String fashionCardPrefix) {
		this.fashionCardPrefix = fashionCardPrefix;
	}
	
	/**
	 * @return fashion card prefix
	 */
	public String getFashionCardPrefix() {
		return fashionCardPrefix;
	}
	
	/**
	 * @param fashionCardDescription description
	 */
	public void setFashionCardDescription(String fashionCardDescription) {
		this.fashionCardDescription = fashionCardDescription;
	}
	
	/**
	 * @return description 
	 */
	public String getFashionCardDescription() {
		return fashionCardDescription;
	}
	/**
	 * @return the storesDolar
	 */
	public List getStoresDolar() {
		return storesDolar;
	}
	/**
	 * @param storesDolar the storesDolar to set
	 */
	public void setStoresDolar(List storesDolar) {
		this.storesDolar = storesDolar;
	}
	/**
	 * @return the storesEuro
	 */
	public List getStoresEuro() {
		return storesEuro;
	}
	/**
	 * @param storesEuro the storesEuro to set
	 */
	public void setStoresEuro(List storesEuro) {
		this.storesEuro = storesEuro;
	}
	/**
	 * @return the storesQuetzal
	 */
	public List getStoresQuetzal() {
		return storesQuetzal;
	}
	/**
	 * @param storesQuetzal the storesQuetzal to set
	 */
	public void setStoresQuetzal(List storesQuetzal) {
		this.storesQuetzal = storesQuetzal;
	}
	/**
	 * @return the storesDolarBel
	 */
	public List getStoresDolarBel() {
		return storesDolarBel;
	}
	/**
	 * @param storesDolarBel the storesDolarBel to set
	 */
	public void setStoresDolarBel(List storesDolarBel) {
		this.storesDolarBel = storesDolarBel;
	}
	/**
	 * @return the storesDolarCan
	 */
	public List getStoresDolarCan() {
		return storesDolarCan;
	}
	/**
	 * @param storesDolarCan the storesDolarCan to set
	 */
	public void setStoresDolarCan(List storesDolarCan) {
		this.storesDolarCan = storesDolarCan;
	}
	/**
	 * @return the pinpadEncryption
	 */
	public boolean isPinpadEncryption() {
		return pinpadEncryption;
	}
	/**
	 * @param pinpadEncryption the pinpadEncryption to set
	 */
	public void setPinpadEncryption(boolean pinpadEncryption) {
		this.pinpadEncryption = pinpadEncryption;
	}
	/**
	 * @return the crmEnabled
	 */
	public boolean isCrmEnabled() {
		return crmEnabled;
	}
	/**
	 * @param crmEnabled the crmEnabled to set
	 */
	public void setCrmEnabled(boolean crmEnabled) {
		this.crmEnabled = crmEnabled;
	}
	/**
	 * @return the crmCouponId
	 */
	public String getCrmCouponId() {
		return crmCouponId;
	}
	/**
	 * @param crmCouponId the crmCouponId to set
	 */
	public void setCrmCouponId(String crmCouponId) {
		this.crmCouponId = crmCouponId;
	}
	/**
	 * @return the cashWithdrawalMaxAmount
	 */
	public Double getCashWithdrawalMaxAmount() {
		return cashWithdrawalMaxAmount;
	}
	/**
	 * @param cashWithdrawalMaxAmount the cashWithdrawalMaxAmount to set
	 */
	public void setCashWithdrawalMaxAmount(Double cashWithdrawalMaxAmount) {
		this.cashWithdrawalMaxAmount = cashWithdrawalMaxAmount;
	}
	/**
	 * @return the excludedDeptosInTransaction
	 */
	public List getExcludedDeptosInTransaction() {
		return excludedDeptosInTransaction;
	}
	/**
	 * @param excludedDeptosInTransaction the excludedDeptosInTransaction to set
	 */
	public void setExcludedDeptosInTransaction(List excludedDeptosInTransaction) {
		this.excludedDeptosInTransaction = excludedDeptosInTransaction;
	}
	/**
	 * @return the serviceTransactions
	 */
	public List getServiceTransactions() {
		return serviceTransactions;
	}
	/**
	 * @param serviceTransactions the serviceTransactions to set
	 */
	public void setServiceTransactions(List serviceTransactions) {
		this.serviceTransactions = serviceTransactions;
	}
	/**
	 * @return the tecleaTarjeta
	 */
	public boolean isTecleaTarjeta() {
		return tecleaTarjeta;
	}
	/**
	 * @param tecleaTarjeta the tecleaTarjeta to set
	 */
	public void setTecleaTarjeta(boolean tecleaTarjeta) {
		this.tecleaTarjeta = tecleaTarjeta;
	}
	/**
	 * @return the montoMensajeTotal
	 */
	public Double getMontoMensajeTotal() {
		return montoMensajeTotal;
	}
	/**
	 * @param montoMensajeTotal the montoMensajeTotal to set
	 */
	public void setMontoMensajeTotal(Double montoMensajeTotal) {
		this.montoMensajeTotal = montoMensajeTotal;
	}

	/**
	 * @return the corporateDILISAlogos
	 */
	public String getCorporateDILISAlogos() {
		return corporateDILISAlogos;
	}
	/**
	 * @param corporateDILISAlogos the corporateDILISAlogos to set
	 */
	public void setCorporateDILISAlogos(String corporateDILISAlogos) {
		this.corporateDILISAlogos = corporateDILISAlogos;
	}
	/**
	 * @return the validarDILISAcorporativa
	 */
	public boolean isValidarDILISAcorporativa() {
		return validarDILISAcorporativa;
	}
	/**
	 * @param validarDILISAcorporativa the validarDILISAcorporativa to set
	 */
	public void setValidarDILISAcorporativa(boolean validarDILISAcorporativa) {
		this.validarDILISAcorporativa = validarDILISAcorporativa;
	}
	/**
	 * @return the sobregiroTarjetasPropias
	 */
	public boolean isSobregiroTarjetasPropias() {
		return sobregiroTarjetasPropias;
	}
	/**
	 * @param sobregiroTarjetasPropias the sobregiroTarjetasPropias to set
	 */
	public void setSobregiroTarjetasPropias(boolean sobregiroTarjetasPropias) {
		this.sobregiroTarjetasPropias = sobregiroTarjetasPropias;
	}
	
	public String getRutaImagenRelojTemplate() {
		return rutaImagenRelojTemplate;
	}
	
	public void setRutaImagenRelojTemplate(String rutaImagenRelojTemplate) {
		this.rutaImagenRelojTemplate = rutaImagenRelojTemplate;
	}
	
	public String getRutaImagenRelojSalida() {
		return rutaImagenRelojSalida;
	}
	
	public void setRutaImagenRelojSalida(String rutaImagenRelojSalida) {
		this.rutaImagenRelojSalida = rutaImagenRelojSalida;
	}
	/**
	 * @return the minAssuranceDigits
	 */
	public Integer getMinAssuranceDigits() {
		return minAssuranceDigits;
	}
	/**
	 * @param minAssuranceDigits the minAssuranceDigits to set
	 */
	public void setMinAssuranceDigits(Integer minAssuranceDigits) {
		this.minAssuranceDigits = minAssuranceDigits;
	}
	/**
	 * @return the maxAssuranceDigits
	 */
	public Integer getMaxAssuranceDigits() {
		return maxAssuranceDigits;
	}
	/**
	 * @param maxAssuranceDigits the maxAssuranceDigits to set
	 */
	public void setMaxAssuranceDigits(Integer maxAssuranceDigits) {
		this.maxAssuranceDigits = maxAssuranceDigits;
	}
	
	/**
	 * @return the promoPaymentPromotions
	 */
	public PromoPaymentPromotions getPromoPaymentPromotions() {
		return promoPaymentPromotions;
	}
	/**
	 * @param promoPaymentPromotions the promoPaymentPromotions to set
	 */
	public void setPromoPaymentPromotions(
			PromoPaymentPromotions promoPaymentPromotions) {
		this.promoPaymentPromotions = promoPaymentPromotions;
	}
	/**
	 * @return the planesTarifariosTelefoniaCelular
	 */
	public List getPlanesTarifariosTelefoniaCelular() {
		return planesTarifariosTelefoniaCelular;
	}
	/**
	 * @param planesTarifariosTelefoniaCelular the planesTarifariosTelefoniaCelular to set
	 */
	public void setPlanesTarifariosTelefoniaCelular(
			List planesTarifariosTelefoniaCelular) {
		this.planesTarifariosTelefoniaCelular = planesTarifariosTelefoniaCelular;
	}
	public long getModeTrainInactivity() {
		return modeTrainInactivity;
	}
	
	public void setModeTrainInactivity(long modeTrainInactivity) {
		this.modeTrainInactivity = modeTrainInactivity;
	}
	
	/**
	 * @return the tracePagos
	 */
	public boolean isTracePagos() {
		return tracePagos;
	}
	/**
	 * @param tracePagos the tracePagos to set
	 */
	public void setTracePagos(boolean tracePagos) {
		this.tracePagos = tracePagos;
	}
	
	public boolean isTraceConsulta() {
		return traceConsulta;
	}
	
	public void setTraceConsulta(boolean traceConsulta) {
		this.traceConsulta = traceConsulta;
	}
	
	/**
	 * @return the testPrinter
	 */
	public int getTestPrinter() {
		return testPrinter;
	}
	/**
	 * @param testPrinter the testPrinter to set
	 */
	public void setTestPrinter(int testPrinter) {
		this.testPrinter = testPrinter;
	}
	/**
	 * @return the rfcExtranjero
	 */
	public String getRfcExtranjero() {
		return rfcExtranjero;
	}
	/**
	 * @param rfcExtranjero the rfcExtranjero to set
	 */
	public void setRfcExtranjero(String rfcExtranjero) {
		this.rfcExtranjero = rfcExtranjero;
	}
	/**
	 * @return the llaveExtranjero
	 */
	public String getLlaveExtranjero() {
		return llaveExtranjero;
	}
	/**
	 * @param llaveExtranjero the llaveExtranjero to set
	 */
	public void setLlaveExtranjero(String llaveExtranjero) {
		this.llaveExtranjero = llaveExtranjero;
	}
	public List getCrm() {
		return crm;
	}
	public void setCrm(List crm) {
		this.crm = crm;
	}
	
	/**
	 * @return the buyBack
	 */
	public List getBuyBack() {
		return buyBack;
	}
	
	/**
	 * @param buyBack the buyBack to set
	 */
	public void setBuyBack(List buyBack) {
		this.buyBack = buyBack;
	}
	
	/**
	 * @return the hiddenFunctionality
	 */
	public HiddenFunctionality getHiddenFunctionality() {
		return hiddenFunctionality;
	}
	
	public void setHiddenFunctionality(HiddenFunctionality hiddenFunctionality) {
		this.hiddenFunctionality = hiddenFunctionality;
	}
	/**
	 * @return the popupMonto
	 */
	public Double getPopupMonto() {
		return popupMonto;
	}
	
	/**
	 * @param popupMonto the popupMonto to set
	 */
	public void setPopupMonto(Double popupMonto) {
		this.popupMonto = popupMonto;
	}
	
	/**
	 * @return the crmSiebelEnabledEmision
	 */
	public boolean isCrmSiebelEnabledEmision() {
		return crmSiebelEnabledEmision;
	}
		
	/**
	 * @param crmSiebelEnabled the crmSiebelEnabledEmision to set
	 */
	public void setCrmSiebelEnabledEmision(boolean crmSiebelEnabled) {
		this.crmSiebelEnabledEmision = crmSiebelEnabled;
	}
	
	/**
	 * @return the crmSiebelEnabledRedencion
	 */
	public boolean isCrmSiebelEnabledRedencion() {
		return crmSiebelEnabledRedencion;
	}
		
	/**
	 * @param crmSiebelEnabled the crmSiebelEnabledRedencion to set
	 */
	public void setCrmSiebelEnabledRedencion(boolean crmSiebelEnabled) {
		this.crmSiebelEnabledRedencion = crmSiebelEnabled;
	}
	
	/**
	 * @return the excludedCrmDilisaTrxSubtypes
	 */
	public String getExcludedCrmDilisaTrxSubtypes() {
		return excludedCrmDilisaTrxSubtypes;
	}
	/**
	 * @param excludedCrmDilisaTrxSubtypes the excludedCrmDilisaTrxSubtypes to set
	 */
	public void setExcludedCrmDilisaTrxSubtypes(String excludedCrmDilisaTrxSubtypes) {
		this.excludedCrmDilisaTrxSubtypes = excludedCrmDilisaTrxSubtypes;
	}
	/**
	 * @return the excludedCrmSiebelTrxSubtypes
	 */
	public String getExcludedCrmSiebelTrxSubtypes() {
		return excludedCrmSiebelTrxSubtypes;
	}
	/**
	 * @param excludedCrmSiebelTrxSubtypes the excludedCrmSiebelTrxSubtypes to set
	 */
	public void setExcludedCrmSiebelTrxSubtypes(String excludedCrmSiebelTrxSubtypes) {
		this.excludedCrmSiebelTrxSubtypes = excludedCrmSiebelTrxSubtypes;
	}
	/**
	 * @return the errorFacturaTypes
	 */
	public List getErrorFacturaTypes() {
		return errorFacturaTypes;
	}
	/**
	 * @param errorFacturaTypes the errorFacturaTypes to set
	 */
	public void setErrorFacturaTypes(List errorFacturaTypes) {
		this.errorFacturaTypes = errorFacturaTypes;
	}
	public String getCrmSiebelOfferType() {
		return crmSiebelOfferType;
	}
	public void setCrmSiebelOfferType(String crmSiebelOfferType) {
		this.crmSiebelOfferType = crmSiebelOfferType;
	}
	/**
	 * @return the errorCodeCuponRedimido
	 */
	public String getErrorCodeCuponRedimido() {
		return errorCodeCuponRedimido;
	}
	/**
	 * @param errorCodeCuponRedimido the errorCodeCuponRedimido to set
	 */
	public void setErrorCodeCuponRedimido(String errorCodeCuponRedimido) {
		this.errorCodeCuponRedimido = errorCodeCuponRedimido;
	}
	/**
	 * @return the grabadoTiemposTlog
	 */
	public boolean isGrabadoTiemposTlog() {
		return grabadoTiemposTlog;
	}
	/**
	 * @param grabadoTiemposTlog the grabadoTiemposTlog to set
	 */
	public void setGrabadoTiemposTlog(boolean grabadoTiemposTlog) {
		this.grabadoTiemposTlog = grabadoTiemposTlog;
	}
	/**
	 * @param qps the qps to set
	 */
	public void setQps(List qps) {
		this.qps = qps;
	}
	/**
	 * @return the qps
	 */
	public List getQps() {
		return qps;
	}
	/**
	 * @param electronicInvoiceDisabledWallet the Wallet electronicInvoiceDisabled to set
	 */
	public void setElectronicInvoiceDisabledWallet(List electronicInvoiceDisabledWallet) {
		this.electronicInvoiceDisabledWallet = electronicInvoiceDisabledWallet;
	}
	/**
	 * @return the Wallet electronicInvoiceDisabled
	 */
	public List getElectronicInvoiceDisabledWallet() {
		return electronicInvoiceDisabledWallet;
	}
	
	
	public List getCobroDeLlantas() {
		return cobroDeLlantas;
	}
	public void setCobroDeLlantas(List cobroDeLlantas) {
		this.cobroDeLlantas = cobroDeLlantas;
	}
	/**
	 * @param invoiceTransaction the invoiceTransaction to set
	 */
	public void setInvoiceTransaction(InvoiceTransaction invoiceTransaction) {
		this.invoiceTransaction = invoiceTransaction;
	}
	/**
	 * @return the invoiceTransaction
	 */
	public InvoiceTransaction getInvoiceTransaction() {
		return invoiceTransaction;		
	}
	/**
	 * @return the binDilisaSegmento
	 */
	public List getBinDilisaSegmento() {
		return binDilisaSegmento;
	}
	/**
	 * @param binDilisaSegmento the binDilisaSegmento to set
	 */
	public void setBinDilisaSegmento(List binDilisaSegmento) {
		this.binDilisaSegmento = binDilisaSegmento;
	}
	/**
	 * @return the prefijosCDI
	 */
	public List getPrefijosCDI() {
		return prefijosCDI;
	}
	/**
	 * @param prefijosCDI the prefijosCDI to set
	 */
	public void setPrefijosCDI(List prefijosCDI) {
		this.prefijosCDI = prefijosCDI;
	}
	/**
	 * @return the prefijoPromass
	 */
	public String getPrefijoPromass() {
		return prefijoPromass;
	}
	/**
	 * @param prefijoPromass the prefijoPromass to set
	 */
	public void setPrefijoPromass(String prefijoPromass) {
		this.prefijoPromass = prefijoPromass;
	}
	/**
	 * @return the crmLoyaltyEnabledEmision
	 */
	public boolean isCrmLoyaltyEnabledEmision() {
		return crmLoyaltyEnabledEmision;
	}
	/**
	 * @param crmLoyaltyEnabled the crmLoyaltyEnabledEmision to set
	 */
	public void setCrmLoyaltyEnabledEmision(boolean crmLoyaltyEnabled) {
		this.crmLoyaltyEnabledEmision = crmLoyaltyEnabled;
	}
	/**
	 * @return the crmLoyaltyEnabledRedencion
	 */
	public boolean isCrmLoyaltyEnabledRedencion() {
		return crmLoyaltyEnabledRedencion;
	}
	/**
	 * @param crmLoyaltyEnabledRedencion the crmLoyaltyEnabledRedencion to set
	 */
	public void setCrmLoyaltyEnabledRedencion(boolean crmLoyaltyEnabledRedencion) {
		this.crmLoyaltyEnabledRedencion = crmLoyaltyEnabledRedencion;
	}
	/**
	 * @return the crmLoyaltyPrintFlag
	 */
	public String getCrmLoyaltyPrintFlag() {
		return crmLoyaltyPrintFlag;
	}
	/**
	 * @param crmLoyaltyPrintFlag the crmLoyaltyPrintFlag to set
	 */
	public void setCrmLoyaltyPrintFlag(String crmLoyaltyPrintFlag) {
		this.crmLoyaltyPrintFlag = crmLoyaltyPrintFlag;
	}
	
	/**
	 * @return the errorCodeCuponRedimidoLoyalty
	 */
	public String getErrorCodeCuponRedimidoLoyalty() {
		return errorCodeCuponRedimidoLoyalty;
	}
	/**
	 * @param errorCodeCuponRedimidoLoyalty the errorCodeCuponRedimidoLoyalty to set
	 */
	public void setErrorCodeCuponRedimidoLoyalty(
			String errorCodeCuponRedimidoLoyalty) {
		this.errorCodeCuponRedimidoLoyalty = errorCodeCuponRedimidoLoyalty;
	}
	/**
	 * @return the errorCodeValidoLoyalty
	 */
	public String getErrorCodeValidoLoyalty() {
		return errorCodeValidoLoyalty;
	}
	/**
	 * @param errorCodeValidoLoyalty the errorCodeValidoLoyalty to set
	 */
	public void setErrorCodeValidoLoyalty(String errorCodeValidoLoyalty) {
		this.errorCodeValidoLoyalty = errorCodeValidoLoyalty;
	}
	/**
	 * @return the telephonicAuthorization
	 */
	public boolean getTelephonicAuthorization() {
		return telephonicAuthorization;
	}
	/**
	 * @param telephonicAuthorization the telephonicAuthorization to set
	 */
	public void setTelephonicAuthorization(boolean telephonicAuthorization) {
		this.telephonicAuthorization = telephonicAuthorization;
	}
	/**
	 * @return the seguridad venta monedero
	 */
	public SeguridadVentaMonedero getSeguridadVentaMonedero() {
		return seguridadVentaMonedero;
	}
	/**
	 * @param seguridadVentaMonedero the Seguridad Venta Monedero to set
	 */
	public void setSeguridadVentaMonedero(SeguridadVentaMonedero seguridadVentaMonedero) {
		this.seguridadVentaMonedero = seguridadVentaMonedero;
	}
	/**
	 * @return the facturaFase4
	 */
	public boolean isFacturaFase4() {
		return facturaFase4;
	}
	/**
	 * @param facturaFase4 the facturaFase4 to set
	 */
	public void setFacturaFase4(boolean facturaFase4) {
		this.facturaFase4 = facturaFase4;
	}
	/**
	 * @param descriptoresTienda the descriptoresTienda to set
	 */
	public void setDescriptoresTienda(List descriptoresTienda) {
		this.descriptoresTienda = descriptoresTienda;
	}

	/**
	 * @return the descriptoresTienda
	 */
	public List getDescriptoresTienda() {
		return descriptoresTienda;
	}

	public List getDevoluciones() {
		return devoluciones;
	}
	public void setDevoluciones(List devoluciones) {
		this.devoluciones = devoluciones;
	}
	public List getStoreTypes(){
		return storeTypes;
	}
	public void setStoreTypes(List storeTypes){
		this.storeTypes = storeTypes;
	}
	public boolean isMaskEjournal() {
		return maskEjournal;
	}
	public void setMaskEjournal(boolean maskEjournal) {
		this.maskEjournal = maskEjournal;
	}
	/**
	 * @return the enabledPickMix
	 */
	public boolean isEnabledPickMix() {
		return enabledPickMix;
	}
	/**
	 * @param enabledPickMix the enabledPickMix to set
	 */
	public void setEnabledPickMix(boolean enabledPickMix) {
		this.enabledPickMix = enabledPickMix;
	}
	
	/**
	 * @return the maxAmountMonederoAllowed
	 */
	public Double getMaxAmountMonederoAllowed() {
		return maxAmountMonederoAllowed;
	}
	/**
	 * @param maxAmountMonederoAllowed the maxAmountMonederoAllowed to set
	 */
	public void setMaxAmountMonederoAllowed(Double maxAmountMonederoAllowed) {
		this.maxAmountMonederoAllowed = maxAmountMonederoAllowed;
	}
	/**
	 * @return the monederoRangos
	 */
	public List getMonederoRangos() {
		return monederoRangos;
	}
	/**
	 * @param monederoRangos the monederoRangos to set
	 */
	public void setMonederoRangos(List monederoRangos) {
		this.monederoRangos = monederoRangos;
	}
	/**
	 * @return the pickMixFlow
	 */
	public PickMixFlow getPickMixFlow() {
		return pickMixFlow;
	}
	/**
	 * @param pickMixFlow to set
	 */
	public void setPickMixFlow(PickMixFlow pickMixFlow) {
		this.pickMixFlow = pickMixFlow;
	}
	
	/**
	 * @return the snackbar
	 */
	public SnackBar getSnackbar() {
		return snackbar;
	}
	/**
	 * @param snackbar to set
	 */
	public void setSnackbar(SnackBar snackbar) {
		this.snackbar = snackbar;
	}
	/**
	 * @return the enabledMonedero
	 */
	public boolean isEnabledMonedero() {
		return enabledMonedero;
	}
	/**
	 * @param enabledMonedero the enabledMonedero to set
	 */
	public void setEnabledMonedero(boolean enabledMonedero) {
		this.enabledMonedero = enabledMonedero;
	}
	/**
	 * @return the readLivMoned
	 */
	public boolean isEnabledReadLivMoned() {
		return readLivMoned;
	}
	/**
	 * @param readLivMoned the readLivMoned to set
	 */
	public void setReadLivMoned(boolean readLivMoned) {
		this.readLivMoned = readLivMoned;
	}
	/**
	 * @return the enabledMonederoConsultEmition
	 */
	public boolean isEnabledMonederoConsultEmition() {
		return enabledMonederoConsultEmition;
	}
	/**
	 * @param enabledMonederoConsultEmition the enabledMonederoConsultEmition to set
	 */
	public void setEnabledMonederoConsultEmition(boolean enabledMonederoConsultEmition) {
		this.enabledMonederoConsultEmition = enabledMonederoConsultEmition;
	}
	/**
	 * @return the enabledMonederoRobustecido
	 */
	public boolean isEnabledMonederoRobustecido() {
		return enabledMonederoRobustecido;
	}
	/**
	 * @param enabledMonederoRobustecido the enabledMonederoRobustecido to set
	 */
	public void setEnabledMonederoRobustecido(boolean enabledMonederoRobustecido) {
		this.enabledMonederoRobustecido = enabledMonederoRobustecido;
	}
	
	/**
	 * @return the binesDisposicion
	 */
	public String getBinesDisposicion() {
		return binesDisposicion;
	}
	/**
	 * @param binesDisposicion the binesDisposicion to set
	 */
	public void setBinesDisposicion(String binesDisposicion) {
		this.binesDisposicion = binesDisposicion;
	}
	
	/**
	 * @return the rangoMonederoFisico
	 */
	public String getRangoMonederoFisico() {
		return rangoMonederoFisico;
	}
	/**
	 * @param rangoMonederoFisico rango monedero fisico
	 */
	public void setRangoMonederoFisico(String rangoMonederoFisico) {
		this.rangoMonederoFisico = rangoMonederoFisico;
	}
	/**
	 * @return the rangoMonederoVirtual
	 */
	public String getRangoMonederoVirtual() {
		return rangoMonederoVirtual;
	}
	/**
	 * @param rangoMonederoVirtual rango monedero virtual
	 */
	public void setRangoMonederoVirtual(String rangoMonederoVirtual) {
		this.rangoMonederoVirtual = rangoMonederoVirtual;
	}
	/**
	 * @return the inputCVVMonederoVirtual
	 */
	public boolean isInputCVVMonederoVirtual() {
		return inputCVVMonederoVirtual;
	}
	/**
	 * @param inputCVVMonederoVirtual the inputCVVMonederoVirtual to set
	 */
	public void setInputCVVMonederoVirtual(boolean inputCVVMonederoVirtual) {
		this.inputCVVMonederoVirtual = inputCVVMonederoVirtual;
	}
	
	/**
	 * @param binesMonederoDilisas the binesMonederoDilisas to set
	 */
	public void setBinesMonederoDilisas(List binesMonederoDilisas) {
		this.binesMonederoDilisas = binesMonederoDilisas;
	}

	/**
	 * @return the binesMonederoDilisas
	 */
	public List getBinesMonederoDilisas() {
		return binesMonederoDilisas;
	}
	
	/**
	 * @return the blindajeMonederoDigit
	 */
	public Integer getBlindajeMonederoDigit() {
		return blindajeMonederoDigit;
	}

	/**
	 * @param blindajeMonedero the blindajeMonederoDigit to set
	 */
	public void setBlindajeMonederoDigit(Integer blindajeMonedero) {
		this.blindajeMonederoDigit = blindajeMonedero;
	}
	
	public boolean isBlindaMonederoMode() {
		return blindaMonederoMode;
	}

	public void setBlindaMonederoMode(boolean blindaMonederoMode) {
		this.blindaMonederoMode = blindaMonederoMode;
	}
	
}
