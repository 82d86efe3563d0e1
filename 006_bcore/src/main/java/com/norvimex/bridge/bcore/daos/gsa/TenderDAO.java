/*
 * Backs ITenderDAO without any tender data. findAll logs and returns a new empty ArrayList, and
 * every other method throws NotImplementedMethodException named after the runtime class, whatever
 * its arguments.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see com.norvimex.bridge.bcore.daos.ITenderDAO
 */
public class TenderDAO extends GenericDAO implements ITenderDAO {
	
	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(TenderDAO.class);
	
	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#getTenderByCode(String tenderTypeCode)
	 */
	public Tender getTenderByCode(String tenderTypeCode) {
		// getTenderByCode, findTenderByTenderCode and findTenderByCode all throw for any code, so
		// no tender code can be resolved through this DAO.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#getCashOnDeliveryTender()
	 */
	public Tender getCashOnDeliveryTender() {
		// Throws rather than returning null, so callers cannot treat a missing cash-on-delivery
		// tender as merely absent.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#findByParameters(java.lang.String, java.lang.String,java.lang.Boolean, java.lang.String)
	 */
	public List findByParameters(String code, String description, Boolean disabled, String type) {
		// None of the four filters is read, and a null for each one still throws.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#findAllOrderedByType()
	 */
	public List findAllOrderedByType() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#findTenderByCode(String tenderTypeCode)
	 */
	public Boolean findTenderByCode(String tenderTypeCode) {
		// Although the return type is Boolean, this method never yields true, false or null.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}


	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#findTenderByTenderCode(String tenderTypeCode)
	 */
	public Tender findTenderByTenderCode(String tenderTypeCode) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#evict(com.norvimex.bridge.bcore.entities.Tender)
	 */
	public void evict(Tender tender) {
		// The tender passed in is not touched.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITenderDAO#findAll()
	 */
	public Collection findAll() throws PersistenceException {
		logger.debug("findAll()");
		// A new list is created on each call, so a caller that adds to it changes nothing shared.
		// The empty result means no tenders, not an error.
		return new ArrayList();
	}

}
