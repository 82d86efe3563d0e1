/*
 * Manages terminals: lists them as representations, clears terminal connection ids on shutdown,
 * loads screen-saver data through an operation, and creates or updates terminals in bulk.
 * createOrUpdate handles each TerminalData item on its own. It checks the required codes, looks up
 * the store and the optional category, then either updates the matching terminal or creates a new
 * one with its terminal state and till workstation, each item in its own transaction. Item
 * failures are recorded through saveServiceError and collected, so valid items stay committed and
 * all errors are thrown together after the loop. The service context is shared state:
 * createOrUpdate reads an "originalValues" map from it, and the screen-saver lookup passes its
 * codes through it.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TerminalData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.TerminalService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITerminalCategoryDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.TillWorkstation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.retailmodel.impl.TerminalCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Service for querying, creating, updating and shutting down terminals
 */
public class TerminalServiceImpl extends AbstractBCSTSService implements TerminalService {

	private static final Logger logger = LoggerFactory.getLogger(TerminalServiceImpl.class);
    /*
     * (non-Javadoc)
     * 
     * @see com.norvimex.bridge.bcore.business.services.TerminalService#getAllMobileTerminals()
     */
	public List getAllMobileTerminals() {

		// Every terminal returned by the DAO's findAll is converted, in iteration order, with no
		// filtering and without opening a transaction here.
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		Collection terminals = terminalDao.findAll();
		List<TerminalRepresentation> terminalRepresentations = new ArrayList<TerminalRepresentation>();
		for (Iterator iterator = terminals.iterator(); iterator.hasNext();) {
			Terminal terminal = (Terminal) iterator.next();
			TerminalRepresentation terminalRepresentation =
			        RepresentationsFactory.createTerminalForGetAllTerminal(terminal);
			terminalRepresentations.add(terminalRepresentation);
		}
		return terminalRepresentations;
	}

	/**
	 * Clears the connection id of every given terminal state whose stored connection id
	 * matches the one received for that terminal.
	 */
    public void shutdownTerminals(Map connectionsIdByTerminal) {
        // One transaction spans all terminals in the map, and their updates are committed together
        // after the loop.
        PersistenceComponent.getPersistenceManager().begin();
        ITerminalStateRemoteDAO terminalStateRemoteDAO =
                (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
        for (Iterator iter = connectionsIdByTerminal.keySet().iterator(); iter.hasNext();) {
            String terminalCode = (String) iter.next();
            // The store code is passed as null here, unlike the two-argument shutdownTerminal, so
            // the lookup is by terminal code alone.
            TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusByCode(terminalCode, null);
            if (null != terminalState && terminalState.getConnectionId() != null) {
                // A state is cleared only when its stored connection id equals the id received for
                // that terminal. A stored "A" with a received "B", or a null stored id, leaves the
                // state untouched and not updated.
                if (terminalState.getConnectionId().equals(connectionsIdByTerminal.get(terminalCode))) {
                    shutdown(terminalState);
                    terminalStateRemoteDAO.update(terminalState);
                }
            }
        }
        PersistenceComponent.getPersistenceManager().commit();
    }
	
    /**
     * Resolves the store on its own: all stores are read in a short transaction, and the
     * two-argument overload is then called with that store's code.
     */
    public void shutdownTerminal(String terminalCode){
    	
    	IStoreDAO storeDao = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		PersistenceComponent.getPersistenceManager().begin();
		Collection stores = storeDao.findAll();
		PersistenceComponent.getPersistenceManager().commit();
		
		// Exactly one store must exist. With zero or two stores, STORE_CODE_REQUIRED is thrown
		// before any terminal state is touched.
		if (stores != null && stores.size() != 1) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CODE_REQUIRED);
		}
		
