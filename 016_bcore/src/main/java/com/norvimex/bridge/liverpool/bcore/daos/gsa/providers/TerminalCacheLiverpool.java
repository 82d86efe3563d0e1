/*
 * Builds the store-level and terminal-level option objects for a point-of-sale terminal from
 * several XML configurations, each reached through the ConfiguratorHelperGSA singleton under a key
 * such as LIVCONF, BC3CONF or CONF. loadStoreOptions copies scalar settings into a
 * StoreLiverpoolOptions and uses the populate helpers to flatten configuration lists into
 * delimited strings. loadTerminalOptions fills a TerminalLiverpoolOptions with VTOL server
 * endpoints, EIC connection data, the promotion engine path and limits. Both paths call
 * loadPaymentsAndPrefixes, which turns each configured tender into a terminal config and a store
 * config that are given the same Tender, and fills only the side whose options argument is
 * non-null. The configuration getters repeat the lookup on every call instead of keeping it in
 * fields, and the only per-instance state declared here is the VTOL configurator, which is
 * re-initialized on each terminal load.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.providers;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.gsa.providers.TerminalCache;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TenderType;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.OperatorSessionId;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.ILivconfgDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.ForeignQuoteDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ForeignQuote;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankConfigurationLvpl;
import com.norvimex.bridge.liverpool.bcore.entities.business.ExcludedDeptos;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTypeCodeMesa;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalCardConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.MultiStoreConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.TerminalConfigurationLvpl;
import com.norvimex.bridge.liverpool.bcore.entities.items.AppleCareSchema;
import com.norvimex.bridge.liverpool.bcore.entities.items.BanksConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.items.CorresponsalesConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.items.FacturacionConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesVAD;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TarjetaSuburbia;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.VentasCorporativas;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLAppleCareConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLBanksCpsConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLFacturacionConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLMultiStoreConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLServiciosCpsConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.UtilGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.AntilavadoConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.config.Concepto;
import com.norvimex.bridge.liverpool.bcore.xml.config.DeliveryFoodConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.DilisaFactor;
import com.norvimex.bridge.liverpool.bcore.xml.config.EnabledTransaction;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolTender;
import com.norvimex.bridge.liverpool.bcore.xml.config.OddTerminalVtolStore;
import com.norvimex.bridge.liverpool.bcore.xml.config.RangeElectronicInvoiceDisabledWallet;
import com.norvimex.bridge.liverpool.bcore.xml.config.SeccionQps;
import com.norvimex.bridge.liverpool.bcore.xml.config.ServiceTransaction;
import com.norvimex.bridge.liverpool.bcore.xml.config.TerminalVtolStore;
import com.norvimex.bridge.liverpool.bcore.xml.config.TipoCheque;
import com.norvimex.bridge.liverpool.bcore.xml.config.UpcItunes;
import com.norvimex.bridge.liverpool.bcore.xml.config.VentaCruzadaComputoConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.VentaCruzadaSeguros;
import com.norvimex.bridge.liverpool.bcore.xml.config.VillaNevada;
import com.norvimex.bridge.liverpool.bcore.xml.config.VillaNevadaItem;
import com.norvimex.bridge.liverpool.bcore.xml.config.VwAllowedPrefix;
import com.norvimex.bridge.liverpool.bcore.xml.helper.ConfigurationLiverpool;
import com.norvimex.bridge.liverpool.bcore.xml.helper.TenderConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLAntiLavadoLiverpoolConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLDeliveryFoodLiverpoolConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVentaCruzadaComputoConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVtaCruzadaSegurosConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVtolStoreLiverpoolConfiguration;
import com.norvimex.fwk.os4690.tools.Options;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclass of TerminalCache that overrides its factory hooks to produce the Liverpool entity
 * subtypes and fills options from configuration; the fields terminal, state, session, user and
 * lastLoad that it reads are not declared in this class.
 */
public class TerminalCacheLiverpool extends TerminalCache {

	/**
	 * Single logger for the class; here it records the terminal limits at debug level and failures
	 * inside populateVtaCruzadaSeguros at error level.
	 */
	private static Logger logger = LoggerFactory.getLogger(TerminalCacheLiverpool.class);

	/**
	 * Vtol configurator
	 */
	private XMLVtolStoreLiverpoolConfiguration vtolStoreConfigurator =
		new XMLVtolStoreLiverpoolConfiguration();

	protected OperatorSession getOperatorSession() {

		OperatorSession os = null;

		// No session while the terminal state is 0 or 3
		if (state.getStatus() != 0
			&& state.getStatus() != 3) {

			// For any other status, the session field is returned as is when set; only when it is
			// null is a new one assembled below.
			os = session;

			// The session built here is returned but not written back into session, so every call
			// made while session is null creates a distinct object with its own OperatorSessionId.
			if (os==null) {
				os = getOperatorSessionInstance();
				OperatorSessionId osId = getOperatorSessionIdInstance();
				// terminal must be non-null here, since its id and store id are read without a
				// check; the id object is created and filled before it is attached with setId.
				osId.setIdTerminal(terminal.getId());
				os.setId(osId);
				os.setTerminal(terminal);
				os.setIdStore(terminal.getStoreId());
				os.setUser(user);
			}
		}
		return os;
	}

	/**
	 * Protected constructor; all setup is delegated to TerminalCache with the terminal id and its
	 * Store.
	 */
	protected TerminalCacheLiverpool(Integer idTerminal, Store store) {
		super(idTerminal, store);
	}

	/**
	 * Factory hook that supplies a TerminalLiverpool as the Terminal object.
	 */
	protected Terminal getTerminalInstance() {
		return new TerminalLiverpool();
	}

	/**
	 * Supplies a plain bcore OperatorSession; getOperatorSession uses it only when no session is
	 * held yet.
	 */
	protected OperatorSession getOperatorSessionInstance() {
		return new com.norvimex.bridge.bcore.entities.session.OperatorSession();
	}

	/**
	 * Supplies TerminalLiverpoolOptions; loadTerminalOptions casts its argument to this type, so
	 * an options object of another class would fail there with ClassCastException.
	 */
	protected TerminalOptions getTerminalOptionsInstance() {
		return new TerminalLiverpoolOptions();
	}

	/**
	 * Supplies StoreLiverpoolOptions, the type loadStoreOptions casts its argument to before
	 * filling it.
	 */
	protected StoreOptions getStoreOptionsInstance() {
		return new StoreLiverpoolOptions();
	}

	/**
	 * Sets the GSA id of a Liverpool terminal tender from the tender data.
	 * @param toTenderCfg terminal tender subclass
	 * @param data vector for tender data
	 */
	protected void processExtendedTerminalTenderFields(TerminalTenderConfig toTenderCfg, String[] data) {
		// Only TerminalTenderConfigLiverpool receives the id, and other subtypes are left
		// unchanged. data must have at least three entries, and data[2] must be decimal integer
		// text, otherwise ArrayIndexOutOfBoundsException or NumberFormatException propagates; for
		// example, {"a","b","17"} sets gsaId 17.
		if (toTenderCfg instanceof TerminalTenderConfigLiverpool) {
			((TerminalTenderConfigLiverpool) toTenderCfg).setGsaId(
						Integer.valueOf(data[2]));
		}
	}

	protected boolean loadOptions() {

		if (CacheLiverpool.DEFAULT_TERMINAL.equals(terminal.getId()) && lastLoad!=-1 && (new Date().getTime() - lastLoad < 13500000L))
			return true;

		return true;
	}

	/**
	 * Sets all allowed transactions in terminal
	 * @param to
	 */
	protected void loadTerminalAllowedTransactions(final TerminalOptions to) {

		// Copies the BC3 transaction list in as the allowed transactions; loadTerminalOptions
		// calls this after tenders and the promotion path are set and before the limits.
		to.setAllowedTransactions(getBC3Conf().getTransactions());
	}

	/**
	 * Load Terminal limits parameters
	 * @param to TerminalOptions
	 * @return boolean
	 */
	private boolean loadTerminalLimits(TerminalOptions to) {

		// Fixed limits, none of them read from configuration: 999999 for the void and discount
		// amounts and for transaction prices, and 999999999 for department prices. Price limits
		// are enabled and discount limits disabled. loadTerminalOptions calls this after
		// loadTerminalTransactionsLimits, so these values replace any value earlier steps put in
		// the same fields; afterwards transactionPriceLimits can still be replaced by the BC3
		// value.
		to.setAnulTransactionLimitParameter(new Double(999999));
		to.setDiscountsAmountLimits(new DecimalNumber(999999));
		to.setTransactionPriceLimits(new DecimalNumber(999999));
		to.setEnabledTransactionPriceLimits(Boolean.TRUE);
		to.setEnabledDiscountsAmountLimits(Boolean.FALSE);
		to.setDepartmentPriceLimits(new DecimalNumber(999999999));

		// The "mgr:true" in the first part is a literal; the other mgr flags are the enabled flags
		// just set on the options.
		logger.debug(" voidTrxLimit(mgr:"+ true +")=" +
				to.getAnulTransactionLimitParameter() + " voidItemLimit(mgr:" +
				to.getEnabledTransactionPriceLimits() + ")=" +
				to.getTransactionPriceLimits() + " discLimit(mgr:" +
				to.getEnabledDiscountsAmountLimits() + ")=" +
				to.getDiscountsAmountLimits());

		return true;
	}

	/**
	 * Load the store Options for provided storeCode
	 * @param so
	 * @param storeCode
	 */
	public void loadStoreOptions(StoreOptions so, String storeCode) {

		// A fresh DAO is obtained from DaoFactory on each call; it is used for only one
		// affiliation value further down.
		ILivconfgDAO livConfgDao = (ILivconfgDAO) DaoFactory.create(ILivconfgDAO.class);

		// Throws ClassCastException unless so is a StoreLiverpoolOptions, such as the one
		// getStoreOptionsInstance creates.
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions)so;

		// Most of what follows copies values one to one from getBC3Conf and getLivConf. Each
		// getter call repeats the configurator lookup, so the method reads the configuration as it
		// stands at call time; if a needed configurator is not registered, the first dereference
		// throws NullPointerException.
		slo.setNotSecureAccount(getBC3Conf().isNotSecureAccount());
		slo.setStoreAccounty("Workstation");
		slo.setTiposEventosListaEuropea(getLivConf().getTiposEventosListaEuropea());
		slo.setBancomerBankAffiliation(getLivConf().getBancomerAfil());
		slo.setBiaaniItemGroup(getBC3Conf().getBiaaniItemGroup());
		slo.setMonederoDefaultTypePromotion(getLivConf().getMonederoDefaultTypePromotion());

