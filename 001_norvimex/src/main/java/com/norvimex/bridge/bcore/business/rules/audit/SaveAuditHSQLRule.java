/*
 * Builds an ElectronicAuditDetail from audit keys in the context. When the store.auditEnabled
 * configuration value is true, it stores the detail through a connection on audit/<terminalCode>,
 * using the inherited createConnection and addElectronicAudit. The stack trace field joins the
 * context string of a BcException found under auditException with a dump of the whole context.
 * Errors are logged and not rethrown, and execute returns null on every path.
 */
package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.ContextToString;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveAuditHSQLRule extends ManagerAuditInformationRule {
	
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	protected static final Logger logger = LoggerFactory.getLogger(AbstractRule.class);

	public String execute(Context context) {

		// audit is declared optional, and this method does not read its value.
		new ContextAssertions(context)

		.optional("audit", String.class);
		
		String transactionNumber = (String) context.get("transactionId");
		// The terminal code doubles as the name of the store under the audit folder.
		String fileName = (String) context.get("terminalCode");

		// The timestamp records when the rule runs.
		Date today = Calendar.getInstance().getTime();
		
        Exception auditExp = (Exception)context.get("auditException");
        
		String contextExc="";
		// Only a BcException contributes a context string; other exception types add nothing to
		// the stack trace field.
		if (auditExp!=null && auditExp instanceof BcException)
			contextExc = ((BcException)auditExp).getContextString();
		
		String stackTrace = "";
		if (contextExc!=null && !contextExc.trim().equals(""))
			stackTrace += "#CONTEXT START:"+contextExc;
		
		// The context dump is always appended, so with no exception the field is just " CONTEXT
		// END:" followed by the dump.
		stackTrace += " CONTEXT END:"+ContextToString.transform(context);
		
		String auditProcess = (String)context.get("auditProcess");
		String auditSubProcess = (String)context.get("auditSubProcess");
		// Missing process fields become a single space, the same default that SaveAuditTmpRule
		// uses.
		auditProcess = (auditProcess!=null)?auditProcess: " ";
		auditSubProcess = (auditSubProcess!=null)?auditSubProcess: " ";
		
		String terminalId = (String)context.get("terminalCode");
		// The raw terminal code and user name go into the detail unchanged.
		String userId = (String)context.get("userName");
 
		String auditType = (String)context.get("auditType");
		String auditCode = (String)context.get("auditCode");
		String auditAddData = (String)context.get("auditAddData");

		ElectronicAuditDetail electronicAuditDetail = new ElectronicAuditDetail();
		electronicAuditDetail.setTransactionId(transactionNumber);
		electronicAuditDetail.setTimestamp(today);
		electronicAuditDetail.setCode(auditCode);
		electronicAuditDetail.setDetailed(auditAddData);
		electronicAuditDetail.setDescription(auditType);
		electronicAuditDetail.setProcess(auditProcess);
		electronicAuditDetail.setStackTrace(stackTrace);
		electronicAuditDetail.setSubProcess(auditSubProcess);
		electronicAuditDetail.setTerminalId(terminalId);
		electronicAuditDetail.setUserId(userId);
		Connection connection = null;
		try{
			IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
	    	ConfigurationValue auditEnabled = configurationDAO.findByPropertiesKey("store.auditEnabled");
			// Boolean.valueOf is true only for "true" in any letter case. If the lookup returns
			// null, this line throws into the catch below and nothing is stored.
			if(Boolean.valueOf(auditEnabled.getNewValue()).booleanValue()){
				connection = createConnection("audit"+ FILE_SEPARATOR +fileName);
				addElectronicAudit(connection, electronicAuditDetail);
			}
		} catch (Exception e) {
			// An audit failure is logged and does not reach the caller as an exception.
			logger.error(e.getMessage(),e);
            return null;
		} finally {
            // This runs even when auditing is disabled, so closeConnection then receives null.
            closeConnection(connection);
        }
		return null;
	}
	
	/**
	 * Returns the terminal's id as text, or null when no terminal has that code.
	 */
	private String searchTerminalId(String terminal){
		
		String terminalId = null;
		ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		Terminal terminalEntity = terminalDAO.findByTerminalCode(terminal);
		if(terminalEntity!=null)
			terminalId = terminalEntity.getId().toString();
		return terminalId;
	}
	
	/**
	 * Returns the user's id as text. It returns an empty string for a null or empty name, or for a
	 * name with no matching user.
	 */
	private String searchUserId(String user){
		
		String userId = "";
		if(user!=null && !user.equals("")){
			IUserDAO userDAO = (IUserDAO) DaoFactory.create(IUserDAO.class);
			User userEntity = userDAO.findByUserName(user);
			if(userEntity!=null)
				userId = userEntity.getId().toString();
		}
		return userId;
	}
	
}
