/*
 * Checks, before a filtered activity runs, that the context's connectionId belongs to a stored
 * terminal state. It copies the terminal and store codes into the context, refreshes the state's
 * connection time and saves it in a transaction committed before the chain continues. In
 * long-conversation mode the persistence manager is opened once in the constructor and never
 * closed here; otherwise doFilter opens and closes it around each call. IdleActivity instances
 * bypass all checks. A lost link at transaction start is handled by retryBegin, and code 10061
 * triggers a special logoff of the activity.
 */
package com.norvimex.bridge.bcore.business.filters;

import com.norvimex.bridge.bcore.business.activities.ExpirableActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.filters.Filter;
import com.norvimex.bridge.bcore.core.filters.FiltersChain;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.exceptions.CommunicationLinkFailure;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Terminal connection refresher
 * 
 */
public class TerminalConnectionFilter implements Filter {

	/**
	 * The self class is loaded by name at initialization through the same lazy cache as the other
	 * class constants.
	 */
	private static final Logger logger = LoggerFactory.getLogger((TerminalConnectionFilter.cachedSelfClass == null ? (TerminalConnectionFilter.cachedSelfClass = loadClass("com.norvimex.bridge.bcore.business.filters.TerminalConnectionFilter")) : TerminalConnectionFilter.cachedSelfClass).getName());
	
	/**
	 * Read once from SystemProp in the constructor; it decides whether doFilter opens and closes
	 * the persistence manager itself.
	 */
	private boolean longConversationActive = false;

	
	public TerminalConnectionFilter() {
		super();
		this.longConversationActive = SystemProp.isLongConversationActive();
		if (this.longConversationActive){
			// Opened once per filter instance; doFilter's finally block skips close in this mode.
			PersistenceComponent.getPersistenceManager().open();
		}

	}