		Store store = (Store) stores.iterator().next();
		shutdownTerminal(terminalCode, store.getCode());
		
	}
	    
	/**
	 * Clears the connection id of the terminal state identified by terminal and store code.
	 */
	public void shutdownTerminal(String terminalCode, String storeCode) {
		// If no state matches the terminal and store codes, nothing is updated, but the empty
		// transaction is still committed.
		PersistenceComponent.getPersistenceManager().begin();
	
		ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory
				.create(ITerminalStateRemoteDAO.class);
		TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusByCode(terminalCode, storeCode);
		if (null != terminalState) {
				shutdown(terminalState);
				terminalStateRemoteDAO.update(terminalState);
		}
		
		PersistenceComponent.getPersistenceManager().commit();
	}

    /**
     * The codes are put into the shared context because the operation and the representation
     * factory both receive only that context.
     */
    public TerminalRepresentation getTerminalForScreenSaver(String terminalCode, String storeCode) {
        // Entity properties
        getContext().put("terminalCode", terminalCode);
        getContext().put("storeCode", storeCode);
        Operations.doit("loadTerminalTimeoutOperation", getContext());
        return RepresentationsFactory.createTerminalForScreenSaver(getContext());
    }

    /**
     * Set the terminal status to connectionId = null
     */
    private void shutdown(TerminalState terminalState) {
        terminalState.setConnectionId(null);
    }

    /**
     * Method that tries to create or update a list of terminals and its relation with it store. In order to do that, bring the store
     * and terminalCategory entities based on their unique keys, validate them, and create or update the terminal. New terminals
     * also get a terminal state and a till workstation.
     * Errors of each item are recorded and thrown together at the end, keeping valid data on the
     * database.
     * 
     * @param terminalList
     *        the list of Terminals
     * @throws Exception
     */
    public void createOrUpdate(ArrayList terminalList) throws Exception {
        // A null or empty list is recorded as a service error with no detailed message and thrown
        // at once, so no item is processed.
        if (terminalList == null || terminalList.isEmpty()) {
            throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }

        // The map is keyed by the TerminalData items themselves. It must already be in the
        // context, because it is read for every item without a null check.
        Map originalValues = (Map) getContext().get("originalValues");
        ITerminalCategoryDAO terminalCategoryDAO =
                (ITerminalCategoryDAO) DaoFactory.create(ITerminalCategoryDAO.class);
        ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
        IStoreStatusRemoteDAO storeStatusDAO = (IStoreStatusRemoteDAO) DaoFactory.create(IStoreStatusRemoteDAO.class);
        ITillDAO tillDAO = (ITillDAO) DaoFactory.create(ITillDAO.class);

        // Holder of the exceptions occurred per input item.
        // Allows processing all the elements and return the errors together in a single outcome
        BcExceptions exceptionHolder = new BcExceptions();

        // process each terminal
        for (Iterator it = terminalList.iterator(); it.hasNext();) {
            TerminalData terminal = (TerminalData) it.next();
            // This per-item text is passed to every error recorded for the item.
            String detailedMessage = (String) originalValues.get(terminal);

            
            boolean proceed = true;
            
            try {
                if (terminal != null) {
                	
                    // Runs first, so the code and store code are non-blank before any lookup. A
                    // failure skips the rest of this item.
                    validateRequiredField(detailedMessage, terminal);
                    
                    Store store = storeDAO.getStoreByCode(terminal.getStoreCode());
                    // After validation the store code is never null, so proceed reduces to store
                    // != null. Store code "S1" with no store in the database sets proceed to false
                    // and leads to the STORE not-found error below.
                    proceed = (terminal.getStoreCode() == null) ||
                    		((terminal.getStoreCode() != null) && (store != null));
                    
                	if(proceed){
                		
                        TerminalCategory category =
                                terminalCategoryDAO.findCategoryByCode(terminal.getTerminalCategoryCode());
                        // A null category code is allowed and leaves category null on the
                        // terminal. A code such as "C9" that matches no category gives the
                        // TERMINALCATEGORY not-found error.
                        proceed = (terminal.getTerminalCategoryCode() == null) ||
                        		((terminal.getTerminalCategoryCode() != null) && (category != null));
                        
	                	if(proceed){
	                		
		                    Terminal newTerminal = terminalDAO.findByTerminalCodeAndStoreCode(terminal.getCode(), terminal.getStoreCode());
	                        // A found terminal whose store code differs from the input store code
	                        // is rejected with the store not-found error, before any transaction
	                        // starts.
	                        if (newTerminal != null &&
	                        		!newTerminal.getStore().getCode().equals(terminal.getStoreCode())) {
	               	        	throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
		               	        	.arg(Messages.get("error.service.entity.STORE"))
	               	        	.arg(terminal.getStoreCode());	                        
	                        }
                            // Each item gets its own transaction, so a failure here rolls back
                            // only this item. Items already committed in earlier iterations stay
                            // saved.
                            PersistenceComponent.getPersistenceManager().begin();
	    					try {

	                            // find it in the database
	                            if (newTerminal != null) {

		                            // update it
	                            	    setTerminalValues(terminal, store, category, newTerminal);
		                                // An existing terminal keeps its identity; only the fields
		                                // copied by setTerminalValues change.
		                                terminalDAO.update(newTerminal);
	
		                        } else {
	
		                            // create it in the database
	                            	newTerminal = new Terminal();
	                        	    setTerminalValues(terminal, store, category, newTerminal);
		                            // The terminal is created first because the terminal state
		                            // below takes its id from it.
		                            terminalDAO.create(newTerminal);
	
		                            // The current store status supplies the subperiod and business
		                            // day that the new terminal state starts from.
		                            StoreStatus status = storeStatusDAO.getStoreStatus();
		                            TerminalState state = new TerminalState();
		                            
		                            // The terminal state shares the new terminal's id, read after
		                            // create.
		                            state.setId(newTerminal.getId());
		                            state.setCloseNumber(status.getSubperiodId());
		                            state.setPeriodDateTime(status.getBusinessDayDate());
		                            state.setEnabled(true);
		                            PersistenceComponent.getPersistenceManager().create(state);
		                            
		                            // create the till of the new workstation
		                            TillWorkstation tillW = new TillWorkstation();
		                            tillW.setTypeCode("TL");
		                            tillW.setName("Workstation " + newTerminal.getCode());
		                            tillW.setDescription("Till for Workstation " + newTerminal.getCode());
		                            tillW.setStore(store);
		                            // The till code is the next id from the till DAO, turned into
		                            // a string.
		                            tillW.setCode(tillDAO.findNextId().toString());
		                            tillW.setStatusCode("Ac");
		                            // The till is tied to both the new terminal and the same store
		                            // the terminal was assigned to.
		                            tillW.setWorkstation(newTerminal);
		    
		                            tillDAO.create(tillW);
		    
		                        }
		    
		                        PersistenceComponent.getPersistenceManager().commit();
	    					} catch (Exception e) {
	    						// Any exception inside the item's transaction rolls it back and is
	    						// rethrown as SERVICE_PERSISTENCE_FAILED, wrapping the cause. The
	    						// catch block below then records and collects it.
	    						PersistenceComponent.getPersistenceManager().rollback();
	    						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
	    					}
	            		}
	                	else {
		            		throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
	        	        	.arg(Messages.get("error.service.entity.TERMINALCATEGORY"))
	        	        	.arg(terminal.getTerminalCategoryCode());	                			
	                	}                
                	}
                	else {
	            			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
		        	        	.arg(Messages.get("error.service.entity.STORE"))
		        	        	.arg(terminal.getStoreCode());
                	}
                }
                else {
	            		// A null list element is reported as SERVICE_NULL_ENTITY and does not stop
	            		// the loop.
	            		throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                }
            } catch (PersistenceException e) {
            	// PersistenceException from the lookups made outside the item's transaction is
            	// wrapped the same way as failures inside it, then recorded and collected before
            	// moving to the next item.
            	BcException bce = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                saveServiceError(bce, detailedMessage);
                exceptionHolder.capture(bce);
            } catch (BcException bce) {
                saveServiceError(bce, detailedMessage);
                exceptionHolder.capture(bce);
            }
        } // next element

        // if there were exceptions
        if (exceptionHolder.thrown()) {
            // pass them up again
            throw exceptionHolder.get();
        }
    }

    /**
     * Method that tries to save an entity apiCall error into the data
     * base.
     * 
     * @param exception
     *        the initial exception
     * @param detailedMessage
     * @return exception
     */
    private BcException saveServiceError(BcException exception, String detailedMessage) {
        // The text actually stored comes from ErrorsManager, built from the exception and the
        // item's original text, which may be null.
        detailedMessage = ErrorsManager.getDetailedMessage(exception, detailedMessage);

        // Records the error under the terminal service process and createOrUpdate method
        // constants, with the exception's code, message and stack trace. The same exception is
        // returned so callers can throw or collect it.
        ErrorsManager.getInstance().createForServerRest(new Integer(exception.getCode()), exception.getMessage(), null,
                                                        ServiceConstant.TERMINAL_SERVICE_PROCESS_ID, ServiceConstant.TERMINAL_SERVICE_PROCESS_NAME,
                                                        ServiceConstant.TERMINAL_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE,
                                                        detailedMessage, exception.getStackTrace());

        return exception;
    }

    /**
     * Checks for non blank required fields of a terminal
     * and throws an exception if some of them are missing
     * 
     * @param t
     *        an specific terminal
     */
    private void validateRequiredField(String detailedMessage, TerminalData t) {
        // Blank means empty after trim, so "  " counts as missing. The code is checked before the
        // store code, so an item missing both reports only "code".
        if (t.getCode() == null || t.getCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
        }
        if (t.getStoreCode() == null || t.getStoreCode().trim().equals("")) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("storeCode");
        }
    }

    /**
     * Set the terminal
     */
    private void setTerminalValues(TerminalData d, Store store, TerminalCategory category, Terminal terminal) {
		// The store must be non-null because its id is read. createOrUpdate reaches here only
		// after finding the store, while category may be null. The input's posModel becomes the
		// terminal model.
		terminal.setCategory(category);
		terminal.setCode(d.getCode());
		terminal.setManufacturerName(d.getManufacturerName());
		terminal.setName(d.getName());
		terminal.setStore(store);
		terminal.setStoreId(store.getId());
		terminal.setTerminalModel(d.getPosModel());
    }


}
