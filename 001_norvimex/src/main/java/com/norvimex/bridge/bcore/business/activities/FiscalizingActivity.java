/*
 * Declares daily close and report, audit reports bounded by a date range or by a startZ to endZ
 * range, fiscal parameter loading, and two cancellation calls.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;

import java.util.Date;

public interface FiscalizingActivity extends Activity {

	void dailyClose();
	
	void dailyReport();

	void auditReportByDate(Date startDate, Date endDate, String documentNumber);
	
	void auditReportByZ(int startZ, int endZ, String documentNumber);

	void loadFiscalParameters();

	void cancelTransaction();
	
	void cancelTransactionAuditReport();
}
