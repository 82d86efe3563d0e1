/*
 * Reads tender configuration from the Cache singleton. Only the card-prefix lookup by card length
 * gives an answer, by filtering the CARD_PRFIX default property; every other method throws
 * NotImplementedMethodException.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCouponConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreTenderConfigDAO extends GenericDAO implements IStoreTenderConfigDAO {
    
    static Logger logger =
            LoggerFactory.getLogger(StoreTenderConfigDAO.class);
    
	public Object findById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * Returns a new collection of the cached prefixes whose card length equals cardLength, kept in
	 * cached order. For example, prefixes of lengths 16, 16 and 19 queried with 16 give the first
	 * two. A missing property gives an empty collection.
	 */
	public Collection findPrefixesByCardLength(Integer cardLength) {
	    logger.debug("findPrefixesByCardLength len="+cardLength);
	    
		Collection list = new ArrayList();
		
		// The property must hold an ArrayList of StoreCardConfig.CardPrefix; any other list type
		// fails with ClassCastException.
		ArrayList prefixes =
		        (ArrayList)Cache.getInstance().getDefaultProperty("CARD_PRFIX");
		
		if ( prefixes != null ) {
		    Iterator it = prefixes.iterator();
		    while ( it.hasNext() ) {
		        StoreCardConfig.CardPrefix cpf = (StoreCardConfig.CardPrefix)it.next();
		        // cardLength is unboxed here, so a null argument throws NullPointerException only
		        // when at least one prefix is cached.
		        if ( cpf.getCardLength() == cardLength.intValue() ) {
		            list.add(cpf);
		        }
		    }
		}
		
		logger.debug("list="+list);
		
        return list;

	}

	public Collection findPrefixesByCreditCardLength(Integer cardLength) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public Collection findByStoreId(Integer storeId) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public StoreTenderConfig findConfByTenderIdAndRetailObjectId(Integer tenderId,
			Integer retailObjId) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public StoreTenderConfig findConfByTenderCode(String tenderCode) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public StoreCardConfig.CardPrefix findPrefixesByExternalIdAndTenderCode(Integer prefixIdentifier,
			Integer tenderTypeCode) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public StoreCouponConfig.CouponPrefix findCouponPrefixByExternalIdAndTenderCode(
			Integer couponPrefixIdentifier, Integer tenderTypeCode) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public void evict(StoreTenderConfig storeTenderConfig) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public Integer getNextCardPrefixNumber() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
}
