/*
 * Stores and reads per-terminal journal files in one folder, taken from the ejDirectory system
 * property or else a relative "electronicJournal" folder. Subclasses call save to append text,
 * load to group the lines of a file into ElectronicJournalDetail objects, and delete to remove a
 * file. Every file name passes through resolveInFolder before use, so a name cannot reach outside
 * that folder. Failures surface as a business exception with CANNOT_SAVE_EJ, the file name and the
 * folder, except a missing file in load, which returns null.
 */
package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournalDetail;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public abstract class OperatorFileEJRule implements Rule{

	private static final String predefinedEJDirectory = "electronicJournal";
	
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	protected void save(String fileName, String ej, Context context) {
	    String folderEJ = "";
        BufferedWriter out = null;		
		try {
		    // The property is read on every call, so a change to it takes effect on the next save
		    // without restarting.
		    String ejDirectory = System.getProperty("ejDirectory");
		    if (ejDirectory == null) {
		    	ejDirectory = predefinedEJDirectory;
		    }
	        File tlogDirFile = new File(ejDirectory);
	        if (!tlogDirFile.exists()) {
	        	tlogDirFile.mkdir();
	        }
	        
	        folderEJ = ejDirectory + FILE_SEPARATOR;	        
		    
			try {
				File ejUncommitedDirectory = new File(folderEJ);
				if(!ejUncommitedDirectory.exists()) {
					ejUncommitedDirectory.mkdir();
				}
				
				// An IOException from resolveInFolder is not a FileNotFoundException, so it skips
				// the retry below and ends as a business exception.
				File file = resolveInFolder(folderEJ, fileName);
				// An existing file is appended to, so repeated saves for one transaction build a
				// single file in call order.
				if(file.exists()) {
					out = new BufferedWriter(new FileWriter(file, true));
				}
				else {
					out = new BufferedWriter(new FileWriter(file));
				}
				out.write(ej);
				out.flush();
			} 
			catch(FileNotFoundException e) {
				// When the journal file cannot be opened, the text is written to a new file of the
				// same name in the working directory, replacing any file already there.
				out = new BufferedWriter(new FileWriter(resolveInFolder(".", fileName)));
				out.write(ej);
				out.flush();
			}
			finally {
	        	// Closes whichever writer was opened, on both success and failure.
	        	if (out != null) {
	        		out.close();
	        	}        		
	        }
		}
		catch(Exception e) {
        	throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SAVE_EJ, e)
        		.arg(fileName)
        		.arg(folderEJ);		
		}
	}
	
	protected List load(String fileName, List ejdList) {
        String folderTLOG = "";
        BufferedReader in = null;
        try {
            String tlogDirectory = System.getProperty("ejDirectory");
            if (tlogDirectory == null) {
                tlogDirectory = predefinedEJDirectory;
            }
            folderTLOG = tlogDirectory + FILE_SEPARATOR;
            
            try {
                in = new BufferedReader(new FileReader(resolveInFolder(folderTLOG, fileName)));
                // The timestamp is parsed from fields 2 and 3 as dd/MM/yyyy HH:mm:ss; a
                // ParseException reaches the outer catch and becomes a business exception.
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date lastDate = null;
                ElectronicJournalDetail electronicJournalDetail = null;
                
                String linea;
                while((linea = in.readLine()) != null) {
                	String[] campos = linea.split("#");
                	// Lines without exactly six '#'-separated fields are skipped, including a line
                	// whose text field itself contains '#'.
                	if(campos.length==6) {
                    	Date actualDate = df.parse(campos[2] + " " + campos[3]);
                		// Only consecutive lines with the same timestamp are grouped: timestamps
                		// A, A, B, A give three details, the second A line added to the first.
                		if(actualDate.equals(lastDate) && 
                			electronicJournalDetail!=null) {
                			electronicJournalDetail.addDetail(campos[5]);
                		}
                		else {
                			//si no coinciden, significa que estamos ante un nuevo ElectronicJournalDetail
                			electronicJournalDetail = new ElectronicJournalDetail(campos[4], campos[5], campos[2]+" "+campos[3], campos[0], campos[1]);
                			electronicJournalDetail.addDetail(campos[5]);
                			ejdList.add(electronicJournalDetail);
                			lastDate = actualDate;
                    		
                    	}
                	}
                }
                
                return ejdList;
            }
            catch(FileNotFoundException e) {
                // A missing file yields null instead of the passed list.
                return null;
            }
            finally {
                if (in != null) {
                    in.close();
                }               
            }
        }
        catch(Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SAVE_EJ, e)
                .arg(fileName)
                .arg(folderTLOG);     
        }

	}
	
	protected void delete(String fileName) {
		String folderTLOG = "";
		try {
		    String tlogDirectory = System.getProperty("ejDirectory");
		    if (tlogDirectory == null) {
		        tlogDirectory = predefinedEJDirectory;
		    }
		    
		    folderTLOG = tlogDirectory + FILE_SEPARATOR;
		    File del = resolveInFolder(folderTLOG, fileName);
		    if(del.exists()){
		    	// A file that does not exist is silently ignored.
		    	del.delete();
		    }
		} catch(Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SAVE_EJ, e)
            .arg(fileName)
            .arg(folderTLOG);     
		}
	}
	
	private static File resolveInFolder(String folder, String fileName) throws IOException {
		// Both paths are made canonical so "..", "." and links are resolved before the comparison.
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as "journal2" from passing as a child of
		// "journal".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("File name outside journal folder: " + fileName);
		}
		return target;
	}
	
	protected String getEJTmpFileName(String numberTransaction, Context context) {
		String terminalCode = (String) context.get("terminalCode");
		
		// A null or empty transaction number falls back to "00", so "T1" with "15" gives
		// "T1-15.tmp" and with "" gives "T1-00.tmp".
		if (numberTransaction != null && !numberTransaction.equals("")) {
			return terminalCode + "-" + numberTransaction + ".tmp";
		}
		else {
			return terminalCode + "-" + "00.tmp";
		}
	}
	
}