		// StringUtils.join separates the departments with commas, so [10, 20] becomes "10,20"; a
		// null list gives null.
		slo.setExcludedDepartmentInput(StringUtils.join(getLivConf().getExcludedDepartments(), ","));
		slo.setCode1DepartmentInput(getBC3Conf().getCodeDepartmentInput1());
		slo.setCode2DepartmentInput(getBC3Conf().getCodeDepartmentInput2());
		// Appending "" stores the descriptor as text, so a null descriptor is stored as the
		// four-character string null, not as a null field.
		slo.setDescriptionDepartmentInput(getBC3Conf().getDescriptorGenerico()+"");
		slo.setDescriptionDepartmentInput8(getBC3Conf().getDescriptorGenerico8()+"");
		// getItem() must be non-null; its name and tax category, with the fixed type DEPT, form
		// the settings for items that are not found.
		slo.setNonExistentDescriptionInput(getLivConf().getItem().getName());
		slo.setNonExistentItemType("DEPT");
		slo.setNonExistentItemIvaType(getLivConf().getItem().getTaxCategoryId()+"");
		slo.setPaymentPlanPresDif(getLivConf().getPaymentPlanPresDif());
		slo.setLaboratoryStore(false);
		// Only the first transaction of the promo payment configuration is used, converted by
		// UtilGSA.getTrxBpostoBc; an empty transaction list throws IndexOutOfBoundsException.
		slo.setPromoPaymentPromotionsTrx(UtilGSA.getTrxBpostoBc(
					(EnabledTransaction)getLivConf().getPromoPaymentPromotions().getTransactions().get(0)));
		slo.setPromoPaymentPromotionsPaymentIds(getLivConf().getPromoPaymentPromotions().getPaymentIds());

		// XXX: This is correct, the bianniTrxNotAllowed is not "populated" but cleared. Do NOT delete.
		slo.setBianniItunesTrxNotAllowed(null);
		slo.setLpcBankCode(getLivConf().getLpc());
		// Replaces the affiliation assigned a few lines above from getLivConf, so the DAO value is
		// the one that remains; swapping the two lines would reverse that.
		slo.setBancomerBankAffiliation(livConfgDao.getBancomerAffiliation());
		
		// Fashion card prefix and description are assigned again further down from the same
		// getters, so both assignments store the same configuration values.
		slo.setFashionCardPrefix(getLivConf().getFashionCardPrefix());
		slo.setFashionCardDescription(getLivConf().getFashionCardDescription());
		slo.setCorporateDILISAlogos(getLivConf().getCorporateDILISAlogos());
		slo.setValidarDILISAcorporativa(getLivConf().isValidarDILISAcorporativa());
		slo.setSobregiroTarjetasPropias(getLivConf().isSobregiroTarjetasPropias());
		/**
		 * Alimento y propina
		 */
		slo.setDescriptionItemAlimentos(getBC3Conf().getDescriptorAlimentos());
		// The tip item is identified by the configured code and described by its own descriptor,
		// separate from the food descriptor set just before.
		slo.setSkuItemPropina(getBC3Conf().getCodigoPropina());
		slo.setDescriptionItemPropina(getBC3Conf().getDescriptorPropina());
		/************************/

		/**
		 * Planes de pago alternos
		 */
		slo.setCustomerPaymentPlan(getLivConf().getCustomerPaymentPlan());
		// Customer and employee payment plans are copied as configured, with no check for null.
		slo.setEmployeePaymentPlan(getLivConf().getEmployeePaymentPlan());
		/************************/

		slo.setMaxBudgetLength(getBC3Conf().getMaxBudgetLength());

		// Budget bounds are optional: when one is absent the options keep their previous value.
		// Only intValue() of the configured amount is wrapped in the DecimalNumber.
		if (getBC3Conf().getMaxBudgetAmount() != null)
			slo.setMaxBudgetAmount(new DecimalNumber(getBC3Conf().getMaxBudgetAmount().intValue()));
		if (getBC3Conf().getMinBudgetAmount() != null)
			slo.setMinBudgetAmount(new DecimalNumber(getBC3Conf().getMinBudgetAmount().intValue()));
		slo.setMaxServiceReferenceLength(getBC3Conf().getMaxServiceReferenceLength());

		slo.setDiscountDilisa(getLivConf().isDiscountDilisa());

		slo.setTecleaTarjeta(getLivConf().isTecleaTarjeta());

		slo.setElectronicInvoiceDisabled(getLivConf().isElectronicInvoiceDisabled());

		slo.setRfcExtranjero(getLivConf().getRfcExtranjero());
		// getPopupMonto() must be non-null, since doubleValue() is called on it directly.
		slo.setMaxAmountAllowedCashPayment(new DecimalNumber(getLivConf().getPopupMonto().doubleValue()));
		slo.setLlaveExtranjero(getLivConf().getLlaveExtranjero());
		slo.setDilisaPinpadAllowed(getBC3Conf().isDilisaPinpadAllowed());
		slo.setFacturaFase4(getLivConf().isFacturaFase4());

		slo.setTraceConsulta(getLivConf().isTraceConsulta());
		
		slo.setSuggestedColor(getLivConf().getPromoPaymentPromotions().getSuggestedColor());
		slo.setSuggestedColorHv(getLivConf().getPromoPaymentPromotions().getSuggestedColorHv());
		
		slo.setBinesID(getBC3Conf().getBinesId());
		slo.setBinesIDSbb(getBC3Conf().getBinesIdSbb());
		
		/**
		 * Parametros para importacion automatica.
		 */
		slo.setImportationDirectory(getBC3Conf().getImportationDirectory());
		slo.setImportationBackupDirectory(getBC3Conf().getImportationBackupDirectory());
		// The logo path is the bcPath system property, or empty text when that is unset, put in
		// front of the configured path with no separator added; bcPath "/bc/" and "img/logo.bmp"
		// give "/bc/img/logo.bmp".
		slo.setLogoPath(System.getProperty("bcPath", "") + getBC3Conf().getLogoPath());
		/************************/
		
		slo.setTracePagos(getLivConf().isTracePagos());
		slo.setFashionCardDescription(getLivConf().getFashionCardDescription());
		slo.setFashionCardPrefix(getLivConf().getFashionCardPrefix());
		// cashWithdrawalMaxAmount, maxPercentageDiscount and maxFixedDiscount must all be present,
		// because doubleValue() is called on each without a null check.
		slo.setCashWithdrawalMaxAmount(new DecimalNumber(getLivConf().getCashWithdrawalMaxAmount().doubleValue()));
		slo.setMaxPercentageDiscount(new DecimalNumber(getLivConf().getMaxPercentageDiscount().doubleValue()));
		slo.setMaxFixedDiscount(new DecimalNumber(getLivConf().getMaxFixedDiscount().doubleValue()));
		slo.setEnabledInvoiceTrx(getBC3Conf().getInvoiceTransaction());

		slo.setCrmEnabled(getLivConf().isCrmEnabled());
		slo.setCrmList(getLivConf().getCrm());
		slo.setCrmCouponId(getLivConf().getCrmCouponId());
		slo.setExcludedCrmDilisaTrxSubtypes(getLivConf().getExcludedCrmDilisaTrxSubtypes());
		slo.setCardTender(getBC3Conf().getCardTender());
		slo.setDilisaTender(getBC3Conf().getDilisaTender());

		slo.setLpcTender(getBC3Conf().getLpcTender());
		slo.setTlogDays(getBC3Conf().getTlogDays());
		slo.setSellNotExistItem(getLivConf().isSellNotExistItem());
		slo.setTimeOutCleanCache(getBC3Conf().getTimeOutCleanCache());
		slo.setEnabledPickMix(getLivConf().isEnabledPickMix());
		slo.setPickMixFlow(getLivConf().getPickMixFlow());
		slo.setDeptoTrxServicios(getLivConf().getDeptoTrxServicios());
		slo.setCrmSiebelEnabledEmision(getLivConf().isCrmSiebelEnabledEmision());
		slo.setCrmSiebelEnabledRedencion(getLivConf().isCrmSiebelEnabledRedencion());
		slo.setCrmLoyaltyEnabledEmision(getLivConf().isCrmLoyaltyEnabledEmision());
		slo.setCrmLoyaltyEnabledRedencion(getLivConf().isCrmLoyaltyEnabledRedencion());
		slo.setCrmSiebelOfferType(getLivConf().getCrmSiebelOfferType());

		slo.setErrorCodeCuponRedimido(getLivConf().getErrorCodeCuponRedimido());
		slo.setErrorCodeCuponRedimidoLoyalty(getLivConf().getErrorCodeCuponRedimidoLoyalty());
		slo.setCrmLoyaltyPrintFlag(getLivConf().getCrmLoyaltyPrintFlag());
		slo.setErrorCodeValidoLoyalty(getLivConf().getErrorCodeValidoLoyalty());
		slo.setExcludedCrmSiebelTrxSubtypes(getLivConf().getExcludedCrmSiebelTrxSubtypes());
		
		slo.setSnackBar(getLivConf().getSnackbar());
		
		// Travel agency minimum and maximum are required for the same reason: doubleValue() is
		// called on both unguarded.
		slo.setTravelAgencyMaxAmount(new DecimalNumber(getLivConf().getTravelAgencyMaxAmount().doubleValue()));
        slo.setTravelAgencyMinAmount(new DecimalNumber(getLivConf().getTravelAgencyMinAmount().doubleValue()));
        
        /**
		 * Parámetros para asegurar la captura de campos numericos
		 */
		slo.setMinAssuranceDigits(getLivConf().getMinAssuranceDigits());
		slo.setMaxAssuranceDigits(getLivConf().getMaxAssuranceDigits());
		
		slo.setMotos(getLivConf().getMotos());
		slo.setRutaImagenRelojSalida(getLivConf().getRutaImagenRelojSalida());
		slo.setRutaImagenRelojTemplate(getLivConf().getRutaImagenRelojTemplate());
		slo.setTelephonicAuthorization(getLivConf().getTelephonicAuthorization());
		
		slo.setNumberOfMapsToKeep(getBC3Conf().getNumberOfMapsToKeep());
		slo.setCheckMapWaitTime(getBC3Conf().getCheckMapWaitTime());
		
		slo.setEnabledMesaRegaloMES(getBC3Conf().isEnabledMesaRegaloMES());
		
		slo.setProductTypeCertificado(getBC3Conf().getProductTypeCertificado());
		slo.setGiftTypeElectronic(getBC3Conf().getGiftTypeElectronic());
		slo.setGiftTypePhysical(getBC3Conf().getGiftTypePhysical());
		slo.setOriginChannelType(getBC3Conf().getOriginChannelType());
		slo.setPercentageDiscountTransactions(getBC3Conf().getPercentageDiscountTransactions());
		slo.setFixedDiscountTransactions(getBC3Conf().getFixedDiscountTransactions());
		slo.setValidateEventStatusMesa(getBC3Conf().getValidateEventStatusMesa());
		slo.setTransactionPaqueteria(getBC3Conf().getTransactionPaqueteria());
		
		//max monto monedero
		if (getLivConf().getMaxAmountMonederoAllowed() != null) {
		    // Built from the value's toString() with 2 as the second DecimalNumber argument, as
		    // the two limits below are; an absent value leaves the field untouched.
		    slo.setMaxAmountMonederoAllowed(new DecimalNumber(getLivConf().getMaxAmountMonederoAllowed().toString(), 2));
		}
		//maximos antilavado
		if (getAntiLavadoConf() != null ) {
		    slo.setMaxVentaEfectivoAntiLavado(new DecimalNumber(getAntiLavadoConf().getVentaEnEfectivo(), 2));
		    slo.setMaxVentaMonederoAntiLavado(new DecimalNumber(getAntiLavadoConf().getVentaMonedero(), 2));
		}
		
		// The getGruposComputo groups are copied only when both the configuration and its list
		// exist; otherwise slo keeps what it had.
		if (getVentaCruzadaConf() != null
				&& getVentaCruzadaConf().getGruposComputo() != null) {
			slo.setGruposVentaCruzada(getVentaCruzadaConf()
					.getGruposComputo());
		}
		
