/*
 * Answers lookups for marketplace refund causes, web refund-cause mappings and store refund
 * entries. The data comes from three configurations fetched from ConfiguratorHelperGSA under the
 * keys "MARKETPLACE", "MARKETPLACE_PARSE_WEB" and "STORE_REFUND_MARKETPLACE". Each list getter
 * returns null when its configurator is not registered. Each ById method scans that list in order
 * and returns the first match, or null. Nothing is cached: every call fetches the configuration
 * again.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IRefundCausesMkpDAO;
import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseMkp;
import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseParse;
import com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.MarketPlaceConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.MarketPlaceParseWebConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.StoreRefundMarketPlaceConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLMarketPlaceConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLMarketPlaceParseWebConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLStoreRefundMarketPlaceConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AbstractRefundCausesMkpDAO  extends GenericDAO implements IRefundCausesMkpDAO{
	protected Logger logger;

	public AbstractRefundCausesMkpDAO(){
		logger = Logger.getLogger(this.getClass());
	}
	
	public List getRefundCausesMkp() {
		// Fetches the configuration twice when it is present: once for the check and once for the
		// value.
		if(getMarketPlaceConf() != null){
			return getMarketPlaceConf().getRefundCausesMkp();
		}
		return null;
	}

	/**
	 * Returns the sub-cause list of the first RefundCauseMkp whose id equals cause. cause must be
	 * non-null whenever the list exists, because equals is called on it.
	 */
	public List getRefundCausesMkpById(Integer cause) {
		List refundCausesMkpList = getRefundCausesMkp();
		if(refundCausesMkpList != null){
		   for (Iterator it = refundCausesMkpList.iterator(); it.hasNext();) {
				RefundCauseMkp refundCauseMkp = (RefundCauseMkp) it.next();
				if(cause.equals(refundCauseMkp.getId())) {
					return refundCauseMkp.getRefundCausesMkpSub();
				}
		   }  
		}
		return null;
	}
	
	public List getRefundCausesWebMkp() {
		MarketPlaceParseWebConfiguration configurator = getMarketPlaceWebConf();
		if(configurator != null){
			return configurator.getRefundCauseParseList();
		}
		return null;
	}

	/**
	 * Matches on the web cause id and returns the whole RefundCauseParse entry, not a sub-list.
	 */
	public RefundCauseParse getRefundCausesWebMkpById(Integer cause) {
		List refundCauseParseList = getRefundCausesWebMkp();
		if(refundCauseParseList != null){
		   for (Iterator it = refundCauseParseList.iterator(); it.hasNext();) {
				RefundCauseParse refundCauseMkp = (RefundCauseParse) it.next();
				if(cause.equals(refundCauseMkp.getRefundCauseIdWeb())) {
					return refundCauseMkp;
				}
		   }  
		}
		return null;
	}	
	
	public List getStoreRefundMkp() {
		StoreRefundMarketPlaceConfiguration configurator = getStoreRefundMarketPlaceConf();
		if(configurator != null){
			return configurator.getStoreRefundMKPList();
		}
		return null;
	}
	
	/**
	 * Both the ecommerce id and the store must match. Both arguments must be non-null when the
	 * list exists, because equals is called on them.
	 */
	public StoreRefundMkp getStoreRefundMkpById(String idEcommerce, String idStoreWeb) {
		List storeRefundMkpList = getStoreRefundMkp();
		if(storeRefundMkpList != null){
		   for (Iterator it = storeRefundMkpList.iterator(); it.hasNext();) {
				StoreRefundMkp refundCauseMkp = (StoreRefundMkp) it.next();
				if(idEcommerce.equals(refundCauseMkp.getEcommerce()) && idStoreWeb.equals(refundCauseMkp.getStore())) {
					return refundCauseMkp;
				}
		   }  
		}
		return null;
	}	
	
	
    /**
     * The cast throws ClassCastException if the key holds a configurator of another type. The
     * configuration object is read directly from the configurator's public field.
     */
    private MarketPlaceConfiguration getMarketPlaceConf() {
		XMLMarketPlaceConfigurator configurator = (XMLMarketPlaceConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("MARKETPLACE");
		if(configurator != null){
			return configurator.marketPlaceConfiguration;
		}
		return null;		
	}
    
    private MarketPlaceParseWebConfiguration getMarketPlaceWebConf() {
		XMLMarketPlaceParseWebConfigurator configurator = (XMLMarketPlaceParseWebConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("MARKETPLACE_PARSE_WEB");
		if(configurator != null){
			return configurator.marketPlaceParseWebConfiguration;
		}
		return null;		
	}
	
    private StoreRefundMarketPlaceConfiguration getStoreRefundMarketPlaceConf() {
		XMLStoreRefundMarketPlaceConfigurator configurator = (XMLStoreRefundMarketPlaceConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("STORE_REFUND_MARKETPLACE");
		if(configurator != null){	
			return configurator.storeRefundMarketPlaceConfiguration;
		}
		return null;		
	}
}
