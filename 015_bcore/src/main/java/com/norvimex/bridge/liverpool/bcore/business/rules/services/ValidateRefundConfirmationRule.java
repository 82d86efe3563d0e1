/*
 * Checks that a refund confirmation context holds every OMS value it needs, and returns null when
 * all are present. It needs four string entries at order level and, for each entry of
 * itemDataList, six non-null item attributes. The checks run in a fixed order and the first
 * missing value stops the rule. Every failure uses the same error code,
 * ERROR_EIC_SERVER_DOWN_APIGEE, with a localized message naming the missing field.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.List;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateRefundConfirmationRule extends BusinessAbstractRule {

    @SuppressWarnings("rawtypes")
    protected String doIt(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");

        // Each assertion is wrapped on its own so the error names its own field, and any exception
        // it raises is replaced by that business error.
        try {
            new ContextAssertions(context).mandatory("omsOrder", String.class);
        } catch (Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsOrder")});
        }
        try {
            new ContextAssertions(context).mandatory("omsIsMarketPlace", String.class);
        } catch (Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsIsMarketPlace")});
        }
        try {
            new ContextAssertions(context).mandatory("omsEnterpriseCode", String.class);
        } catch (Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsEnterpriseCode")});
        }
        try {
        	new ContextAssertions(context).mandatory("omsDocumentType", String.class);
        } catch (Exception e) {
        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsDocumentType")});
        }
        // A null list is reported here with the itemDataList message; an empty list passes every
        // check, because the loop then never runs.
        if (context.get("itemDataList") == null) {
        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.itemDataList")});
        }
        // Any Exception raised inside this block is reported under the itemDataList message. This
        // includes a NullPointerException from a null entry or a null attribute map. It also
        // includes a ClassCastException or ArrayIndexOutOfBoundsException from an entry that is
        // not an Object[] with a Map at index 2.
        try {
        	List list = (List)context.get("itemDataList");
        	// Item fields are checked in every entry of the list; each entry is {barcode, quantity,
        	// Map of line attributes}, as buildRefundMsgOMS reads it.
        	for (Object item : list) {
	        	// Only index 2 of each entry is examined; the barcode and quantity positions are
	        	// not checked.
	        	Map map = (Map)((Object[])item)[2];
	        	if(map.get("omsItemAction") == null) {
	        		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsItemAction")});
	        	}
	        	if(map.get("omsItemResponseCode") == null) {
	        		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsItemResponseCode")});
	        	}
	        	if(map.get("omsItemResponseMessage") == null) {
	        		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsItemResponseMessage")});
	        	}
	        	if(map.get("omsItemAuthorizationNumber") == null) {
	        		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsItemAuthorizationNumber")});
	        	}
	        	if(map.get("omsItemTransactionId") == null) {
	        		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.omsItemTransactionId")});
	        	}
	        	if(map.get("CCCancelFlag") == null) {
	        		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.ccCancelFlag")});
	        	}
        	}
        } catch (Exception e) {
        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[]{ Messages.get("error.data.oms.itemDataList")});
        }
        // Reached only when every order value and every item attribute of every entry is non-null.
        return null;
    }
}
