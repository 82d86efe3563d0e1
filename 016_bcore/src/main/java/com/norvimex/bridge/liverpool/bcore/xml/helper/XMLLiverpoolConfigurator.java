/*
 * Reads the bridge configuration from an XML file into one LiverpoolConfiguration object and
 * answers lookups against it. initialize first sets up an XStream instance with element names,
 * attribute-mapped fields and one implicit collection, then parses the file at configuratorPath
 * and runs processDepartments on each duty-free store. configureObjects later searches the loaded
 * response codes or gift-registry event types by id and copies the match into an object the caller
 * puts in the map. The path must be set before initialize runs, and initialize must have loaded a
 * configuration before configureObjects or the getters are used.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.entities.PickMixFlow;
import com.norvimex.bridge.liverpool.bcore.entities.SnackBar;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalSnackBar;
import com.norvimex.bridge.liverpool.bcore.entities.business.ExcludedDeptos;
import com.norvimex.bridge.liverpool.bcore.entities.business.TipoCrm;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.LiverpoolItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.MonederoRango;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.norvimex.bridge.liverpool.bcore.xml.config.Agency;
import com.norvimex.bridge.liverpool.bcore.xml.config.Amex;
import com.norvimex.bridge.liverpool.bcore.xml.config.AreaSeccionMundoGourmet;
import com.norvimex.bridge.liverpool.bcore.xml.config.AreaSeccionRestaurant;
import com.norvimex.bridge.liverpool.bcore.xml.config.Bank;
import com.norvimex.bridge.liverpool.bcore.xml.config.BrightStar;
import com.norvimex.bridge.liverpool.bcore.xml.config.ClasifStoreType;
import com.norvimex.bridge.liverpool.bcore.xml.config.DescriptorTienda;
import com.norvimex.bridge.liverpool.bcore.xml.config.DilisaFactor;
import com.norvimex.bridge.liverpool.bcore.xml.config.DiscountType;
import com.norvimex.bridge.liverpool.bcore.xml.config.DutyfreeStore;
import com.norvimex.bridge.liverpool.bcore.xml.config.EICInvalidDepartment;
import com.norvimex.bridge.liverpool.bcore.xml.config.EnabledTransaction;
import com.norvimex.bridge.liverpool.bcore.xml.config.EntertainmentCardVariableAmount;
import com.norvimex.bridge.liverpool.bcore.xml.config.EventType;
import com.norvimex.bridge.liverpool.bcore.xml.config.HiddenFunctionality;
import com.norvimex.bridge.liverpool.bcore.xml.config.Installment;
import com.norvimex.bridge.liverpool.bcore.xml.config.InvoiceTransaction;
import com.norvimex.bridge.liverpool.bcore.xml.config.ItemDiscount;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolAccount;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolTender;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolTerminal;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolTransactionType;
import com.norvimex.bridge.liverpool.bcore.xml.config.MotoPlan;
import com.norvimex.bridge.liverpool.bcore.xml.config.OkCodeType;
import com.norvimex.bridge.liverpool.bcore.xml.config.PickMix;
import com.norvimex.bridge.liverpool.bcore.xml.config.PlanTarifario;
import com.norvimex.bridge.liverpool.bcore.xml.config.PromoPaymentPromotions;
import com.norvimex.bridge.liverpool.bcore.xml.config.RangeElectronicInvoiceDisabledWallet;
import com.norvimex.bridge.liverpool.bcore.xml.config.RefundCause;
import com.norvimex.bridge.liverpool.bcore.xml.config.ResponseCode;
import com.norvimex.bridge.liverpool.bcore.xml.config.SeccionQps;
import com.norvimex.bridge.liverpool.bcore.xml.config.SeguridadVentaMonedero;
import com.norvimex.bridge.liverpool.bcore.xml.config.ServiceTransaction;
import com.norvimex.bridge.liverpool.bcore.xml.config.StoreForeignCurrency;
import com.norvimex.bridge.liverpool.bcore.xml.config.TdaDev;
import com.norvimex.bridge.liverpool.bcore.xml.config.TenderPlan;
import com.norvimex.bridge.liverpool.bcore.xml.config.TerminalDesayunoEmpleado;
import com.norvimex.bridge.liverpool.bcore.xml.config.TipoCheque;
import com.norvimex.bridge.liverpool.bcore.xml.config.UpcItunes;
import com.norvimex.bridge.liverpool.bcore.xml.config.VillaNevada;
import com.norvimex.bridge.liverpool.bcore.xml.config.VillaNevadaItem;
import com.norvimex.bridge.liverpool.bcore.xml.config.VwAllowedPrefix;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The parsed configuration, the path it came from and the XStream instance are kept in fields, so
 * one instance holds one loaded configuration at a time.
 */
