package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IEJournalDAO;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.util.FileAccessUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.encode.Base64;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * A rule that saves the gsa ej.
 * 
 * Rule Parameters:
 * <ul>
 * <li>
 * "transaction": The ticket. In some cases (empty ejournal) it can be null, then we'll
 * use the terminalCode and storeCode in the bcContext to make an empty transaction object.
 * </li>
 * <li>
 * "gsaEj": The ejournal fetched from gsa peripheral.
 * </li>
 * <li>
 * Note: We expect to have bcContext["terminalCode"] and bcContext["storeCode"]
 * set if "transaction" is null.
 * </li>
 * </ul>
 * <pre>
 * Process:
 * When gsa files are implemented, the ej is saved through the IEJournalDAO.
 * Otherwise, if "saveJournalRequest" is set, the ej is sent Base64 encoded as a tlog.
 * </pre>
 */
public class SaveElectronicJournalLiverpoolRule extends BusinessAbstractRule {

   @Override
   protected String doIt(Context context) {

      // No journal from the peripheral means nothing to save, and this is not treated as an error.
      if(context.get("gsaEj") == null) {
         return null;
      }
      
      byte[] ej = (byte[]) context.get("gsaEj");

      if (Util.isImplGsaFiles()) {
         Transaction transaction = (Transaction)context.get("transaction");

         // With an empty journal the ticket may be absent. A bare Ticket carrying only terminal
         // and store codes is built so the DAO still knows where to file the journal.
         if(transaction == null) {

            // Without both codes no placeholder can be built, so the journal is silently dropped.
            if(context.get("terminalCode") == null || context.get("storeCode") == null) {
               return null;
            }
            transaction = new Ticket();
            transaction.setTerminalCode((String)context.get("terminalCode"));
            transaction.setStoreCode((String)context.get("storeCode"));
         }

         IEJournalDAO ejournalDao = (IEJournalDAO) DaoFactory.create(IEJournalDAO.class);

         try {
            ejournalDao.save(null, ej, transaction);
         } catch (Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SAVE_EJ, e);
         }
      } else {
         // Without GSA files the journal is only forwarded when "saveJournalRequest" is set.
         // Otherwise it is discarded.
         boolean saveRequest = context.getBool("saveJournalRequest", false);
         if (saveRequest) {
            String tlog = "<GsaEj>" + Base64.encodeBytes(ej,2) + "</GsaEj>";
            FileAccessUtil.sendTlog(context,tlog);
         }
      }

      return null;
   }

}
