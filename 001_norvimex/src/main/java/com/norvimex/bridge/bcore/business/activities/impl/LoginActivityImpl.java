/*
 * Handles operator sign-on and the end-of-day checks around it. Each method fills the shared
 * context and invokes named operations in order. The two daily-close methods first run
 * checkDailyCloseOperation and then branch on the flags it leaves in the context. A failure of the
 * optional dailyCloseOperation is logged and swallowed, so the POS daily close still runs.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.LoginActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.operations.base.TransactionalOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class LoginActivityImpl extends AbstractActivity implements
        LoginActivity {
    private static final Logger logger = LoggerFactory.getLogger(TransactionalOperation.class);

	/**
	 * signOnOperation reads the username and password from the context. On return the outcome is
	 * "success" with the transaction-selection view.
	 */
	public void login(String userName, String password) {
		getContext().put("userName", userName);
		getContext().put("userPassword", password);
		Operations.doit("signOnOperation", getContext());

		finish("success", RepresentationsFactory
				.createForTxSelection(getContext()));
	}


    public void checkStoreStatus(boolean makeDailyClose) {
        
        Operations.doit("checkDailyCloseOperation", getContext());
        
        // Each flag defaults to false when the check left none.
        Boolean storeCloseInProgress = getContext().getBoolean("storeCloseInProgress", Boolean.FALSE);
        getContext().getBoolean("storeClosed", Boolean.FALSE);
        Boolean periodChanged = getContext().getBoolean("periodChanged", Boolean.FALSE);
        getContext().getBoolean("subperiodChanged", Boolean.FALSE);
        Boolean mustPOSEOD = getContext().getBoolean("mustPOSEOD", Boolean.FALSE);

          // Worked case: storeCloseInProgress false, periodChanged true and mustPOSEOD true gives
          // true, so the POS close runs. With mustPOSEOD false nothing runs, whatever the other
          // two say. makeDailyClose only decides whether the store-wide close is attempted first.
          if ((storeCloseInProgress || periodChanged)&& mustPOSEOD) {        
              if(makeDailyClose) {
                  try {
                      Operations.doit("dailyCloseOperation", getContext());
                  } catch (Exception e) {

                      if (logger.isDebugEnabled()){
                          logger.error(e.getMessage(), e);
                      } else {
                          logger.error(e.getMessage());
                      }
                      
                      // A failed daily close does not stop the POS close; it is only audited
                      BcException bBE = BcBusinessExceptionFactory.create(ErrorCodes.AUTOMATIC_DAILY_CLOSE_PROBLEM);
                      // The failure is recorded by firing an audit event that carries a business
                      // exception, instead of throwing it.
                      getContext().fire(new CreatingAuditEvent(bBE, getContext()));
                  }
              }
              
              Operations.doit("posDailyCloseOperation", getContext());
          }
        
        // Finishes with no outcome whichever branch ran.
        finish(null, RepresentationsFactory.createForLogin(getContext()));
    }
    
    

	
	/**
	 * Unlike checkStoreStatus, this never calls finish and gates on subperiodChanged. The store
	 * close needs both makeDailyClose and periodChanged: with all three true both closes run,
	 * while subperiod true and period false runs only the POS close.
	 */
	public void runTerminalDailyClose(boolean makeDailyClose) {

        Operations.doit("checkDailyCloseOperation", getContext());
        
        boolean subPeriodChanged = getContext().getBool("subperiodChanged", Boolean.FALSE.booleanValue());
        boolean periodChanged = getContext().getBool("periodChanged", Boolean.FALSE.booleanValue());
  
          if (subPeriodChanged) {
              try {
                  if(makeDailyClose && periodChanged) {
                      Operations.doit("dailyCloseOperation", getContext());
                  }
              } catch (Exception e) {
                  
                  if (logger.isDebugEnabled()){
                      logger.error(e.getMessage(), e);
                  } else {
                      logger.error(e.getMessage());
                  }
              }
              
              // terminalStatus is set to 0 just before the POS close, so that operation sees it.
              getContext().put("terminalStatus", new Integer(0));
              Operations.doit("posDailyCloseOperation", getContext());
            }
	}
	


}
