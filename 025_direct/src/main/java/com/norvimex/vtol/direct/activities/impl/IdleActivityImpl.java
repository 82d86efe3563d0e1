/*
 * startup only logs and finishes with "success", which the workflow maps to
 * InitializeTransactionActivity, leaving the terminal with no transaction open.
 */
package com.norvimex.vtol.direct.activities.impl;

import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.vtol.direct.activities.IdleActivity;

import org.apache.log4j.Logger;

public class IdleActivityImpl extends AbstractActivity implements IdleActivity {

	private static final Logger logger = Logger.getLogger(IdleActivityImpl.class);

	public void startup() {
		logger.info("Terminal de pagos iniciado");
		finish("success");
	}
}