		slo.setRangoMonederos(getLivConf().getMonederoRangos());
		slo.setBlindaMonederoMode(getLivConf().isBlindaMonederoMode());
		slo.setRangoMonederoFisico(getLivConf().getRangoMonederoFisico());
		slo.setBinesDisposicion(getLivConf().getBinesDisposicion());
		slo.setRangoMonederoVirtual(getLivConf().getRangoMonederoVirtual());
		
		
		/**
		 * BOLETA
		 */
		slo.setHabilitarIngestaBolestas(getBC3Conf().isHabilitarIngestaBolestas());
		slo.setDuplicateTicketSeccionSupplier(getBC3Conf().getDuplicateTicketSeccionSupplier());
		slo.setPathTransactionSuspend(getBC3Conf().getPathTransactionSuspend());
		slo.setFileNamePrintTicket(getBC3Conf().getFileNamePrintTicket());
		/************************/

		slo.setDisableDevRobust(getBC3Conf().isDisableDevRobust());
		
		slo.setStorefor(getBC3Conf().isStorefor());
		slo.setVoucherDay(getBC3Conf().isVoucherDay());
		slo.setTienda4DigitosInfoGralTerminos(getBC3Conf().isTienda4DigitosInfoGralTerminos());
		slo.setTienda4DigitosDevoluciones(getBC3Conf().isTienda4DigitosDevoluciones());
		slo.setTienda4DigitosVale1erDia(getBC3Conf().isTienda4DigitosVale1erDia());
		slo.setCargaLlavesWS(getBC3Conf().isCargaLlavesWS());
		slo.setDisableVas(getBC3Conf().isDisableVas());
		
		// Fixed value 2, not taken from configuration.
		slo.setSkuSuburbiaGift(new DecimalNumber(2));
		slo.setGourmetSku(getBC3Conf().isGourmetSku());
		slo.setActiveReadFacturaOn(getBC3Conf().isActiveReadFacturaOn());
		// Each populate helper below flattens one configuration list into a delimited string or a
		// list on slo. populateExcludedDeptos, populateQPSDepts,
		// populateElectronicInvoceDisWallet, populateDilisaFactorDiscount, populateCheckTypesList
		// and populateCobroDeLlantasList iterate without a null check, so those lists must exist,
		// and populateVWproperties needs at least one service transaction.
		populateExcludedDeptos(slo);
		populateVillaNevadaConfig(slo);
		populateVWproperties(slo);
		populateQPSDepts(slo);
		populateElectronicInvoceDisWallet(slo);
		populateDilisaFactorDiscount(slo);

		populateSectionsAntiMoneyLaundering(slo);
        populateDeliveryFood(slo);
		populateUpcItunesList(slo);
		populateCheckTypesList(slo);
		populateCobroDeLlantasList(slo);
		populatePaymentsTypeCodeMesa(slo);
		populateBinesSuburbia(slo);
		populateBinesVisaSuburbia(slo);
		populateBinesValeSuburbia(slo);
		populateVtaCruzadaSeguros(slo);

		// Segment numbers are bounded from 1 to 9999 here rather than by configuration.
		slo.setMinSegmentNum(new Integer(1));
		slo.setMaxSegmentNum(new Integer(9999));
		slo.setSkuBlackHawk(getLivConf().getSkuBlackHawk());

		// Store-only tender load: null terminal options means only so.setAllowedTenders runs, plus
		// the descriptor for tender id 3. loadStoreTransactionsLimits follows with null Options.
		loadPaymentsAndPrefixes(so, null);		
		loadStoreTransactionsLimits(so, null);		
		populatePrefixCDICard(slo);
		populatePrefixSegmentosDilisa(slo);
		slo.setShowExtendedRepresentation(getBC3Conf().isShowExtendedRepresentation());
		slo.setPinpadHabilitado(getLivConf().isPinpadHabilitado());
		// getSeguridadVentaMonedero() must be non-null; its flag and its minimum amount feed two
		// separate settings.
		slo.setSeguridadVentaMonedero(getLivConf().getSeguridadVentaMonedero().isSolicitaClaveJefe());
		slo.setMontoMinimoMonedero(getLivConf().getSeguridadVentaMonedero().getMontoMinimo());
		
		// Keeps the current value when the configured id is blank (null, empty or whitespace per
		// StringUtils.isBlank); the same assignment appears again further down with the same
		// inputs.
		slo.setItemDesayunoEmpleadoId(
			!StringUtils.isBlank(getLivConf().getItemDesayunoEmpleadoId()) ? 
					getLivConf().getItemDesayunoEmpleadoId() : slo.getItemDesayunoEmpleadoId()
		);
		slo.setPlanesTarifariosTelefoniaCelular(getLivConf().getPlanesTarifariosTelefoniaCelular());
		// These blocks copy only non-null values, so a missing section leaves slo's existing value
		// in place instead of clearing it.
		if(getLivConf().getDescriptoresTienda() != null){			
			slo.setDescriptoresTienda(getLivConf().getDescriptoresTienda());
		}
		
		if(getLivConf().getDevoluciones() != null){			
			slo.setDevoluciones(getLivConf().getDevoluciones());
		}
		
		if(getLivConf().getStoreTypes() != null){			
			slo.setStoreTypes(getLivConf().getStoreTypes());
		}

		if(getLivConf().getBuyBack() != null)
			slo.setBuyBack(getLivConf().getBuyBack());
		
		//Facturacion Fase 4
		if(getFacturacionConf() != null){
			slo.setListUsoCFDI(getFacturacionConf().getUsoComprobantes());
			slo.setListTaxRegime(getFacturacionConf().getRegimenesFiscales());
			slo.setListPais(getFacturacionConf().getPaises());
			slo.setCFDIDisable(getFacturacionConf().isCFDIDisable());
		}
		
		// getMultiStoreConf checks that its configurator exists, so a missing MULTISTORE entry is
		// skipped here instead of throwing; getcorresponsalesConf and getBanksConf dereference
		// theirs directly.
		if(getMultiStoreConf() != null){			
			slo.setMultiStoreList(getMultiStoreConf().getMultiStores());
		}
		if(getcorresponsalesConf() != null){			
			slo.setServicesCpsList(getcorresponsalesConf().getServicios());
		}
		if(getBanksConf() != null){			
			slo.setBanksCpsList(getBanksConf().getBancos());
		}
		
		if(getAppleCareConf() != null) {
			slo.setAppleCareEsquema(getAppleCareConf().getEsquemasApple());
		}
		// getSamsungCare already returns null when getAppleCareConf does, so this block runs only
		// when the schema object exists and its second list is non-null; each test repeats the
		// configurator lookup.
		if(getAppleCareConf() != null && getSamsungCare()!= null) {
			slo.setSamsungCareSchema(getSamsungCare());
		}
		
		slo.setEnabledMonedero(getLivConf().isEnabledMonedero());
		slo.setEnabledMonederoRobustecido(getLivConf().isEnabledMonederoRobustecido());
		slo.setEnabledMonederoConsultEmition(getLivConf().isEnabledMonederoConsultEmition());
		slo.setEnabledReadLivMoned(getLivConf().isEnabledReadLivMoned());
		
		slo.setInputCVVMonederoVirtual(getLivConf().isInputCVVMonederoVirtual());
		slo.setItemDesayunoEmpleadoId(
				!StringUtils.isBlank(getLivConf().getItemDesayunoEmpleadoId()) ? 
						getLivConf().getItemDesayunoEmpleadoId() : slo.getItemDesayunoEmpleadoId()
		);
				
		// Both helpers return early and leave slo untouched when their BC3 list is null.
		populateTerminalsConfigurations(slo);
		populateBanksConfiguration(slo);
		
		slo.setBankCodeDilisa(getBC3Conf().getBankCodeDilisa());
		
		
		slo.setDispEfeMinAmount(getLivConf().getDispEfeMinAmount());
		slo.setDispEfeMaxAmount(getLivConf().getDispEfeMaxAmount());
		
		slo.setBinesMonederoDilisas(getLivConf().getBinesMonederoDilisas());
		slo.setTecleaDebito(getBC3Conf().isTecleaDebito());
		
		
		/**
		 * CFE Ventas corporativas y VAD
		 */
		populateDevolucionesVADList(slo);
		populateDevolucionesVADSuburbiaList(slo);
		populateVentasCorporativasList(slo);
		slo.setVentaCorporativaCanalVenta(getBC3Conf().getVentaCorporativaCanalVenta());
		slo.setVentaCorporativaSubCanalVenta(getBC3Conf().getVentaCorporativaSubCanalVenta());
		slo.setVentaCorporativaTiendaReconocimiento(getBC3Conf().getVentaCorporativaTiendaReconocimiento());
		slo.setVadCanalVenta(getBC3Conf().getVadCanalVenta());
		slo.setVadSubCanalVenta(getBC3Conf().getVadSubCanalVenta());
		slo.setVadCampoLibreReconocimiento(getBC3Conf().getVadCampoLibreReconocimiento());
		slo.setCanalVenta(getBC3Conf().getCanalVenta());
		slo.setSubCanalVenta(getBC3Conf().getSubCanalVenta());
		slo.setCampoLibreReconocimiento(getBC3Conf().getCampoLibreReconocimiento());
		slo.setVentaCorporativaCampoLibreReconocimiento(getBC3Conf().getVentaCorporativaCampoLibreReconocimiento());
		/* FIN CFE Ventas corporativas y VAD */
		
		slo.setVisaSuburbia(getBC3Conf().isVisaSuburbia());
		
		slo.setVadSuburbiaCanalVenta(getBC3Conf().getVadSuburbiaCanalVenta());
		slo.setVadSuburbiaSubCanalVenta(getBC3Conf().getVadSuburbiaSubCanalVenta());
		slo.setVadSuburbiaCampoLibreReconocimiento(getBC3Conf().getVadSuburbiaCampoLibreReconocimiento());
		// The automatic discount settings are all skipped when that block is missing. Inside it,
		// the two numeric values are optional, while the four list values are copied even when
		// null.
		if(getBC3Conf().getAutomaticDiscount() != null){
			if (getBC3Conf().getAutomaticDiscount().getDiscount() != null) {
				slo.setDiscountAutomaticDiscount(new DecimalNumber(getBC3Conf().getAutomaticDiscount().getDiscount()));
			}
			if (getBC3Conf().getAutomaticDiscount().getTaxCategoryValueExclusion() != null) {
				slo.setTaxCategoryValueExclusionAutomaticDiscount(
					new DecimalNumber(getBC3Conf().getAutomaticDiscount()
										.getTaxCategoryValueExclusion()));
			}
			slo.setStoresAutomaticDiscount(
				getBC3Conf().getAutomaticDiscount().getStores());
			slo.setGroupsItemExclusionAutomaticDiscount(
				getBC3Conf().getAutomaticDiscount().getGroupsItemExclusion());
			slo.setTaxIDExclusionAutomaticDiscount(
				getBC3Conf().getAutomaticDiscount().getTaxIDExclusion());
			slo.setTransactionsExclusionAutomaticDiscount(
				getBC3Conf().getAutomaticDiscount().getTransactionsExclusion());
		}
		
