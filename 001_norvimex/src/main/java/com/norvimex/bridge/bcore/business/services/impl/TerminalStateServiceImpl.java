/*
 * Reads and writes terminal states for data-capture commands. Each lookup by connection id,
 * terminal id, username or terminal and store codes fetches the entity through the DAO and
 * converts it with RepresentationsFactory. It then copies the id of the state's user into the
 * representation, because that id is set separately after conversion. update goes the other way:
 * it converts each representation back to an entity, attaches the user found by id, and persists
 * the whole list in one transaction.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.TerminalStateRepresentation;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.TerminalStateService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.Iterator;
import java.util.List;

/**
 * Service related to get the currently terminalState for a DataCapture Commands
 */
public class TerminalStateServiceImpl extends AbstractBCSTSService implements TerminalStateService {

    /**
     * Find a terminal state by connectionId, with the id of its user set.
     * 
     * @param connectionId -
     *        connection id of the terminal
     * @return the terminal state representation
     */
    public TerminalStateRepresentation findByConnectionId(String connectionId) {
        ITerminalStateDAO terminalStateDAO = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
        // The connection id links a live connection to its terminal state; it is the value cleared
        // when a terminal shuts down.
        TerminalState terminalState = terminalStateDAO.findByConnectionId(connectionId);
        TerminalStateRepresentation terminalStateRepresentation =
                RepresentationsFactory.convertTerminalStateRepresentation(terminalState);
        // The user id is set only when both the state and its user exist. A null state is still
        // passed to the factory, and its result is returned as is.
        if (terminalState != null && terminalState.getUser() != null) {
            terminalStateRepresentation.setUserId(terminalState.getUser().getId());
        }
        return terminalStateRepresentation;
    }

    /**
     * Retrieves the terminalStatus by TerminalId
     * 
     * @param terminalId
     * @return terminalState
     */
    public TerminalStateRepresentation getTerminalStatusById(Integer terminalId) {
        ITerminalStateDAO terminalStateDAO = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
        // Same conversion and user-id copying as the other lookups, keyed by the terminal's
        // numeric id.
        TerminalState terminalState = terminalStateDAO.getTerminalStatusById(terminalId);

        TerminalStateRepresentation terminalStateRepresentation =
                RepresentationsFactory.convertTerminalStateRepresentation(terminalState);
        if (terminalState != null && terminalState.getUser() != null) {
            terminalStateRepresentation.setUserId(terminalState.getUser().getId());
        }
        return terminalStateRepresentation;
    }

    /**
     * Retrieves the terminalStatus by username
     * 
     * @param username
     * @return terminalState
     */
    public TerminalStateRepresentation getTerminalStatusByUser(String username) {
        ITerminalStateDAO terminalStateDAO = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
        // Looks the state up by the username of the user linked to it, then copies that user's id
        // into the representation.
        TerminalState terminalState = terminalStateDAO.getTerminalStatusByUser(username);
        TerminalStateRepresentation terminalStateRepresentation =
                RepresentationsFactory.convertTerminalStateRepresentation(terminalState);
        if (terminalState != null && terminalState.getUser() != null) {
            terminalStateRepresentation.setUserId(terminalState.getUser().getId());
        }
        return terminalStateRepresentation;
    }

    /**
     * Retrieves the terminalStatus by terminalCode and storeCode
     * 
     * @param terminalCode
     * @param storeCode
     * @return terminalState
     */
    public TerminalStateRepresentation getTerminalStatusByCode(String terminalCode, String storeCode) {
        ITerminalStateDAO terminalStateDAO = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
        // Same conversion as the other lookups, keyed by the pair of terminal code and store code.
        TerminalState terminalState = terminalStateDAO.getTerminalStatusByCode(terminalCode, storeCode);
        TerminalStateRepresentation terminalStateRepresentation =
                RepresentationsFactory.convertTerminalStateRepresentation(terminalState);
        if (terminalState != null && terminalState.getUser() != null) {
            terminalStateRepresentation.setUserId(terminalState.getUser().getId());
        }
        return terminalStateRepresentation;
    }

    /**
     * The <code>update</code> method receives a list of terminal state representations and transforms them into
     * <code>
     * TerminalState</code>
     * to persist them on the DB with the proper <code>User</code>.
     * 
     * @param terminalStateRepresantations
     */
    public void update(List terminalStateRepresantations) {
        // A null list does nothing and opens no transaction. An empty list opens and commits an
        // empty one.
        if (terminalStateRepresantations != null) {
            Iterator it = terminalStateRepresantations.iterator();
            PersistenceComponent.getPersistenceManager().begin();
            // The flag becomes true only after commit returns. If any conversion, lookup, update
            // or the commit itself throws, the finally block rolls back every update in the list,
            // and the exception propagates.
            boolean committed = false;
            try {
            while (it.hasNext()) {
                TerminalStateRepresentation terminalStateRepresantation = (TerminalStateRepresentation) it.next();
                TerminalState terminalState =
                        RepresentationsFactory.convertToTerminalState(terminalStateRepresantation);
                ITerminalStateDAO terminalStateDAO =
                        (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);

                // The user is loaded by primary key only when the representation carries a user
                // id. Otherwise the state keeps whatever user the conversion produced.
                if (terminalStateRepresantation.getUserId() != null) {
                    IUserDAO userDAO = (IUserDAO) DaoFactory.create(IUserDAO.class);
                    User user = (User) userDAO.findByPrimaryKey(terminalStateRepresantation.getUserId());
                    terminalState.setUser(user);
                }
                // Every state is updated inside the single shared transaction, so no single item
                // is saved unless all succeed.
                terminalStateDAO.update(terminalState);
            }
            PersistenceComponent.getPersistenceManager().commit();
            committed = true;
            } finally {
                if (!committed) {
                    PersistenceComponent.getPersistenceManager().rollback();
                }
            }
        }
    }

}
