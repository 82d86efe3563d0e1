package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Serializable bag of per-store settings: opening hours per weekday, price tax flags, kit and
 * refund rules, tender configuration, stock reservation and audit switches. It holds values only
 * and does no checks, so an unset object field stays null and an unset flag stays false.
 */
public class StoreOptions implements Serializable {
	
	/**
	 * Fixed at 1, so serialized forms stay compatible across field changes only as far as default
	 * Java serialization allows; an added field simply reads back as its default.
	 */
	private static final long serialVersionUID = 1L;
	
	//Lista con todos los formatos de ItemEntryBarcode posibles
	private List barcodeFormats;
	//Utiliza el dígito de control con la ITEM_ENTRY_MOTOR
	private boolean itemEntryKeyedCheckDigit;
	//Utiliza el dígito de control con la ITEM_ENTRY_SCANNER
	private boolean itemEntryScannCheckDigit;
	
	//Horarios de atencion al publico DEL LUNES
	private String hourBeginningSalesMonday; 
	/**
	 * Opening and closing hours are kept as raw strings with no format check here; each day's pair
	 * is read and parsed wherever it is used.
	 */
	private String hourClosingSalesMonday;	
	
	//Horarios de atencion al publico DEL MARTES
	private String hourBeginningSalesTuesday; 
	private String hourClosingSalesTuesday;	
	
	//Horarios de atencion al publico DEL MIERCOLES
	private String hourBeginningSalesWednesday; 
	private String hourClosingSalesWednesday;	
	
	//Horarios de atencion al publico DEL JUEVES
	private String hourBeginningSalesThursday; 
	private String hourClosingSalesThursday;	
	
	//Horarios de atencion al publico DEL VIERNES
	private String  hourBeginningSalesFriday;
	private String hourClosingSalesFriday;	
	
	//Horarios de atencion al publico DEL SABADO
	private String hourBeginningSalesSaturday; 
	private String hourClosingSalesSaturday;
	
	//Horarios de atencion al publico DEL DOMINGO
	private String hourBeginningSalesSunday; 
	private String hourClosingSalesSunday;
	
	// Indica si los precios de la tienda incluyen IVA
	private boolean pricesWithIVA;
	
	// Indica si los precios de la tienda incluyen impuestos
	private boolean pricesWithTaxes;
	
	// Indica si los precios de la tienda incluyen recargos
	private boolean pricesWithSurcharges;
	
	// Almacena el porcentaje para precios con surcharges
	private DecimalNumber surchargePercentage;
	
	// Indica si la extencion de kits esta habilitada en la tienda
	private boolean extendKitInTicket;
	
	// Indica si la inclusion del kit al ticket esta permitida
	private boolean includeKitInTicket; 
	
	// Indica si se requiere autorizacion de supervisor si se rompe un kit
	private boolean supervisorAuthorizationRequiredIfKitExtended;
	
	// Indica si se requiere el precio en devoluciones
	private boolean priceRequiredInRefunds;
	
	// Indica si se permite realizar recuperos de remitos
	private boolean refundWithRecovering;
	
	//indica si la devolucion es centralizada en todas las tiendas
	private boolean centralizedRefund;
	
	//Se requiere autorizacion de supervisor si no se encuentro el item con devolucion
	private boolean supervisorAuthorizationRequiredIfRefundNotFound;
	
	// Se necesita autorizacion de supervisor para realizar devoluciones
	private boolean supervisorAuthorizationRequiredForRefunds;
	
	//Se necesita autorizacion de supervisor en caso que la devolucion supere el limite
	private boolean supervisorAuthorizationRequiredIfRefundExceedsLimit;
	
	// Lista con todas las configuraciones de medios de pago en la tienda
	private List allowedTenders;
	
	// Cuenta de la tienda
	private String storeAccounty;
	
	//indica si se debe verificar el stock de la tienda con el integrador 
	private boolean checkStockToERP;
	
	//indica si se debe reservar el stock en la tienda integrador
	private boolean reserveStockToERP;
	
