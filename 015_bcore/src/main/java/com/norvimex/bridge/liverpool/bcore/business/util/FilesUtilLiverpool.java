/*
 * Prunes files in a directory by two rules. deleteFileList removes regular files whose name ends
 * with an extension, ignoring case, and whose last-modified time is at least a given number of
 * whole days old. deleteOldFiles keeps the N most recently modified entries and deletes the rest.
 * Each method measures age against one Date taken once, so every file is compared to the same
 * instant.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.liverpool.files.FileException;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class FilesUtilLiverpool {

	
	 private static final Logger logger = Logger.getLogger(FilesUtilLiverpool.class.getName());
	 
	 
	 public static void deleteFileList(String directoryName, String datesStr, String extension) {
		 
		 // Integer.valueOf throws NumberFormatException on non-numeric text before any file is
		 // touched.
		 int dates = Integer.valueOf(datesStr);
		 
		 //Folder
		 File directory = new File(directoryName);

		 
		 if (!directory.isDirectory()) {
	            throw new FileException("No es un directorio: " + directoryName);
	        }

	        if (dates <= 0) {
	            throw new FileException("Dates inválido: " + dates);
	        }
	        
	        // A null extension becomes the empty string, which every name ends with, so only the
	        // age test applies.
	        if (extension==null) extension = "";
	        final String extension2 = extension;
	 
	        FileFilter fnf = new FileFilter() {
	        	
	        	private Date todayDate = new Date();
	        	
				@Override
				public boolean accept(File pathname) {
					
					if (pathname.isDirectory()) return false;
					
					Date fileDate = new Date(pathname.lastModified());
					
					  long startTime = fileDate.getTime();
					  long endTime = todayDate.getTime();
					  long diffTime = endTime - startTime;
					  // Integer division truncates to whole days: a file modified 47 hours ago
					  // gives 1, so it is kept when dates is 2.
					  long diffDays = diffTime / (1000 * 60 * 60 * 24);
					         
					  if (pathname.getName().toLowerCase().endsWith(extension2.toLowerCase()) && diffDays >= dates){
						  return true;
					  } else {
						  return false;
					  }
				}
         };
         
         File[] deleteList = directory.listFiles(fnf);

         for (int i = 0; i < deleteList.length; i++) {
			try {
				deleteList[i].delete();
			} catch (Exception e) {
				logger.info("no se pudo eliminar: " + deleteList[i].getName());
			}
         }
	     
	 }

	 
	 public static void deleteOldFiles(String strDirectory, Integer numberOfMapsToKeep) {
		 File directory = new File(strDirectory);
		 
		 if (!directory.exists()) return;
		 
		 
		 Date todayDate = new Date();
		 List<File> filesToNoDelete = new ArrayList<File>();
		 
		 File[] fileList = directory.listFiles();
		 
		 if (fileList==null || fileList.length <= 0) return;
		 // With no more entries than the number to keep, nothing is deleted.
		 if (fileList.length <= numberOfMapsToKeep.intValue()) return;
		 
		 File fileRecent = null;
		 // Age in milliseconds of the most recent file found so far in a pass.
		 long diffDaysRecent = Long.MAX_VALUE;
		 int fileTodelete = 0;
		 
		 // Picks the most recent files, one per pass, to keep them
		 for (int i = 1; i <= numberOfMapsToKeep.intValue(); i++) {
			 fileRecent = null;
			 diffDaysRecent = Long.MAX_VALUE;
			 fileTodelete = 0;
			
			 for (int j = 0; j < fileList.length; j++) {
				 if (fileList[j] != null) {
					 Date fileDate = new Date(fileList[j].lastModified());
					
					 long startTime = fileDate.getTime();
					 long endTime = todayDate.getTime();
					 long diffTime = endTime - startTime;
					 long diffDays = diffTime / (1000 * 60 * 60 * 24);
					         
					 // Strict less-than keeps the first of equally old entries in listing order.
					 // With five files and a keep count of 2, the first pass takes the newest, the
					 // second pass the next newest, and three are deleted.
					 if (diffTime < diffDaysRecent) {
						 fileRecent = fileList[j];
						 diffDaysRecent = diffTime;
						 fileTodelete = j;
					 }
				 }
			 }
			 
			 filesToNoDelete.add(fileRecent);
			 // Nulling the chosen slot removes it from later passes, so each pass picks a
			 // different entry.
			 fileList[fileTodelete] = null;
		 }
		 
		 for (int j = 0; j < fileList.length; j++) {
			 if (!filesToNoDelete.contains(fileList[j])) {
				 try {
					 // Kept entries were nulled above, so calling delete on their slots throws
					 // NullPointerException, which the catch ignores.
					 fileList[j].delete();
				 }catch(java.lang.NullPointerException e) {
					 
				 }
			 }
		 }
	 }
}
