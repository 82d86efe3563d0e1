/*
 * Shared file helpers for audit rules: save appends an audit text to a file in the audit
 * directory, and load reads the '#'-separated lines of such a file back into ElectronicAuditDetail
 * objects and then deletes the file. getAuditTmpFileName builds the per-terminal file name that
 * writers and readers use. The directory comes from the auditDirectory system property, or from
 * "audit" relative to the working directory when that property is unset. Failures in save and
 * load, except a missing file in load, are rethrown as CANNOT_SAVE_AUDIT business exceptions
 * carrying the file name and folder.
 */
package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Clase para guardar en un archivo la auditoría
 * 
 * 
 */
public abstract class OperatorFileAuditRule implements Rule {

	/**
	 * Fallback directory, relative to the working directory, used when the auditDirectory property
	 * is unset.
	 */
	private static final String predefinedAuditDirectory = "audit";
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	
	protected void save(String fileName, String audit, Context context){
		String folderAudit = "";
		BufferedWriter out = null;
		try
		{
			// The property is read on each call, so changing it at runtime redirects later writes.
			String auditDirectory = System.getProperty("auditDirectory");
			if(auditDirectory == null){
				auditDirectory = predefinedAuditDirectory;
			}
			File tlogDirFile = new File(auditDirectory);
			// mkdir creates only the last path level; if the directory is still absent, opening
			// the writer below throws FileNotFoundException and the fallback in the catch takes
			// over.
			if (!tlogDirFile.exists()) {
				tlogDirFile.mkdir();
			}
			
			// The folder string ends with the separator twice, so the full path is the directory,
			// two separators and then fileName.
			folderAudit = auditDirectory+FILE_SEPARATOR+FILE_SEPARATOR;
			try {
				//verifica si existe el directorio
				File auditUncommitedDirectory = new File(folderAudit);
				if (!auditUncommitedDirectory.exists()) {
					auditUncommitedDirectory.mkdir();
				}
				//verifica si existe el archivo
				if(new File(folderAudit+fileName).exists())
					out = new BufferedWriter(new FileWriter(folderAudit+fileName,true));
				else
					out = new BufferedWriter(new FileWriter(folderAudit+fileName));
					
				// The text is written exactly as given, so callers supply their own line ending,
				// as SaveAuditTmpRule does with CR LF.
				out.write(audit);
				out.flush();
			} catch (FileNotFoundException fileNotFoundException) {
				// When the folder path cannot be opened, the audit goes to fileName relative to
				// the working directory, replacing any earlier content because append mode is not
				// set.
				out = new BufferedWriter(new FileWriter(fileName));
				out.write(audit);
				out.flush();
			}
			
			finally{
				// This also closes the writer opened on the fallback path; an error while closing
				// falls to the outer catch.
				if(out!=null)
					out.close();
			}
		}catch(Exception e){
			// Any failure, including one in the fallback write, becomes a CANNOT_SAVE_AUDIT
			// exception with the file name and folder as arguments.
			throw BcBusinessExceptionFactory.create(
            ErrorCodes.CANNOT_SAVE_AUDIT,
            e).arg(fileName).arg(folderAudit);
		}

	}
	
	/**
	 * Adds to the caller's list and returns that same list, or returns null when the file does not
	 * exist.
	 */
	@SuppressWarnings("unchecked")
	protected List load(String fileName, List auditdList) {
		String folderTLOG = "";
		BufferedReader in = null;
		try {
			String tlogDirectory = System.getProperty("auditDirectory");
			if (tlogDirectory == null) {
				tlogDirectory = predefinedAuditDirectory;
			}
			// Unlike save, this folder string ends with a single separator.
			folderTLOG = tlogDirectory + FILE_SEPARATOR;
			try {
				File del = new File(folderTLOG + fileName);
				
				in = new BufferedReader(new FileReader(folderTLOG+fileName));
				String linea;
				
				// Each line is split on '#'. Lines with 11 fields pass field 10 to the
				// constructor, and lines with 10 fields pass an empty string in its place. Lines
				// with any other count are skipped. Fields 2 and 3 are joined with a space.
				while ((linea = in.readLine()) != null){
					String[] campos=linea.split("#");
					if(campos.length==11)
						auditdList.add(new ElectronicAuditDetail(campos[4], campos[5], campos[2]+" "+campos[3], campos[0], campos[1], campos[6], campos[7],campos[10],campos[8],campos[9]));
					if(campos.length==10)
						auditdList.add(new ElectronicAuditDetail(campos[4], campos[5], campos[2]+" "+campos[3], campos[0], campos[1], campos[6], campos[7],"",campos[8],campos[9]));
				}
				// The file is deleted only after a complete read, so a read error leaves it in
				// place for another attempt.
				in.close();
				del.delete();
			} catch (FileNotFoundException fileNotFoundException) {
				if (in != null)
					in.close();
				// A missing file yields null rather than an empty list, so callers must check for
				// null.
				return null;
			}

			finally {
				if (in != null)
					in.close();
			}
		} catch (Exception e) {
			throw BcBusinessExceptionFactory.create(
			        ErrorCodes.CANNOT_SAVE_AUDIT,
		            e).arg(fileName).arg(folderTLOG);
		}
		return auditdList;
	}	
	
	protected void  delete(String fileName) {
		String folderTLOG = "";
		BufferedReader in = null;
		try {
			String tlogDirectory = System.getProperty("auditDirectory");
			if (tlogDirectory == null) {
				tlogDirectory = predefinedAuditDirectory;
			}
			folderTLOG = tlogDirectory + FILE_SEPARATOR;
			File del = new File(folderTLOG + fileName);
			if (del.exists()) {
			}
		} catch (Exception e) {
			throw BcBusinessExceptionFactory.create(
			        ErrorCodes.CANNOT_SAVE_AUDIT,
		            e).arg(fileName).arg(folderTLOG);
		}
	}

	/**
	 * Builds terminalCode-number.tmp, or terminalCode-00.tmp when the number is null or empty. For
	 * example, terminal T7 with transaction 42 gives T7-42.tmp. A missing terminalCode puts the
	 * text "null" in the prefix.
	 */
	protected String getAuditTmpFileName(String numberTransaction, Context context) {
		String terminalCode = (String) context.get("terminalCode");
		if ((numberTransaction != null) && (!numberTransaction.equals(""))){
			return terminalCode + "-" + numberTransaction + ".tmp";
		}
		return terminalCode+ "-00.tmp";
	}
}
