/*
 * Keeps the foreign-currency tenders of the shared CONF configuration in step with the EALEXCHG
 * exchange file and with per-store maximum amounts. initialized or forceInitialized reads the file
 * into static lines and builds a static map of store maximums from the LIVCONF configuration. Each
 * line is then applied to matching tenders, setting the quote factor and, when storeNum is set,
 * the maximum amount. Both static fields are shared by every instance, while storeNum belongs to
 * one instance and must be set before initialization for maximums to apply. The generic
 * persistence methods throw NotImplementedMethodException, except setPersistenceManager, which
 * does nothing.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ForeignQuote;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.StoreForeignCurrency;
import com.norvimex.bridge.liverpool.bcore.xml.helper.TenderConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ForeignQuoteDAO implements IForeignQuoteDAO {

	private Logger logger = Logger.getLogger(ForeignQuoteDAO.class);
	
	/**
	 * Lines of the exchange file. The empty array tells initialized the file has not been read; a
	 * null read leaves the previous lines in place.
	 */
	private static String[] exchangeConfiguration = new String[0];
	/**
	 * Maximum amounts keyed by the store's text followed by the tender id, e.g. store 12 and
	 * tender 5 give "125". The map is null until loadForeignCurrencies first runs and is never
	 * rebuilt afterwards.
	 */
	private static Map storesForeignQuote;
	
	/**
	 * Store whose maximum amounts are copied into matching tenders; while null, updateExchange
	 * sets only quote factors.
	 */
	private String storeNum;
	
	/**
	 * Reads the file only while no lines are cached, but reapplies the cached lines on every call,
	 * so quote factors are reset each time.
	 */
	public void initialized() {
		if (exchangeConfiguration.length == 0) {
			getExchangeCurrency();
		}
		
		loadForeignCurrencies();
		
		updateAllExchange();
	}
	
	/**
	 * Rereads the exchange file every time. The store maximum map is still kept from its first
	 * build, because loadForeignCurrencies skips work once the map exists.
	 */
	public void forceInitialized() {
		getExchangeCurrency();
		loadForeignCurrencies();
		
		updateAllExchange();
	}
	
	private void getExchangeCurrency() {
		// The returned bytes are decoded with the platform default charset and split into one
		// entry per newline.
		byte[] response = FilesAccessHelper.getInstance().readRandom("EALEXCHG", 0, -1);
		
		if (response != null) {
			String record = new String(response);
			logger.debug("ExchangeCurrency: " + record);
			exchangeConfiguration = record.split("\n");
		}
	}
	
	/**
	 * Lines are applied in file order. A factor that is not a number throws here, and the
	 * remaining lines are not applied.
	 */
	private void updateAllExchange() {
		for(int i=0; i<exchangeConfiguration.length; i++) {
			String line = exchangeConfiguration[i];
			updateExchange(line);
		}
	}
	
	private void updateExchange(String line) {
		// Expects a symbol field and then a factor field, each possibly quoted: "USD","18.25"
		// gives symbol USD and factor 18.25. Lines with fewer than two fields, such as a blank
		// last line, are skipped, and any extra fields are ignored.
		String [] data = line.split(",");
		if (data.length > 1) {
			String currencySymbol = data[0].replaceAll("\"", "");
			String quoteFactor = data[1].replaceAll("\"", "");
			
			// The tender list is fetched again for each line and edited in place, so every user of
			// the CONF configuration sees the new values.
			XMLConfigurator xmlConfigurator = (XMLConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("CONF");
			List tenders = xmlConfigurator.getConfiguration().getTenders();
			
			// updates the first foreign currency tender (type 4) with a matching symbol
			for(Iterator iterator = tenders.iterator(); iterator.hasNext();) {
				TenderConfiguration tenderConfiguration = (TenderConfiguration) iterator.next();
				if (tenderConfiguration.getType() == 4) {
					if (tenderConfiguration.getCurrencySymbol().equals(currencySymbol)) {
						tenderConfiguration.setQuoteFactor(Double.parseDouble(quoteFactor));
						if (storeNum != null) {
							// The tender id forms the second half of the map key. With no maximum
							// configured for this store and tender, the tender's existing max
							// amount is left as it was.
							ForeignQuote foreignQuote = findForeignQuote(storeNum, new Integer(tenderConfiguration.getId().intValue()));
							if (foreignQuote != null) {
								tenderConfiguration.setMaxAmount(foreignQuote.getForeignQuote().toString());
							}
						}
						// Stops at the first type 4 tender with this symbol, so later tenders
						// sharing the symbol keep their old values.
						break;
					}
				}
			}
		}
	}
	
	public ForeignQuote findForeignQuote(String codeStore, Integer idTender) {
		// codeStore is parsed to an integer and back to text, so leading zeros drop: "012" with
		// tender 5 looks up "125". A non-numeric codeStore throws NumberFormatException, and the
		// map must already have been built by initialization.
		ForeignQuote foreignQuote = (ForeignQuote) storesForeignQuote.get(new Integer(codeStore).toString() + idTender);
		return foreignQuote;
	}
	
	private void loadForeignCurrencies() {
		if (storesForeignQuote == null) {
			storesForeignQuote = new HashMap();
			LiverpoolConfiguration liverpoolConfiguration = getLIVConf();
			
			// Each currency's store list is tagged with its own tender constant, which becomes the
			// key suffix.
			loadForeignCurrenciesByType(liverpoolConfiguration.getStoresDolar(), ConstantsLiverpoolModel.TenderConstants.DOLARES_TENDER);
			loadForeignCurrenciesByType(liverpoolConfiguration.getStoresQuetzal(), ConstantsLiverpoolModel.TenderConstants.QUETZALES_TENDER);
			loadForeignCurrenciesByType(liverpoolConfiguration.getStoresEuro(), ConstantsLiverpoolModel.TenderConstants.EUROS_TENDER);
			loadForeignCurrenciesByType(liverpoolConfiguration.getStoresDolarBel(), ConstantsLiverpoolModel.TenderConstants.DOLARES_BELICEÑOS_TENDER);
			loadForeignCurrenciesByType(liverpoolConfiguration.getStoresDolarCan(), ConstantsLiverpoolModel.TenderConstants.DOLARES_CANADIENSES_TENDER);
		}
	}
	
	/**
	 * Null lists are skipped. Each store yields a new ForeignQuote holding its maximum as a
	 * DecimalNumber, and a store repeated for the same tender replaces its earlier entry.
	 */
	private void loadForeignCurrenciesByType(List stores, Integer tenderValid) {
		if (stores != null) {
			for (Iterator iStores = stores.iterator(); iStores.hasNext();) {
				StoreForeignCurrency storeForeignCurrency = (StoreForeignCurrency) iStores.next();
				ForeignQuote fq = new ForeignQuote();
				fq.setForeignQuote(new DecimalNumber(storeForeignCurrency.getMaxAmount()));
				storesForeignQuote.put(storeForeignCurrency.getStore().toString() + tenderValid, fq);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.dao.IBaseDAO#create(java.lang.Object)
	 */
	public void create(Object obj) throws PersistenceException {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}

	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.dao.IBaseDAO#delete(java.lang.Object)
	 */
	public void delete(Object obj) throws PersistenceException {
		throw new NotImplementedMethodException(getClass().getName(), "");

	}

	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.dao.IBaseDAO#findAll()
	 */
	public Collection findAll() throws PersistenceException {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}

	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.dao.IBaseDAO#findByPrimaryKey(java.lang.Object)
	 */
	public Object findByPrimaryKey(Object key) throws PersistenceException {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}

	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.dao.IPersistenceAware#load(java.lang.Class, java.lang.Object)
	 */
	public Object load(Class arg0, Object arg1) throws PersistenceException {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}

	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.dao.IPersistenceAware#merge(java.lang.Object)
	 */
	public Object merge(Object arg0) throws PersistenceException {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}

	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.dao.IPersistenceAware#setPersistenceManager(com.norvimex.fwk.persistence.IPersistenceManager)
	 */
	public void setPersistenceManager(IPersistenceManager arg0) {
	}

	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.dao.IPersistenceAware#update(java.lang.Object)
	 */
	public void update(Object obj) throws PersistenceException {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}

	/**
	 * Overload for ForeignQuote; it throws just like the generic update.
	 */
	public void update(ForeignQuote fq) {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		throw new NotImplementedMethodException(getClass().getName(), "");
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO#getForeignQuotes()
	 */
	public List getForeignQuotes() {
		// Always returns a new empty list; the quotes are reachable only through
		// getForeignQuotesMap.
		return new ArrayList();
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO#getForeignQuotesMap()
	 */
	public Map getForeignQuotesMap() {
		// Returns the static map itself, so caller changes reach every instance. It is null before
		// the first initialization.
		return storesForeignQuote;
	}

	public String getStoreNum() {
		return storeNum;
	}

	public void setStoreNum(String storeNum) {
		this.storeNum = storeNum;
	}
	
	private LiverpoolConfiguration getLIVConf()
	    {
	        // Reads the liverpoolConfiguration field of the LIVCONF configurator; the cast fails
	        // if that key holds a different configurator type.
	        XMLLiverpoolConfigurator c = (XMLLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF");
	        return c.liverpoolConfiguration;
	    }
}