	//Indica que se debe reservar el stock en BRIDGE y no en el integrador
	private boolean enforceReserveStock;
	
	//Indica si los ticket de pedidos de cliente se pueden recuperar en una tienda
	private boolean customerOrderRecoveringInStore;
	
	//Cantidad de horas antes de considerar a un ticket por señar
	private int customerOrderAvailability;
	
	// Parametro correspondiente al valor establecido por acuerdo
	private Double firstTicketLimitParameter;
	
	// Parametro correspondiente al valor establecido por acuerdo
	private Double secondTicketLimitParameter;
	
	// default category replaced by item's department
	private String defaultCategory;
	
	// make NCC optional for search
	private boolean searchNccERP;
	
	//define time out for EAUDIT request
	private Double eauditTimeout;
	
	//enabled EAUDIT for a specific store
	private boolean ejEnabled;
	
	//has audit service configured
	private boolean auditEnabled;

	// indicates if the Pre-autorization is enabled for this store
	private boolean preAuthorizeCreditCardOnBudget;
	
	//Indicates if the Budget is reserve by the operator
	private boolean reserveInBudget;
	
	//Indicates which hash algorithm to use for servers passwords
	private String passwordHashAlgorithm;
	
	//Indicates if the system is going to search for the nccs in Bridge
	private boolean searchNccBridge;
	
	//Indicates which method is used to autorize a user
	private String authorizationEntryMethod;
	
	//Indicates if returning item cutomer is required
	private boolean refundWithOriginalSalesCustomerRequired;
	
	//Indicates the message to be shown in the secondary display when the store closes 
	private String storeCloseMessageExtDisplay;
	
	//Indicates the message to be shown in the secondary display when the store opens
	private String storeOpenMessageExtDisplay;
	
	/**
	 * Held as text rather than a number; any numeric reading and its validation happen outside
	 * this class.
	 */
	private String depurationDays;
	
	private boolean serializedUnitDropDown;
	
	private boolean warrantyPriceAsPercentage;
	
	/**
	 * Boxed, so unlike the boolean flags it may be null when never set; unboxing the getter result
	 * without a check throws NullPointerException.
	 */
	private Boolean disjoinPaymentsPlans;

	public String getDepurationDays() {
		return depurationDays;
	}

	public void setDepurationDays(String depurationDays) {
		this.depurationDays = depurationDays;
	}

	/**
	 * Linear scan returning the first entry whose own id equals the argument, so with duplicate
	 * ids later entries are never reached. Null list elements and entries with a null id are
	 * skipped rather than failing. A null argument never matches, because equals is called on the
	 * entry id. Throws if allowedTenders itself was never set, since the list is used without a
	 * null check.
	 */
	public StoreTenderConfig getTenderById(Integer id) {
		StoreTenderConfig storeTender;
		// Raw iterator with a cast per element: any non-StoreTenderConfig object in allowedTenders
		// fails with ClassCastException during the scan.
		Iterator it = allowedTenders.iterator();
		
		while (it.hasNext()) {
			storeTender = (StoreTenderConfig) it.next();
			if ((storeTender != null) && (storeTender.getId() != null)) {
				if (storeTender.getId().equals(id)) {
					return storeTender;
				}
			}
		}
		// Null means no entry matched, including for an empty list; callers must check before use.
		return null;
	}
	
	/**
	 * Matches on the id of the nested tender, not on the entry's own id, so it answers a different
	 * question from getTenderById. An entry is still skipped when its own id is null, even if its
	 * tender would match. A tender whose id is null throws here, because equals is called on that
	 * id directly.
	 */
	public StoreTenderConfig getTenderByTenderId(Integer tenderId) {
		StoreTenderConfig storeTender;
		Iterator it = allowedTenders.iterator();
		
		while (it.hasNext()) {
			storeTender = (StoreTenderConfig) it.next();
			if ((storeTender != null) && (storeTender.getId() != null)) {
				if ((storeTender.getTender() != null) && (storeTender.getTender().getId().equals(tenderId))) {
					return storeTender;
				}
			}
		}
		// Null when no entry's tender carries the requested id, or when the list is empty.
		return null;
	}
	