		// Optional values: when BC3 returns null, slo keeps whatever it held before.
		if(getBC3Conf().getEnmascaramientoCuentasExternas()!= null)
			slo.setEnmascaramientoCuentasExternas(getBC3Conf().getEnmascaramientoCuentasExternas());
		
		if (getBC3Conf().getDevolucionesOnline() != null) {
			slo.setDevolucionesOnline(getBC3Conf().getDevolucionesOnline());
		}
		
		if (getBC3Conf().getPifWarranty() != null) {
			slo.setPifWarranty(getBC3Conf().getPifWarranty());			
		}
		
		slo.setFixedDiscountbyItem(getBC3Conf().getFixedDiscountByItem());
		slo.setPercentageDiscountByItem(getBC3Conf().getPercentageDiscountByItem());		
		slo.setOmsActive(getBC3Conf().isOmsActive());		
		slo.setModeTrainInactivity(getLivConf().getModeTrainInactivity());
		slo.setLogRecordForItem(getBC3Conf().getLogRecordForItem());
		slo.setFirstDayDiscountDepartmentsExclusion(getBC3Conf().getFirstDayDiscountDepartmentsExclusion());
		slo.setWarrantyExcludeTransactions(getBC3Conf().getWarrantyExcludeTransactions());
		slo.setElectronicWallet(getBC3Conf().isElectronicWallet());
		slo.setListStoreKeyedEWallet(getBC3Conf().getListStoreKeyedEWallet());
		slo.setListPrefixKeyedEWallet(getBC3Conf().getListPrefixKeyedEWallet());
		
		slo.setDevolucionesEglobalDebito(getBC3Conf().getDevolucionesEglobalDebito());
		slo.setDevolucionesProsaDebito(getBC3Conf().getDevolucionesProsaDebito());
		slo.setCatalogDirectory(getBC3Conf().getCatalogDirectory());
		slo.setCatalogExtention(getBC3Conf().getCatalogExtention());
		slo.setCatalogExpire(getBC3Conf().getCatalogExpire());
		slo.setCardNumberProsaTlog(getBC3Conf().getCardNumberProsaTlog());
		
		if(getBC3Conf().getItrMessage()!= null) {
			slo.setItrMessage(getBC3Conf().getItrMessage());
		}
		
		/**OMS**/
		slo.setTiposSKU(getBC3Conf().getTiposSKU());
		
		slo.setEntertainmentCardVariableAmountList(getLivConf().getEntertainmentCardVariableAmountList());
		
		slo.setMonederosCorporativos(getBC3Conf().getMonederosCorporativos());
		
		/**
		 * CODI
		 */		
		slo.setUseCODITransactions(getBC3Conf().getUseCODITransactions());	
		slo.setUseCODIMaxAmount(getBC3Conf().getUseCODIMaxAmount());
		slo.setCardNumberCODITlog(getBC3Conf().getCardNumberCODITlog());
		slo.setHorarioMatutinoCODI(getBC3Conf().getHorarioMatutinoCODI());
		slo.setHorarioVespertinoCODI(getBC3Conf().getHorarioVespertinoCODI());
		slo.setHorarioNocturnoCODI(getBC3Conf().getHorarioNocturnoCODI());
		slo.setPaymentCodeCODI(getBC3Conf().getPaymentCodeCODI());
		slo.setReintentoCODI(getBC3Conf().getReintentoCODI());
		slo.setTiempoEsperaReintentoCODI(getBC3Conf().getTiempoEsperaReintentoCODI());
		slo.setTimeOutCODIExternalSystem(getBC3Conf().getTimeOutCODIExternalSystem());
		
		slo.setReporteIncidenteEwallet(getBC3Conf().isReporteIncidenteEwallet());
		slo.setPropiedadesQRCoDi(getBC3Conf().getPropiedadesQRCoDi());
		slo.setReporteIncidenteErrors(getBC3Conf().getReporteIncidenteErrors());
		
		/**
		 * Cadena salt de la configuracion.
		 */
		slo.setCadenaSalt(getBC3Conf().getCadenaSalt());
		
		slo.setStoreTypeCashBack(getBC3Conf().getStoreTypeCashBack());
		slo.setListStoreCashBack(getBC3Conf().getListStoreCashBack());
		slo.setUseCaskBackTransactions(getBC3Conf().getUseCaskBackTransactions());
		slo.setEnableEffectivoChangeRefund(getBC3Conf().isEnableEffectivoChangeRefund());
		slo.setDeptsCreditCardAllowed(getBC3Conf().getDeptsCreditCardAllowed());
		slo.setBinsCreditCardAllowed(getBC3Conf().getBinsCreditCardAllowed());
		slo.setUniqueCustomer(getBC3Conf().getUniqueCustomer());
		slo.setKeyLabelOnlineToken(getBC3Conf().getKeyLabelOnlineToken());
		slo.setDilisaNip(getBC3Conf().isDilisaNip());
		slo.setDilisaNip2(getBC3Conf().isDilisaNip2());
		slo.setBinesDilisaNip(getBC3Conf().getBinesDilisaNip());
		slo.setBinesDilisaNipSuburbia(getBC3Conf().getBinesDilisaNipSuburbia());
		slo.setMessagesDilisaNip(getBC3Conf().getMessagesDilisaNip());
		slo.setDigitoVerificadorTrx(getBC3Conf().getDigitoVerificadorTrx());
		slo.setDaysAllowedRefundProsa(getBC3Conf().getDaysAllowedRefundProsa());
		slo.setTipoEmpresaParaDevProsa(getBC3Conf().getTipoEmpresaParaDevProsa());
		slo.setFechaEstimadaEntregaNueva(getBC3Conf().isFechaEstimadaEntregaNueva());
		slo.setTiempoAireDept(getBC3Conf().getTiempoAireDept());
		slo.setAssuranceDptos(getBC3Conf().getAssuranceDptos());
		
		slo.setHipotecaVerdeConfig(getBC3Conf().getHipotecaVerdeConfig());
		slo.setDownloadableItemsGroup(getBC3Conf().getDownloadableItemsGroup());
		slo.setStoreVirtualTicketIdBrand(getBC3Conf().getStoreVirtualTicketIdBrand());
		
		
		slo.setBinesValeras(getBC3Conf().getBinesValeras());
		
		/**
		 * Rangos de tiempo
		 */
		slo.setRangosTiempoInyeccionLlaves(getBC3Conf().getRangosTiempoInyeccionLlaves());
		
		/**
		 * Montos de contact less
		 */
		slo.setMinAllowedAmountContactLessLPC(getBC3Conf().getMinAllowedAmountContactLessLPC());
		slo.setMaxAllowedAmountContactLessLPC(getBC3Conf().getMaxAllowedAmountContactLessLPC());
		slo.setMinAllowedAmountContactLessEGlobal(getBC3Conf().getMinAllowedAmountContactLessEGlobal());
		slo.setMaxAllowedAmountContactLessEGlobal(getBC3Conf().getMaxAllowedAmountContactLessEGlobal());
		slo.setMinAllowedAmountContactLessAmex(getBC3Conf().getMinAllowedAmountContactLessAmex());
		slo.setMaxAllowedAmountContactLessAmex(getBC3Conf().getMaxAllowedAmountContactLessAmex());
		slo.setMinAllowedAmountContactLessMSRAmex(getBC3Conf().getMinAllowedAmountContactLessMSRAmex());
		slo.setMaxAllowedAmountContactLessMSRAmex(getBC3Conf().getMaxAllowedAmountContactLessMSRAmex());
		slo.setMinAllowedAmountContactLessProsa(getBC3Conf().getMinAllowedAmountContactLessProsa());
		slo.setMaxAllowedAmountContactLessProsa(getBC3Conf().getMaxAllowedAmountContactLessProsa());
		slo.setAllowedContactLessDevices(getBC3Conf().getAllowedContactLessDevices());
		slo.setBinContactLessProsaEnabled(getBC3Conf().isBinContactLessProsaEnabled());
		slo.setBinContactLessAmexEnabled(getBC3Conf().isBinContactLessAmexEnabled());
		slo.setBinContactLessEglobalEnabled(getBC3Conf().isBinContactLessEglobalEnabled());
		slo.setBinContactLessLPCEnabled(getBC3Conf().isBinContactLessLPCEnabled());
		slo.setNumericsSeisPosiciones(getBC3Conf().isNumericsSeisPosiciones());
		slo.setEnabledButtonSearchOnCorresponsales(getBC3Conf().isEnabledButtonSearchOnCorresponsales());
		slo.setDaysInjectionKey(getBC3Conf().getDaysInjectionKey());
		
		/** DEVOLUCIONES ALTERNAS */
		slo.setMessagesRefundConfirmation(getBC3Conf().getMessagesRefundConfirmation());
		
		slo.setPopUpAvisoDevolucionMesaDeRegalos(getBC3Conf().isPopUpAvisoDevolucionMesaDeRegalos());
		
		slo.setExtnEnterpriseCodeIdOms(getBC3Conf().getExtnEnterpriseCodeIdOms());
		slo.setOmsIdEstados(getBC3Conf().getOmsIdEstados());
		slo.setReintentoOms(getBC3Conf().getReintentoOms());
		slo.setTiempoEsperaReintentoOms(getBC3Conf().getTiempoEsperaReintentoOms());
		slo.setBinesLpcEwallet(getBC3Conf().getBinesLpcEwallet());
		
		/**
		* Proovedores para activacion de simcards
		**/
		slo.setGroupActivationSIM(getBC3Conf().getGroupActivationSIM());
		slo.setSupplierActivationSIM(getBC3Conf().getSupplierActivationSIM());
		slo.setStoresRegionIdSIM(getBC3Conf().getStoresRegionIdSIM());
		slo.setTelcelClienteId(getBC3Conf().getTelcelClienteId());
		slo.setEsquemaCobroIdTelcel(getBC3Conf().getEsquemaCobroIdTelcel());
		slo.setSimTelcelCodigoKit(getBC3Conf().getSimTelcelCodigoKit());

		slo.setFulfillmentTypeClickCollect(getBC3Conf().getFulfillmentTypeClickCollect());
		slo.setFulfillmentTypeShipmentHome(getBC3Conf().getFulfillmentTypeShipmentHome());
		
		slo.setBinMonederosSBB(getBC3Conf().getBinMonederosSBB());
		
		slo.setTienda4DigitosInfoGralTerminos(getBC3Conf().isTienda4DigitosInfoGralTerminos());
		slo.setTienda4DigitosDevoluciones(getBC3Conf().isTienda4DigitosDevoluciones());
		slo.setTienda4DigitosVale1erDia(getBC3Conf().isTienda4DigitosVale1erDia());
		slo.setRefundShipmentStores(getBC3Conf().getRefundShipmentStores());
		
		slo.setPlanSkipMsiList(getBC3Conf().getPlanSkipMsiList());
		
		slo.setStoreIdAplyRemission(getBC3Conf().getStoreIdAplyRemission());
		
		slo.setInvocationOrder(getBC3Conf().getInvocationOrder());
		
		slo.setQrWarrantyConf(getBC3Conf().getQrWarrantyConf());
		
		slo.setBinesPagaTodo(getBC3Conf().getBinesPagaTodo());
		slo.setCargaLlavesWS(getBC3Conf().isCargaLlavesWS());
		
