/*
 * Process-wide singleton holding one Store, coded from Utils.storeID(), and a map of per-terminal
 * TerminalCache objects that are created lazily by terminal id. Most accessors get or create the
 * terminal's cache and delegate to it, so a lookup with any id leaves an entry behind until
 * freeTerminal removes it. Terminal 0 holds the global tables: getDefaultProperty reads from it,
 * and loadOptions for any other terminal loads it first. The class also keeps a synchronized map
 * of transferred transactions. Subclasses can supply their own Store and TerminalCache through the
 * protected factory methods.
 */
package com.norvimex.bridge.bcore.daos.gsa.providers;

import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.fwk.os4690.tools.Utils;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cache {
	private static final Logger logger = LoggerFactory.getLogger(Cache.class);	
	
	public static final String storeOptionsAccessName = "SOPTS";
	public static final String terminalOptionsAccessName = "TOPTS";
	public static final String salesDescriptorsAccessName = "SDESC";
	public static final String storeDescriptorsAccessName = "RDESC";
    public static final String operatorsAccessName = "OPERA";
    public static final String suspControlFileBinary = "SUSPCTLB"; 
    public static final String suspControlFileKeyed = "SUSPCTLK";
    public static final String suspLogAccessName = "SUSPLOG";
	public static final String itemsAccessName = "ITEMR";
	public static final String customerAccessName = "CUSTOMER";
	public static final String configurationAccessName = "CONFIG";


	/**
	 * The terminal id under which the global tables are cached.
	 */
	public static final Integer DEFAULT_TERMINAL = new Integer(0);
	
	/**
	 * Guarded by this object's monitor; every method that reads or changes the map directly is
	 * synchronized.
	 */
	protected HashMap terminals;
	protected Store store;
	/** Transactions taken over by another terminal (TransferredTxRegistry), by the terminal they came from. */
	protected final Map transferredTxs = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Created on first use inside the synchronized getInstance, so only one instance exists.
	 */
	protected static Cache instance = null;
	
	protected Cache() {
		store = getStoreInstance();
		// The store id must be a decimal number, or new Integer throws NumberFormatException and
		// construction fails.
		String storeId = Utils.storeID();
		store.setCode(storeId);
		store.setName(storeId);
		store.setId(new Integer(storeId));
		terminals = new HashMap();
		logger.debug("Init store:"+storeId);
	}
	
	public static synchronized Cache getInstance() {
		if (instance==null) {
			instance = new Cache();
		}
		return instance;
	}
	
	public Store getStore(){
		return store;
	}

	public Map getTransferredTxs() {
		return transferredTxs;
	}
	
	/**
	 * Doing the get and the create under one lock keeps two threads from making two caches for the
	 * same id.
	 */
	public synchronized TerminalCache getTerminalCache(Integer id) {
		TerminalCache tc = (TerminalCache) terminals.get(id);
		if (tc==null) {
			tc = getTerminalCacheInstance(id,store);
			terminals.put(id, tc);
		}
		return tc;
	}
	
	/**
	 * Any later access with this id creates a new empty TerminalCache, so the state held before is
	 * lost.
	 */
	public synchronized void freeTerminal(Integer id) {
		terminals.remove(id);
	}
	
	public Terminal getTerminal(Integer id) {
		logger.debug("getTerminal:"+id);
		TerminalCache tc = getTerminalCache(id);
		return tc.getTerminal();
	}
	
	/**
	 * Synchronized like getTerminalCache, so a concurrent insert or freeTerminal cannot disturb
	 * this iteration.
	 */
	public synchronized List getAllTerminals() {
		List result = new ArrayList();
		Iterator i = terminals.entrySet().iterator();
		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			TerminalCache tc = (TerminalCache) e.getValue();
			result.add(tc.getTerminal());
		}
		return result;
	}

	public Object getProperty(String propId, Integer id) {
		logger.debug("getProperty:"+id+" prop:"+propId);
		TerminalCache tc = getTerminalCache(id);
		return tc.getProperty(propId);
	}
	
	public Object getDefaultProperty(String propId) {
		return getProperty(propId,DEFAULT_TERMINAL);
	}
	
	/**
	 * The recursion ends because the call for DEFAULT_TERMINAL skips this branch. The global
	 * tables are reloaded on every call for another terminal, and only the terminal's own result
	 * is returned.
	 */
	public boolean loadOptions(Integer id) {
		logger.debug("loadOptions:"+id);
		// tablas globales
		if (!DEFAULT_TERMINAL.equals(id)) loadOptions(DEFAULT_TERMINAL);
		TerminalCache tc = getTerminalCache(id);
		// tablas locales a la terminal
		return tc.loadOptions();
	}

	public TerminalState getTerminalState(Integer id) {
		logger.debug("getTerminalState:"+id);
		TerminalCache tc = getTerminalCache(id);
		return tc.getTerminalState();
	}

	public void setTerminalState(Integer id,TerminalState state) {
		logger.debug("setTerminalState:"+id);
		TerminalCache tc = getTerminalCache(id);
		tc.setTerminalState(state);
	}

	public User getUser(Integer id) {
		logger.debug("getUser term:"+id);
		TerminalCache tc = getTerminalCache(id);
		return tc.getUser();
	}

	public void setUser(Integer id,User user) {
		TerminalCache tc = getTerminalCache(id);
		tc.setUser(user);
	}

	public String getTlogName(Integer id) {
		logger.debug("getTlogName:"+id);
		TerminalCache tc = getTerminalCache(id);
		return tc.getTlogName();
	}
	
	public void setTlogName(Integer id,String tlogName) {
		logger.debug("setTlogName:"+id+" ="+tlogName);
		TerminalCache tc = getTerminalCache(id);
		tc.setTlogName(tlogName);
	}

	public String getConnectionId(Integer id) { 
		logger.debug("getConnectionId term:"+id);
		TerminalCache tc = getTerminalCache(id);
		return tc.getConnectionId();
	}

	public void setConnectionID(Integer id,String connectionId) {
		logger.debug("setConnectionId term:"+id+" ="+connectionId);
		TerminalCache tc = getTerminalCache(id);
		tc.setConnectionID(connectionId);
	}

	/**
	 * A session without a terminal or a terminal id is ignored.
	 */
	public void setOperatorSession(OperatorSession session) {
		if (session.getTerminal()!=null) {
			Integer id  = session.getTerminal().getId();
			if (id!=null) {
				TerminalCache tc = getTerminalCache(id);
				tc.setOperatorSession(session);
			}
		}
	}

	public OperatorSession getOperatorSession(Integer id) {
		TerminalCache tc = getTerminalCache(id);
		return tc.getOperatorSession();
	}
	
	/**
	 * Linear scan returning the first terminal whose connection id matches, or null; it is
	 * synchronized with the map writes.
	 */
	public synchronized TerminalState getTerminalState(String connectionId) {
		logger.debug("getTerminalState connId:"+connectionId);
		Iterator i = terminals.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry e = (Map.Entry)i.next();
			TerminalCache tc = (TerminalCache) e.getValue();
			TerminalState state = tc.getTerminalState();
			if (state!=null && state.getConnectionId()!=null && state.getConnectionId().equals(connectionId))
				return state;
		}
		return null;
	}

	public TerminalOptions getTerminalOptions(Integer id) {
		TerminalCache tc = getTerminalCache(id);
		return tc.getTerminalOptions();
	}

	public StoreOptions getStoreOptions(Integer id) {
		TerminalCache tc = getTerminalCache(id);
		return tc.getStoreOptions();
	}

	public SerializedOptions getSerializeOptions(Integer id) {
		TerminalCache tc = getTerminalCache(id);
		return tc.getSerializeOptions();
	}

	/**
	 * The constructor calls this before the terminals map is set, so an override must not use the
	 * map or any subclass fields.
	 */
	protected Store getStoreInstance() {
		return new Store();
	}
	
	protected TerminalCache getTerminalCacheInstance(Integer id,Store storeParam) {
		return new TerminalCache(id,store);
	}
}