	public String getHourBeginningSalesMonday() {
		return hourBeginningSalesMonday;
	}

	public void setHourBeginningSalesMonday(String hourBeginningSalesMonday) {
		this.hourBeginningSalesMonday = hourBeginningSalesMonday;
	}

	public String getHourClosingSalesMonday() {
		return hourClosingSalesMonday;
	}

	public void setHourClosingSalesMonday(String hourClosingSalesMonday) {
		this.hourClosingSalesMonday = hourClosingSalesMonday;
	}

	public String getHourBeginningSalesTuesday() {
		return hourBeginningSalesTuesday;
	}

	public void setHourBeginningSalesTuesday(String hourBeginningSalesTuesday) {
		this.hourBeginningSalesTuesday = hourBeginningSalesTuesday;
	}

	public String getHourClosingSalesTuesday() {
		return hourClosingSalesTuesday;
	}

	public void setHourClosingSalesTuesday(String hourClosingSalesTuesday) {
		this.hourClosingSalesTuesday = hourClosingSalesTuesday;
	}

	public String getHourBeginningSalesWednesday() {
		return hourBeginningSalesWednesday;
	}

	public void setHourBeginningSalesWednesday(String hourBeginningSalesWednesday) {
		this.hourBeginningSalesWednesday = hourBeginningSalesWednesday;
	}

	public String getHourClosingSalesWednesday() {
		return hourClosingSalesWednesday;
	}

	public void setHourClosingSalesWednesday(String hourClosingSalesWednesday) {
		this.hourClosingSalesWednesday = hourClosingSalesWednesday;
	}

	public String getHourBeginningSalesThursday() {
		return hourBeginningSalesThursday;
	}

	public void setHourBeginningSalesThursday(String hourBeginningSalesThursday) {
		this.hourBeginningSalesThursday = hourBeginningSalesThursday;
	}

	public String getHourClosingSalesThursday() {
		return hourClosingSalesThursday;
	}

	public void setHourClosingSalesThursday(String hourClosingSalesThursday) {
		this.hourClosingSalesThursday = hourClosingSalesThursday;
	}

	public String getHourBeginningSalesFriday() {
		return hourBeginningSalesFriday;
	}

	public void setHourBeginningSalesFriday(String hourBeginningSalesFriday) {
		this.hourBeginningSalesFriday = hourBeginningSalesFriday;
	}

	public String getHourClosingSalesFriday() {
		return hourClosingSalesFriday;
	}

	public void setHourClosingSalesFriday(String hourClosingSalesFriday) {
		this.hourClosingSalesFriday = hourClosingSalesFriday;
	}

	public String getHourBeginningSalesSaturday() {
		return hourBeginningSalesSaturday;
	}

	public void setHourBeginningSalesSaturday(String hourBeginningSalesSaturday) {
		this.hourBeginningSalesSaturday = hourBeginningSalesSaturday;
	}

	public String getHourClosingSalesSaturday() {
		return hourClosingSalesSaturday;
	}

	public void setHourClosingSalesSaturday(String hourClosingSalesSaturday) {
		this.hourClosingSalesSaturday = hourClosingSalesSaturday;
	}

	public String getHourBeginningSalesSunday() {
		return hourBeginningSalesSunday;
	}

	public void setHourBeginningSalesSunday(String hourBeginningSalesSunday) {
		this.hourBeginningSalesSunday = hourBeginningSalesSunday;
	}

	public String getHourClosingSalesSunday() {
		return hourClosingSalesSunday;
	}

	public void setHourClosingSalesSunday(String hourClosingSalesSunday) {
		this.hourClosingSalesSunday = hourClosingSalesSunday;
	}

	public boolean isPricesWithIVA() {
		return pricesWithIVA;
	}

	public void setPricesWithIVA(boolean pricesWithIVA) {
		this.pricesWithIVA = pricesWithIVA;
	}