public class XMLLiverpoolConfigurator implements IConfigurator {

	/**
	 * Category value that makes configureObjects look in the response-code actions list.
	 */
	public static final int RESPONSE_CODE_CATEGORY = 20;
	/**
	 * Category value that makes configureObjects look in the gift-registry event types list.
	 */
	public static final int MESA_REGALO_EVENT_TYPE_CATEGORY = 21;
	private static final Logger logger = LoggerFactory
			.getLogger(com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator.class);
	/**
	 * Holds the result of the last successful parse; it stays null until initialize reads the
	 * file, and the protected setter can replace it.
	 */
	public LiverpoolConfiguration liverpoolConfiguration;
	/**
	 * Plain flag with a getter and setter; nothing else in this class reads it.
	 */
	public boolean laboratoryTerminal;
	/**
	 * File system path handed straight to FileInputStream in initialize, so it must be set
	 * beforehand.
	 */
	public String configuratorPath;
	/**
	 * Created fresh on each initialize call, so mappings from an earlier call are never carried
	 * over.
	 */
	private XStream xstream = null;

	/**
	 * Does no setup; all work waits for initialize, which needs configuratorPath.
	 */
	public XMLLiverpoolConfigurator() {

	}

	/**
	 * All aliases and attribute mappings are registered before fromXML is called, because XStream
	 * applies only the mappings it knows when it reads; a mapping added after the parse has no
	 * effect on the loaded object.
	 */
	public void initialize() {
		this.xstream = new XStream();
		// XStream's type permission check only lets types matching this package pattern be built
		// from the XML, besides the types XStream permits on its own.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		// Registered before parsing so it takes part in reading every value it handles in the
		// file.
		this.xstream.registerConverter(new IntConverter());
		// The XML root element must be named liverpoolConfiguration for the cast after fromXML to
		// succeed.
		this.xstream.alias("liverpoolConfiguration",
				LiverpoolConfiguration.class);
		this.xstream.alias("liverpoolTender",
				LiverpoolTender.class);
		
		this.xstream.alias("liverpoolTerminal",
				LiverpoolTerminal.class);
		
		this.xstream.alias("account",
				LiverpoolAccount.class);
		
		this.xstream.alias("item",
				LiverpoolItem.class);
		
		// Both type and subtype elements build LiverpoolTransactionType objects, so the same class
		// can appear at two nesting levels under different tag names.
		this.xstream.alias("type",
				LiverpoolTransactionType.class);
		
		this.xstream.alias("subtype",
				LiverpoolTransactionType.class);
		
		this.xstream.alias("tenderPlan",
				TenderPlan.class);
		
		this.xstream.alias("installment",
				Installment.class);
	
		this.xstream.alias("transaction",
				EnabledTransaction.class);
		
		this.xstream.alias("discountType",
				DiscountType.class);
		
		this.xstream.alias("responseCode",
				ResponseCode.class);
		
		// Each action element is read as a plain String; together with the implicit collection on
		// ResponseCode.actions, repeated action tags fill that list directly.
		this.xstream.alias("action",
				String.class);

		this.xstream.alias("bank",
				Bank.class);

		this.xstream.alias("eventType",
				EventType.class);

		this.xstream.alias("agency",
				Agency.class);

		this.xstream.alias("dilisaFactor",
				DilisaFactor.class);

		// refundCause and refundCauseWeb both map to RefundCause, so two lists in the file share
		// one element type.
		this.xstream.alias("refundCause",
				RefundCause.class);
		
		this.xstream.alias("refundCauseWeb",
				RefundCause.class);

		this.xstream.alias("motoPlan",
				MotoPlan.class);

		this.xstream.alias("dutyfreeStore",
				DutyfreeStore.class);

		this.xstream.alias("itemDiscount",
				ItemDiscount.class);
		
		this.xstream.alias("amex",
				Amex.class);

		this.xstream.alias("areaSeccionMundoGourmet",
				AreaSeccionMundoGourmet.class);
		
		this.xstream.alias("areaSeccionRestaurant",
				AreaSeccionRestaurant.class);
		
		this.xstream.alias("eicInvalidDepartment",
				EICInvalidDepartment.class);

		this.xstream.alias("terminalDesayunoEmpleado",
				TerminalDesayunoEmpleado.class);
		
		this.xstream.alias("villaNevada",
				VillaNevada.class);
		
		this.xstream.alias("villaNevadaItem",
				VillaNevadaItem.class);
		
		//-------------------------iTunes----------------------------
		this.xstream.alias("upcItunes",
				UpcItunes.class);
		//-------------------------iTunes----------------------------
		// ---------------------- Tarjeta de Entretenimiento ------------------
		this.xstream.alias("entertainmentCardVariableAmount",
				EntertainmentCardVariableAmount.class);
		
		// ---------------------- ÷ Tarjeta de Entretenimiento ÷ ------------------
		
		this.xstream.alias("tipoCheque",TipoCheque.class);
		
		// Each currency tag below builds the same StoreForeignCurrency type, so each currency's
		// list uses its own element name while sharing one class.
		this.xstream.alias("storeDolar",
				StoreForeignCurrency.class);
		
		this.xstream.alias("storeQuetzal",
				StoreForeignCurrency.class);
		
		this.xstream.alias("storeDolarBel",
				StoreForeignCurrency.class);
		
		this.xstream.alias("storeDolarCan",
				StoreForeignCurrency.class);
		
		this.xstream.alias("storeEuro",
				StoreForeignCurrency.class);
		
		this.xstream.alias("serviceTransaction",
				ServiceTransaction.class);

		// Configuración para clase VwAllowedPrefix
		this.xstream.alias("allowedPrefix",
				VwAllowedPrefix.class);

		this.xstream.alias("excludedDeptos",
				ExcludedDeptos.class);
		
		this.xstream.alias("promoPaymentPromotions",
				PromoPaymentPromotions.class);
		
		this.xstream.alias("planTarifario",
				PlanTarifario.class);
		
		// grupoTelefono elements are read as Integer values rather than as an object type.
		this.xstream.alias("grupoTelefono",
				Integer.class);
		
		this.xstream.alias("tipoCrm",
				TipoCrm.class);
		
		// Estrella Brillante
		this.xstream.alias("brightStar",
				BrightStar.class);
		// marcaAplicable entries are read as plain strings.
		this.xstream.alias("marcaAplicable",
				String.class);

		this.xstream.alias("hiddenFunctionality",
				HiddenFunctionality.class);
		this.xstream.alias("okCodeType",
				OkCodeType.class);
		this.xstream.alias("seccionQps",
				SeccionQps.class);
		
		this.xstream.alias("rangeElectronicInvoiceDisabledWallet",
				RangeElectronicInvoiceDisabledWallet.class);
		
		this.xstream.alias("rangeElectronicInvoiceDisabledWallet",
				RangeElectronicInvoiceDisabledWallet.class);

		// Grupo cobro llantas
		this.xstream.alias("grupoCobroLlantas", 
				String.class);
		
		// Maps the invoiceTransaction tag to InvoiceTransaction.
		this.xstream.alias("invoiceTransaction",
			InvoiceTransaction.class);
		
		// binDilisaSegmento is read as a list, and each binDilisa element inside it becomes a
		// String entry.
		this.xstream.alias("binDilisaSegmento", 
				List.class);
		this.xstream.alias("binDilisa", 
				String.class);
		
		// prefijosCDI follows the same list-of-strings pattern with prefijoCDI elements.
		this.xstream.alias("prefijosCDI", 
				List.class);
		this.xstream.alias("prefijoCDI", 
				String.class);
		
		this.xstream.alias("seguridadVentaMonedero",
				SeguridadVentaMonedero.class);
		
		// Descriptor de Tienda
		this.xstream.alias("descriptorTienda",
				DescriptorTienda.class);
		
		this.xstream.alias("tdaDev",
				TdaDev.class);
		
		this.xstream.alias("clasifStoreType",
				ClasifStoreType.class);
		
		// PickMix
		this.xstream.alias("pickMixFlow",
				PickMixFlow.class);
		
		// elementsPickMix is read as a list; its pickMix children become PickMix objects.
		this.xstream.alias("elementsPickMix",
				List.class);
		
		this.xstream.alias("pickMix",
				PickMix.class);
		
		// SnackBar 
		this.xstream.alias("snackbar",
				SnackBar.class);
		
		// Terminales SnackBar
		this.xstream.alias("terminalsnackbar",
				TerminalSnackBar.class);
		
		// Lista de terminales SnackBar
		this.xstream.alias("terminalSnackbarList",
				List.class);
		
		// Rangos Monedero
		this.xstream.alias("monederoRangos",
				List.class);
		
		// Rango Monedero
		this.xstream.alias("monederoRango",
				MonederoRango.class);
		
		// Bines Monedero Dilisas
		this.xstream.alias("binesMonederoDilisas", 
				List.class);
		
		// Bin
		this.xstream.alias("binMonederoDilisa", 
				String.class);
		
		// From here on, the named fields are read from XML attributes instead of child elements,
		// so a value written as a nested tag for one of these fields is not read into it.
		this.xstream.useAttributeFor(
				EICInvalidDepartment.class, "depNumber");
		
		this.xstream.useAttributeFor(
				TerminalDesayunoEmpleado.class, "idTerminal");
		
		this.xstream.useAttributeFor(TerminalDesayunoEmpleado.class, "idTienda");
		
		this.xstream.useAttributeFor(
				TenderPlan.class, "id");
		
		this.xstream.useAttributeFor(
				TenderPlan.class, "tenderID");
		
		this.xstream.useAttributeFor(
				Installment.class, "id");
		
		this.xstream.useAttributeFor(
				Installment.class, "interest");
		
		this.xstream.useAttributeFor(
				EnabledTransaction.class, "id");
		
		this.xstream.useAttributeFor(
				EnabledTransaction.class, "subTransaction");
		
		this.xstream.useAttributeFor(
				EnabledTransaction.class, "aditionalTrx");
		
		this.xstream.useAttributeFor(
				LiverpoolTransactionType.class, "id");
		
		this.xstream.useAttributeFor(
				LiverpoolTransactionType.class, "name");
		
		// The field name getAccount is used as it stands; the attribute name in the file must
		// match it exactly.
		this.xstream.useAttributeFor(
				LiverpoolTransactionType.class, "getAccount");
		
		this.xstream.useAttributeFor(
				LiverpoolTender.class, "id");
		
		this.xstream.useAttributeFor(
				LiverpoolTerminal.class, "id");
		
		this.xstream.useAttributeFor(
				LiverpoolTerminal.class, "idClones");
		
		this.xstream.useAttributeFor(
				LiverpoolAccount.class, "id");
		
		this.xstream.useAttributeFor(
				ResponseCode.class, "id");
		
		// ResponseCode.actions has no wrapping element: the action tags sit directly inside
		// responseCode and are gathered into this field.
		this.xstream.addImplicitCollection(ResponseCode.class, "actions");
		
		this.xstream.useAttributeFor(
				Bank.class, "code");
		
		this.xstream.useAttributeFor(
				EventType.class, "id");
		
		this.xstream.useAttributeFor(
				EventType.class, "descriptionEvent");
		
		this.xstream.useAttributeFor(
				Agency.class, "id");

		this.xstream.useAttributeFor(
				DilisaFactor.class, "id");

		this.xstream.useAttributeFor(
				DilisaFactor.class, "discount");
		
		this.xstream.useAttributeFor(
				RefundCause.class, "code");
		
		this.xstream.useAttributeFor(
				RefundCause.class, "totalMustBeZero");
		
		this.xstream.useAttributeFor(
				RefundCause.class, "description");
		
		this.xstream.useAttributeFor(
				MotoPlan.class, "planID");
		
		this.xstream.useAttributeFor(
				MotoPlan.class, "itemsMaxCount");
		
		this.xstream.useAttributeFor(
				MotoPlan.class, "AssuranceItemMinCount");
		
		this.xstream.useAttributeFor(
				MotoPlan.class, "assuranceItemCode");
		
		this.xstream.useAttributeFor(
				DutyfreeStore.class, "idStore");

		// The departments value comes in as a single attribute string; processDepartments, called
		// once per store after parsing, works from that value.
		this.xstream.useAttributeFor(
				DutyfreeStore.class, "departments");
		
		this.xstream.useAttributeFor(
				Amex.class, "id");
		
		this.xstream.useAttributeFor(
				AreaSeccionMundoGourmet.class, "area");

		this.xstream.useAttributeFor(
				AreaSeccionMundoGourmet.class, "seccion");

		this.xstream.useAttributeFor(
				AreaSeccionMundoGourmet.class, "rangoPrefijo");
		
		this.xstream.useAttributeFor(
				AreaSeccionRestaurant.class, "digito");
		
		this.xstream.useAttributeFor(
				AreaSeccionRestaurant.class, "area");
		
		this.xstream.useAttributeFor(
				AreaSeccionRestaurant.class, "seccion");
		
		this.xstream.useAttributeFor(
				VillaNevada.class, "department");
		
		this.xstream.useAttributeFor(
				VillaNevadaItem.class, "item");
		
		//-------------------------iTunes----------------------------
		this.xstream.useAttributeFor(
				UpcItunes.class, "id");
		this.xstream.useAttributeFor(
				UpcItunes.class, "code");
		this.xstream.useAttributeFor(
				UpcItunes.class, "sku");
		this.xstream.useAttributeFor(
				UpcItunes.class, "mercaderia");
		this.xstream.useAttributeFor(
				UpcItunes.class, "prefijo");
		//-------------------------iTunes----------------------------
		
		// ---------------------- Tarjeta de Entretenimiento ------------------
		this.xstream.useAttributeFor(
				EntertainmentCardVariableAmount.class, "id");
		
		// Group and both limits of an entertainment card entry are attributes on the same element
		// as its id.
		this.xstream.useAttributeFor(EntertainmentCardVariableAmount.class, "group");
		
		this.xstream.useAttributeFor(EntertainmentCardVariableAmount.class, "minLimit");
		
		this.xstream.useAttributeFor(EntertainmentCardVariableAmount.class, "maxLimit");
		
		// ---------------------- ÷ Tarjeta de Entretenimiento ÷ ------------------
		
		this.xstream.useAttributeFor(
				TipoCheque.class, "valorBanco");
		
		this.xstream.useAttributeFor(
				TipoCheque.class, "grupo");
		
		this.xstream.useAttributeFor(
				TipoCheque.class, "banco");
		
		this.xstream.useAttributeFor(
				StoreForeignCurrency.class, "store");
		
		this.xstream.useAttributeFor(
				StoreForeignCurrency.class, "maxAmount");
		
		this.xstream.useAttributeFor(
				ServiceTransaction.class, "id");
		
		this.xstream.useAttributeFor(
				ServiceTransaction.class, "serviceTitleDescription");
		
		this.xstream.useAttributeFor(
				ServiceTransaction.class, "allowAllTenders");
		
		this.xstream.useAttributeFor(
				ServiceTransaction.class, "benefitPercentage");
		
		this.xstream.useAttributeFor(
				ServiceTransaction.class, "increaseAmountMethod");
		
		this.xstream.useAttributeFor(
				ServiceTransaction.class, "discountAmountMethod");
		
		// Configuración para clase VwAllowedPrefix
		this.xstream.useAttributeFor(
				VwAllowedPrefix.class, "prefix");
		
		this.xstream.useAttributeFor(
				ExcludedDeptos.class, "id");
		
		this.xstream.useAttributeFor(
				ExcludedDeptos.class, "transaction");
		
		this.xstream.useAttributeFor(
				ExcludedDeptos.class, "subTransaction");
		
		this.xstream.useAttributeFor(
				ExcludedDeptos.class, "aditionalTrx");
		
		this.xstream.useAttributeFor(
				ExcludedDeptos.class, "printMessage");
		
		this.xstream.useAttributeFor(
				PlanTarifario.class, "id");
		
		this.xstream.useAttributeFor(
				PlanTarifario.class, "descripcion");
		
		this.xstream.useAttributeFor(
				PlanTarifario.class, "skuPlan");
		
		this.xstream.useAttributeFor(
				PlanTarifario.class, "grupoPlan");
		
		this.xstream.useAttributeFor(
			TipoCrm.class, "id");
		this.xstream.useAttributeFor(
			TipoCrm.class, "descripcion");
		
		this.xstream.useAttributeFor(
				OkCodeType.class, "id");
		this.xstream.useAttributeFor(
				OkCodeType.class, "description");
		this.xstream.useAttributeFor(
				SeccionQps.class, "id");
		this.xstream.useAttributeFor(
				SeccionQps.class, "monto");
		
		this.xstream.useAttributeFor(
				RangeElectronicInvoiceDisabledWallet.class, "prefix");
		
		// Atributos Descriptor tienda
		this.xstream.useAttributeFor(
				DescriptorTienda.class, "name");
		
		// storeList is taken from one attribute, not from nested elements.
		this.xstream.useAttributeFor(
				DescriptorTienda.class, "storeList");
		
		// Atributos TdaDev
		this.xstream.useAttributeFor(
				TdaDev.class, "typeCode");
		
		this.xstream.useAttributeFor(
				TdaDev.class, "tdaOrigen");
		
		this.xstream.useAttributeFor(
				TdaDev.class, "subtipo");
		
		// Atributos ClasifStoreType
		this.xstream.useAttributeFor(
				ClasifStoreType.class, "typeCode");
		
		this.xstream.useAttributeFor(
				ClasifStoreType.class, "typeDescription");
		
		// PickMix Flow
		this.xstream.useAttributeFor(PickMixFlow.class, "delayMS");
		// Both PickMix flow settings are attributes of the pickMixFlow element.
		this.xstream.useAttributeFor(PickMixFlow.class, "noReintentos");
		
		// PickMix config
		this.xstream.useAttributeFor(PickMix.class, "orden");
		this.xstream.useAttributeFor(PickMix.class, "sku");
		this.xstream.useAttributeFor(PickMix.class, "descripcion");
		this.xstream.useAttributeFor(PickMix.class, "enabled");
		
		// SnackBar config
		this.xstream.useAttributeFor(SnackBar.class, "secciones");
		
		// Tiendas y terminales de snackbar
		this.xstream.useAttributeFor(TerminalSnackBar.class, "tienda");
		
		// A snack bar terminal entry carries its store and terminals as attributes of one element.
		this.xstream.useAttributeFor(TerminalSnackBar.class, "terminales");
		
		// Rangos de monedero
		this.xstream.useAttributeFor(MonederoRango.class, "initialRange");
		
		// Each wallet range is given by attributes on a single monederoRango element.
		this.xstream.useAttributeFor(MonederoRango.class, "finalRange");
		
		this.xstream.useAttributeFor(MonederoRango.class, "description");
		
		this.xstream.useAttributeFor(MonederoRango.class, "imageName");
		
		// Kept outside the try so the finally block can close it whether or not the parse
		// succeeded.
		FileInputStream file = null;
		try {
			// A missing or unreadable path throws FileNotFoundException, which is caught below;
			// XStream exceptions raised by fromXML are not caught here and reach the caller.
			file = new FileInputStream(this.configuratorPath);
			// The cast needs the root element to map to LiverpoolConfiguration, which the alias
			// registered above provides.
			this.liverpoolConfiguration = (LiverpoolConfiguration) this.xstream
					.fromXML(file);
		} catch (FileNotFoundException fnfe) {
			// The exception is logged with its stack trace, and the method goes on to the null
			// check instead of rethrowing.
			logger.error(new StringBuffer().append("Error FileInputStream conf: ")
					.append(fnfe).toString(), fnfe);
		} finally {
			// The stream is closed on every path; a close failure is only logged at debug level
			// and does not change the loaded configuration.
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException ex) {
				logger.debug("Error cerrando archivo");
			}
		}

