/*
 * Ensures the context carries a known communication channel. A missing channel is replaced by the
 * call-center constant and written back into the context so that later steps see it. A supplied
 * channel must match either the call-center or the store constant, otherwise a CHANNEL_NOT_FOUND
 * business exception is thrown.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderConstants;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCommunicationChannelRule extends BusinessAbstractRule implements Rule {

    final static Logger logger = LoggerFactory.getLogger(ValidateCommunicationChannelRule.class);

    public String doIt(Context context) {
        // The type is checked only when a value is present; null falls through to the default.
        new ContextAssertions(context).optional("channel", Integer.class);
        Integer channel = (Integer) context.get("channel");
        if (channel != null) {
            boolean isValidChannel = this.validateChannel(channel);
            if (!isValidChannel) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.CHANNEL_NOT_FOUND);
            }
        } else {
            this.setDefaultChannel(context);
        }

        return null;
    }

    protected void setDefaultChannel(Context context) {
        context.put("channel", CustomerOrderConstants.CALL_CENTER_CHANNEL);
        logger.warn("No sent channel. Using default channel: " + CustomerOrderConstants.CALL_CENTER_CHANNEL);
    }

    /**
     * Compares with equals against a freshly built list, so a value equal to STORE_CHANNEL passes
     * and any other number returns false.
     */
    protected boolean validateChannel(Integer channel) {
        List channels = this.initializeChannelList();
        Iterator it = channels.iterator();

        while (it.hasNext()) {
            Integer channelAux = (Integer) it.next();
            if (channel.equals(channelAux)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the accepted channels; validateChannel only looks for a match, so their order does not
     * matter.
     */
    protected List initializeChannelList() {
        List channels = new ArrayList();
        channels.add(CustomerOrderConstants.CALL_CENTER_CHANNEL);
        channels.add(CustomerOrderConstants.STORE_CHANNEL);

        return channels;
    }
}