	public boolean isPricesWithTaxes() {
		return pricesWithTaxes;
	}

	public void setPricesWithTaxes(boolean pricesWithTaxes) {
		this.pricesWithTaxes = pricesWithTaxes;
	}

	public boolean isPricesWithSurcharges() {
		return pricesWithSurcharges;
	}

	public void setPricesWithSurcharges(boolean pricesWithSurcharges) {
		this.pricesWithSurcharges = pricesWithSurcharges;
	}

	public DecimalNumber getSurchargePercentage() {
		return surchargePercentage;
	}

	public void setSurchargePercentage(DecimalNumber surchargePercentage) {
		this.surchargePercentage = surchargePercentage;
	}

	public boolean isPriceRequiredInRefunds() {
		return priceRequiredInRefunds;
	}

	public void setPriceRequiredInRefunds(boolean priceRequiredInRefunds) {
		this.priceRequiredInRefunds = priceRequiredInRefunds;
	}

	public boolean isRefundWithRecovering() {
		return refundWithRecovering;
	}

	public void setRefundWithRecovering(boolean refundWithRecovering) {
		this.refundWithRecovering = refundWithRecovering;
	}

	public boolean isCentralizedRefund() {
		return centralizedRefund;
	}

	public void setCentralizedRefund(boolean centralizedRefund) {
		this.centralizedRefund = centralizedRefund;
	}

	public boolean isSupervisorAuthorizationRequiredIfRefundNotFound() {
		return supervisorAuthorizationRequiredIfRefundNotFound;
	}

	public void setSupervisorAuthorizationRequiredIfRefundNotFound(
			boolean supervisorAuthorizationRequiredIfRefundNotFound) {
		this.supervisorAuthorizationRequiredIfRefundNotFound = supervisorAuthorizationRequiredIfRefundNotFound;
	}

	public boolean isSupervisorAuthorizationRequiredForRefunds() {
		return supervisorAuthorizationRequiredForRefunds;
	}

	public void setSupervisorAuthorizationRequiredForRefunds(
			boolean supervisorAuthorizationRequiredForRefunds) {
		this.supervisorAuthorizationRequiredForRefunds = supervisorAuthorizationRequiredForRefunds;
	}

	public boolean isSupervisorAuthorizationRequiredIfRefundExceedsLimit() {
		return supervisorAuthorizationRequiredIfRefundExceedsLimit;
	}

