/*
 * Declares Tender lookups, filtered and ordered listings, and eviction of a Tender instance.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Tender;

import java.util.List;

public interface ITenderDAO extends IBridgeDAO {

    Tender getTenderByCode(String tenderCode);

    Tender getCashOnDeliveryTender();

    List findByParameters(final String externalId, final String code,
            final Boolean enabled, final String description);

    List findAllOrderedByType();

    /**
     * Returns a Boolean rather than a Tender, while getTenderByCode and findTenderByTenderCode
     * both map a String code to a Tender.
     */
    Boolean findTenderByCode(String code);

	public Tender findTenderByTenderCode(String tenderCode);
	
	public void evict(final Tender tender);
		
}
