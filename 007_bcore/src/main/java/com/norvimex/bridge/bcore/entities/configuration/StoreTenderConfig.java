package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.retailmodel.impl.TerminalsGroup;

import java.io.Serializable;

/**
 * Common base for a store's tender configuration: the tender, the terminal group it applies to,
 * and the store id. Subclasses add the settings for each kind of tender.
 */
public abstract class StoreTenderConfig extends ExtensibleEntity implements Serializable {

	private static final long	serialVersionUID			= 1686356035527383633L;

	private Integer				id							= null;
	private boolean				supervisorAuthorizationRequired = false;
	private Tender				tender						= null;
	private TerminalsGroup		terminalsGroup				= null;
	private Integer				idStore						= null;

	/**
	 * Base for a range of card numbers bounded by rangeFrom and rangeTo. The bounds are strings,
	 * so leading zeros survive, and any comparison made on them is by text rather than by number.
	 */
	public static abstract class Prefix extends ExtensibleEntity implements Serializable {

		private static final long	serialVersionUID	= -7437720685185995158L;

		private Integer				id					= null;
		private String				rangeFrom			= null;
		private String				rangeTo				= null;

		/**
		 * @return the id
		 */
		public Integer getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(Integer id) {
			this.id = id;
		}

		/**
		 * @return the rangeFrom
		 */
		public String getRangeFrom() {
			return rangeFrom;
		}

		/**
		 * @param rangeFrom
		 *            the rangeFrom to set
		 */
		public void setRangeFrom(String rangeFrom) {
			this.rangeFrom = rangeFrom;
		}

		/**
		 * @return the rangeTo
		 */
		public String getRangeTo() {
			return rangeTo;
		}

		/**
		 * @param rangeTo
		 *            the rangeTo to set
		 */
		public void setRangeTo(String rangeTo) {
			this.rangeTo = rangeTo;
		}

	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the supervisorAuthorizationRequired
	 */
	public boolean isSupervisorAuthorizationRequired() {
		return supervisorAuthorizationRequired;
	}

	/**
	 * @param supervisorAuthorizationRequired
	 *            the supervisorAuthorizationRequired to set
	 */
	public void setSupervisorAuthorizationRequired(boolean supervisorAuthorizationRequired) {
		this.supervisorAuthorizationRequired = supervisorAuthorizationRequired;
	}

	/**
	 * @return the tender
	 */
	public Tender getTender() {
		return tender;
	}

	/**
	 * @param tender
	 *            the tender to set
	 */
	public void setTender(Tender tender) {
		this.tender = tender;
	}

	/**
	 * @return the idStore
	 */
	public Integer getIdStore() {
		return idStore;
	}

	/**
	 * @param idStore
	 *            the idStore to set
	 */
	public void setIdStore(Integer idStore) {
		this.idStore = idStore;
	}

	/**
	 * @return the terminalsGroup
	 */
	public TerminalsGroup getTerminalsGroup() {
		return terminalsGroup;
	}

	/**
	 * @param terminalsGroup
	 *            the terminalsGroup to set
	 */
	public void setTerminalsGroup(TerminalsGroup terminalsGroup) {
		this.terminalsGroup = terminalsGroup;
	}
}
