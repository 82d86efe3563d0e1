/*
 * Holds the state of one operator's session at a terminal: the store, user and business day, the
 * stored transaction and options, and two ordered request queues. The two request maps are
 * transient, so they come back null after Java deserialization, and every accessor recreates an
 * empty map before using one. Promotion data, lock times, signing start and restrictions are not
 * fields but keyed entries in a lazily created SessionExtraData, whose serialized form is
 * refreshed only when serializeExtraData is called. Offline mode is read from a system-wide
 * property rather than from session state.
 */
package com.norvimex.bridge.bcore.entities.session;

import ar.com.retailsolutions.promo.client.IContext;

import com.norvimex.bridge.bcore.entities.Restriction;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperatorSession extends ExtensibleEntity implements Cloneable {

	private static final Logger logger = LoggerFactory.getLogger(OperatorSession.class);

	private static final long serialVersionUID = -1239253468200893992L;

	private static final String PROMO_CONTEXT = "promoContext";
	private static final String PROMO_MAP_VERSION = "promoMapVersion";
	private static final String PROMO_OPTIONS = "promoOptions";
	private static final String PROMO_SUGGESTIONS = "promoSuggestions";
	private static final String PROMO_PROCESS_TIME = "promoProcessTime";
	
	private static final String LOCK_TIME = "lockTime";
	private static final String LOCK_TIME_COUNT = "lockTimeCount";
	private static final String SIGN_BEGIN_TIME = "signBeginTime";
	private static final String RESTRICTIONS = "restrictions";
	
	private OperatorSessionId id;
	private Integer idStore;
	private User user;
	private Terminal terminal;
	private Date businessDayDate;
	private Date startDateTimestamp;
	private Date endDateTimestamp;
	private SerializedTransaction serializedTransaction;
	private SerializedOptions serializedOptions;
	private SessionExtraData extraData;
	private boolean trainingMode = false;
	/**
	 * Keyed by FieldRequest.getKey(); LinkedHashMap keeps first-insertion order, and re-adding an
	 * existing key replaces the value without moving it.
	 */
	private transient LinkedHashMap fieldRequests = new LinkedHashMap();
	/**
	 * Keyed by AuthorizationRequest.getKey(), with the same ordering and replacement rules as
	 * fieldRequests.
	 */
	private transient LinkedHashMap authorizationRequests = new LinkedHashMap();

	/**
	 * Constructor.
	 */
	public OperatorSession() {
	}

	/**
	 * Constructor.
	 * @param id
	 */
	public OperatorSession(OperatorSessionId id) {
		this.id = id;
	}

	public OperatorSessionId getId() {
		return id;
	}

	public void setId(OperatorSessionId id) {
		this.id = id;
	}

	public Integer getIdUser() {
		// Requires a user to be set first; with no user this dereference throws
		// NullPointerException.
		return user.getId();
	}

	public Integer getIdStore() {
		return idStore;
	}

	public void setIdStore(Integer idStore) {
		this.idStore = idStore;
	}

	public Date getBusinessDayDate() {
		return businessDayDate;
	}

	public void setBusinessDayDate(Date businessDayDate) {
		this.businessDayDate = businessDayDate;
	}

	/**
	 * @return the startDateTimestamp
	 */
	public Date getStartDateTimestamp() {
		return startDateTimestamp;
	}

	/**
	 * @param startDateTimestamp the startDateTimestamp to set
	 */
	public void setStartDateTimestamp(Date startDateTimestamp) {
		this.startDateTimestamp = startDateTimestamp;
	}

	/**
	 * @return the endDateTimestamp
	 */
	public Date getEndDateTimestamp() {
		return endDateTimestamp;
	}

	/**
	 * @param endDateTimestamp the endDateTimestamp to set
	 */
	public void setEndDateTimestamp(Date endDateTimestamp) {
		this.endDateTimestamp = endDateTimestamp;
	}

	public SerializedTransaction getSerializedTransaction() {
		return serializedTransaction;
	}

	public void setSerializedTransaction(SerializedTransaction serializedTransaction) {
		this.serializedTransaction = serializedTransaction;
	}

	public SerializedOptions getSerializedOptions() {
		return serializedOptions;
	}

	/**
	 * @param serializedOptions
	 */
	public void setSerializedOptions(SerializedOptions serializedOptions) {
		// Stamps the options with this session's current id, so setId should come before this
		// call; a null argument throws NullPointerException here, and a later setId does not
		// update the options.
		serializedOptions.setId(this.id);
		this.serializedOptions = serializedOptions;
	}

	public User getUser() {
		return user;
	}

	/**
	 * @param user
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public Terminal getTerminal() {
		return terminal;
	}

	/**
	 * @param terminal
	 */
	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}





	/**
	 * Agrega un pedido en la session actual.
	 * @param fieldRequest
	 */
	public void addFieldRequest(FieldRequest fieldRequest) {
		// The null check rebuilds the transient map that Java deserialization leaves null.
		if (this.fieldRequests == null) {
			this.fieldRequests = new LinkedHashMap();
		}
		this.fieldRequests.put(fieldRequest.getKey(), fieldRequest);
	}

	/**
	 * Trae el pedido de la session actual
	 * @param key
	 * @return
	 */
	public FieldRequest getFieldRequest(String key) {
		if (this.fieldRequests == null) {
			this.fieldRequests = new LinkedHashMap();
		}
		// Looking up a missing key returns null.
		return (FieldRequest)this.fieldRequests.get(key);
	}

	public boolean containsFieldRequest(String key) {
		if (this.fieldRequests != null) {
			return this.fieldRequests.containsKey(key);
		}
		// A null map is replaced here so later calls find it ready; a key cannot be present in a
		// map that did not exist.
		this.fieldRequests = new LinkedHashMap();
		return false;
	}

	/**
	 * Devuelve la colección de todos los fieldRequest.
	 * @return
	 */
	public List getFieldRequests() {
		if (this.fieldRequests != null) {
			// Returns a copy in insertion order, so changing the list leaves the session's
			// requests untouched.
			return new ArrayList(this.fieldRequests.values());
		} else {
			this.fieldRequests = new LinkedHashMap();
			return new ArrayList();
		}
	}

	public boolean hasFieldRequests() {
		// Goes through getFieldRequests, so a null map is first replaced with an empty one and the
		// answer is false.
		return ! getFieldRequests().isEmpty();
	}

	/**
	 * Borrado de todos los fieldRequest.
	 */
	public void clearFieldRequests() {
		if (this.fieldRequests != null) {
			this.fieldRequests.clear();
		} else {
			this.fieldRequests = new LinkedHashMap();
		}
	}

	/**
	 * Borrado de un fieldRequest.
	 */
	public void removeFieldRequest(String key) {
		if (this.fieldRequests != null) {
			this.fieldRequests.remove(key);
		} else {
			this.fieldRequests = new LinkedHashMap();
		}
	}

	public boolean hasAuthorizationRequests() {
		// Same copy-based check as hasFieldRequests, applied to the authorization queue.
		return ! getAuthorizationRequests().isEmpty();
	}

	/**
	 * Devuelve la colección de todos los authorizationRequests.
	 * @return
	 */
	public List getAuthorizationRequests() {
		if (this.authorizationRequests == null) {
			this.authorizationRequests = new LinkedHashMap();
		}
		// Returns a copy in insertion order; edits to the list do not reach the session.
		return new ArrayList(this.authorizationRequests.values());
	}

	/**
	 * Agrega un pedido de autorizacion en la session actual.
	 * @param authRequest
	 */
	public void addAuthorizationRequest(AuthorizationRequest authRequest) {
		if (this.authorizationRequests == null) {
			this.authorizationRequests = new LinkedHashMap();
		}
		this.authorizationRequests.put(authRequest.getKey(), authRequest);
	}

	/**
	 * Borrado de todos los authorizationRequests.
	 */
	public void clearAuthorizationRequests() {
		if (this.authorizationRequests != null) {
			this.authorizationRequests.clear();
		} else {
			this.authorizationRequests = new LinkedHashMap();
		}
	}

	/**
	 * Borrado de un authorizationRequest.
	 */
	public void removeAuthorizationRequest(String key) {
		if (this.authorizationRequests == null) {
			this.authorizationRequests = new LinkedHashMap();
		}
		// Removing a key that is absent does nothing.
		this.authorizationRequests.remove(key);
	}

	// ---- EXTRA DATA SUPPORT -----------------------------------------------

	public SessionExtraData getExtraData() {
		if (this.extraData == null) {
			// Created on first access with the id current at that moment; a later setId does not
			// reach extra data that already exists.
			this.extraData = new SessionExtraData(this.getId());
		}
		return extraData;
	}

	public void setExtraData(SessionExtraData extraData) {
		this.extraData = extraData;
	}

	// -----------------------------------------------------------------------
	// ---- PROMOTION DATA SUPPORT -------------------------------------------

	public IContext getPromoContext() {
		// The cast fails with ClassCastException if another type was stored under this key.
		return (IContext) getExtraData().get(PROMO_CONTEXT);
	}

	public void setPromoContext(IContext promoContext) {
		// Stored only in the in-memory map; it reaches the serialized form when serializeExtraData
		// runs.
		getExtraData().put(PROMO_CONTEXT, promoContext);
	}

	public void setPromoMapVersion(String mapVersion) {
		getExtraData().put(PROMO_MAP_VERSION, mapVersion);
	}

	public String getPromoMapVersion() {
		return (String) getExtraData().get(PROMO_MAP_VERSION);
	}

	public void setPromoOptions(List options) {
		getExtraData().put(PROMO_OPTIONS, options);
		// Every update to promotion options or suggestions also stamps the shared process time, so
		// getPromoProcessTime reports whichever of the two was set last.
		getExtraData().put(PROMO_PROCESS_TIME, new Date());
	}

	public List getPromoOptions() {
		return (List) getExtraData().get(PROMO_OPTIONS);
	}
	
	public void clearPromoOptions() {
		// Stores null rather than removing the key, so getPromoOptions returns null afterwards and
		// the process time stays as it was.
		getExtraData().put(PROMO_OPTIONS, null);
	}

	public void setPromoSuggestions(List suggestions) {
		getExtraData().put(PROMO_SUGGESTIONS, suggestions);
		getExtraData().put(PROMO_PROCESS_TIME, new Date());
	}

	public List getPromoSuggestions() {
		return (List) getExtraData().get(PROMO_SUGGESTIONS);
	}
	
	public void clearPromoSuggestions() {
		getExtraData().put(PROMO_SUGGESTIONS, null);
	}

	public Date getPromoProcessTime() {
		return (Date) getExtraData().get(PROMO_PROCESS_TIME);
	}

	// -----------------------------------------------------------------------

	public boolean isTrainingMode() {
		return trainingMode;
	}

	public void setTrainingMode(boolean isTrainingMode) {
		this.trainingMode = isTrainingMode;
	}

	/**
	 * Serializes the extra data of the session.
	 */
	public void serializeExtraData() {
		// Writes the current extra-data map into its serialized string; put calls alone do not
		// update that string.
		getExtraData().serialize();
	}

	public void setLockTime(Long lockTime) {
		getExtraData().put(LOCK_TIME, lockTime);
	}

	public Long getLockTime() {
		Object lockTime = getExtraData().get(LOCK_TIME);
		if (lockTime != null)
			return (Long) lockTime;
		else
			return null;
	}

	/**
	 * @param lockTimeCount
	 */
	public void setLockTimeCount(Long lockTimeCount) {
		getExtraData().put(LOCK_TIME_COUNT, lockTimeCount);
	}

	public Long getLockTimeCount() {
		Object lockTimeCount = getExtraData().get(LOCK_TIME_COUNT);
		// An absent count reads as zero, so callers can increment it without a null check.
		if (lockTimeCount != null)
			return (Long) lockTimeCount;
		else
			return new Long(0l);
	}

	/**
	 * @param signBeginTime
	 */
	public void setSignBeginTime(Date signBeginTime) {
		getExtraData().put(SIGN_BEGIN_TIME, signBeginTime);
	}

	public Date getSignBeginTime() {
		Object signBeginTime = getExtraData().get(SIGN_BEGIN_TIME);
		// With no stored start, each call returns the current time and stores nothing, so two
		// calls can return different values.
		if (signBeginTime != null)
			return (Date) signBeginTime;
		else
			return new Date();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to the superclass clone, which is allowed because this class declares
		// Cloneable.
		return super.clone();
	}

	public void setRestrictions(Restriction restrictions) {
		getExtraData().put(RESTRICTIONS, restrictions);
	}

	public Restriction getRestrictions() {
		// Returns null until setRestrictions has stored a value.
		return (Restriction) getExtraData().get(RESTRICTIONS);
	}
	
	public boolean isOfflineMode() {
		// Reads a system-wide property, so every session reports the same value.
		return SystemProp.isOffLineActive();
	}
}
