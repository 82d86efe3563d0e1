package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxListData;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.DescriptionLine;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindCategoryRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.InactivityPosRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.PuntosMasterCardData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReconocimientoVadRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.StoreDescriptionData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.PromoOptionData;
import com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.liverpool.bcore.entities.FindCategoryResponseData;
import com.norvimex.bridge.liverpool.bcore.entities.ForeignQuote;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosMasterCardDTO;
import com.norvimex.bridge.liverpool.bcore.entities.requests.AuthorizationLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItemBenefitLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PromoOption;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SkuVariantesResponseLine;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder {

	/**
	 * Builds one PromoOptionData per promo option, in input order, and returns them renumbered
	 * from 0. The one with the largest discount is moved to the front.
	 */
	private List processBenefits(List promoOptions, DecimalNumber itemPrice) {
		List response = new ArrayList();
		Iterator it = promoOptions.iterator();
		DecimalNumber greaterDiscount = DecimalNumber.ZERO;
		int ind = 0;
		int contador = 0;
		while (it.hasNext()) {
			PromoOption promoOption = (PromoOption) it.next();
			PromoOptionData promoOptionData = new PromoOptionData();
			promoOptionData.setPromotionsData(null);
			promoOptionData.setNumber(new Integer(ind));

			DecimalNumber discount = DecimalNumber.ZERO;
			boolean isMonetaryDiscount = false;
			boolean isMonederoBenefit = false;
			if (promoOption.getBenefits() != null) {
				for (int j = 0; j < promoOption.getBenefits().size(); j++) {
					ItemBenefitLiverpool itemBenefit = (ItemBenefitLiverpool) promoOption.getBenefits().get(j);

					// Al llegar a un beneficio de cupon se dejan de procesar los beneficios restantes
					if (itemBenefit.getBenefitType().equals("CouponBenefit")) {
						break;
					}

					BenefitData benefitData = new BenefitData();
					// itemBenefit -> benefitData
					benefitData.setPromoId(itemBenefit.getPromoId());
					benefitData.setBenefitType(itemBenefit.getBenefitType());
					// Display text falls back from the display message to the printer message to
					// the promo id. Only the display message is trimmed before the emptiness
					// check.
					if ((itemBenefit.getDisplayMessage() != null)
							&& (!itemBenefit.getDisplayMessage().trim().equals(""))) {
						benefitData.setDisplayMessage(itemBenefit.getDisplayMessage());
					} else {
						if ((itemBenefit.getPrinterMessage() != null) && (!itemBenefit.getPrinterMessage().equals(""))) {
							benefitData.setDisplayMessage(itemBenefit.getPrinterMessage());
						} else {
							benefitData.setDisplayMessage(itemBenefit.getPromoId());
						}
					}
					if (itemBenefit.getBank() != null) {
						benefitData.setBank(itemBenefit.getBank());
					}
					// Tentative benefits never carry installments.
					if ((itemBenefit.getInstallments() != null)
							&& !(itemBenefit.getBenefitType().equals("TentativeBenefit"))) {
						benefitData.setInstallments(itemBenefit.getInstallments());
					}
					// The first positive field wins, in this order: percentage, new price, loyalty
					// factor, total points, value. If none is positive, the value is left unset.
					if ((itemBenefit.getDiscountPercentage() != null)
							&& (itemBenefit.getDiscountPercentage().greater(DecimalNumber.ZERO))) {
						benefitData.setValue(itemBenefit.getDiscountPercentage());
					} else {
						if ((itemBenefit.getNewPrice() != null) && (itemBenefit.getNewPrice().greater(DecimalNumber.ZERO))) {
							benefitData.setValue(itemBenefit.getNewPrice());
						} else {
							if ((itemBenefit.getLoyaltyFactor() != null)
									&& (itemBenefit.getLoyaltyFactor().greater(DecimalNumber.ZERO))) {
								benefitData.setValue(itemBenefit.getLoyaltyFactor());
							} else {
								if ((itemBenefit.getTotalpoints() != null)
										&& (itemBenefit.getTotalpoints().greater(DecimalNumber.ZERO))) {
									benefitData.setValue(itemBenefit.getTotalpoints());
								} else {
									if ((itemBenefit.getValue() != null) && (itemBenefit.getValue().greater(DecimalNumber.ZERO))) {
										benefitData.setValue(itemBenefit.getValue());
									}
								}
							}
						}
					}

					// Obtiene el descuento con el cual se va a liquidar el items
					if (((itemBenefit.getBenefitType().equals("PercentageDiscount"))
							|| (itemBenefit.getBenefitType().equals("FixedDiscount"))
							|| (itemBenefit.getBenefitType().equals("NewPrice"))) && (itemBenefit.getValue() != null)) {
						// The running discount sums the values of PercentageDiscount,
						// FixedDiscount and NewPrice benefits, then takes the absolute value, so
						// negative stored values count as reductions. For example, -50 then -30
						// gives 50, then 80.
						discount = discount.add(itemBenefit.getValue()).abs();
						isMonetaryDiscount = true;
					}

					// Si se prefirio un promo, se borra el tentative del promo no preferido y se asigna el valor real al preferido
					if (itemBenefit.getBenefitType().equals("TentativeBenefit")) {
						// A tentative benefit backs out the real benefit with the same promo id
						// from the discount. For example, a discount of 80 with a real -30 becomes
						// |80 - (-30)| = 110. The result depends on the sign of the stored value.
						for (int i = 0; i < promoOption.getBenefits().size(); i++) { // Obtener el monto del promo preferido
							ItemBenefitLiverpool itemBenefitTmp = (ItemBenefitLiverpool) promoOption.getBenefits().get(i);

							if (itemBenefitTmp.getPromoId().equals(itemBenefit.getPromoId())
									&& !(itemBenefitTmp.getBenefitType().equals("TentativeBenefit"))) {
								discount = discount.sub(itemBenefitTmp.getValue()).abs();
								break;
							}
						}

						// Replaces any benefit already listed with the same promo id by this
						// tentative entry. The tentative entry takes over that entry's value, and
						// only the first match is removed.
						if ((promoOptionData.getBenefitsData() != null) && (promoOptionData.getBenefitsData().size() > 0)) {
							for (int k = 0; k < promoOptionData.getBenefitsData().size(); k++) {
								BenefitData benefitDataTmp = (BenefitData) promoOptionData.getBenefitsData().get(k);
								if (benefitDataTmp.getPromoId().equals(itemBenefit.getPromoId())) {
									benefitData.setValue(benefitDataTmp.getValue());
									promoOptionData.getBenefitsData().remove(k); // eliminado porque ya se cambio el tentativo por el real
									break;
								}
							}
						}
					}

					// Loyalty benefits are weighed against the running discount only while no
					// monetary benefit has been seen in this option. A monetary benefit that comes
					// later still clears them after the loop.
					if (isMonetaryDiscount == false) { // no existe ningun benef monetario
						// Asegura los bonificaciones de monedero con descuento percentage y con puntos sin cargo
						if (itemBenefit.getBenefitType().equals("FactorLoyaltyBenefit")) {
							DecimalNumber percentageMnt = DecimalNumber.ZERO;
							// The loyalty factor is a percentage of the item price. For example, a
							// factor of 10 on a price of 500 gives 50. getLoyaltyFactor must be
							// non-null here.
							percentageMnt = (itemBenefit.getLoyaltyFactor().mul(itemPrice)).div(DecimalNumber.HUNDRED);

							if (percentageMnt.greater(discount)) {
								greaterDiscount = percentageMnt;
								isMonederoBenefit = true;
							}
						}

						// Asegura los bonificaciones de monedero con descuento percentage y con puntos sin cargo
						if (itemBenefit.getBenefitType().equals("LoyaltyBenefit")) {
							// benefitData.getValue() is null when none of the value fields was
							// positive, so this comparison needs a value to have been set.
							if ((benefitData.getValue()).greater(discount)) {
								greaterDiscount = benefitData.getValue();
								isMonederoBenefit = true;
							}
						}
					}

					// Agrega el benef a la lista
					promoOptionData.addBenefitsData(benefitData);
				}

				// A monetary discount in the same option overrides any loyalty amount recorded
				// while it was absent.
				if ((isMonetaryDiscount == true) && (isMonederoBenefit == true)) {
					greaterDiscount = DecimalNumber.ZERO;
					isMonederoBenefit = false;
				}

				// Se establece el subtotal final con descuento
				if (discount.greater(DecimalNumber.ZERO)) {
					DecimalNumber subTotal = DecimalNumber.ZERO;

					subTotal = itemPrice;
					subTotal = subTotal.add(discount.negate());
					subTotal = subTotal.newScale();

					// The subtotal (price minus discount, rescaled) is stored only for options
					// whose discount is monetary and not a loyalty benefit.
					if ((isMonetaryDiscount == true) && (isMonederoBenefit == false)) {
						promoOptionData.setSubTotal(subTotal);
					}

					if (discount.greater(greaterDiscount)) {
						greaterDiscount = discount;
						ind = contador;
					}
				}
				// contador counts only options with a non-null benefit list. Options with no
				// benefits are still added to response, so ind can point to a different element
				// than the winning option.
				contador = contador + 1;
			}
			response.add(promoOptionData);
		}

		// Manda la promocion que dio el mayor descuento en la primera posicion
		if (greaterDiscount.greater(DecimalNumber.ZERO) == true) {
			// Moves the option with the largest discount to the front. ind only changes when a
			// monetary discount beats greaterDiscount, so if a loyalty benefit set greaterDiscount
			// and no monetary option beat it, ind stays 0 and the list keeps its order.
			PromoOptionData promoOptionData = (PromoOptionData) response.get(ind);
			response.remove(ind);
			response.add(0, promoOptionData);
		}

		// Ordena
		Map ordenaResponse = new HashMap();
		for (int i = 0; i < response.size(); i++) {
			PromoOptionData promoOptionDataAux = (PromoOptionData) response.get(i);
			ordenaResponse.put(new Integer(i), promoOptionDataAux);
		}

		if (ordenaResponse != null) {
			response.clear();
			Iterator iteratorMap = ordenaResponse.keySet().iterator();
			while (iteratorMap.hasNext()) {
				Integer key = (Integer) iteratorMap.next();

				PromoOptionData promoOptionDataAux = (PromoOptionData) ordenaResponse.get(key);
				promoOptionDataAux.setNumber(key);
				response.add(promoOptionDataAux);
			}
		}
		return response;
	}

	/**
	 * Builds ticket text from message keys under the given prefix, falling back to the "liverpool"
	 * prefix when the argument is null or empty.
	 */
	public StoreDescriptionData createStoreDescription(String storeDescriptionType) {
		StoreDescriptionData storeDescription = new StoreDescriptionData();

		// prefijo por pueblo
		String nombrePrefijoDesc = "liverpool";
		if ((storeDescriptionType != null) && (!storeDescriptionType.equals(""))) {
			nombrePrefijoDesc = storeDescriptionType;
		}

		// Address line (10 posibles)
		List addressDescriptions = new ArrayList();
		for (int i = 1; i <= 10; i++) {
			String address = new StringBuffer().append(nombrePrefijoDesc).append(".address.line.ticket.").append(i).toString(); // liverpool.address.line.ticket.1
			String addressDesc = Messages.get(address);
			// Messages.get returns text ending in the key when the key has no entry. A missing
			// prefixed key falls back to the liverpool key, and if that is also missing the loop
			// stops, so only consecutive lines from 1 up to 10 are used.
			if (addressDesc.endsWith(address))
				addressDesc = Messages.get(
						new StringBuffer().append("liverpool.address.line.ticket.").append(i).toString());
			if (StringUtils.contains(addressDesc, ".address.line.ticket."))
				break;

			DescriptionLine line = new DescriptionLine();
			line.setDescription(addressDesc);
			addressDescriptions.add(line);
		}
		storeDescription.setAddressDescriptions(addressDescriptions);

		// Invoice line (10 posibles)
		List<DescriptionLine> invoiceDescriptions = new ArrayList<DescriptionLine>();
		for (int i = 1; i <= 10; i++) {
			String invoiceLine = new StringBuffer().append(nombrePrefijoDesc).append(".invoice.ticket.facturado.label")
					.append(Integer.toString(i)).toString(); // liverpool.invoice.ticket.facturado.label1
			String invoiceDesc = Messages.get(invoiceLine);
			if (invoiceDesc.endsWith(invoiceLine))
				invoiceDesc = Messages.get(new StringBuffer().append("liverpool.invoice.ticket.facturado.label")
						.append(Integer.toString(i)).toString());
			if (StringUtils.contains(invoiceDesc, ".invoice.ticket.facturado.label"))
				break;

			DescriptionLine line = new DescriptionLine();
			// A ":TH:" or ":TH2:" prefix selects the printing type and is stripped. The length
			// check needs at least one character after the prefix, so a bare prefix prints as
			// plain text.
			if (invoiceDesc.length() > 4 && invoiceDesc.substring(0, 4).equals(":TH:")) { // prefijo ":TH:"
				invoiceDesc = invoiceDesc.substring(4, invoiceDesc.length());
				line.setPrintingType("TH");
			} else {
				if (invoiceDesc.length() > 5 && invoiceDesc.substring(0, 5).equals(":TH2:")) { // prefijo ":TH2:"
					invoiceDesc = invoiceDesc.substring(5, invoiceDesc.length());
					line.setPrintingType("TH2");
				} else {
					line.setPrintingType("N"); // sin prefijo
				}
			}
			line.setDescription(invoiceDesc);
			invoiceDescriptions.add(line);
		}
		storeDescription.setInvoiceDescriptions(invoiceDescriptions);

		// Extrae la descripcion de la URL
		String trailerUrl = new StringBuffer().append(nombrePrefijoDesc).append(".message.trailer.url").toString(); // liverpool.message.trailer.url
		String urlDesc = Messages.get(trailerUrl);
		if (urlDesc.endsWith(trailerUrl))
			urlDesc = Messages.get("liverpool.message.trailer.url");
		storeDescription.setTrailerUrl(urlDesc);

		// Extrae la descripcion para despues del label
		String trailerLabel = new StringBuffer().append(nombrePrefijoDesc).append(".message.trailer.label").toString(); // liverpool.message.trailer.label
		String labelDesc = Messages.get(trailerLabel);
		if (labelDesc.endsWith(trailerLabel))
			labelDesc = Messages.get("liverpool.message.trailer.label");
		storeDescription.setTrailerLabel(labelDesc);

		// Extrae la descripcion telefonica
		String trailerTelephone = new StringBuffer().append(nombrePrefijoDesc).append(".message.trailer.telefono").toString(); // liverpool.message.trailer.telefono
		String telephoneDesc = Messages.get(trailerTelephone);
		if (telephoneDesc.endsWith(trailerTelephone))
			telephoneDesc = Messages.get("liverpool.message.trailer.telefono");
		storeDescription.setTrailerTelephone(telephoneDesc);

		return storeDescription;
	}

	/**
	 * Builds one request entry per authorization, with its message looked up by operation name.
	 * The entry method is set again on each pass, so an empty list leaves it unset.
	 */
	public AuthorizationsRepresentation createForAuthorizationsData(List authorizationRequests,
			String authorizationEtryMethod) {

		AuthorizationsRepresentation representation = new AuthorizationsRepresentation();

		Iterator i = authorizationRequests.iterator();
		while (i.hasNext()) {
			AuthorizationRequest authReq = (AuthorizationRequest) i.next();
			AuthorizationRequestData authReqData = new AuthorizationRequestData();

			authReqData.setMessage(
					Messages.get(new StringBuffer().append("label.authorization.").append(authReq.getOperation()).toString()));

			authReqData.setOperation(authReq.getOperation());

			if (authReq instanceof AuthorizationLiverpoolRequest) {
				Map addInfo = ((AuthorizationLiverpoolRequest) authReq).getAllAdditionalInformation();
				if (addInfo != null && addInfo.get("warningList") != null) {
					List warningList = getWarningData((List) addInfo.get("warningList"));
					// The warning list is replaced with its converted form in the request's own
					// additional-information map, which is then handed to the representation.
					addInfo.put("warningList", warningList);
				}
				authReqData.setAdditionalInformation(addInfo);
			}

			representation.getAuthorizationRequests().add(authReqData);
			representation.setAuthorizationEntryMethod(authorizationEtryMethod);
		}

		return representation;
	}

	public InactivityPosRepresentation createForInactivityPos(Context context) {
		InactivityPosRepresentation rep = new InactivityPosRepresentation();
		rep.setTerminalOffline(context.getBool("terminalOffline", false));
		rep.setTerminalIsOpen(context.getBool("terminalIsOpen", false));
		return rep;
	}

	public CheckBoxRepresentation createForAdditionalVariantesItem(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");

		CheckBoxRepresentation crep = new CheckBoxRepresentation();

		if (session != null) {
			convertFieldRequest(session.getFieldRequests(), crep);
		}

		if (context.get("variantesList") != null) {
			List variantes = (List) context.get("variantesList");
			// itemBarcode must be present whenever variantesList is, or toString fails on null.
			String sku = context.get("itemBarcode").toString();

			if ((variantes != null && variantes.size() > 0)) {

				crep.setMessage(Messages.get("title.variantes.view"));
				crep.setAdditionalMessage(Messages.get("subTitle.variantes.view", new Object[]{sku}));

				Iterator i = variantes.iterator();
				while (i.hasNext()) {
					SkuVariantesResponseLine variante = (SkuVariantesResponseLine) i.next();
					CheckBoxListData checkBoxListData = new CheckBoxListData();

					checkBoxListData.setDescription(variante.getDescripcion());
					checkBoxListData.setCode(variante.getSku());
					crep.addCheckBoxListData(checkBoxListData);

					crep.setWithQuantity(true);
				}
			}
		}

		return crep;
	}

	public ReconocimientoVadRepresentation createForAdditionalValidateVadTerminal(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");

		ReconocimientoVadRepresentation representation = new ReconocimientoVadRepresentation();

		// Se guarda el Map con el response original del validarTerminalPosConVad
		representation.setTiendaReconocimientoResponse((Map) context.get("tiendaReconocimientoResponse"));

		if (session != null) {
			convertFieldRequest(session.getFieldRequests(), representation);
		}

		return representation;

	}

	public ExchangeCurrencyRepresentation createForExchangeCurrencies(Context context) {

		// 1. Se obtienen los parametros indispensables
		ExchangeCurrencyRepresentation resultado = new ExchangeCurrencyRepresentation();
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
		String storeCode = (String) context.get("storeCode");
		// Map keys are the store code parsed as an integer, so leading zeros are dropped, followed
		// by the tender id. For example, store "0012" with tender 3 gives "123". storeCode must be
		// numeric, and the map must be present when there is a foreign-currency tender.
		Map foreignQuotesMap = (Map) context.get("foreignQuotesMap"); // key: codigo de tienda + id del tender
		List listaResultado = new ArrayList();

		// 2. Se validan los parametros necesarios para realizar el cálculo del máximo valor por moneda
		if (slo != null && slo.getAllowedTenders() != null) {
			List tenders = slo.getAllowedTenders();
			for (int i = 0; i < tenders.size(); i++) {
				StoreTenderConfig storeTender = (StoreTenderConfig) tenders.get(i);
				if (storeTender instanceof StoreCashConfig) {
					StoreCashConfig storeCash = (StoreCashConfig) storeTender;
					if (storeCash.isForeignCurrency() != null && storeCash.isForeignCurrency()) {

						// 3. Se construye el response
						ForeignQuote foreignQuote = (ForeignQuote) foreignQuotesMap.get(
								new StringBuffer().append(Integer.valueOf(storeCode).toString()).append(storeCash.getTender().getId())
										.toString());
						ExchangeCurrencyData e = getExchangeCurrencyData(storeCode, foreignQuote, storeCash);

						// When selectedCurrency is set, only the tender with that id is returned.
						// Otherwise every foreign-currency cash tender is returned.
						if (context.get("selectedCurrency") != null) {
							Integer selectedCurrency = (Integer) context.get("selectedCurrency");
							if (selectedCurrency.equals(storeCash.getTender().getId())) {
								listaResultado.add(e);
							}
						} else {
							listaResultado.add(e);
						}

					}
				}
			}

		}

		resultado.setExchangeCurrencyListData(listaResultado);
		return resultado;
	}

	private ExchangeCurrencyData getExchangeCurrencyData(String storeCode, ForeignQuote foreignQuote,
			StoreCashConfig storeCash) {

		ExchangeCurrencyData e = new ExchangeCurrencyData();
		e.setStoreCode(storeCode);
		e.setCode(storeCash.getId());
		e.setCurrencySymbol(storeCash.getCurrencySymbol());
		// El tipo de cambio es el inverso del factor; cero si el factor no es positivo
		e.setValorTipoCambio(storeCash.getForeignCurrencyQuoteFactor().doubleValue() <= 0.0 ? DecimalNumber.ZERO
				: new DecimalNumber(1 / storeCash.getForeignCurrencyQuoteFactor().doubleValue()));
		e.setNameCurrency(storeCash.getTender().getDescriptor());
		e.setFactor(new Double(storeCash.getForeignCurrencyQuoteFactor().doubleValue()));
		// The max amount defaults to 0 when no quote exists for this store and tender.
		e.setMaxAmount(new Double(0));
		if (foreignQuote != null) {
			e.setMaxAmount(new Double(foreignQuote.getForeignQuote().doubleValue()));
		}
		return e;
	}

	public FindCategoryRepresentation createForCategoryFind(Context context) {
		FindCategoryRepresentation findCategoryRepresentation = new FindCategoryRepresentation();

		FindCategoryResponseData findCategoryData = (FindCategoryResponseData) context.get("responseFindCategory");

		if (findCategoryData != null) {
			List lstData = findCategoryData.getLstCategoryInfoData();
			// An empty category list leaves the representation's list unset instead of setting an
			// empty one.
			if ((lstData != null) && (!lstData.isEmpty())) {
				findCategoryRepresentation.setLstData(lstData);
			}
		}

		return findCategoryRepresentation;
	}

	/**
	 * Returns null when no points DTO is in the context. Missing store options are treated as
	 * defaults.
	 */
	private PuntosMasterCardData createPuntosMasterCardData(Context context) {

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		if (storeOptions == null)
			storeOptions = new StoreLiverpoolOptions();

		PuntosMasterCardDTO puntosMasterCardDTO = (PuntosMasterCardDTO) context.get("puntosMasterCardDto");

		if (puntosMasterCardDTO != null) {

			PuntosMasterCardData puntosMasterCardData = new PuntosMasterCardData();

			// -- Datos de la cuenta
			if (storeOptions.isNotSecureAccount()) {
				puntosMasterCardData.setAccount(
						puntosMasterCardDTO.getAccount() != null ? puntosMasterCardDTO.getAccount() : "1234");
			} else {
				puntosMasterCardData.setAccount(
						puntosMasterCardDTO.getAccount() != null ? CardUtil.mask(puntosMasterCardDTO.getAccount(), 4, '*')
								: "*****12345");
			}
			puntosMasterCardData.setSaldoPesos(
					puntosMasterCardDTO.getSaldoPesos() != null ? puntosMasterCardDTO.getSaldoPesos() : DecimalNumber.ZERO);
			puntosMasterCardData.setSaldoPuntos(
					puntosMasterCardDTO.getSaldoPuntos() != null ? puntosMasterCardDTO.getSaldoPuntos() : "0");

			LiverpoolCardPrefix _prefix = (LiverpoolCardPrefix) context.get("cardPrefix");

			if (_prefix != null) {
				// getBankLiverpool must be non-null whenever a card prefix is present. Bank data
				// is copied only when both the affiliation and the description exist.
				if ((_prefix.getBankLiverpool().getBankAfiliation() != null)
						&& (_prefix.getBankLiverpool().getBankDesc() != null)) {
					puntosMasterCardData.setBankAfiliation(_prefix.getBankLiverpool().getBankAfiliation());
					puntosMasterCardData.setBankDescription(_prefix.getBankLiverpool().getBankDesc());
				}
			}

			return puntosMasterCardData;
		}
		return null;
	}

}
