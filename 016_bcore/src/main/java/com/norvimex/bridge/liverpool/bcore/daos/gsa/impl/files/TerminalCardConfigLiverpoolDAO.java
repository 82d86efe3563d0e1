/*
 * Meets ITerminalCardConfigDAO without any storage. findAll gives an empty new list, and create,
 * update and delete do nothing. Every other lookup returns null. setPersistenceManager ignores its
 * argument, so no persistence manager is held and calls have no side effects.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.ITerminalCardConfigDAO;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.fwk.config.systemProperties.SystemPropertyException;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TerminalCardConfigLiverpoolDAO implements
        ITerminalCardConfigDAO {

	/**
	 * A new empty list is returned each time, so a caller may modify it without affecting later
	 * calls.
	 */
	public Collection findAll() throws PersistenceException {

        return new ArrayList();
	}

	public Object findById(Integer id) {

		return null;
	}

	/**
	 * The object is discarded and no exception is raised.
	 */
	public void delete(Object object) throws PersistenceException {
	}

	/** Como update y delete, no graba nada. */
	public void create(Object object) throws PersistenceException {
	}

	/**
	 * This lookup and the finders below it return null rather than an empty list or a default
	 * config. Unlike findAll, their result must be checked for null.
	 */
	public TerminalTenderConfig findConfByTenderId(Integer tenderId, Integer retailObjectId) {
		return null;
	}

	public List findConfByOptionNumber(Integer optionNumber) {
		return null;
	}

	public List findAllTerminalTenderConfigOptionNumberType() {
		return null;
	}

	public List findConfByRetailObjId(Integer retailObjectId) {
		return null;
	}

	public List findByParameters(String retailObjectType, Integer retailObjectId)
			throws SystemPropertyException {
		return null;
	}

	public Object findByPrimaryKey(Object pk) throws PersistenceException {
		return null;
	}

	public Collection findByTerminalsGroupId(Integer value) {
		return null;
	}

	public List findCategoryByTransactionId(Integer value) {
		return null;
	}

	public TerminalTenderConfig findConfByExternalId(String external, Integer retailObjectId) {
		return null;
	}

	/**
	 * No counter is kept, so no option number is ever issued.
	 */
	public Integer getNextOptionNumber() {
		return null;
	}

	public List findTerminalByTransactionId(Integer transactionId) {
		return null;
	}

	/**
	 * load and merge return null whatever class or object they are given.
	 */
	public Object load(Class arg0, Object arg1) throws PersistenceException {

		return null;
	}

	public Object merge(Object arg0) throws PersistenceException {

		return null;
	}

	/**
	 * The argument is not stored, so nothing here ever reaches a persistence manager.
	 */
	public void setPersistenceManager(IPersistenceManager arg0) {


	}

	public void update(Object object) throws PersistenceException {


	}
}
