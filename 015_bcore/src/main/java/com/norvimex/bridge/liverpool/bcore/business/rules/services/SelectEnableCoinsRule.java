/*
 * Builds the list of foreign currencies a store accepts as cash, with exchange rate, display name,
 * factor and maximum amount, and leaves it in the context as "exchangeCurrencyList". doIt reads
 * "currencySymbol", "storeCode" and "storeOptions" from the context, collects the enabled
 * currencies, narrows them to the requested symbol and copies the result into an
 * ExchangeCurrencyRepresentation. A requested symbol that matches none of a non-empty list raises
 * a business exception, and in that case nothing is put in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ForeignQuote;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class SelectEnableCoinsRule extends BusinessAbstractRule{
	
	private static final Logger logger = LoggerFactory.getLogger(SelectEnableCoinsRule.class);
    
    
    protected String doIt(Context context) {
        //Recibe un currencySymbol, deja en el contexto la informacion de los tipos de cambio contra monedas extranjeras
    	String currencySymbol = (String) context.get("currencySymbol");
    	String storeCode = (String) context.get("storeCode");
    	StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
    	IForeignQuoteDAO foreignQuoteDAO = (IForeignQuoteDAO)DaoFactory.create(com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO.class);
    	foreignQuoteDAO.forceInitialized();
    	List lista = allEnableCoins(context,slo,storeCode,foreignQuoteDAO);
    	List listaFiltrada = filtraExchangeCurrencyBySymbol(lista,currencySymbol);
    	ExchangeCurrencyRepresentation resultado = new ExchangeCurrencyRepresentation();
    	resultado.setExchangeCurrencyListData(eliminaExchangeNotAllowed(listaFiltrada)); 
    	// The error needs all three conditions: with symbol "X" and enabled currencies of other
    	// symbols it throws, but when the store has no enabled currency at all it stores an empty
    	// list and throws nothing.
    	if (currencySymbol!=null && lista.size() > 0 && listaFiltrada.size() == 0){
			logger.error("CurrencySymbol [" + currencySymbol + "] is not allowed");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CURRENCY_SYMBOL,
					new String[]{"CurrencySymbol [" + currencySymbol + "] is not allowed"});
    	}
    	context.put("exchangeCurrencyList", resultado);
    	return null;
    }
    
    //con simbolo solo se conserva el primer elemento de la lista cuyo simbolo coincide
    private List filtraExchangeCurrencyBySymbol(List lista, String symbol){
    	// A null symbol means no filter, and the same list instance is returned unfiltered.
    	if(symbol==null) return lista;
		List listaFinal = new ArrayList();
		if (lista!=null){
			for (Iterator iLista = lista.iterator(); iLista.hasNext();){
				ExchangeCurrencyData eCC = (ExchangeCurrencyData)iLista.next();
				// When several entries share the symbol, only the first in tender order is kept
				// because of the break below.
				if (!symbol.equals(eCC.getCurrencySymbol())) continue;
				listaFinal.add(eCC);
				break;
			}
		}
		return listaFinal;
    	
    }
    
    private List eliminaExchangeNotAllowed(List lista){
    	List listaFinal = new ArrayList();
		if (lista!=null){
			for (Iterator iLista = lista.iterator(); iLista.hasNext();){
				ExchangeCurrencyData eCC = (ExchangeCurrencyData)iLista.next();
				listaFinal.add(eCC);
			}
		}
		return listaFinal;
    }
    
    //solo incluye las monedas extranjeras que tienen cotizacion registrada para la tienda
	private List allEnableCoins(Context context, StoreLiverpoolOptions slo, String storeCode, IForeignQuoteDAO foreingQuoteDAO){
		// Null store options or a null tender list give an empty result, never null.
		List listaResultado = new ArrayList(); 
		if(slo != null && slo.getAllowedTenders() != null) { 
		    List tenders = slo.getAllowedTenders(); 
		    if(tenders!=null){
        		int size = tenders.size();
        		for (int i=0; i<size;i++){ 
        		    StoreTenderConfig storeTender = (StoreTenderConfig)tenders.get(i);
        		    // Only cash tenders qualify, and a null foreign-currency flag counts as false.
        		    if (storeTender instanceof StoreCashConfig){
        		        StoreCashConfig storeCash = (StoreCashConfig)storeTender;
        		        if (storeCash.isForeignCurrency()!=null && storeCash.isForeignCurrency().booleanValue()){
        		        	ExchangeCurrencyData e = new ExchangeCurrencyData();
        		        	e =new ExchangeCurrencyData();
        		        	e.setCurrencySymbol(storeCash.getCurrencySymbol());
        		        	// The rate is the reciprocal of the quote factor: a factor of 4 gives
        		        	// 0.25 and a factor of 0.05 gives 20, while a factor of zero or less
        		        	// gives ZERO, which also keeps 1/0 out of the result.
        		        	e.setValorTipoCambio(storeCash.getForeignCurrencyQuoteFactor().doubleValue()<=0?DecimalNumber.ZERO:new DecimalNumber((1/storeCash.getForeignCurrencyQuoteFactor().doubleValue())));
        		        	e.setNameCurrency(storeTender.getTender().getDescriptor());
        		        	// The raw factor is kept alongside its reciprocal, so the caller gets
        		        	// both directions of the conversion.
        		        	e.setFactor(new Double(storeCash.getForeignCurrencyQuoteFactor().doubleValue()));
        		        	// The quote is looked up by store code and cash tender id, and its
        		        	// value becomes the maximum amount.
        		        	ForeignQuote foreignQuote = foreingQuoteDAO.findForeignQuote(storeCode,storeCash.getId());
        		        	// A currency with no quote registered for this store is left out even
        		        	// when its tender is enabled.
        		        	if (foreignQuote!=null){
        		        		e.setMaxAmount(new Double(foreignQuote.getForeignQuote().doubleValue()));
        		        		listaResultado.add(e);
        		        	}
        		        }
        		    } 
        		} 
		    }
		} 		 
		return listaResultado;
	}	

}
