/*
 * Supplies "CashAdvance" as the field-11 transaction type for the shared message-service flow.
 */
package com.norvimex.vtol.direct.services.impl;

import com.norvimex.vtol.direct.services.CashAdvanceService;

public class CashAdvanceServiceImpl extends AbstractMessageServiceImpl implements CashAdvanceService {

	protected String getTrxType() {
		return "CashAdvance";
	}
}
