/*
 * Recommends a less busy server when this one carries more active terminals than the node's
 * configured minimum for balancing. The minimum defaults to 0 when NodeHelper has none, so any
 * active terminal triggers a recommendation.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.helper.ActiveTerminalsHelper;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;

import org.apache.log4j.Logger;

public class ValidateAlternativeServerRule extends BusinessAbstractRule{

    private static final Logger logger = Logger.getLogger(ValidateAlternativeServerRule.class.getName());
    protected String doIt(Context context) {
        int terminalsInServer = ActiveTerminalsHelper.getInstance().getActiveTerminalQty();
        int minTerminalsBalance = 0;

        if(NodeHelper.getInstance().getMinTerminalsBalanceQty()!=null) {
            minTerminalsBalance = NodeHelper.getInstance().getMinTerminalsBalanceQty();
        }
        logger.debug("terminalsInServer "+terminalsInServer);
        logger.debug("MinTerminalsBalanceQty "+minTerminalsBalance);

        // The comparison is strictly greater: with a minimum of 10, ten active terminals recommend
        // nothing and eleven do.
        if(terminalsInServer>minTerminalsBalance) {

            BridgeCoreServerConfig bcServer = NodeHelper.getInstance().getLowerActivityServer();

            if(bcServer!=null) {
                logger.debug("Recomended server: "+bcServer.getName());
            }
            // The entry is put even when getLowerActivityServer returns null, so later rules may
            // find a null recommendation.
            context.put("recomendedActiveServer", bcServer);

        }
        return null;
    }
}
