/*
 * Builds one '#'-separated journal line from the context and appends it to the terminal's
 * temporary file. Its fields are terminal code, transaction id, date as yyyy/MM/dd, time as
 * HH:mm:ss, user name and journal text, ended by CR LF. Non-ASCII characters are removed before
 * writing.
 */
package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.ibm.icu.text.Normalizer;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SaveEJTmpRule extends OperatorFileEJRule {

	@Override
	public String execute(Context context) {
		new ContextAssertions(context)
        .optional("electronicJournal", String.class);

		String transactionNumber =  (String) context.get("transactionId");

		DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		// Date and time come from the same instant, so the two fields always agree.
		Date today = Calendar.getInstance().getTime();  
		String dateStr = df.format(today);
		df = new SimpleDateFormat("HH:mm:ss");
		String timeStr = df.format(today);

		String ejLine = new StringBuffer()
		.append((String) context.get("terminalCode"))
		.append("#")
		.append(transactionNumber)
		.append("#")
		.append(dateStr)
		.append("#")
		.append(timeStr)
		.append("#")
		.append((String) context.get("userName"))
		.append("#")
		.append((String) context.get("electronicJournalData"))
		.append('\r')
		.append('\n').toString();
		// Decomposition splits an accented letter such as "é" into "e" plus a combining mark, and
		// the ASCII filter drops the mark, leaving "e".
		ejLine = Normalizer.decompose(ejLine, true, 0).replaceAll("[^\\p{ASCII}]", ""); //fix for special simbols
		String fileName = this.getEJTmpFileName(transactionNumber, context);

		save(fileName, ejLine, context);

		return null;
	}

}