		/**
		 * Grupos SKU AppleCare y SamsungCare
		 */
		slo.setGroupAppleCare(getBC3Conf().getGroupAppleCare());
		slo.setMarcaAppleCare(getBC3Conf().getMarcaAppleCare());
		slo.setGroupSamsungCare(getBC3Conf().getGroupSamsungCare());
		slo.setMarcaSamsungCare(getBC3Conf().getMarcaSamsungCare());
		slo.setSwitchOmsTrxList(getBC3Conf().getSwitchOmsTrxList());
		
		slo.setDeptoAllowedSoms(getBC3Conf().getDeptoAllowedSoms());
		
		slo.setDeptoNotAllowedOms(getBC3Conf().getDeptoNotAllowedOms());

		slo.setHasHybridSellerMarketplaceSale(getBC3Conf().getHasHybridSellerMarketplaceSale());
		
		// As with the optional blocks above, a null from BC3 leaves the existing entry in slo
		// unchanged.
		if (getBC3Conf().getValoresStringCabeceraMkp() !=null) {
			slo.setValoresStringCabeceraMkp(getBC3Conf().getValoresStringCabeceraMkp());
		}

        slo.setSwitchSaleGiftsTrxList(getBC3Conf().getSwitchSaleGiftsTrxList());
         
		if (getBC3Conf().getStatusNotAllowedRetunrOms() != null) {
			slo.setStatusNotAllowedRetunrOms(getBC3Conf().getStatusNotAllowedRetunrOms());
		}


		slo.setItemOptionSelected(getBC3Conf().isItemOptionSelected());
		
