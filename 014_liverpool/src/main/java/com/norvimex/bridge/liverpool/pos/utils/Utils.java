/*
 * Caches the terminal's current state in static fields, and offers helpers for formatting receipt
 * lines, sorting menu options into kinds and checking per-item discounts. addStandardParams is the
 * entry point. It copies non-empty terminal, session and ticket values from a
 * TerminalLiverpoolRepresentation into the fields, works out the transaction title and the
 * sale/return flags, rebuilds the foreign-currency and pick-mix lists, and then reads colours from
 * the "BPOSCONF" configuration. The getters serve those values to other code until the next call.
 * Since every field is static and shared, a value stays in place until some call overwrites it.
 * The other helpers work only on their arguments, or on the ticket inside the representation
 * passed to them.
 */
package com.norvimex.bridge.liverpool.pos.utils;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.promo.SuggestionData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PickMixData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.FixedDiscountByItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PercentageDiscountByItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.payment.utils.ForeignCurrency;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

	// is pinpad habilitado
	public static boolean IS_PINPAD_HABILITADO = true;

	// ---- Variable data terminal
	private static String storeCode = "";
	private static String terminalCode = "";
	private static String controllerID = "";
	private static String status = "";
	private static String storeName = "";
	private static String operator = "";

	// ----Variables of parameters terminal
	private static String version = "";
	private static String promoVersion = "";
	private static String transactionName = "";
	
	/**
	 * Prefix that getTransactionNameCatalogoExtendido puts in front of the current
	 * transactionName.
	 */
	private static String catalogExtendido ="Catalogo extendido - ";

	// services information
	private static String suggestedColor = null;
	private static String suggestedColorHV = null;
	private static String valueMesa = "";
	private static String valueLinea = "";
	private static String suggestedPromotion = "";
	
	private static Integer transactionType;
	private static Integer transactionSubtypeID;
	private static Integer promoOptionSelected;
	
	// ---- Object of parameters
	private static List storesList;
	private static List promoOptions;
	private static List payments;
	private static List splitTicketsDataMesaMES;
	private static List discounts;
	private static List pickMixDataList;
	private static List reasonSaleReturn;
	/**
	 * Starts as an empty list, and setForeignCurrencyList always replaces it with a new list, so
	 * getForeignCurrencyList never returns null.
	 */
	private static List foreignCurrencyList = new ArrayList();
	private static List refundCausesMkpList;

	/**
	 * Ticket of the current session, replaced on each addStandardParams call that has session
	 * data; most of the ticket-derived fields below are copied from it.
	 */
	private static TicketDataLiverpool ticket;
	private static boolean dilisaNip;

	// ---- variable boolean data terminal
	private static boolean trainingMode;
	private static boolean pickMixEnabled;

	/**
	 * Stays null until addStandardParams or a setter assigns it; addStandardParams sets both flags
	 * to false before reading the ticket.
	 */
	private static Boolean isReturnTrx;
	private static Boolean isSaleTrx;
	private static boolean isUserLoggedIn;// - true = si inicio sesion

	private static boolean isAbonoVUE;
	
	private static DecimalNumber paymentsTotal;
	
	private static boolean trxHipotecaVerde;
	
	private static List rangosTiempoInyeccionLlaves;
	
	private static String valueFee;
	
	public static void addStandardParams(TerminalRepresentation rep) {
		// Casts to the Liverpool representation, so any other TerminalRepresentation subtype fails
		// here with a ClassCastException.
		addStandardParams((TerminalLiverpoolRepresentation) rep);
	}

	public static void addStandardParams(TerminalLiverpoolRepresentation rep) {

		if (rep != null) {
			// Each terminal field is overwritten only when the new value is non-empty, so an empty
			// or null value in rep keeps whatever an earlier call stored.
			if (StringUtils.isNotEmpty(rep.getVersion()))
				Utils.version = rep.getVersion();

			if (StringUtils.isNotEmpty(rep.getPromoVersion()))
				Utils.promoVersion = rep.getPromoVersion();

			if (StringUtils.isNotEmpty(rep.getStoreCode()))
				Utils.storeCode = rep.getStoreCode();

			if (StringUtils.isNotEmpty(rep.getTerminalCode()))
				Utils.terminalCode = rep.getTerminalCode();

			if (StringUtils.isNotEmpty(rep.getControllerID()))
				Utils.controllerID = rep.getControllerID();

			if (StringUtils.isNotEmpty(rep.getStoreStatus()))
				Utils.status = rep.getStoreStatus();

			if (StringUtils.isNotEmpty(rep.getStoreName()))
				Utils.storeName = rep.getStoreName();
			
			if (StringUtils.isNotEmpty(rep.getValueMesa()))
				Utils.valueMesa = rep.getValueMesa();
			
			if (StringUtils.isNotEmpty(rep.getValueLinea()))
				Utils.valueLinea = rep.getValueLinea();
			

			// get sessionData
			// assign parameters sessionData
			trainingMode = false;
			isUserLoggedIn = false;
			SessionData sessionData = rep.getSessionData();
			if (sessionData != null) {
				isUserLoggedIn = (sessionData.getUserNameId() != null);
				if (sessionData.getTrainingMode() != null)
					trainingMode = rep.getSessionData().getTrainingMode();

				if (StringUtils.isNotEmpty(sessionData.getUserName()))
					Utils.operator = sessionData.getUserName();

				// forma de pago
				if ((sessionData.getTendersMenu() != null)
						&& (sessionData
								.getTendersMenu().getOptions() != null)
						&& (sessionData.getTendersMenu().getOptions()
								.size() > 0)) {
					// The foreign-currency list is rebuilt only when the tenders menu has options;
					// otherwise the list from an earlier call stays.
					setForeignCurrencyList(sessionData.getTendersMenu()
							.getOptions());
				}

				// promociones por monto
				Utils.promoOptions = sessionData.getPromoOptions();

				// Both ids are cleared before the flags are computed, so each flag comes out false
				// here; only a ticket can set them again, through validateReturnSale.
				transactionSubtypeID = null;
				transactionType= null;
				
				isSaleTrx = new Boolean((transactionType != null)
						&& (transactionType.intValue() == TransactionSubtypeLiverpool.SALE
								.getCode()));

				isReturnTrx = new Boolean((transactionType!= null)
						&& (transactionType.intValue() != TransactionSubtypeLiverpool.SALE
								.getCode()));

				Utils.transactionName = "";
				suggestedPromotion = "";
				// get first suggestedPromotion
				if ((sessionData.getPromoSuggestions() != null)
						&& (sessionData.getPromoSuggestions().size() > 0)) {
					SuggestionData suggestionData = (SuggestionData) sessionData
							.getPromoSuggestions().get(0);
					suggestedPromotion = suggestionData.getDescriptor();
				}

				// Cleared before the ticket is read, so a session with no ticket leaves
				// paymentsTotal null, while payments, discounts and the pick-mix list keep earlier
				// values.
				paymentsTotal = null;
				ticket = (TicketDataLiverpool) sessionData.getTicket();
				if (ticket != null) {
					setIsAbonoVUE(ticket.isAbonoVUE());
					transactionType= ticket.getTransactionType();
					transactionSubtypeID = ticket.getAdditionalSubType();

					boolean employeeTrx = ticket.isEmployeeTransaction();

					// Must run after transactionType and transactionSubtypeID are copied from the
					// ticket, because validateReturnSale reads both.
					validateReturnSale();

					// Builds a key from the subtype id, then adds suffixes. For example, subtype 5
					// with omnichannel option 2, not OMS, employee transaction gives
					// "5.2.employeeTrx", looked up as "AdditionalSubTypeTitle.5.2.employeeTrx".
					transactionName = transactionSubtypeID.toString();

					

					String institutionalTitle = null;
					/**
					 * obtencion de titulo sub-sub tipo de venta
					 */
					if (ticket != null) {
						if ((ticket.getServiceData() != null) && (ticket.getServiceData().getServiceDescription() != null)){
							institutionalTitle = ticket.getServiceData().getServiceDescription();
						}
						
						// The omnichannel option is added only for non-OMS tickets; OMS tickets
						// get ".oms" in its place, so both parts never appear together.
						if (ticket.getOptionSelectedOmnicanal() != null) {
							if (!ticket.isTrxOms()){
								transactionName += "." + ticket.getOptionSelectedOmnicanal().toString();
							}
						}
						
						
						if (ticket.isTrxOms())
							transactionName += ".oms";
					}
					
					
						if (employeeTrx)
							transactionName += ".employeeTrx";
					
					
					logger.debug("recovered value of transactionName: " + transactionName);
					// The suffixed key is turned into display text here; the service description,
					// if any, is added after the lookup so it never becomes part of the key.
					transactionName = Messages.get("AdditionalSubTypeTitle."
								+ transactionName);
					
					if (institutionalTitle != null){
						transactionName += " "+institutionalTitle;
					}
					
					

					logger.debug("recovered value of transactionName in messages "
							+ transactionName);
					

					payments = ticket.getPayments();

					splitTicketsDataMesaMES = ticket.getSplitTicketsDataMesaMES();

					discounts = ticket.getDiscounts();

					paymentsTotal = ticket.getPaymentsTotal();

					promoOptionSelected = ticket.getPromoOptionSelected();
					
					// Rebuilds pickMixDataList from the ticket items; the ticket's item list must
					// be non-null.
					updateItemMagnitudesMap(ticket.getItems());

					setTrxHipotecaVerde(ticket.isTrxHipotecaVerde());

				}

			}

			/*
			 * Storeslist
			 */
			if (rep.getStoresList() != null) {
				// Stores list, return reasons and marketplace refund causes are replaced only when
				// present and non-empty, so earlier values survive an empty menu.
				storesList = rep.getStoresList();
			}
			// reason sale/return
			if ((rep.getReasonSaleReturnMenu() != null)
					&& (rep.getReasonSaleReturnMenu().getOptions().size() > 0)) {
				reasonSaleReturn = rep.getReasonSaleReturnMenu()
						.getOptions();
			}
			// list mkp refunds
			if ((rep.getRefundCausesMkp() != null)
					&& (rep.getRefundCausesMkp().getOptions()
							.size() > 0)) {
				refundCausesMkpList = rep.getRefundCausesMkp()
						.getOptions();
			}

			pickMixEnabled = rep.isPickMixEnabled();

			// Runs last, on every call where rep is non-null, whatever the session held.
			setOtherParamsByConfiguration();

		}
	}

	public static void validateReturnSale() {
		// isSaleTrx starts false. A RETURN type sets both flags true and stops. A SALE type whose
		// subtype is neither promass card payment code sets sale true and return false. Any other
		// case leaves isReturnTrx as it was. transactionType must be non-null, and
		// transactionSubtypeID too when the type is SALE.
		isSaleTrx = Boolean.FALSE;

		if (transactionType.intValue() == TransactionSubtypeLiverpool.RETURN
				.getCode()) {
			isReturnTrx = Boolean.TRUE;
			isSaleTrx = Boolean.TRUE;
			return;
		}

		if (transactionType.intValue() == TransactionSubtypeLiverpool.SALE
				.getCode()
				&& transactionSubtypeID.intValue() != TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD
						.getCode()
				&& transactionSubtypeID.intValue() != TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD
						.getCode()) {
			isReturnTrx = Boolean.FALSE;
			isSaleTrx = Boolean.TRUE;
		}
	}

	private static void setOtherParamsByConfiguration() {

		// Reads the shared "BPOSCONF" configuration; each colour is replaced only when the
		// configured value is non-empty, so the fields stay null if the configuration never sets
		// them.
		XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS
				.getInstance().getConfig("BPOSCONF");

		if (StringUtils.isNotEmpty(posConf.getBposConfigurator()
				.getSuggestedColor())) {
			Utils.suggestedColor = posConf.getBposConfigurator()
					.getSuggestedColor();
		}
		if (StringUtils.isNotEmpty(posConf.getBposConfigurator()
				.getSuggestedColorHv())) {
			Utils.suggestedColorHV = posConf.getBposConfigurator()
					.getSuggestedColorHv();
		}
	}

	/*****************************************************************************
	 * 
	 * Get/Set de Variables
	 * 
	 *****************************************************************************/

	public static TicketDataLiverpool getTicket() {
		return ticket;
	}

	public static void setTicket(TicketDataLiverpool ticket) {
		Utils.ticket = ticket;
	}

	public static String getStoreCode() {
		return storeCode;
	}

	public static void setStoreCode(String storeCode) {
		Utils.storeCode = storeCode;
	}

	public static String getTerminalCode() {
		return terminalCode;
	}

	public static void setTerminalCode(String terminalCode) {
		Utils.terminalCode = terminalCode;
	}

	public static String getControllerID() {
		return controllerID;
	}

	public static void setControllerID(String controllerID) {
		Utils.controllerID = controllerID;
	}

	public static String getStatus() {
		return status;
	}

	public static void setStatus(String status) {
		Utils.status = status;
	}

	public static String getStoreName() {
		return storeName;
	}

	public static void setStoreName(String storeName) {
		Utils.storeName = storeName;
	}

	public static String getOperator() {
		return operator;
	}

	public static void setOperator(String operator) {
		Utils.operator = operator;
	}

	public static String getVersion() {

		// Joins the two version strings. For example, version "1.2" and promoVersion "P3" give
		// "1.2 - P3", while an empty or null version gives just "P3".
		return (((version != null) && !version.equals("")) ? version + " - "
				: "")
				+ promoVersion;
	}

	public static void setVersion(String version) {
		Utils.version = version;
	}

	public static String getPromoVersion() {
		return promoVersion;
	}

	public static void setPromoVersion(String promoVersion) {
		Utils.promoVersion = promoVersion;
	}

	public static String getSuggestedColor() {
		return suggestedColor;
	}

	public static void setSuggestedColor(String suggestedColor) {
		Utils.suggestedColor = suggestedColor;
	}

	public static String getValueMesa() {
		return valueMesa;
	}

	public static void setValueMesa(String valueMesa) {
		Utils.valueMesa = valueMesa;
	}

	public static String getValueLinea() {
		return valueLinea;
	}

	public static void setValueLinea(String valueLinea) {
		Utils.valueLinea = valueLinea;
	}

	public static String getSuggestedPromotion() {
		return suggestedPromotion;
	}

	public static void setSuggestedPromotion(String suggestedPromotion) {
		Utils.suggestedPromotion = suggestedPromotion;
	}

	public static List getPromoOptions() {
		return promoOptions;
	}

	public static void setPromoOptions(List promoOptions) {
		Utils.promoOptions = promoOptions;
	}

	public static List getStoresList() {
		return storesList;
	}

	public static void setStoresList(List storesList) {
		Utils.storesList = storesList;
	}

	/**
	 * 
	 * @return boolean - true si esta en modo entrenamiento
	 */
	public static boolean getTrainingMode() {
		return trainingMode;
	}

	public static void setTrainingMode(boolean trainingMode) {
		Utils.trainingMode = trainingMode;
	}

	/**
	 * Arma el listado de monedas extranjeras a partir de las formas de pago
	 * 
	 * @param tendersMenu
	 */
	public static void setForeignCurrencyList(List tendersMenu) {
		// Always starts a new list, so currencies from a previous tenders menu never carry over.
		foreignCurrencyList = new ArrayList();

		// se recorre info de forma de pago
		for (Iterator tenderOpt = tendersMenu.iterator(); tenderOpt.hasNext();) {

			OptionMenu option = (OptionMenu) tenderOpt.next();

			DecimalNumber exchangeRate = MessageToDeviceUtils
					.getForeignExchangeRate(option);

			// An option becomes a currency only when it has both a "foreignCurrency" property and
			// an exchange rate; ordinary tenders fail one of the tests and are skipped.
			String foreignCurrencyCode = (String) option
					.getExtendedProperties().get("foreignCurrency");
			if ((foreignCurrencyCode != null) && (exchangeRate != null)) {
				ForeignCurrency foreignCurrency = new ForeignCurrency();
				foreignCurrency.setId(option.getId());
				foreignCurrency.setName(option.getOptionName());

				foreignCurrency.setExchangeRate(exchangeRate);

				// Such options are expected to carry an "isEnabled" Boolean, since it is unboxed
				// with no null check; a false value marks the currency as disabled.
				Boolean isEnabled = (Boolean) option.getExtendedProperties()
						.get("isEnabled");

				foreignCurrency.setDisabled(!isEnabled.booleanValue());
				foreignCurrencyList.add(foreignCurrency);
			}
		}
	}

	/**
	 * Se obtiene el data foreign currency por id
	 * 
	 * @param foreignCurrencyID
	 */
	public static ForeignCurrency getForeignCurrencyData(
			Integer foreignCurrencyID) {
		// Linear search by id over the cached list; returns the first match, or null when nothing
		// matches. foreignCurrencyID must be non-null, because equals is called on it.
		List foreignCurrencyList = getForeignCurrencyList();
		if ((foreignCurrencyList != null) && (!foreignCurrencyList.isEmpty())) {

			// See for each forma de pago
			for (Iterator iterator = foreignCurrencyList.iterator(); iterator
					.hasNext();) {
				ForeignCurrency foreignCurrency = (ForeignCurrency) iterator
						.next();
				if (foreignCurrencyID.equals(foreignCurrency.getId())) {
					return foreignCurrency;
				}
			}

		}
		return null;
	}

	public static List getForeignCurrencyList() {
		return foreignCurrencyList;
	}

	public static Boolean getIsReturnTrx() {
		return isReturnTrx;
	}

	public static void setIsReturnTrx(Boolean isReturnTrx) {
		Utils.isReturnTrx = isReturnTrx;
	}

	public static Boolean getIsSaleTrx() {
		return isSaleTrx;
	}

	public static void setIsSaleTrx(Boolean isSaleTrx) {
		Utils.isSaleTrx = isSaleTrx;
	}

	public static boolean isPickMixEnabled() {
		return pickMixEnabled;
	}

	public static void setPickMixEnabled(boolean pickMixEnabled) {
		Utils.pickMixEnabled = pickMixEnabled;
	}

	public static List getPickMixDataList() {
		return pickMixDataList;
	}

	public static void setPickMixDataList(List itemMagnitudes) {
		pickMixDataList = itemMagnitudes;
	}

	private static void updateItemMagnitudesMap(List items) {
		// Local list that shadows the field; it is published through setPickMixDataList only after
		// the loop.
		List pickMixDataList = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			ItemTicketLiverpoolData itemData = (ItemTicketLiverpoolData) it.next();
			// Items flagged by either isVoid or isVoided are left out, so only live items get a
			// PickMixData.
			if (!itemData.isVoid()) {
				if (!itemData.isVoided()) {
					PickMixData pickMixData = new PickMixData(itemData);
					pickMixDataList.add(pickMixData);
				}
			}
		}
		setPickMixDataList(pickMixDataList);
	}

	public static Integer getTransactionType() {
		return transactionType;
	}

	public static void setTransactionType(Integer transactionType) {
		Utils.transactionType = transactionType;
	}

	public static Integer getTransactionSubtypeID() {
		return transactionSubtypeID;
	}

	public static void setTransactionSubtypeID(Integer transactionSubtypeID) {
		Utils.transactionSubtypeID = transactionSubtypeID;
	}

	public static Integer getPromoOptionSelected() {
		return promoOptionSelected;
	}

	public static void setPromoOptionSelected(Integer promoOptionSelected) {
		Utils.promoOptionSelected = promoOptionSelected;
	}

	public static boolean isUserLoggedIn() {
		return isUserLoggedIn;
	}

	public static void setUserLoggedIn(boolean isUserLoggedIn) {
		Utils.isUserLoggedIn = isUserLoggedIn;
	}

	public static boolean isIsAbonoVUE() {
		return isAbonoVUE;
	}

	public static void setIsAbonoVUE(boolean isAbonoVUE) {
		Utils.isAbonoVUE = isAbonoVUE;
	}

	/**
	 * Se obtiene el listado de razones de devolucion de ticket venta
	 */
	public static List getReasonValues() {
		// Returns a new list holding the same elements, so callers can change the list without
		// touching the cached menu; the result is empty, never null, when no reasons are stored.
		List values = new ArrayList();
		if ((reasonSaleReturn != null) && (!reasonSaleReturn.isEmpty())) {
			for (Iterator it = reasonSaleReturn.iterator(); it.hasNext();) {
				values.add(it.next());
			}
		}
		return values;
	}

	/**
	 * Se obtiene el listado de razones de devolucion mkp
	 */
	public static List getRefundCausesMkp() {
		// Same copying rule as getReasonValues: a new list, empty when no refund causes are
		// cached.
		List values = new ArrayList();
		if ((refundCausesMkpList != null) && (!refundCausesMkpList.isEmpty())) {
			for (Iterator it = refundCausesMkpList.iterator(); it.hasNext();) {
				values.add(it.next());
			}
		}
		return values;
	}

	public static List getPayments() {
		return payments;
	}

	public static void setPayments(List payments) {
		Utils.payments = payments;
	}

	public static List getSplitTicketsDataMesaMES() {
		return splitTicketsDataMesaMES;
	}

	public static void setSplitTicketsDataMesaMES(
			List splitTicketsDataMesaMES) {
		Utils.splitTicketsDataMesaMES = splitTicketsDataMesaMES;
	}

	public static List getDiscounts() {
		return discounts;
	}

	public static void setDiscounts(List discounts) {
		Utils.discounts = discounts;
	}

	public static String getTransactionName() {
		return transactionName;
	}

	public static String getTransactionNameCatalogoExtendido() {
		// Reads transactionName as it is at the moment of the call, so it reflects the last
		// addStandardParams or setTransactionName.
		return catalogExtendido + transactionName;
	}

	public static void setTransactionName(String transactionName) {
		Utils.transactionName = transactionName;
	}

	public static DecimalNumber getPaymentsTotal() {
		return paymentsTotal;
	}

	public static void setPaymentsTotal(DecimalNumber paymentsTotal) {
		Utils.paymentsTotal = paymentsTotal;
	}

	/**
	 * Metodo para obtener el ultimo campo de informacion adicional asi como las
	 * posiciones de la lista de campo
	 * 
	 * @param frd
	 */
	public static FieldRequestData getLastFieldInformation(FieldRequestData frd) {
		// Marks positions in place. The parent frd gets index 0, and each entry of
		// "additionalFields" gets its own list position, so the parent and the first additional
		// field both carry 0. Nothing is marked when the list is absent.
		if (frd.getAdditionalInformation().get("additionalFields") != null) {
			List additionalFields = (List) frd.getAdditionalInformation().get(
					"additionalFields");
			int i = 0;
			frd.getAdditionalInformation().put("index", new Integer(i));
			for (i = 0; i < additionalFields.size(); i++) {
				FieldRequestData additionalField = (FieldRequestData) additionalFields
						.get(i);
				additionalField.getAdditionalInformation().put("index",
						new Integer(i));
			}
		}
		return frd;
	}

	/**
	 * Se obtiene el mensaje de confirmacion a presentar en base al parametro
	 * multiType del field request data recibido
	 * 
	 * @param lastField
	 */

	public static String getConfirmData(FieldRequestData lastField) {

		// Maps the field's "multiType" to a confirmation message key. The three invoice kinds
		// ("invoice", "foreignInvoice", "genericInvoice", "searchDataClientInvoice") all give
		// "confirmDataInvoice".
		String multiType = (lastField != null) ? (String) lastField
				.getAdditionalInformation().get("multiType") : null;
		if ((lastField != null) && (multiType != null)) {
			if (multiType.equals("invoice")
					|| multiType.equals("foreignInvoice")) {
				return "confirmDataInvoice";
			} else if (multiType.equals("invoice")
					|| multiType.equals("genericInvoice")) {
				return "confirmDataInvoice";
			} else if (multiType.equals("invoice")
					|| multiType.equals("searchDataClientInvoice")) {
				return "confirmDataInvoice";
			} else if (multiType.equals("cliente")) {
				return "confirmDataCliente";
			} else if (multiType.equals("direccionCliente1")) {
				return "confirmDataDireccionCliente1";
			} else if (multiType.equals("direccionCliente2")) {
				return "confirmDataDireccionCliente2";
			} else if (multiType.equals("warrantyData")) {
				return "confirmDataWarranty";
			} else if (multiType.equals("addCustomer")) {
				return "confirmDataSearchCustomer";
			} else if (multiType.equals("updateCustomer")) {
				return "confirmUpdateDataCustomer";
			} else if (multiType.equals("formSamsungCare")) {
				return "confirmDataCare";
			}
		}
		// Fallback for a null field, a missing multiType or an unlisted one: the field's own
		// "confirmData" entry if present, otherwise the literal "confirmData".
		String confirmData = (String) (lastField != null ? lastField
				.getAdditionalInformation("confirmData") : null);
		return (confirmData == null ? "confirmData" : confirmData);
	}

	/**
	 * Identifica el tipo de venta
	 * 
	 * @param optionID
	 * @return selectType: 0=undefined 1=venta 2=devolucion 4=otros
	 */
	public static String getSelectType(Integer optionID) {

		// optionID must be non-null. The order matters because isSpecialMenu is true for almost
		// every id: sales and returns must be tested first, and only PAYMENT_ON_ACCOUNT and
		// TERMINAL_CLOSE that are not sales or returns come out as "0".
		int idOpcion = optionID.intValue();
		if (isSales(idOpcion)) {
			return "1";
		} else if (isReturn(idOpcion)) {
			return "2";
		} else if (isSpecialMenu(idOpcion)) {
			return "4";
		} else {
			return "0";
		}
	}

	public static boolean isSpecialMenu(int idOpcion) {
		// Returns false only for the two listed codes and true for any other id, including ids
		// that match no subtype.
		if (idOpcion == TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT
				.getCode()
				|| idOpcion == TransactionSubtypeLiverpool.TERMINAL_CLOSE
						.getCode()) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isSales(int idOption) {
		// An id counts as a sale when its Liverpool subtype exists and its parent subtype has the
		// base SALE code; unknown ids and subtypes with no parent give false.
		TransactionSubtypeLiverpool transactionSubtype = TransactionSubtypeLiverpool
				.getSubtypeLiverpool(idOption);
		if ((transactionSubtype != null)
				&& (transactionSubtype.getParentOther() != null)
				&& (transactionSubtype.getParentOther().getCode() == TransactionSubtype.SALE
						.getCode())) {
			return true;
		}
		return false;
	}

	public static boolean isReturn(int idOption) {
		// Same test as isSales, but against the base RETURN code.
		TransactionSubtypeLiverpool transactionSubtype = TransactionSubtypeLiverpool
				.getSubtypeLiverpool(idOption);
		if ((transactionSubtype != null)
				&& (transactionSubtype.getParentOther() != null)
				&& (transactionSubtype.getParentOther().getCode() == TransactionSubtype.RETURN
						.getCode())) {
			return true;
		}
		return false;
	}

	/**
	 * Formatea una linea con datos y un valor.
	 * 
	 * @param data1.-
	 *            Dato 1 de la linea
	 * @param amount.-
	 *            monto que se imprimira al final de la linea
	 * @param length.-
	 *            Largo de la linea
	 * @return formateo de linea
	 */
	public static String formateaLinea(String data1, DecimalNumber amount,
			int length) {
		// Passes canceled as true, so with this overload a positive amount is printed with a minus
		// sign.
		return formateaLinea(data1, "", amount, length, true);
	}

	/**
	 * Formatea una linea con datos y un valor.
	 * 
	 * @param data1.-
	 *            Dato 1 de la linea
	 * @param amount.-
	 *            monto que se imprimira al final de la linea
	 * @param length.-
	 *            Largo de la linea
	 * @param isnegativo.-
	 *            indica si el monto se imprime en negativo (true) o positivo
	 *            (false)
	 * @return formateo de linea
	 */
	public static String formateaLinea(String data1, DecimalNumber amount,
			int length, boolean isnegativo) {
		return formateaLinea(data1, "", amount, length, isnegativo);
	}

	/**
	 * Formatea una linea con datos y un valor.
	 * 
	 * @param data1.-
	 *            Dato 1 de la linea
	 * @param data2.-
	 *            Dato 2 de la linea
	 * @param amount.-
	 *            monto que se imprimira al final de la linea
	 * @param length.-
	 *            Largo de la linea
	 * @param canceled.-
	 *            indica si un monto positivo se imprime en negativo
	 * @return formateo de linea
	 */
	public static String formateaLinea(String data1, String data2,
			DecimalNumber amount, int length, boolean canceled) {
		// The amount sits at the right end and the text fills the space to its left. If the
		// formatted amount is "12.50", resultMonto is "  $ 12.50" (9 characters); for length 20
		// that leaves free = 11.
		String result = "";
		String resultMonto = "";
		if (data1 == null) {
			data1 = "";
		}
		data1 = data1.trim();
		if (data2 == null) {
			data2 = "";
		}
		data2 = data2.trim();

		int adicional = 0;

		if ((data1.length() > 0) && (data2.length() > 0)) {
			// The single space between the two data parts counts toward the width in the pending
			// calculation.
			adicional = 1; // agrega espacio entre datos
		}

		DecimalNumber montoTemp = null;
		if (amount != null) {
			montoTemp = amount;
		}

		if (montoTemp != null) {
			String signo = " ";
			// signo negativo para montos positivos cuando se solicita
			if ((montoTemp.doubleValue() > 0) && (canceled)) {
				signo = "-";
			}
			resultMonto = " " + signo + "$ "
					+ FormatUtilsLiverpool.formatDec(montoTemp, null).trim();
		}

		int free = length - resultMonto.length();
		// pending is how many characters the text is over its space. For example, data1
		// "ABCDEFGHIJ" (10) and data2 "KLMNOP" (6) with free 11 give 10 + 6 + 1 - 11 = 6, so data1
		// is cut to "ABCD" and the line reads "ABCD KLMNOP" followed by the amount.
		int pending = data1.length() + data2.length() + adicional - free;
		if (pending > 0) {
			if (pending < data1.length()) {
				data1 = data1.substring(0, data1.length() - pending);
			} else {
				data1 = "";
				int substring = (data2.length() > free ? free : data2.length());
				data2 = data2.substring(0, substring);
			}
		}

		// The text part is padded to exactly free characters, so when it fits the whole line
		// equals length and amounts line up in a column.
		if (data1.length() == 0) {
			result = StringUtils.rightPad(data2, free) + resultMonto;
		} else if (data2.length() == 0) {
			result = StringUtils.rightPad(data1, free) + resultMonto;
		} else {
			result = StringUtils.rightPad(data1 + " " + data2, free)
					+ resultMonto;
		}

		return result;
	}

	/**
	 * Se verifica si el field request data solicita no Anular la trx
	 * 
	 * @param lastField
	 */
	public static boolean anularTarjetaPrepago(FieldRequestData lastField) {
		// True only when the field's extra information holds "noAnular" as Boolean true; a missing
		// field, missing map, missing key or false value all give false.
		if ((lastField != null)
				&& (lastField.getAdditionalInformation() != null)) {
			Boolean flagAnular = (Boolean) lastField.getAdditionalInformation()
					.get("noAnular");
			if ((flagAnular != null) && (flagAnular.booleanValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * generica para identificar si el listado de componentes es utilizado
	 * para crear
	 * 
	 * @param field
	 * @param extraArgs
	 */
	public static void getCreateField(String field, Map extraArgs) {

		// Puts a create flag into the caller's map for the three listed field names; any other
		// name leaves extraArgs unchanged. field must be non-null.
		if (field.equals("omnicanalClienteSelected")) {
			extraArgs.put("createCustomer", Boolean.TRUE);
		} else if (field.equals("calleSelected")) {
			extraArgs.put("createCalle", Boolean.TRUE);
		} else if (field.equals("omnicanalDireccionClienteSelected")) {
			extraArgs.put("createDireccion", Boolean.TRUE);
		}
	}

	/**
	 * true - si se habilita el uso del menu descuento por item
	 */
	public static boolean isFixedDiscountByItem(TerminalRepresentation rep) {
		// Any transaction that is not a RETURN and whose subtype is not DISPOSICION_EFECTIVO
		// returns true at once. Only returns, or the cash-disposal subtype, go on to the
		// configured list, which rep must hold as a TerminalLiverpoolRepresentation.
		TicketDataLiverpool ticket = (TicketDataLiverpool) rep.getSessionData()
				.getTicket();
		// validar tipo y subtipo de trx devolucion y disposicion de efectivo
		if ((ticket.getTransactionType().intValue() != TransactionSubtypeLiverpool.RETURN
				.getCode())
				&& (ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO
						.getCode())) {
			return true;
		}

		FixedDiscountByItem fixedDiscount = (FixedDiscountByItem) ((TerminalLiverpoolRepresentation) rep)
				.getDiscountsbyItem().get("fixedDiscountByItem");

		if ((fixedDiscount != null) && (fixedDiscount.getTransactions() != null)) {
			// The configured value is a comma-separated list of subtype ids. For example, "3,7"
			// with ticket subtype 7 gives true; an entry with spaces such as " 9" fails isNumeric
			// and is skipped.
			String[] transactionsFixedDiscount = fixedDiscount
					.getTransactions().split(",");

			// se recorren los tipos de trx que son permitidas para descuento
			// por item
			for (int i = 0; i < transactionsFixedDiscount.length; i++) {
				String transDisc = transactionsFixedDiscount[i];

				// validar si es numerico la data en la posicion del array
				if (StringUtils.isNumeric(transDisc)) {
					// validar que el subtipo de la trx sea igual al subtipo
					// permitido
					if (Integer.parseInt(transDisc) == ticket
							.getAdditionalSubType().intValue()) {
						return true;
					}
				}
			}

		}

		return false;
	}

	/**
	 * true - si se habilita el uso del menu descuento por item por porcentaje
	 */
	public static boolean isPercentageDiscountByItem(TerminalRepresentation rep) {
		// Same rule as isFixedDiscountByItem, but it reads the "percentageDiscountByItem" entry of
		// the discounts map.
		TicketDataLiverpool ticket = (TicketDataLiverpool) rep.getSessionData()
				.getTicket();
		// validar tipo y subtipo de trx devolucion y disposicion de efectivo
		if ((ticket.getTransactionType().intValue() != TransactionSubtypeLiverpool.RETURN
				.getCode())
				&& (ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO
						.getCode())) {
			return true;
		}

		PercentageDiscountByItem percentageItem = (PercentageDiscountByItem) ((TerminalLiverpoolRepresentation) rep)
				.getDiscountsbyItem().get("percentageDiscountByItem");

		if ((percentageItem != null)
				&& (percentageItem.getTransactions() != null)) {
			String[] transactionsPercentageDiscount = percentageItem
					.getTransactions().split(",");

			// se recorren los tipos de trx que son permitidas para descuento
			// por item
			for (int i = 0; i < transactionsPercentageDiscount.length; i++) {
				String transDisc = transactionsPercentageDiscount[i];

				// validar si es numerico la data en la posicion del array
				if (StringUtils.isNumeric(transDisc)) {
					// validar que el subtipo de la trx sea igual al subtipo
					// permitido
					if (Integer.parseInt(transDisc) == ticket
							.getAdditionalSubType().intValue()) {
						return true;
					}
				}
			}

		}

		return false;

	}

	public static List getRefundCausesMkpList() {
		return refundCausesMkpList;
	}

	public static void setRefundCausesMkpList(List refundCausesMkpList) {
		Utils.refundCausesMkpList = refundCausesMkpList;
	}

	/**
	 * @param e
	 * @return true: cuando tenga opcion de PPAD
	 */
	public static boolean validateDevicePPAD(
			BcAdditionalDataRequiredException e) {

		// The instanceof test also rejects a null representation. Only the first field request is
		// checked: the result is true when its "activeDevice" list holds the text of
		// EntryMethodData.PPAD.
		if ((e != null)
				&& (e.getAdditionalDataRepresentation() instanceof AdditionalDataRepresentation)) {
			AdditionalDataRepresentation rep = e
					.getAdditionalDataRepresentation();
			if ((rep != null) && (rep.getFieldRequests() != null)
					&& (rep.getFieldRequests().size() > 0)) {
				// se obtiene el fieldrequest de datos para generar el menu
				// campo 0
				FieldRequestData frd = (FieldRequestData) rep
						.getFieldRequests().get(0);

				List listDevices = (List) frd.getAdditionalInformation(
						"activeDevice");

				if (listDevices != null) {
					Iterator iDevices = listDevices.iterator();
					while (iDevices.hasNext()) {
						String device = (String) iDevices.next();

						if (device.equals(EntryMethodData.PPAD.toString())) {
							return true;
						}

					}
				}

			}
		}

		return false;
	}

	/******************************************************************************
	 * Getters and Setters sobre Terminal Info
	 *****************************************************************************/

	public static Logger	logger	= LoggerFactory.getLogger(Utils.class);

	public static boolean isDilisaNip() {
		return dilisaNip;
	}

	public static void setDilisaNip(boolean dilisaNip) {
		Utils.dilisaNip = dilisaNip;
	}

	public static boolean isTrxHipotecaVerde() {
		return trxHipotecaVerde;
	}

	public static void setTrxHipotecaVerde(boolean trxHipotecaVerde) {
		Utils.trxHipotecaVerde = trxHipotecaVerde;
	}

	public static String getSuggestedColorHV() {
		return suggestedColorHV;
	}

	public static List getRangosTiempoInyeccionLlaves() {
		return rangosTiempoInyeccionLlaves;
	}

	public static void setRangosTiempoInyeccionLlaves(List rangosTiempoInyeccionLlaves) {
		Utils.rangosTiempoInyeccionLlaves = rangosTiempoInyeccionLlaves;
	}

	public static String getValueFee() {
		return valueFee;
	}

	public static void setValueFee(String valueFee) {
		Utils.valueFee = valueFee;
	}
}