	public void setSupervisorAuthorizationRequiredIfRefundExceedsLimit(
			boolean supervisorAuthorizationRequiredIfRefundExceedsLimit) {
		this.supervisorAuthorizationRequiredIfRefundExceedsLimit = supervisorAuthorizationRequiredIfRefundExceedsLimit;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter what the tender lookups
	 * see.
	 */
	public List getAllowedTenders() {
		return allowedTenders;
	}

	public void setAllowedTenders(List allowedTenders) {
		this.allowedTenders = allowedTenders;
	}

	public String getStoreAccounty() {
		return storeAccounty;
	}

	public void setStoreAccounty(String storeAccounty) {
		this.storeAccounty = storeAccounty;
	}

	public boolean isCheckStockToERP() {
		return checkStockToERP;
	}

	public void setCheckStockToERP(boolean checkStockToERP) {
		this.checkStockToERP = checkStockToERP;
	}

	/**
	 * @return the customerOrderRecoveringInStore
	 */
	public boolean isCustomerOrderRecoveringInStore() {
		return customerOrderRecoveringInStore;
	}

	/**
	 * @param customerOrderRecoveringInStore the customerOrderRecoveringInStore to set
	 */
	public void setCustomerOrderRecoveringInStore(boolean customerOrderRecoveringInStore) {
		this.customerOrderRecoveringInStore = customerOrderRecoveringInStore;
	}

	public boolean isReserveStockToERP() {
		return reserveStockToERP;
	}

	public void setReserveStockToERP(boolean reserveStockToERP) {
		this.reserveStockToERP = reserveStockToERP;
	}

	public boolean isEnforceReserveStock() {
		return enforceReserveStock;
	}

	public void setEnforceReserveStock(boolean enforceReserveStock) {
		this.enforceReserveStock = enforceReserveStock;
	}

	/**
	 * Counted in hours per the field comment; zero and negative values are stored as given.
	 */
	public int getCustomerOrderAvailability() {
		return customerOrderAvailability;
	}

	public void setCustomerOrderAvailability(int customerOrderAvailability) {
		this.customerOrderAvailability = customerOrderAvailability;
	}

	/**
	 * Boxed Double, so null means not configured; callers must check before doing arithmetic.
	 */
	public Double getFirstTicketLimitParameter() {
		return firstTicketLimitParameter;
	}

	public void setFirstTicketLimitParameter(Double firstTicketLimitParameter) {
		this.firstTicketLimitParameter = firstTicketLimitParameter;
	}

	public Double getSecondTicketLimitParameter() {
		return secondTicketLimitParameter;
	}

	public void setSecondTicketLimitParameter(Double secondTicketLimitParameter) {
		this.secondTicketLimitParameter = secondTicketLimitParameter;
	}

	public String getDefaultCategory() {
		return defaultCategory;
	}

	public void setDefaultCategory(String defaultCategory) {
		this.defaultCategory = defaultCategory;
	}

	public boolean isSearchNccERP() {
		return searchNccERP;
	}

	public void setSearchNccERP(boolean searchNccERP) {
		this.searchNccERP = searchNccERP;
	}

	/**
	 * Boxed, null when unset; the unit is not fixed by this class.
	 */
	public Double getEauditTimeout() {
		return eauditTimeout;
	}

	public void setEauditTimeout(Double eauditTimeout) {
		this.eauditTimeout = eauditTimeout;
	}

	public boolean isEjEnabled() {
		return ejEnabled;
	}

	public void setEjEnabled(boolean ejEnabled) {
		this.ejEnabled = ejEnabled;
	}

	public boolean isAuditEnabled() {
		return auditEnabled;
	}

	public void setAuditEnabled(boolean auditEnabled) {
		this.auditEnabled = auditEnabled;
	}

	public boolean isExtendKitInTicket() {
		return extendKitInTicket;
	}

	public void setExtendKitInTicket(boolean extendKitInTicket) {
		this.extendKitInTicket = extendKitInTicket;
	}

	public boolean isIncludeKitInTicket() {
		return includeKitInTicket;
	}

	public void setIncludeKitInTicket(boolean includeKitInTicket) {
		this.includeKitInTicket = includeKitInTicket;
	}

	public boolean isSupervisorAuthorizationRequiredIfKitExtended() {
		return supervisorAuthorizationRequiredIfKitExtended;
	}

	public void setSupervisorAuthorizationRequiredIfKitExtended(
			boolean supervisorAuthorizationRequiredIfKitExtended) {
		this.supervisorAuthorizationRequiredIfKitExtended = supervisorAuthorizationRequiredIfKitExtended;
	}

	/**
	 * @return the preAuthorizeCreditCardOnBudget
	 */
	public boolean isPreAuthorizeCreditCardOnBudget() {
		return preAuthorizeCreditCardOnBudget;
	}

	/**
	 * Sets the preAuthorizeCreditCardOnBudget value
	 * @param preAuthorizeCreditCardOnBudget the preAuthorizeCreditCardOnBudget to set
	 */
	public void setPreAuthorizeCreditCardOnBudget(boolean preAuthorizeCreditCardOnBudget) {
		this.preAuthorizeCreditCardOnBudget = preAuthorizeCreditCardOnBudget;
	}
	
	public String getAuthorizationEntryMethod() {
		return authorizationEntryMethod;
	}

	public void setAuthorizationEntryMethod(String authorizationEntryMethod) {
		this.authorizationEntryMethod = authorizationEntryMethod;
	}

	public String getStoreCloseMessageExtDisplay() {
		return storeCloseMessageExtDisplay;
	}

	public void setStoreCloseMessageExtDisplay(String storeCloseMessageExtDisplay) {
		this.storeCloseMessageExtDisplay = storeCloseMessageExtDisplay;
	}

	public String getStoreOpenMessageExtDisplay() {
		return storeOpenMessageExtDisplay;
	}

	public void setStoreOpenMessageExtDisplay(String storeOpenMessageExtDisplay) {
		this.storeOpenMessageExtDisplay = storeOpenMessageExtDisplay;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Several fields are left out of this text, among them barcodeFormats, the check digit
		// flags, reserveInBudget, passwordHashAlgorithm and the fields declared after
		// storeOpenMessageExtDisplay, so a log line does not show the whole configuration.
		return "StoreOptions [hourBeginningSalesMonday="
				+ hourBeginningSalesMonday + ", hourClosingSalesMonday="
				+ hourClosingSalesMonday + ", hourBeginningSalesTuesday="
				+ hourBeginningSalesTuesday + ", hourClosingSalesTuesday="
				+ hourClosingSalesTuesday + ", hourBeginningSalesWednesday="
				+ hourBeginningSalesWednesday + ", hourClosingSalesWednesday="
				+ hourClosingSalesWednesday + ", hourBeginningSalesThursday="
				+ hourBeginningSalesThursday + ", hourClosingSalesThursday="
				+ hourClosingSalesThursday + ", hourBeginningSalesFriday="
				+ hourBeginningSalesFriday + ", hourClosingSalesFriday="
				+ hourClosingSalesFriday + ", hourBeginningSalesSaturday="
				+ hourBeginningSalesSaturday + ", hourClosingSalesSaturday="
				+ hourClosingSalesSaturday + ", hourBeginningSalesSunday="
				+ hourBeginningSalesSunday + ", hourClosingSalesSunday="
				+ hourClosingSalesSunday + ", pricesWithIVA=" + pricesWithIVA
				+ ", pricesWithTaxes=" + pricesWithTaxes
				+ ", pricesWithSurcharges=" + pricesWithSurcharges
				+ ", surchargePercentage=" + surchargePercentage
				+ ", extendKitInTicket=" + extendKitInTicket
				+ ", includeKitInTicket=" + includeKitInTicket
				+ ", supervisorAuthorizationRequiredIfKitExtended="
				+ supervisorAuthorizationRequiredIfKitExtended
				+ ", priceRequiredInRefunds=" + priceRequiredInRefunds
				+ ", refundWithRecovering=" + refundWithRecovering
				+ ", centralizedRefund=" + centralizedRefund
				+ ", supervisorAuthorizationRequiredIfRefundNotFound="
				+ supervisorAuthorizationRequiredIfRefundNotFound
				+ ", supervisorAuthorizationRequiredForRefunds="
				+ supervisorAuthorizationRequiredForRefunds
				+ ", supervisorAuthorizationRequiredIfRefundExceedsLimit="
				+ supervisorAuthorizationRequiredIfRefundExceedsLimit
				+ ", allowedTenders=" + allowedTenders 
				+ ", storeAccounty=" + storeAccounty 
				+ ", checkStockToERP=" + checkStockToERP 
				+ ", reserveStockToERP=" + reserveStockToERP
				+ ", enforceReserveStock=" + enforceReserveStock
				+ ", customerOrderRecoveringInStore=" + customerOrderRecoveringInStore
				+ ", customerOrderAvailability=" + customerOrderAvailability
				+ ", firstTicketLimitParameter=" + firstTicketLimitParameter
				+ ", secondTicketLimitParameter=" + secondTicketLimitParameter
				+ ", defaultCategory=" + defaultCategory
				+ ", searchNccERP=" + searchNccERP
				+ ", eauditTimeout=" + eauditTimeout
				+ ", ejEnabled=" + ejEnabled
				+ ", auditEnabled=" + auditEnabled
				+ ", preAuthorizeCreditCardOnBudget=" + preAuthorizeCreditCardOnBudget
				+ ", authorizationEntryMethod=" + authorizationEntryMethod
				+ ", storeCloseMessageExtDisplay=" + storeCloseMessageExtDisplay
				+ ", storeOpenMessageExtDisplay=" + storeOpenMessageExtDisplay
				+ "]";
	}
	
	/**
	 * @param barcodeFormats the barcodeFormats to set
	 */
	public void setBarcodeFormats(List barcodeFormats) {
		this.barcodeFormats = barcodeFormats;
	}
	
	/**
	 * @return the barcodeFormats
	 */
	public List getBarcodeFormats() {
		return barcodeFormats;
	}

	/**
	 * @param itemEntryKeyedCheckDigit true if uses checkDigit para ITEM_ENTRY_MOTOR
	 */
	public void setItemEntryKeyedCheckDigit(boolean itemEntryKeyedCheckDigit) {
		this.itemEntryKeyedCheckDigit = itemEntryKeyedCheckDigit;
	}
	
	/**
	 * @return true if uses checkDigit para ITEM_ENTRY_MOTOR
	 */
	public boolean getItemEntryKeyedCheckDigit() {
		return itemEntryKeyedCheckDigit;
	}
	
	/**
	 * @param itemEntryScannCheckDigit true if uses checkDigit para ITEM_ENTRY_SCANNER
	 */
	public void setItemEntryScannCheckDigit(boolean itemEntryScannCheckDigit) {
		this.itemEntryScannCheckDigit = itemEntryScannCheckDigit;
	}
	
	/**
	 * @return true if uses checkDigit para ITEM_ENTRY_SCANNER
	 */
	public boolean getItemEntryScannCheckDigit() {
		return itemEntryScannCheckDigit;
	}

	/**
	 * @return the reserveInBudget
	 */
	public boolean isReserveInBudget() {
		return reserveInBudget;
	}
	
	public boolean isSearchNccBridge() {
		return searchNccBridge;
	}

	/**
	 * @param reserveInBudget the reserveInBudget to set
	 */
	public void setReserveInBudget(boolean reserveInBudget) {
		this.reserveInBudget = reserveInBudget;
	}

	public String getPasswordHashAlgorithm() {
		return passwordHashAlgorithm;
	}

	public void setPasswordHashAlgorithm(String passwordHashAlgorithm) {
		this.passwordHashAlgorithm = passwordHashAlgorithm;
	}

	public boolean isRefundWithOriginalSalesCustomerRequired() {
		return refundWithOriginalSalesCustomerRequired;
	}

	public void setRefundWithOriginalSalesCustomerRequired(
			boolean refundWithOriginalSalesCustomerRequired) {
		this.refundWithOriginalSalesCustomerRequired = refundWithOriginalSalesCustomerRequired;
	}

	public void setSearchNccBridge(boolean searchNccBridge) {
		this.searchNccBridge = searchNccBridge;
	}

	/**
	 * Has no setter, so this flag only changes through means other than the accessors shown and is
	 * false by default.
	 */
	public boolean isReturnSystemItems() {
		return returnSystemItems;
	}

	private boolean returnSystemItems;

	public boolean isSerializedUnitDropDown() {
		return serializedUnitDropDown;
	}

	public void setSerializedUnitDropDown(boolean serializedUnitDropDown) {
		this.serializedUnitDropDown = serializedUnitDropDown;
	}

	public boolean isWarrantyPriceAsPercentage() {
		return warrantyPriceAsPercentage;
	}

	public void setWarrantyPriceAsPercentage(boolean warrantyPriceAsPercentage) {
		this.warrantyPriceAsPercentage = warrantyPriceAsPercentage;
	}

	/**
	 * Named like a boolean getter but returns the boxed value, which may be null.
	 */
	public Boolean isDisjoinPaymentsPlans() {
		return disjoinPaymentsPlans;
	}

	public void setDisjoinPaymentsPlans(Boolean disjoinPaymentsPlans) {
		this.disjoinPaymentsPlans = disjoinPaymentsPlans;
	}	
	
}
