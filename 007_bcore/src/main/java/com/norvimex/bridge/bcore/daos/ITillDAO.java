package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Till;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.entities.TillWorkstation;

import java.util.Collection;

/**
 * Lookups for tills, till operators and till workstations.
 */
public interface ITillDAO extends IBridgeDAO {

    public Collection findTillOperatorByUserName(final String userName);

    public Collection findTillWorkstationByTerminalNumber(
            final String terminalNumber);

    /**
     * Looks up the store office workstation by store id.
     */
    public TillWorkstation findStoreOffice(Integer storeId);

    /**
     * The operator id is paired with an execution number.
     */
    public TillOperator findTillOperatorByOperatorId(final Integer operatorId,
            final Integer executionNumber);

    public TillOperator findTillOperatorByIdAndUserName(Integer operatorId, String userName);

    /**
     * Overload of findTillWorkstationByIdAndTerminalNumber that takes the terminal number as an
     * Integer rather than a String.
     */
    public TillWorkstation findTillWorkstationByWorkstationId(
            final Integer workstationId, final Integer terminalNumber);

    /** Finds a TillWorkstation instance by workstation id and terminal number.
     * @param workstationId
     * @param terminalNumber
     * @return Returns the filtered TillWorkstation instance.
     */
    public TillWorkstation findTillWorkstationByIdAndTerminalNumber(
            final Integer workstationId, final String terminalNumber);

    /** Finds a Till instance by tender repository ID.
     * @param tenderRepositoryId
     * @return Returns the filtered Till instance.
     */
    public Till findTillByTenderRepositoryID(final Integer tenderRepositoryId);

    /**
     * Returns an Integer object, so callers should allow for a null result.
     */
    public Integer findNextId();
}
