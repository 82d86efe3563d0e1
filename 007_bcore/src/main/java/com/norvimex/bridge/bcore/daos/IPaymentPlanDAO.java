package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;

import java.util.Collection;
import java.util.List;

/**
 * Data access for payment plans, looked up by terminal tender configuration, by tender and store,
 * or by external id.
 */
public interface IPaymentPlanDAO extends IBridgeDAO {

    /**
     * Method for find entity by entity TerminalTenderConfig
     * 
     * @param idTerminalTenderConfig
     *            - id of Entity TerminalTenderConfig
     * @return Entity List
     */
    public Collection findByIdTerminalTenderConfig(Integer idTerminalTenderConfig);

    /**
     * Method for find all entity by tender id and store id
     * 
     * @return Entity List
     */
    public List findAllPaymentPlanByTenderId(Integer tenderId, Integer storeId);

    /**
     * Method for find entity by external id
     */
    public TerminalCardConfig.PaymentPlan findByExternalId(String externalId);

}