		// The configuration stays unset when the file could not be read
		if (this.liverpoolConfiguration == null) {
			// Returning here skips duty-free processing, since there is no loaded list to walk.
			return;
		}

		// May be null or empty when the file has no duty-free stores; both cases skip the loop.
		List dutyfreeStores = this.liverpoolConfiguration.getDutyfreeStores();

		if ((dutyfreeStores != null) && (dutyfreeStores.size() > 0)) {
			Iterator iterator = dutyfreeStores.iterator();
			DutyfreeStore dutyfreeStore;
			while (iterator.hasNext()) {
				dutyfreeStore = (DutyfreeStore) iterator.next();
				// Each duty-free store post-processes its own department data in place; this runs
				// on every initialize call that reaches this point.
				dutyfreeStore.processDepartments();
			}

		}

	}

	/**
	 * Results are written into the objects the caller puts in mapa, not into the returned map.
	 * Example: category 20, idObject 7 and mapa holding a ResponseCode under responseCode; the
	 * first configured action entry whose id equals 7 has its id and actions set on that object.
	 * Any other category value changes nothing.
	 */
	public Map configureObjects(int category, Integer idObject, Map mapa) {
		Map result = new HashMap();
		if (category == RESPONSE_CODE_CATEGORY) {
			ResponseCode responseCode = (ResponseCode) mapa
					.get("responseCode");
			// done stops the loop after the first match, so a later entry with the same id is
			// ignored.
			boolean done = false;
			Iterator iterator = this.liverpoolConfiguration
					.getResponseCodeActions().iterator();
			while (iterator.hasNext() && !done) {
				ResponseCode responseCodeAction = (ResponseCode) iterator
						.next();
				// The match uses equals against the boxed idObject; when no entry matches, the
				// caller's responseCode is left as it was.
				if (responseCodeAction.getId().equals(idObject)) {
					done = true;
					responseCode.setId(responseCodeAction.getId());
					// The configured actions list is passed to the caller's object through its
					// setter.
					responseCode.setActions(responseCodeAction.getActions());
				}
			}
		} else if (category == MESA_REGALO_EVENT_TYPE_CATEGORY) {
			EventType eventType = (EventType) mapa
					.get("eventType");
			boolean done = false;
			Iterator iterator = null;
			List list = this.liverpoolConfiguration
					.getMesaRegaloEventsTypes();
			// A missing event type list leaves iterator null, and the loop condition then skips
			// the search entirely.
			if (list != null){
				iterator = list.iterator();
			}
			while (iterator != null && iterator.hasNext() && !done) {
				EventType eventTypeConfiguration = (EventType) iterator
						.next();
				// As with response codes, only the first event type whose id equals idObject is
				// copied.
				if (eventTypeConfiguration.getId().equals(idObject)) {
					done = true;
					eventType.setId(eventTypeConfiguration.getId());
					// Only the id and description are copied onto the caller's eventType.
					eventType.setDescriptionEvent(eventTypeConfiguration
							.getDescriptionEvent());
				}
			}
		}

		// result is never filled, so the caller always gets an empty map; the found data is only
		// in the objects from mapa.
		return result;
	}

	/**
	 * Stores the flag as given; initialize does not read it.
	 */
	public void setLaboratoryTerminal(boolean laboratoryTerminal) {
		this.laboratoryTerminal = laboratoryTerminal;
	}

	/**
	 * Returns whatever was last set, false by default.
	 */
	public boolean isLaboratoryTerminal() {
		return this.laboratoryTerminal;
	}

	/**
	 * @return the liverpoolConfiguration
	 */
	public LiverpoolConfiguration getLiverpoolConfiguration() {
		// Null until initialize has read the file successfully.
		return liverpoolConfiguration;
	}

	/**
	 * @param liverpoolConfiguration
	 *            the liverpoolConfiguration to set
	 */
	protected void setLiverpoolConfiguration(
			LiverpoolConfiguration liverpoolConfiguration) {
		// Lets a subclass put in a configuration without reading a file; configureObjects then
		// searches that object.
		this.liverpoolConfiguration = liverpoolConfiguration;
	}

	/**
	 * @return the configuratorPath
	 */
	public String getConfiguratorPath() {
		// Returns the path as last set, even if reading it failed.
		return configuratorPath;
	}

	/**
	 * @param configuratorPath
	 *            the configuratorPath to set
	 */
	public void setConfiguratorPath(String configuratorPath) {
		// Takes effect only on the next initialize call; a configuration already loaded is not
		// reread.
		this.configuratorPath = configuratorPath;
	}

	public Object getConfig() {
		// Same object as getLiverpoolConfiguration, returned as Object.
		return liverpoolConfiguration;
	}

}
