/*
 * Writes the raw gsaTlog bytes of a transaction to a file named after the terminal code and
 * transaction number, inside the uncommited subfolder of the store's tlog directory. doIt checks
 * the context entries, builds the name and calls save, which creates missing folders and appends
 * the bytes. Any failure while saving is rethrown as a CANNOT_SAVE_TLOG business exception.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.SaveTlogRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class SaveGSAtlogRule extends SaveTlogRule {

   public static final Logger logger = Logger.getLogger(SaveGSAtlogRule.class);

	private static final String predefinedTlogDirectory = "tlogs";
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String UNCOMMITED_DIR = "uncommited";

   public String doIt(final Context context) {
      
      (new ContextAssertions(context)).mandatory("terminalCode", String.class).mandatory("transaction", Transaction.class).mandatory("gsaTlog", byte[].class);
      Transaction trx = (Transaction)context.get("transaction");
      byte[] bytes = (byte[])context.get("gsaTlog");
      // For terminal "T01" and transaction number 125 the name is "T01-125.xml".
      String tlogFileName = this.getTlogFileName(trx, context);
      this.save(tlogFileName, bytes, context);
      return null;
   }

   private String getTlogFileName(Transaction trx, Context context) {
      String terminalCode = (String)context.get("terminalCode");
      return terminalCode + "-" + trx.getTransactionID().getTransactionNumber() + ".xml";
   }
   
   private void save(String tlogFileName, byte[] bytes, Context context) {
      String folderTLOG = "";
      try {
         StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
	      String destDir = storeOptions.getTlogDirectory();
         File destDirectory  = new File(destDir);
         if(!destDirectory.exists()){
            // mkdir creates only the last folder of the path; if it fails, the write below fails
            // and is reported through the catches.
            destDirectory.mkdir();
         }
         // folderTLOG keeps its empty initial value if the failure happens before this line, such
         // as when storeOptions is absent.
         folderTLOG = destDir + FILE_SEPARATOR + UNCOMMITED_DIR +FILE_SEPARATOR;
         try {
				File destDirectoryUncommited = new File(folderTLOG);
				if(!destDirectoryUncommited.exists()){
					destDirectoryUncommited.mkdir();
				}
				FileOutputStream out = null;
				try {
					File filetlog = new File(folderTLOG + tlogFileName);
					// Opened in append mode, so saving the same terminal and number twice adds the
					// bytes to the end of the existing file.
					out = new FileOutputStream(filetlog, true);
					out.write(bytes);
				}catch(Exception e) {
		            logger.error("SaveGSAtlogRule - save1 - error:" + e, e);
		            throw new RuntimeException(e);
				}finally {
					if(out != null) {
						try {
							out.close();
						} catch (IOException e) {
							// A close failure is only logged and does not reach the caller.
							logger.error("Error cerrando archivo.");
						}
					}
				}
			}catch(Exception e){
				logger.error("SaveGSAtlogRule - save2 - error:" + e, e);
				throw new RuntimeException(e);
			}
      }catch(Exception e){
         // Failures, such as missing store options or a failed write, surface as error
         // 10008 with the file name and folder as arguments.
         throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SAVE_TLOG, e).arg(tlogFileName).arg(folderTLOG);
      }
}

}
