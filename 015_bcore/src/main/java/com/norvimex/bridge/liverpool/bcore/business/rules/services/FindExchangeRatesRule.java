package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This rule find the rate currencies options.
 */
public class FindExchangeRatesRule extends BusinessAbstractRule{
	
	private Logger logger = Logger.getLogger(FindExchangeRatesRule.class);
	/**
	 * Do all the logic for the service.
	 * 
	 * @param context the context of the service.
	 * @return the response.
	 */
	protected String doIt(final Context context) {
		
		// The rule does nothing unless exchangeCurrencyUnit is present.
		if(context.get("exchangeCurrencyUnit")!= null){
			
			// The list is built first so it can be sent back with the request for queryCurrency
			// when that is missing.
			List currencies = generateCurrenciesOptions(context);
			
			try {
				new ContextAssertions(context).mandatory("queryCurrency", Integer.class);
			} catch (Exception e) {
					FieldRequest fieldRequest = new FieldRequest("queryCurrency", "integer");
					throw new BcAdditionalDataListRequiredException(currencies, fieldRequest);
			}
			
			Integer currencyIndex = (Integer)context.get("queryCurrency");
			// queryCurrency is a zero-based index into the list offered to the client.
			String currency = (String) currencies.get(currencyIndex);
			
			context.put("querySelectedCurrency", currency);
			generateCurrency(context,currencyIndex);
		}

		return null;
	}
	
	/**
	 * Genera la lista de opciones de currencies.
	 * 
	 * @param context
	 *            Contexto de la aplicacion.
	 * @return Lista con las currencies.
	 */
	@SuppressWarnings("unchecked")
	protected List generateCurrenciesOptions(final Context context) {
		List listaResultado = new ArrayList();

		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");

		if ((slo != null) && (slo.getAllowedTenders()!= null)) {
			
			// Obtiene la lista de tenders permitidos.
			List tenders = slo.getAllowedTenders();

			for (int i = 0; i < tenders.size(); i++) {
				StoreTenderConfig storeTender = (StoreTenderConfig) tenders.get(i);
				// Es tender efectivo
				if ((Object) storeTender instanceof StoreCashConfig) {
					StoreCashConfig storeCash = (StoreCashConfig) (Object) storeTender;
					// Se trata de una divisa no de efectivo local.
					if (storeCash.isForeignCurrency()!= null && storeCash.isForeignCurrency()) {
						// Agrega la divisa al conjunto resultado:
						listaResultado.add(storeCash.getTender().getDescriptor());
					}

				}
			}
		} 
		return listaResultado;
	}
	
	/**
	 * Extrae la moneda a la que pertenece el indice que se selecciono.
	 * 
	 * @param context Contexto de la aplicacion.
	 */
	@SuppressWarnings("unchecked")
	protected void generateCurrency(final Context context,Integer currencyIndex) {
		
		List listaResultado = new ArrayList();

		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");

		if ((slo != null) && (slo.getAllowedTenders()!= null)) {
			List tenders = slo.getAllowedTenders();
			
			int indexList = 0;
			// This repeats the filter from generateCurrenciesOptions so the chosen index maps to
			// the same tender. For example, tenders [local cash, USD cash, card, EUR cash] list as
			// [USD, EUR], so index 1 stores EUR's tender id. If no tender matches the index,
			// selectedCurrency is not set.
			for (int i = 0; i < tenders.size(); i++) {
				StoreTenderConfig storeTender = (StoreTenderConfig) tenders.get(i);
				// Es tender efectivo
				if ((Object) storeTender instanceof StoreCashConfig) {
					StoreCashConfig storeCash = (StoreCashConfig) (Object) storeTender;
					// Se trata de una divisa no de efectivo local.
					if (storeCash.isForeignCurrency()!= null && storeCash.isForeignCurrency()) {
						if(indexList == currencyIndex.intValue()) {
							context.put("selectedCurrency", storeCash.getTender().getId());
						}
						indexList++;
					}

				}
			}
		} 
	}


}
