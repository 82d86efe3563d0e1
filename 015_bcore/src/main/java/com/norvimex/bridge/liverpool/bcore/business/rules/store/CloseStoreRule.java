/*
 * Closes the store by setting the single store status record to 1. Outside GSA mode it reads the
 * terminals record file. If the status is not already 1, it sets every terminal state to 0, saves
 * the store as 1 and purges old tlog files. In GSA mode it purges tlogs and saves status 1 every
 * time, whatever the current status. The shared `deleteOldTlogFiles` step does nothing when GSA
 * files mode is on.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.store;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreStatusDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.util.FilesUtilLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * CloseStore Rule
 */
public class CloseStoreRule extends BusinessAbstractRule implements Rule {

   /**
    * log
    */
   private static final Logger logger =
           Logger.getLogger(CloseStoreRule.class);

   /**
    * Ejecuta la regla
    */
   protected String doIt(Context ctx) {
      IStoreStatusDAO storeStatusDao = (IStoreStatusDAO)(DaoFactory.
                              create(IStoreStatusDAO.class));

      // Fetched before the branch because both paths update this same record.
      StoreStatus storeStatus = storeStatusDao.getStoreStatus();

      if (!Util.isImplGsa()) {
          ITerminalStateDAO terminalStateDao = (ITerminalStateDAO)(
                  DaoFactory.create(ITerminalStateDAO.class));

          IFile file = null;
          byte[] readBytes = null;
          
          // The handle is created with mode "r"; only the first `toReadChars` (9999) bytes are
          // read below.
          file = FileManager.createFile("EALTERMS", 1, "r",
                      -1);

          try {
             file.open();
             readBytes = file.read(new Integer(toReadChars));
          } finally {
             // Closing in `finally` releases the handle even when `open` or `read` throws.
             file.close();
          }
          // The parser indexes byte 2, so a read returning fewer than three bytes throws here,
          // before any status is changed.
          storeStatusRecordParser(readBytes);
                  
          ArrayList terminalList = 
                  (ArrayList)terminalStateDao.findAllTerminalStates();   
          
          // Status 1 means closed, so a second close skips the terminal updates and the tlog
          // purge.
          if (storeStatus.getStatus() != 1) { // CLOSE
             if (terminalList != null) {
                 Iterator i = terminalList.iterator();
    
                 while (i.hasNext()) {
                    TerminalState terminalState = (TerminalState)(i.next());
                    // Each terminal state is set to 0 and saved one by one; a failure partway
                    // leaves earlier ones already saved.
                    terminalState.setStatus(0);
                    terminalStateDao.update(terminalState);
                 }
             }
    
            storeStatus.setStatus(1);
            storeStatusDao.updateStoreStatus(storeStatus);

            // The purge runs only on the transition to closed.
            deleteOldTlogFiles(ctx);
          }
      } else {
         // In GSA mode the purge happens before the status write and on every call.
         deleteOldTlogFiles(ctx);
 	      storeStatus.setStatus(1);
 	      storeStatusDao.updateStoreStatus(storeStatus);
	  }
    
      return null;
   }

    private void deleteOldTlogFiles(Context ctx){
        // When GSA files mode is on, nothing is deleted.
        if (!Util.isImplGsaFiles()) {
            StoreLiverpoolOptions opt =
                    (StoreLiverpoolOptions)ctx.get("storeOptions");
            
            // A missing "storeOptions" context entry falls back to a default options instance, so
            // the purge still runs with its directory, day count and extension.
            if (opt == null)
                opt = new StoreLiverpoolOptions();
            
            logger.info("Se eliminarán los tlogs con más de " + opt.getTlogDays() + " días de antigüedad");
            FilesUtilLiverpool.deleteFileList(opt.getTlogDirectory(),
                    opt.getTlogDays(), opt.getTlogExtension());
        }
    }
   /**
    * Reads the store status byte of the terminals record.
    */
   private int storeStatusRecordParser(byte[] readBytes) {
       // Returns 0 only when byte 2 is 0; any other value, such as 5 or a negative byte, gives 1.
       final int STATUS     = 2;
       Integer type = new Integer(readBytes[STATUS]);
      
       logger.debug("StoreStatusRead status: " + type);
       if (type.intValue() == 0) {
           return 0;
       } else {
           return 1;
       }
   }
  
   /**
    * Max chars to be read in the file
    */
   private static final int toReadChars = 9999;
}
