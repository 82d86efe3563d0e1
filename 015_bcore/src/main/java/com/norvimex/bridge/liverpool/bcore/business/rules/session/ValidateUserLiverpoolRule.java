/*
 * Liverpool user validation that normalizes the sign-on credentials before delegating to the base
 * rule. Leading zeros are stripped from the password and user name, and both are written back to
 * the context, so later reads see the trimmed values. A missing name fails fast. The name format
 * is checked unless the terminal passes both Util.isSuburbiaTerminal and Util.isKioskoTerminal.
 * The User is then loaded and stored under "user" before super.doIt runs.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.session.ValidateUserRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateUserLiverpoolRule extends ValidateUserRule {

    private Logger logger = Logger.getLogger(ValidateUserLiverpoolRule.class);

    public String doIt(Context context) {

        // All three keys are optional, so only their types are checked when present and a missing
        // name is handled below.
        new ContextAssertions(context).optional("userName", String.class).optional("userPassword", String.class).optional("validateSupervisor", Boolean.class);

        String userAth = context.getString("userPassword");
        if(userAth != null){
            // "^0*" removes leading zeros only, for example "000123" becomes "123", and a null
            // password is left untouched.
            userAth = userAth.replaceFirst("^0*", "");
            context.put("userPassword", userAth);
        }
        String userName = context.getString("userName");

        // The name is required even though the assertion above allows it to be absent.
        if (userName == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_EXIST_USER);
        }
        
        userName = userName.replaceFirst("^0*", "");
        context.put("userName", userName);
        
        boolean isKiosco = false;
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // Both checks must hold to skip format validation; either one failing keeps the check.
        if(Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao)){
            isKiosco = true;
        }
        
        if(!isKiosco){
            ValidatorUtilsLiverpool.validateUser(userName);
        }

        IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
        
        User user = null;
        
        // Any Throwable from the lookup is logged and treated like a missing user, so the caller
        // sees NOT_EXIST_USER rather than the underlying error.
        try {
            user = userDao.findByUserName(userName);
        } catch (Throwable t) {
            logger.error("Error en user:"+t, t);
        }

        if (user == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_EXIST_USER);
        }

        // Stored before delegating, so the loaded User is in the context when the base rule runs.
        context.put("user", user);
        
        super.doIt(context);
        
        return null;
    }
    

}
