/*
 * Writes one audit line for the current transaction to a temporary file through the inherited
 * save. The line holds ten '#'-separated fields built from context values and from the ids looked
 * up for the terminal and user. These are followed by any exception context and a dump of the
 * context, matching the layout that load parses back. Accents are stripped and remaining non-ASCII
 * characters are dropped before writing.
 */
package com.norvimex.bridge.bcore.business.rules.audit;

import com.ibm.icu.text.Normalizer;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.ContextToString;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Clase encargada de generar auditorías temporales para una transacción.
 * 
 * 
 */
public class SaveAuditTmpRule extends OperatorFileAuditRule {

	
	public String execute(Context context) {
		new ContextAssertions(context).optional("audit", String.class);
		
		String transactionNumber = (String) context.get("transactionId");
		// Date and time are formatted as two separate fields because load rejoins them with a
		// space.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date today = Calendar.getInstance().getTime();
		String dateStr = df.format(today);
		
		df = new SimpleDateFormat("HH:mm:ss");
		String timeStr = df.format(today);

		String audLine = "";
		
		Exception e = (Exception)context.get("auditException");
		String contextExc="";
		if (e!=null && e instanceof BcException)
			contextExc = ((BcException)e).getContextString();
		
		String auditProcess = (String)context.get("auditProcess");
		String auditSubProcess = (String)context.get("auditSubProcess");
		auditProcess = (auditProcess!=null)?auditProcess: " ";
		auditSubProcess = (auditSubProcess!=null)?auditSubProcess: " ";
		
		
		StringBuffer audLineBuffer = new StringBuffer();
		// The lookup needs both the terminal code and the store code; when no terminal matches,
		// the first field stays empty.
		String terminalId = searchTerminalId(context.getString("terminalCode"),
				context.getString("storeCode"));
		String userId = searchUserId((String)context.get("userName"));
 
		String auditType = (String)context.get("auditType");
		String auditCode = (String)context.get("auditCode");
		String auditAddData = (String)context.get("auditAddData");
		
		// GUARDA EN EL AUDIT TEMPORAL SOLO LOS DATOS
		audLineBuffer.append(terminalId == null ? "" : terminalId);
		// Each field gets its separator even when its value is null, so positions stay fixed. For
		// example, with no terminal id the line starts with '#' followed by the transaction
		// number.
		audLineBuffer.append("#");
		if(transactionNumber != null)
			audLineBuffer.append(transactionNumber);
		audLineBuffer.append("#");
		if(dateStr != null)
			audLineBuffer.append(dateStr);
		audLineBuffer.append("#");
		if(timeStr != null)
			audLineBuffer.append(timeStr);
		audLineBuffer.append("#");
		if( userId != null)
			audLineBuffer.append(userId);
		audLineBuffer.append("#");
		if(auditType != null)
			audLineBuffer.append(auditType);
		audLineBuffer.append("#");
		if(auditCode != null)
			audLineBuffer.append(auditCode);
		audLineBuffer.append("#");
		if (auditAddData != null)
			audLineBuffer.append(auditAddData);
		audLineBuffer.append("#");
		if (auditProcess != null)
			audLineBuffer.append(auditProcess);
		audLineBuffer.append("#");
		if (auditSubProcess != null)
			audLineBuffer.append(auditSubProcess);
		
		
		audLine = audLineBuffer.toString();
		
		
		// The exception context adds an eleventh '#' field, which is the longer form that load
		// accepts.
		if (contextExc!=null && !contextExc.trim().equals(""))
			audLine += "#CONTEXT START:"+contextExc;
		
		// CR LF ends the line because save writes the text unchanged.
		audLine += " CONTEXT END:"+ContextToString.transform(context)+'\r' +'\n';
		// elimina acentos y caracteres no ASCII
		audLine = Normalizer.decompose(audLine, true, 0).replaceAll("[^\\p{ASCII}]","");
		// An empty field between two separators becomes a single space. replaceAll does not rescan
		// its own output, so "###" becomes "# ##".
		audLine = audLine.replaceAll("##", "# #");
		
		// The name depends only on the terminal code and transaction number, so every line of one
		// transaction lands in the same file and save appends to it.
		String fileName = getAuditTmpFileName(transactionNumber, context);
		
		this.save(fileName, audLine, context);
		
        return null;
	}
	
	/**
	 * Returns the id, as text, of the terminal that matches both codes, or null when none matches.
	 */
	private String searchTerminalId(String terminal, String storeCode){
		
		String terminalId = null;
		ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		Terminal terminalEntity = terminalDAO.findByTerminalCodeAndStoreCode(terminal, storeCode);
		if(terminalEntity != null)
			terminalId = terminalEntity.getId().toString();
		
		return terminalId;
	}
	
	/**
	 * Returns the id as text, or an empty string when the name is null, empty or has no matching
	 * user.
	 */
	private String searchUserId(String user){
		
		String userId = "";
		if(user != null && !user.equals("")){
			IUserDAO userDAO = (IUserDAO) DaoFactory.create(IUserDAO.class);
			User userEntity = userDAO.findByUserName(user);
			if(userEntity!=null)
				userId = userEntity.getId().toString();
		}
		
		return userId;
	}
}
