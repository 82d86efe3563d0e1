/*
 * Puts the result of getRefundCausesMkp into the context under refundCausesMkp through the refund
 * causes DAO, but only when no value is there yet.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.configuration;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IRefundCausesMkpDAO;

public class LoadRefundCausesRule extends BusinessAbstractRule
{
	public String doIt(Context context)
	{		
		// Because of this null check, later runs on the same context reuse the stored value
		// instead of reading it again.
		if (context.get("refundCausesMkp") == null)
		{
			IRefundCausesMkpDAO refundCausesDao = (IRefundCausesMkpDAO)(DaoFactory.create( IRefundCausesMkpDAO.class ));
			context.put("refundCausesMkp", refundCausesDao.getRefundCausesMkp());
		}
		return null;
	}
}