		if (getBC3Conf().getValoresFestejadoInvitadoOms() !=null) {
			slo.setValoresFestejadoInvitadoOms(getBC3Conf().getValoresFestejadoInvitadoOms());
		}



	}

	private void populateBanksConfiguration(StoreLiverpoolOptions slo) {

		// Returns without touching slo when the list is null; an empty list stores an empty
		// string.
		if(getBC3Conf().getBanksConfigurations() == null){
			return;
		}

		String banksConfList = "";
		Iterator i = getBC3Conf().getBanksConfigurations().iterator();
		while( i.hasNext() ){
			BankConfigurationLvpl bankConf = (BankConfigurationLvpl)i.next();
			
			// A separator goes before every entry except the first, found by testing whether the
			// text built so far is still empty; banks (1,"A") and (2,"B") give "1=A;2=B".
			if (!banksConfList.equalsIgnoreCase("")) {
				banksConfList += ";";
			}
			
			banksConfList += bankConf.getBankCode() + "=" + bankConf.getBankDesc();
		}
		slo.setBanksConfigurations(banksConfList);
	}

	private void populateCheckTypesList(StoreLiverpoolOptions slo) {
		String tiposChequeList = "";
		// getTiposCheques() must be non-null. Each check type becomes banco,valorBanco,grupo, and
		// entries are joined by ';', for example "X,1,G;Y,2,H".
		Iterator iteratorCheques = getLivConf().getTiposCheques().iterator();
		while (iteratorCheques.hasNext()) {

			TipoCheque tipoCheque = (TipoCheque) iteratorCheques.next();

			if (!tiposChequeList.equalsIgnoreCase("")) {
				tiposChequeList += ";";
			}
			tiposChequeList += tipoCheque.getBanco() + ","
					+ tipoCheque.getValorBanco() + "," + tipoCheque.getGrupo();
		}
		slo.setTiposCheque(tiposChequeList);
	}

	// configura secciones y conceptos anti lavado
	private void populateSectionsAntiMoneyLaundering(StoreLiverpoolOptions slo) {

		// Does nothing when no ANTILAVADO configuration object exists, leaving the anti-laundering
		// sections as they were.
		if(getAntiLavadoConf()!= null ){

		List secciones= getAntiLavadoConf().getConceptos();
		ArrayList resultado= new ArrayList();
		int size= secciones.size();

		for(int index= 0; index< size; index++){
			Concepto concepto= (Concepto)secciones.get(index);
			List clavesSeccionesList= concepto.getSecciones();
			int sizeClaveSecciones=clavesSeccionesList.size();
			String claveSecciones="";
			// Each section key gets a comma before it, the first one included, so the list part
			// always starts with ','.
			for(int j= 0; j<sizeClaveSecciones; j++){
				claveSecciones+=","+clavesSeccionesList.get(j);
			}
			// Final form is id-total-descripcion-,s1,s2: a concept with id 1, total 500,
			// description X and sections 10 and 20 becomes "1-500-X-,10,20", and a concept with no
			// sections ends in "-".
			claveSecciones=concepto.getId()+"-"+concepto.getTotal()+"-"+concepto.getDescripcion()+"-"+claveSecciones;
			resultado.add(claveSecciones);
		}
		// This helper stores a list with one such string per concept, in concept order, rather
		// than one joined string.
		slo.setSeccionesAntiLavado(resultado);
		}
	}

	/**
     * Delivery Food Mesa
     * @param slo
     */
    private void populateDeliveryFood(StoreLiverpoolOptions slo) {
        // Any exception, a missing DELIVERYFOOD configurator included, is swallowed here, so store
        // loading carries on without these concepts.
        try {
            DeliveryFoodConfiguration dfc = getDeliveryFoodConf();
            
            if( dfc != null) {
                List conceptosDeliveryFoodList = dfc.getConceptos();
                // An empty concept list leaves slo's current list in place; a non-empty one
                // replaces it with a new ArrayList holding the same elements, so later additions
                // to the configuration list do not appear in slo.
                if(conceptosDeliveryFoodList.size() > 0){
                    slo.setConceptosDeliveryFood(new ArrayList());
                    slo.getConceptosDeliveryFood().addAll(conceptosDeliveryFoodList);
                }
            }
        } catch (Exception e) {
            // Configuracion incompleta: se ignora
        }
    }

	/**
	 * Obtener la lista de prefijos de la tarjeta CDI
	 * @param slo
	 */
	private void populatePrefixCDICard(StoreLiverpoolOptions slo) {
		// getPrefijosCDI() must be non-null. Prefixes are joined with ','; no separator is added
		// while the result is still empty, so a leading empty prefix leaves no separator behind.
		// ["4","5"] gives "4,5".
		List listaPrexijosCDI = getLivConf().getPrefijosCDI();
		int size= listaPrexijosCDI.size();
		String resultado= "";

		for(int i=0; i< size; i++){

			String prefijo= (String)listaPrexijosCDI.get(i);
			if(!resultado.equalsIgnoreCase("")){
				resultado += ",";
			}
			resultado+= prefijo;
		}

		slo.setPrefijosCDI(resultado);
	}

	/**
	 * Obtener la lista de prefijos de los segmentos de la cuenta Dilisa
	 * @param slo
	 */
	private void populatePrefixSegmentosDilisa(StoreLiverpoolOptions slo) {
		// Same joining rule as populatePrefixCDICard, applied to getBinDilisaSegmento() and stored
		// as segmentosDilisa; the list must be non-null.
		List listaPrexijosSegmentosDilisa = getLivConf().getBinDilisaSegmento();
		int size= listaPrexijosSegmentosDilisa.size();
		String resultado= "";

		for(int i=0; i< size; i++){

			String prefijo= (String)listaPrexijosSegmentosDilisa.get(i);
			if(!resultado.equalsIgnoreCase("")){
				resultado += ",";
			}
			resultado+= prefijo;
		}

		slo.setSegmentosDilisa(resultado);
	}

	private void populateExcludedDeptos(StoreLiverpoolOptions slo) {
		String exDeptList = "";
		// getExcludedDeptosInTransaction() must be non-null. Each entry becomes
		// id=transaction=printMessage joined by ';', such as "120=5=M1;130=7=M2".
		Iterator i = getBC3Conf().getExcludedDeptosInTransaction().iterator();
		while( i.hasNext() ){
			ExcludedDeptos exDept = (ExcludedDeptos)i.next();
			if (!exDeptList.equalsIgnoreCase("")) {
				exDeptList += ";";
			}
			exDeptList += exDept.getId() + "=" + exDept.getTransaction() + "=" + exDept.getPrintMessage();
		}
		slo.setExcludedDeptosInTransaction(exDeptList);
	}

	private void populateTerminalsConfigurations(StoreLiverpoolOptions slo) {

		// Returns early, leaving the field unset, when no terminal configurations exist.
		if(getBC3Conf().getTerminalsConfigurations() == null){
			return;
		}

		String terminalsConfList = "";
		Iterator i = getBC3Conf().getTerminalsConfigurations().iterator();
		while( i.hasNext() ){
			TerminalConfigurationLvpl terminalConf = (TerminalConfigurationLvpl)i.next();
			
			if (!terminalsConfList.equalsIgnoreCase("")) {
				terminalsConfList += ";";
			}
			
			// The boolean flags are written by string concatenation as true or false; a type REG
			// with only promo-by-transaction set gives "REG=true=false=false".
			terminalsConfList += terminalConf.getTerminalType() + "="
								+ terminalConf.isPromoByTransaction() + "="
								+ terminalConf.isEvaluateOptionGroup() + "=" 
								+ terminalConf.isAutomaticSignoff();
		}
		slo.setTerminalsConfigurations(terminalsConfList);
	}

	private void populateVillaNevadaConfig(StoreLiverpoolOptions slo){

		String items= "";
		VillaNevada vn= null;

		// Only the first VillaNevada entry is used. A non-null but empty list throws
		// IndexOutOfBoundsException at get(0), and a null first element leaves both fields
		// untouched.
		if (getLivConf().getVillaNevadaConfiguration()!= null &&
			getLivConf().getVillaNevadaConfiguration().get(0)!= null){
			vn= (VillaNevada)getLivConf().getVillaNevadaConfiguration().get(0);
		}

		if (vn!=null){

			// getDepartment() must be non-null, since toString() is called on it.
			slo.setVillaNevadaDept(vn.getDepartment().toString());

			Iterator i= vn.getItemsVillaNevada().iterator();
			while(i.hasNext()){

				VillaNevadaItem vni= (VillaNevadaItem)i.next();
				if (!items.equalsIgnoreCase("")){
					items+=",";
				}

				// Items are joined with commas, so items 11 and 12 give "11,12".
				items+=vni.getItem();
			}

			slo.setVillaNevadaItems(items);
		}


	}

	private void populateDilisaFactorDiscount(StoreLiverpoolOptions slo) {
		String fddList= "";
		// getDilisaFactorDiscount() must be non-null; factors become id=discount joined by ';' and
		// are stored as the first-day discount factors, such as "1=10;2=15".
		Iterator i= getLivConf().getDilisaFactorDiscount().iterator();

		while(i.hasNext()){
			DilisaFactor factor= (DilisaFactor)i.next();
			if (!fddList.equalsIgnoreCase("")){
				fddList+=";";
			}

			fddList+=factor.getId()+"="+factor.getDiscount();
		}

		slo.setFirstDayDiscountFactors(fddList);
	}

	private void populateElectronicInvoceDisWallet(StoreLiverpoolOptions slo) {
		String stringList = "";
		// getElectronicInvoiceDisabledWallet() must be non-null; only each range's prefix is kept,
		// comma-joined, for example "5470,5471".
		Iterator i = getLivConf().getElectronicInvoiceDisabledWallet()
				.iterator();

		while (i.hasNext()) {

			RangeElectronicInvoiceDisabledWallet range = (RangeElectronicInvoiceDisabledWallet) i
					.next();
			if (!stringList.equalsIgnoreCase("")) {
				stringList += ",";
			}

			stringList += range.getPrefix();
		}

		slo.setListElectronicInvoiceDisabledWallet(stringList);
	}
	private void populateQPSDepts(StoreLiverpoolOptions slo) {
		String qpsList= "";
		// getQps() must be non-null; sections become id=monto pairs joined by ',' rather than ';',
		// such as "10=500,20=800".
		Iterator i= getLivConf().getQps().iterator();
		while(i.hasNext()){
			SeccionQps pref= (SeccionQps)i.next();
			if (!qpsList.equalsIgnoreCase("")){
				qpsList+=",";
			}
			qpsList+=pref.getId()+"="+pref.getMonto();
		}

		slo.setQpsDepts(qpsList);
	}

	private void populateVWproperties(StoreLiverpoolOptions slo) {
		// Only the first service transaction is read, and an empty list throws
		// IndexOutOfBoundsException. Its id passes through Integer.valueOf before joining, so
		// servicePercentages holds that numeric form followed by '=' and the benefit percentage.
		ServiceTransaction st= (ServiceTransaction)getLivConf().getServiceTransactions().get(0);
		slo.setServicePercentages(Integer.valueOf(st.getId())+"="+st.getBenefitPercentage());
		slo.setVwServiceKey(st.getId());
		// getDeptoTrxServicios() must be acceptable to Integer.valueOf, otherwise the exception
		// ends store loading here.
		slo.setServiceDepartment(Integer.valueOf(getLivConf().getDeptoTrxServicios()));
		slo.setServiceIvaType(getLivConf().getItem().getTaxCategoryId()+"");
		// Barcode, description and name are constants here, not configuration.
		slo.setValeVWBarcode("53750192");
		slo.setVwDescription("VALES VOLKSWAGEN");
		slo.setVwName("MONEDERO VOLKSWAGEN");
		// getServiceMaxAmount() must be non-null, since doubleValue() is called on it.
		slo.setMaxServiceAmount(new DecimalNumber(st.getServiceMaxAmount().doubleValue()));

		String allowPrefix= "";
		// Allowed prefixes are comma-joined with the same first-entry rule as the other helpers.
		Iterator i= st.getAllowedPrefixes().iterator();
		while(i.hasNext()){
			VwAllowedPrefix pref= (VwAllowedPrefix)i.next();
			if (!allowPrefix.equalsIgnoreCase("")){
				allowPrefix+=",";
			}
			allowPrefix+=pref.getPrefix();
		}

		slo.setAllowedVWPrefixes(allowPrefix);
	}

    /**
	 * Load the Terminal Options for provided terminalCode
	 * @param to
	 * @param terminalCode
	 */
	public void loadTerminalOptions(TerminalOptions to, String terminalCode) {

		// The cast requires to to be a TerminalLiverpoolOptions. The price limit set here is set
		// again by loadTerminalLimits and may finally be replaced by the BC3 value at the end of
		// the method.
		TerminalLiverpoolOptions tlo = (TerminalLiverpoolOptions) to;
		tlo.setTransactionPriceLimits(new DecimalNumber(999999));
		tlo.setEnabledTransactionPriceLimits(Boolean.TRUE);
		
		// The sign-on flag comes from the CONF terminal entry whose id equals terminalCode parsed
		// with Integer.valueOf. Non-numeric terminalCode throws NumberFormatException, and a
		// missing entry leaves the flag unchanged.
		if(getConf().getTerminal(Integer.valueOf(terminalCode)) != null)
			tlo.setSignOnParameter(new Boolean(getConf().getTerminal(Integer.valueOf(terminalCode)).isSignOff()));
		

		// VTOL parameters
		vtolStoreConfigurator.initialize();
        // The configurator is re-initialized and configured on every call and keyed by
        // terminal.getId(), not by terminalCode, so the VTOL data follow the terminal this cache
        // holds.
        vtolStoreConfigurator.configureObjects(terminal.getId());
        // The list must have at least two entries, because indexes 0 and 1 are read
        // unconditionally below.
        ArrayList terminals = (ArrayList)vtolStoreConfigurator.getVtolStore().getTerminals();

        TerminalVtolStore even = null;
        TerminalVtolStore odd = null;
        TerminalVtolStore mainVtol = null;

        // Entries 0 and 1 are the odd and even servers. Which is which depends only on whether
        // entry 0 is an OddTerminalVtolStore; otherwise entry 1 is taken as odd without a type
        // check.
        if (terminals.get(0) instanceof OddTerminalVtolStore) {
        	odd = (TerminalVtolStore) terminals.get(0);
        	even = (TerminalVtolStore) terminals.get(1);
        }
        else {
        	odd = (TerminalVtolStore) terminals.get(1);
        	even = (TerminalVtolStore) terminals.get(0);
        }

        tlo.setVtolStoreEvenTerminalServerIp(even.getServerIP());
        tlo.setVtolStoreEvenTerminalServerPort(even.getServerPort());
        tlo.setVtolStoreEvenTerminalAlternativeServerIp(even.getAlternativeServerIP());
        tlo.setVtolStoreEvenTerminalAlternativeServerPort(even.getAlternativeServerPort());
        tlo.setVtolStoreEvenTerminalConnectionSSL(even.getConnectionSSL());
        tlo.setVtolStoreEvenTerminalPasswordSSL(even.getPasswordSSL());
        tlo.setVtolStoreEvenTerminalPathSSLkeystore(even.getPathSSLkeystore());

        tlo.setVtolStoreOddTerminalServerIp(odd.getServerIP());
        tlo.setVtolStoreOddTerminalServerPort(odd.getServerPort());
        tlo.setVtolStoreOddTerminalAlternativeServerIp(odd.getAlternativeServerIP());
        tlo.setVtolStoreOddTerminalAlternativeServerPort(odd.getAlternativeServerPort());
        // The odd terminal's SSL connection flag, password and keystore path are read from the
        // odd entry.
        tlo.setVtolStoreOddTerminalConnectionSSL(odd.getConnectionSSL());
        tlo.setVtolStoreOddTerminalPasswordSSL(odd.getPasswordSSL());
        tlo.setVtolStoreOddTerminalPathSSLkeystore(odd.getPathSSLkeystore());

        // The response port is stored twice: once as returned here, and once converted to text by
        // appending "" in setVtolStoreServerPortResponse below.
        tlo.setVtolStorePortResponse(vtolStoreConfigurator.getVtolStore().getServerPortResponse());

        tlo.setVtolStoreReqValidationTO(vtolStoreConfigurator.getVtolStore().getReqValidationTO());
        tlo.setVtolStoreBackValidationTO(vtolStoreConfigurator.getVtolStore().getBackValidationTO());
              
		tlo.setVtolStoreServerPortResponse(vtolStoreConfigurator.
																		getVtolStore().getServerPortResponse()
																		+ "");

		// A main terminal entry is used only when terminalIndex is set and lies strictly between 1
		// and the list size, so indexes 0 and 1 never qualify. With four entries, index 2 or 3
		// selects that entry, while index 1 or 4 leaves the main server fields unset.
		if(vtolStoreConfigurator.getVtolStore().getTerminalIndex() != null && vtolStoreConfigurator.getVtolStore().getTerminalIndex().intValue() > 1
				&& vtolStoreConfigurator.getVtolStore().getTerminalIndex().intValue() < terminals.size()) {
			mainVtol = (TerminalVtolStore) terminals.get(vtolStoreConfigurator.getVtolStore().getTerminalIndex().intValue());
	        tlo.setVtolStoreMainTerminalServerIp(mainVtol.getServerIP());
	        tlo.setVtolStoreMainTerminalServerPort(mainVtol.getServerPort());
	        tlo.setVtolStoreMainTerminalAlternativeServerIp(mainVtol.getAlternativeServerIP());
	        tlo.setVtolStoreMainTerminalAlternativeServerPort(mainVtol.getAlternativeServerPort());
		}

		// EIC address, port and timeout and the supervisor refund limit come from getLivConf;
		// getMaxAmountRefundSupervisor() must be non-null.
		tlo.setEciServerIP(getLivConf().getEICAddress());
		tlo.setEicServerPort(getLivConf().getEICPort());
		tlo.setEicReqValidationTO(getLivConf().getEICTimeout());
		tlo.setRefundLimit(new DecimalNumber(
				getLivConf().getMaxAmountRefundSupervisor().doubleValue()));

		tlo.setAutomaticLoanParameter(new Boolean(getBC3Conf().isAutomaticLoanParameter()));
		// Terminal-only tender load: null store options means only to.setAllowedTenders runs.
		loadPaymentsAndPrefixes(null, to);
		to.setPromoEnabled(Boolean.TRUE);
		to.setPromoEngineEmbeded(Boolean.TRUE);
		// The system property liverpool.promo.config takes precedence. Without it, line feeds are
		// removed from the BC3 path, its ends are trimmed, and bcPath is put in front: bcPath
		// "/bc/" and " promo/cfg.xml\n" give "/bc/promo/cfg.xml".
		String promoConfig = System.getProperty("liverpool.promo.config");
		if(promoConfig == null)
			promoConfig = System.getProperty("bcPath","") + getBC3Conf().getPromoConfigurationPath().replaceAll("\n", "").trim();
		to.setPromoConfigurationPath(promoConfig);
		// Order matters: allowed transactions first, then the parent's transaction limits plus the
		// printing limit, then the fixed limits, which overwrite any overlapping fields.
		loadTerminalAllowedTransactions(to);
		loadTerminalTransactionsLimits(to, null);
		loadTerminalLimits(to);
		
		tlo.setOperatorConnectedOnMultipleTerminalsParameter(new Boolean(getBC3Conf().isOperatorConnectedOnMultipleTerminals()));
		
		// Last step, so a configured BC3 price limit, taken through intValue(), replaces the fixed
		// 999999 set twice earlier.
		if(getBC3Conf().getTransactionPriceLimits() != null) {
			tlo.setTransactionPriceLimits(new DecimalNumber(getBC3Conf().getTransactionPriceLimits().intValue()));
		}

	}
	
	
	protected void loadTerminalTransactionsLimits(TerminalOptions to,
			Options opts) {

		// Parent limits load first; this class adds only the printing invoice limit, from
		// getMontoMensajeTotal(), which must be non-null.
		super.loadTerminalTransactionsLimits(to, opts);
		
		// Printing invoice amount limit
		to.setPrintingInvoiceAmountLimit(new DecimalNumber(getLivConf().getMontoMensajeTotal().doubleValue()));

	}

	/**
	 * Get LiverpoolConfiguration object from Configurator
	 * @return LiverpoolConfiguration
	 */
	private LiverpoolConfiguration getLivConf(){

		// Looks up the LIVCONF configurator on every call and casts it; nothing is cached here,
		// and a missing entry throws NullPointerException at this line.
		return ((XMLLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF")).getLiverpoolConfiguration();
	}

	/**
	 * Get ConfigurationLiverpool object from Configurator
	 * @return ConfigurationLiverpool
	 */
	private ConfigurationLiverpool getConf(){

		// Same lookup pattern for the CONF configurator; loadPaymentsAndPrefixes repeats this
		// lookup inline to reach the tender list.
		return ((XMLConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("CONF")).getConfiguration();
	}

	/**
	 * Get BC3Configuration object from BC3Configurator
	 * @return bc3Configuration
	 */
	private BC3Configuration getBC3Conf(){
		// Reads the configurator's public bc3Configuration field directly; called many times per
		// options load, each time with a fresh lookup.
		return ((XMLBC3Configurator)ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration;
	}

	/**
	 * Get the Configuration object from AntiLavadoLiverpoolConfigurator
	 * @return AntilavadoConfiguration
	 */
	private AntilavadoConfiguration getAntiLavadoConf(){
	    // Dereferences the ANTILAVADO configurator unguarded; the null checks in loadStoreOptions
	    // and populateSectionsAntiMoneyLaundering cover only a null field.
	    return ((XMLAntiLavadoLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("ANTILAVADO")).antilavadoConfiguration;
	}
	
	/**
     * Get the Configuration object from DeliveryFoodLiverpoolConfigurator
     * @return DeliveryFoodConfiguration
     */
    private DeliveryFoodConfiguration getDeliveryFoodConf(){
        // Only called inside populateDeliveryFood's try block, so a failure here is swallowed
        // there.
        return ((XMLDeliveryFoodLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("DELIVERYFOOD")).deliveryFoodConfiguration;
    }
	
	/**
	 * Get the configuration object from Venta Cruzada Computo configurator.
	 * @return Venta Cruzada Computo configuration.
	 */
	private VentaCruzadaComputoConfiguration getVentaCruzadaConf() {
		// Reads the VENTACRUZADA configurator's public field; loadStoreOptions checks the result
		// and its group list for null.
		return ((XMLVentaCruzadaComputoConfigurator) ConfiguratorHelperGSA
				.getInstance().getConfig("VENTACRUZADA")).ventaCruzadaComputoConfiguration;
	}
	
	/**
     * Get the configuration object from Facturacionconfigurator.
     * @return Facturacion configuration.
     */
    private FacturacionConfiguration getFacturacionConf() {
    	// Reads the FACTURACION configurator's public field without checking that the configurator
    	// exists.
    	return ((XMLFacturacionConfigurator)ConfiguratorHelperGSA
                .getInstance().getConfig("FACTURACION")).facturacionConfiguration;
    }
	
    /**
     * Get the configuration object from Servicios configurator.
     * @return Servicios configuration.
     */
    private CorresponsalesConfiguration getcorresponsalesConf() {
    	// Reads the SERVICIOS configurator's public field without checking that the configurator
    	// exists, unlike getMultiStoreConf.
    	return((XMLServiciosCpsConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("SERVICIOS")).corresponsalesConfiguration;
    }
    
    /**
     * Get the configuration object from Bancos configurator.
     * @return Bancos configuration.
     */
    private BanksConfiguration getBanksConf() {
    	// Reads the BANCOS configurator's public field without checking that the configurator
    	// exists.
    	return((XMLBanksCpsConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("BANCOS")).banksConfiguration;
    }
    
    
	/**
	 * Payments and Prefixes.
	 */
	private boolean loadPaymentsAndPrefixes(StoreOptions so, TerminalOptions to) {

		// The cast requires DaoFactory to return a ForeignQuoteDAO for IForeignQuoteDAO. The store
		// number is set only when terminal, its store and the store code all exist, while
		// initialized() runs either way, before any lookup.
		ForeignQuoteDAO exchangeDAO = (ForeignQuoteDAO) DaoFactory.create(IForeignQuoteDAO.class);
		if (this.terminal != null && this.terminal.getStore() != null && this.terminal.getStore().getCode() != null){
			String store = this.terminal.getStore().getCode();
			exchangeDAO.setStoreNum(store);
		}		
		exchangeDAO.initialized();

        // When CONF has no tender list the method returns false, before either options object is
        // touched.
        List tenders = ((XMLConfigurator)ConfiguratorHelperGSA
				.getInstance().getConfig("CONF")).getConfiguration()
						.getTenders();

		if( tenders == null )
			return false;

		Iterator i = tenders.iterator();
		// Both lists are filled in tender order and stay index-aligned: entry n of each is built
		// from the same configured tender.
		ArrayList terminalTenders = new ArrayList();
		ArrayList storeTenders = new ArrayList();
		while( i.hasNext() ){
			TenderConfiguration origTender = (TenderConfiguration)i.next();
			TerminalTenderConfig toTenderCfg =
				getTerminalTenderConfigInstance(origTender);
			// Min and max amounts are optional; the max also seeds the maximum authorized change,
			// so maxAmount "5000" sets both to 5000.
			if (origTender.getMinAmount() != null)
				toTenderCfg.setMinPaymentAmount(new DecimalNumber(
													origTender.getMinAmount()));
			if (origTender.getMaxAmount() != null){
				toTenderCfg.setMaxPaymentAmount(new DecimalNumber(
						origTender.getMaxAmount()));
				toTenderCfg.setMaxAuthorizedChangeAmount(new DecimalNumber(
						origTender.getMaxAmount()));
			}

			// Card (type 2) and check (type 3) tenders get their own store config classes; every
			// other type, foreign currency type 4 included, gets a StoreCashConfig and enters the
			// cash branch.
			StoreTenderConfig soTenderCfg = getTenderCfg(origTender);
			soTenderCfg.setSupervisorAuthorizationRequired(false);
			// Supervisor authorization is always switched off at store level, and the id is copied
			// from the configured tender.
			soTenderCfg.setId( new Integer(origTender.getId().intValue()) );
			if( soTenderCfg instanceof StoreCashConfig ){
				((StoreCashConfig)soTenderCfg).setCurrencySymbol(origTender.getCurrencySymbol());
				// Type 4 marks foreign currency cash. Such tenders get the quote factor, passed
				// with 10 as the second DecimalNumber argument, and a change cap of 999999.99 that
				// replaces the max-amount value set above.
				if (origTender.getType() == 4)
					((StoreCashConfig)soTenderCfg).setForeignCurrency(Boolean.TRUE);
				else
					((StoreCashConfig)soTenderCfg).setForeignCurrency(Boolean.FALSE);
				if (origTender.getType() == 4){
					((StoreCashConfig)soTenderCfg)
						.setForeignCurrencyQuoteFactor(new DecimalNumber(
							origTender.getQuoteFactor(),10));
					toTenderCfg.setMaxAuthorizedChangeAmount(new DecimalNumber(999999.99));

					// terminal and its store must be non-null here, unlike the guarded
					// store-number setup above. When a quote exists, the tender becomes showable
					// and the quote text is written into origTender's maxAmount; toTenderCfg's
					// limits were already built from the old value, so the new one affects only
					// later readers of that configuration object.
					ForeignQuote foreignQuote = exchangeDAO
						.findForeignQuote(terminal.getStore().getCode(), soTenderCfg.getId());
					if (foreignQuote != null) {
						toTenderCfg.setShowable(true);
						origTender.setMaxAmount(foreignQuote.getForeignQuote().toString());
					}
				} else
					((StoreCashConfig)soTenderCfg).setForeignCurrencyQuoteFactor(DecimalNumber.ZERO);
			}

			toTenderCfg.setAllowedInSales(origTender.isAllowedInSale());
			toTenderCfg.setAllowedInRefunds(origTender.isAllowedInRefund());
			toTenderCfg.setDescriptor(origTender.getDescriptor());
			// Every tender allows up to 99 payments and never requires a document, whatever the
			// configuration says.
			toTenderCfg.setMaxPayments(99);
			toTenderCfg.setCashdrawerOpeningRequired(origTender.isCashdrawerOpeningRequired());
			// This value is overwritten by setAccepted(true) further down, so every terminal
			// tender ends up accepted; the Tender's disabled flag still follows isEnabled().
			toTenderCfg.setAccepted(origTender.isEnabled());
			toTenderCfg.setDocumentRequired(false);

			toTenderCfg.setChangeAllowed(origTender.isChange());
			toTenderCfg.setId(new Integer(origTender.getId().intValue()));

			// The same Tender instance is handed to both the terminal and the store config built
			// in this pass.
			Tender tdr = getTenderInstance();
			// The tender type id is remapped rather than copied; see getTenderType.
			TenderType tt = getTenderType(origTender.getType());

			tdr.setType( tt );
			tdr.setTenderTypeCode( origTender.getCurrencySymbol() );
			tdr.setDescriptor(origTender.getDescriptor());
			tdr.setDisabled(! origTender.isEnabled());
			tdr.setId(new Integer(origTender.getId().intValue()));

			toTenderCfg.setTender(tdr);
			soTenderCfg.setTender(tdr);

			// Tender id 3's descriptor is stored as the external card descriptor, and only when
			// store options are being loaded.
			if (toTenderCfg.getId().intValue() == 3 && so instanceof StoreLiverpoolOptions)
				((StoreLiverpoolOptions)so).setDescriptorTenderTarjetaExterna(toTenderCfg.getDescriptor());

			((TerminalTenderConfigLiverpool)toTenderCfg)
					.setGsaId(getGsaTender(new Integer(origTender.getId().intValue())).getGsa());

			
			// The cast just above assumes getTerminalTenderConfigInstance produced a
			// TerminalTenderConfigLiverpool, and getGsaTender must find a LIVCONF tender with the
			// same id, since its result is dereferenced directly.
			toTenderCfg.setAccepted(true);

			terminalTenders.add(toTenderCfg);
			storeTenders.add(soTenderCfg);
		}

		// Only the non-null target gets its list; the other list is built but not stored.
		if(to!=null)
			to.setAllowedTenders( terminalTenders );

		if(so!=null)
			so.setAllowedTenders( storeTenders );

		return true;
	}

	private TenderType getTenderType(int type) {

		TenderType tt = getTenderTypeInstance();

		// Configuration type 2 becomes TenderType id 4 with descriptor card, type 3 becomes id 2
		// with descriptor check, and any other type, 4 included, becomes id 1 with no descriptor
		// set. The returned type is always enabled.
		if( 2 == type ){
			tt.setId( new Integer(4) );
			tt.setDescriptor("card");
		} else if( 3 == type ){
			tt.setId( new Integer(2) );
			tt.setDescriptor("check");
		} else {
			tt.setId( new Integer(1) );
		}

		tt.setDisabled( false );
		return tt;
	}
	

	private StoreTenderConfig getTenderCfg(TenderConfiguration origTender) {

		// Starts from a cash config and swaps it only for types 2 and 3, so any unknown type falls
		// back to cash.
		StoreTenderConfig stc = getStoreCashConfigInstance();

		if( origTender.getType() == 2 ){
			stc = getStoreCardConfigInstance();
		} else if( origTender.getType() == 3 ){
			stc = getStoreCheckConfigInstance();
		}
		return stc;
	}

	protected TerminalTenderConfig getTerminalTenderConfigInstance(TenderConfiguration origTender) {
		
		// Type 2 gets the card subtype; every other type gets TerminalTenderConfigLiverpool.
		Object o = new TerminalTenderConfigLiverpool();
		
		if (origTender.getType() == 2)
			o = new TerminalCardConfigLiverpool();

		return (TerminalTenderConfig)o;
	}
	
	
	/**
	 * Get Liverpool specific tender data
	 * @param Integer id
	 * @return LiverpoolTender
	 */
	private LiverpoolTender getGsaTender(Integer id){
		
		// Linear search over the LIVCONF tenders through the configurator's public field; it stops
		// at the first tender whose id equals the given Integer and returns null when none does.
		Iterator i = ((XMLLiverpoolConfigurator)ConfiguratorHelperGSA.
		        getInstance().getConfig("LIVCONF")).liverpoolConfiguration.getTenders().iterator();
		LiverpoolTender liverpoolTender = null;
		
		while(i.hasNext() && liverpoolTender == null){
			
			LiverpoolTender tender = (LiverpoolTender)i.next();
			// Each tender's getId() must be non-null, since equals is called on it.
			if(tender.getId().equals(id)){
				liverpoolTender = tender;
			}
		}
		
		return liverpoolTender;
	}
	
	/**
	 * @param slo
	 */
	private void populateUpcItunesList(StoreLiverpoolOptions slo) {
	    String _upcItunesList= "";
	    UpcItunes  _upcItunes;
	    
	    // getUpcItunesList() must be non-null; each entry becomes code=sku=mercaderia, and entries
	    // are joined by ';'.
	    Iterator _iteratorUpc= getLivConf().getUpcItunesList().iterator();
		while(_iteratorUpc.hasNext()){
		    _upcItunes= (UpcItunes)_iteratorUpc.next();
			
			if (!_upcItunesList.equalsIgnoreCase("")) {
				_upcItunesList += ";";
			}
			
			_upcItunesList += _upcItunes.getCode() 
			        + "=" + _upcItunes.getSku()+ "="+_upcItunes.getMercaderia();
		}
		
		slo.setUpcItunesList(_upcItunesList);
	}
	
	/**
	 * Metodo para desplegar el selector de cobro de llantas
	 * @param slo
	 */
	private void populateCobroDeLlantasList(StoreLiverpoolOptions slo) {
	    // Unlike the other helpers, this one puts a ';' after every entry, the last included:
	    // ["A","B"] gives "A;B;" and an empty list gives "". Every element must be a String,
	    // otherwise the cast fails.
	    String grupoCobroLlantasSlo="";
	    String grupoCobroLlantas;
	    
	    Iterator iteratorCobroDeLlantas = getLivConf().getCobroDeLlantas().iterator();
	    
	    while(iteratorCobroDeLlantas.hasNext()){
	        grupoCobroLlantas= (String) iteratorCobroDeLlantas.next();
	        
	        grupoCobroLlantasSlo += grupoCobroLlantas + ";";
	    }
		
		slo.setCobroLlantas(grupoCobroLlantasSlo);
	}
	
	private void populatePaymentsTypeCodeMesa(StoreLiverpoolOptions slo) {
		// Entries become paymentTypeCode=gsaId=desc joined by ';'; a null list leaves
		// paymentsTypeCodeList unset.
		if(getBC3Conf().getPaymentsTypeCodeMesa() == null){
			return;
		}
		String paymentsTypeCodeList = "";
		Iterator i = getBC3Conf().getPaymentsTypeCodeMesa().iterator();
		while( i.hasNext() ){
			PaymentTypeCodeMesa paymentTypeCodeMesa = (PaymentTypeCodeMesa)i.next();
			if (!paymentsTypeCodeList.equalsIgnoreCase("")) {
				paymentsTypeCodeList += ";";
			}
			paymentsTypeCodeList += paymentTypeCodeMesa.getPaymentTypeCode() + "="
									+ paymentTypeCodeMesa.getGsaId() + "="
									+ paymentTypeCodeMesa.getDesc();
		}
		slo.setPaymentsTypeCodeList(paymentsTypeCodeList);
	}
	
	/**
	 * The three BIN helpers share getBinSuburbia, and each returns early, leaving its field unset,
	 * when its BC3 list is null.
	 */
	private void populateBinesSuburbia(StoreLiverpoolOptions slo) {
		if(getBC3Conf().getBinesSuburbia() == null){
			return;
		}
		String binSuburbia = getBinSuburbia(getBC3Conf().getBinesSuburbia());
		slo.setBinesSuburbia(binSuburbia);
	}
	
	private void populateBinesVisaSuburbia(StoreLiverpoolOptions slo) {
		if(getBC3Conf().getBinesVisaSuburbia() == null){
			return;
		}
		String binVisaSuburbia = getBinSuburbia(getBC3Conf().getBinesVisaSuburbia());
		slo.setBinesVisaSuburbia(binVisaSuburbia);
	}
	
	private void populateBinesValeSuburbia(StoreLiverpoolOptions slo) {
		if(getBC3Conf().getBinesValeSuburbia() == null){
			return;
		}
		String binValeSuburbia = getBinSuburbia(getBC3Conf().getBinesValeSuburbia());
		slo.setBinesValeSuburbia(binValeSuburbia);
	}
	
	private String getBinSuburbia(List list){
		Iterator i = list.iterator();
		StringBuffer binSuburbia = new StringBuffer();
		while(i.hasNext()){
			TarjetaSuburbia tarjetaSuburbia = (TarjetaSuburbia)i.next();
			// A separator goes before every card except the first, found from the buffer length.
			if (binSuburbia.length()>0){
				binSuburbia.append(";");
			}
			String excludeTransaction="";
			 
			if(tarjetaSuburbia.getExcludeTransactions() == null){
				excludeTransaction = tarjetaSuburbia.getExcludeTransactions();
			} 			
			// Each card becomes eight fields joined by '=': prefix, logo, customer flag, bank
			// code, wallet flag, first-day-discount flag, exclude transactions and ewallet flag.
			// StringBuffer appends a null exclude value as the text null.
			binSuburbia.append(tarjetaSuburbia.getPrefix()) .append("=").append(tarjetaSuburbia.getLogo())
												.append("=").append(tarjetaSuburbia.isCostumer())
												.append("=").append(tarjetaSuburbia.getBankCode())
												.append("=").append(tarjetaSuburbia.isWallet())
												.append("=").append(tarjetaSuburbia.isFirstDayDiscount())
												.append("=").append(tarjetaSuburbia.getExcludeTransactions())
												.append("=").append(tarjetaSuburbia.isEwallet());
		}
		return binSuburbia.toString();
	}
	
	
	public List getTerminalsConfigurations() {
		// Passes the BC3 terminal configuration list through, possibly null;
		// populateTerminalsConfigurations checks for that case.
		return getBC3Conf().getTerminalsConfigurations();
	}
	
	/**
	 * CFE ventas corporativas y VAD
	 * @param slo
	 */
	private void populateDevolucionesVADList(StoreLiverpoolOptions slo) {
		if(getBC3Conf().getDevolucionesVADList() == null){
			return;
		}
		
		// Entries become idTienda=idTerminal joined by ';', such as "100=5;100=6"; an empty list
		// stores an empty string.
		String devolucionesVADList = "";
		Iterator i = getBC3Conf().getDevolucionesVADList().iterator();
		while(i.hasNext()){
			DevolucionesVAD devolucionesVAD = (DevolucionesVAD)i.next();
			
			if (!devolucionesVADList.equalsIgnoreCase("")) {
				devolucionesVADList += ";";
			}
			
			devolucionesVADList += devolucionesVAD.getIdTienda() + "=" + devolucionesVAD.getIdTerminal();
		}
		slo.setDevolucionesVADList(devolucionesVADList);
	}
	
	/**
	 * CFE ventas corporativas y VAD Suburbia
	 * @param slo
	 */
	private void populateDevolucionesVADSuburbiaList(StoreLiverpoolOptions slo) {
		if(getBC3Conf().getDevolucionesVADSuburbiaList() == null){
			return;
		}
		
		// Same format as populateDevolucionesVADList, built from the Suburbia list, whose elements
		// are also DevolucionesVAD.
		String devolucionesVADSuburbiaList = "";
		Iterator i = getBC3Conf().getDevolucionesVADSuburbiaList().iterator();
		while(i.hasNext()){
			DevolucionesVAD devolucionesVAD = (DevolucionesVAD)i.next();
			
			if (!devolucionesVADSuburbiaList.equalsIgnoreCase("")) {
				devolucionesVADSuburbiaList += ";";
			}
			
			devolucionesVADSuburbiaList += devolucionesVAD.getIdTienda() + "=" + devolucionesVAD.getIdTerminal();
		}
		slo.setDevolucionesVADSuburbiaList(devolucionesVADSuburbiaList);
	}
	
	/**
	 * CFE ventas corporativas
	 * @param slo
	 */
	private void populateVentasCorporativasList(StoreLiverpoolOptions slo) {
		if(getBC3Conf().getVentasCorporativasList() == null){
			return;
		}
		
		// Same idTienda=idTerminal format, built from the corporate sales list.
		String ventasCorporativasList = "";
		Iterator i = getBC3Conf().getVentasCorporativasList().iterator();
		while(i.hasNext()){
			VentasCorporativas ventasCorporativas = (VentasCorporativas)i.next();
			
			if (!ventasCorporativasList.equalsIgnoreCase("")) {
				ventasCorporativasList += ";";
			}
			
			ventasCorporativasList += ventasCorporativas.getIdTienda() + "=" + ventasCorporativas.getIdTerminal();
		}
		slo.setVentasCorporativasList(ventasCorporativasList);
	}
	
	/**
	 * Lee configuracion de venta cruzada seguros
	 * @param slo
	 */
	private void populateVtaCruzadaSeguros(StoreLiverpoolOptions slo) {
		// Any exception, such as a missing VTACRUZSEG configurator or a null list in slo, is
		// logged without its stack trace, and loading continues.
		try {
			VentaCruzadaSeguros vtaCruzadaSeguros = getVtaCruzadaSegurosConf();

			if (vtaCruzadaSeguros != null) {
				// Appends to the list slo already holds, so loading twice into the same options
				// object adds the configuration twice.
				slo.getVentaCruzadaSeguros().add(vtaCruzadaSeguros);
			}
		} catch (Exception e) {
			logger.error("Error al obtener configuracion de venta cruzada seguros");
		}
	}

	/**
	 * Obtiene vta cruzada seguros del config
	 * @return configuracion de venta cruzada seguros
	 */
	private VentaCruzadaSeguros getVtaCruzadaSegurosConf() {
		// Reads the VTACRUZSEG configurator's public field; the caller's try block absorbs a
		// missing configurator.
		return ((XMLVtaCruzadaSegurosConfigurator) ConfiguratorHelperGSA
				.getInstance().getConfig("VTACRUZSEG")).ventaCruzadaSeguros;
	}
	
	private MultiStoreConfiguration getMultiStoreConf(){
		// Guards against a missing MULTISTORE configurator by doing the lookup twice, once for the
		// test and once to read the field.
		if(((XMLMultiStoreConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("MULTISTORE"))!= null){
			return ((XMLMultiStoreConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("MULTISTORE")).multiStoreConfiguration;
		}else{
			return null;
		}
	}
	private AppleCareSchema getAppleCareConf(){
		// Same guarded double lookup for the ESQUEMAAPPLE configurator; both loadStoreOptions and
		// getSamsungCare rely on its null result.
		if(((XMLAppleCareConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("ESQUEMAAPPLE"))!= null){
			return ((XMLAppleCareConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("ESQUEMAAPPLE")).appleCareSchema;
		}else{
			return null;
		}
	}
	private List getSamsungCare(){
		// Returns null when getAppleCareConf does, and otherwise that schema's getEsquemasSamsung
		// list; the schema is looked up twice.
		if(getAppleCareConf()!= null){
			return getAppleCareConf().getEsquemasSamsung();
		}else{
			return null;
		}
	}
	
}
