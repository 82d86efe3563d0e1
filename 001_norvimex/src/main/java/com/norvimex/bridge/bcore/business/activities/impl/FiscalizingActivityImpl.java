/*
 * Runs fiscal closing and audit tasks. Each method sets parameters in the shared context, invokes
 * one named operation, and finishes with outcome "success" and the transaction-selection
 * representation. dailyClose and dailyReport share one operation and differ only in the
 * dailyCloseType value. Both audit report methods share another operation and differ only in
 * whether the range bounds are Date or Integer values.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.FiscalizingActivity;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.Date;

public class FiscalizingActivityImpl extends AbstractActivity implements
		FiscalizingActivity {

	public void dailyClose() {
		Context context = getContext();
		context.put("dailyCloseType", "Z");
		
		Operations.doit("dailyCloseOperation", context);

		finish("success", RepresentationsFactory.createForTxSelection(context));
	}

	public void dailyReport() {
		Context context = getContext();
		context.put("dailyCloseType", "X");
		
		Operations.doit("dailyCloseOperation", context);

		finish("success", RepresentationsFactory.createForTxSelection(context));
	}

	public void auditReportByDate(Date from, Date to, String presentationType) {
		Context context = getContext();
		context.put("fiscalAuditFrom", from);
		context.put("fiscalAuditTo", to);
		context.put("fiscalAuditPresentationType", presentationType);
		
		Operations.doit("fiscalAuditReportOperation", context);
		
		finish("success", RepresentationsFactory
				.createForTxSelection(getContext()));
	}

	/**
	 * The int bounds are boxed under the same keys the date variant uses, so these keys hold
	 * Integer here and Date in auditReportByDate.
	 */
	public void auditReportByZ(int from, int to,String presentationType) {
		Context context = getContext();
		context.put("fiscalAuditFrom", new Integer(from));
		context.put("fiscalAuditTo", new Integer(to));
		context.put("fiscalAuditPresentationType", presentationType);
		
		Operations.doit("fiscalAuditReportOperation", context);
		
		finish("success", RepresentationsFactory
				.createForTxSelection(getContext()));
	}

	public void cancelTransaction() {
		Context context = getContext();
		
		// The same flag and operation as the finish path elsewhere; true here marks the
		// transaction as voided rather than completed.
		context.put("txVoidFlag", Boolean.TRUE);
		Operations.doit("finishTransactionOperation", context);
		finish("success", RepresentationsFactory.createForTxSelection(context));
	}

	/**
	 * Identical to cancelTransaction except that txErrorData is also set true, and the finish
	 * operation receives it alongside the void flag.
	 */
	public void cancelTransactionAuditReport() {
		Context context = getContext();
		
		context.put("txVoidFlag", Boolean.TRUE);
		context.put("txErrorData", Boolean.TRUE);
		Operations.doit("finishTransactionOperation", context);
		finish("success", RepresentationsFactory.createForTxSelection(context));
	}


	/**
	 * No keys are put before the operation runs, so it works from whatever the context already
	 * holds.
	 */
	public void loadFiscalParameters() {
		Context context = getContext();
		
		Operations.doit("loadFiscalParametersOperation", context);
		finish("success", RepresentationsFactory.createForTxSelection(context));
	}


}