	/**
	 * Refresh the terminal state last connection date
	 * 
	 * @throws BcBusinessException
	 *             if a connectionId is not presented
	 */
	public Object doFilter(
	        final Context context, 
	        final Object activity, 
	        final Method method, 
	        final Object[] arguments, 
	        final FiltersChain chain) throws Exception {
		
		TerminalState terminalState = null;
		
		try {
			if (!this.longConversationActive){
				PersistenceComponent.getPersistenceManager().open();
			}


			// Idle activities go straight down the chain with no connectionId check or
			// transaction, still inside the try, so the per-call close still runs.
			if ((cachedIdleActivityClass == null ? (cachedIdleActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.IdleActivity")) : cachedIdleActivityClass).isAssignableFrom(activity.getClass())) {
				return chain.doFilter(context, activity, method, arguments);
			}
	
			// refresh the connection linked to the supplied connection id
			new ContextAssertions(context).mandatory("connectionId", (cachedStringClass == null ? (cachedStringClass = loadClass("java.lang.String")) : cachedStringClass));
	
			// The DAO is created before the transaction begins; only the state lookup and update
			// happen inside it.
			final ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create((cachedTerminalDaoClass == null ? (cachedTerminalDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : cachedTerminalDaoClass));
			final String connectionId = context.getString("connectionId");
	
			try {
				try {
					// Only CommunicationLinkFailure triggers reconnection. Any other failure of
					// begin goes to the outer catches, which roll back.
					PersistenceComponent.getPersistenceManager().begin();
				} catch (final CommunicationLinkFailure e) {
					// try to reestablish connection
					logger.warn("Connection lost!!!", e);
					// The boolean result is ignored because retryBegin either succeeds or throws.
					// A PersistenceException thrown on its last attempt reaches the outer catch
					// and becomes DATABASE_PROBLEM.
					retryBegin();
				}
	
				final ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create((cachedTerminalStateRemoteDaoClass == null ? (cachedTerminalStateRemoteDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO")) : cachedTerminalStateRemoteDaoClass));
				terminalState = terminalStateRemoteDAO.findByConnectionId(connectionId);
	
				if (terminalState != null) {
	
					// The terminal is looked up with the terminal state's own id.
					final Terminal terminal = (Terminal) terminalDao.findById(terminalState.getId());
	
					// The codes are stored before the expiry check, so the context holds them even
					// when the connection-expired exception follows.
					context.put("terminalCode", terminal.getCode());
					context.put("storeCode", terminal.getStore().getCode());
					
					final boolean isExpirable = (cachedExpirableActivityClass == null ? (cachedExpirableActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.ExpirableActivity")) : cachedExpirableActivityClass).isAssignableFrom(activity.getClass());  
					// Expiry needs all three: an ExpirableActivity, a state that is no longer
					// connected, and SystemProp allowing session expiry.
					if (isExpirable && !terminalState.isConnected() && SystemProp.canExpirySession()) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.CONNECTION_EXPIRED).arg(terminal.getCode());
					} 
					
					// Reached only when no exception was thrown; the refreshed state is written
					// back in the same transaction.
					terminalState.refreshConnection();
					terminalStateRemoteDAO.update(terminalState);
				} else {
					throw BcBusinessExceptionFactory.create(ErrorCodes.CONNECTION_NOT_FOUND).arg(connectionId);
				}
	
				// Committing here means the activity below runs outside this transaction, and its
				// failure does not undo the refresh.
				PersistenceComponent.getPersistenceManager().commit();
			} catch (final BcBusinessException e) {
				PersistenceComponent.getPersistenceManager().rollback();
				// Only for code 10061 is the activity cast to ExpirableActivity, logged off, and
				// given outcome "terminalConnectionExpired" before the exception is rethrown.
				if (e.getCode() == 10061) {
					final ExpirableActivity expirableActivity = (ExpirableActivity)activity; 
					expirableActivity.specialLogoff();
					e.setOutcome("terminalConnectionExpired");
				}	
				throw e;
			} catch (final PersistenceException e) {
				PersistenceComponent.getPersistenceManager().rollback();
				// Persistence failures are replaced by a DATABASE_PROBLEM business exception that
				// keeps the original as cause.
				throw BcBusinessExceptionFactory.create(ErrorCodes.DATABASE_PROBLEM ,e);
			} catch (Exception e) {
				// Any other exception is rolled back and rethrown unchanged.
				PersistenceComponent.getPersistenceManager().rollback();
				throw e;
			}
	
			// Runs inside the outer try, so in per-call mode the manager is closed only after the
			// activity returns or fails.
			return chain.doFilter(context, activity, method, arguments);
		} finally {
			if (!this.longConversationActive){
				PersistenceComponent.getPersistenceManager().close();
			}
		}		
	}

	/**
	 * Retries the connection if it was lost
	 */
	private boolean retryBegin() {
		// Makes up to three attempts. If the first two fail with PersistenceException and the
		// third succeeds, it returns true after about 400 ms of pauses. A third failure is
		// rethrown, so it never returns false.
		logger.warn("Connecting...");
		final int MAX_ATTEMPS = 3;
		int attemps = 0;
		boolean success = false;
		while (!success && attemps < MAX_ATTEMPS) {
			attemps++;
			logger.warn("Connection attemp " + attemps + "...");
			try {
				// The old session is closed first so each attempt starts from a fresh open; errors
				// from closing a broken session are ignored.
				PersistenceComponent.getPersistenceManager().close();
			} catch (final Exception e) {
				// ignore
			}
			try {
				PersistenceComponent.getPersistenceManager().open();
				PersistenceComponent.getPersistenceManager().begin();
				success = true;
			} catch (final PersistenceException e) {
				if (attemps == MAX_ATTEMPS) {
					throw e;
				}
				try {
					// Pauses 200 ms between attempts; an interruption only cuts the pause short.
					Thread.sleep(200);
				} catch (final InterruptedException e1) {
					// ignore
				}
			}
		}
		return success;
	}
	
	/**
	 * Lazily filled class caches used by the conditional expressions above, each set on first use
	 * through loadClass.
	 */
	static Class cachedSelfClass;
	static Class cachedIdleActivityClass;
	static Class cachedStringClass;
	static Class cachedTerminalDaoClass;
	static Class cachedTerminalStateRemoteDaoClass;
	static Class cachedExpirableActivityClass;

	
	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, keeping the cause, so the lookups
	 * can be used in field initializers and expressions.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}



}
