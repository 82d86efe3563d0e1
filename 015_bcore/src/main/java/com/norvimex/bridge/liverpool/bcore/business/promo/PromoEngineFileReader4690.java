/*
 * Reads promo maps on OS4690. It prepares the work directory, extracts zipped maps into the first
 * usable directory listed in the comma-separated `defaultUnZipDir`, optionally validates the
 * extracted file with `engineParser`, and builds `PromoEngine4690` instances. Any failure while
 * loading yields null instead of an engine. `isInsideDir` guards both extraction and the cleanup
 * of a failed extraction against entry names that resolve outside the target directory.
 * `removeOldestUnzipMaps` and `removeMapIfMaxNumberOfMapNotZero` prune extracted maps, and both
 * are active only when `maxNumberOfOldMapFiles` is greater than zero.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import com.ibm.OS4690.File4690;
import com.ibm.OS4690.FileInputStream4690;
import com.ibm.OS4690.FileOutputStream4690;
import com.norvimex.fwk.core.ComponentException;
import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.loader.PromoEngineFileReader;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class PromoEngineFileReader4690 extends PromoEngineFileReader {

    private static Logger logger = Logger.getLogger("Promo.PromoEngineFileReader4690");
    
    /**
     * An absolute path is returned unchanged. A relative path is resolved against the
     * "synthesis.basedir" system property, and a null or empty property throws
     * `ComponentException`.
     */
    private File4690 getFrameworkRelativePath4690(String fileString) {
        
        File4690 _file = new File4690(fileString);
        
        if (_file.isAbsolute()) {
            return _file;
        }
    
        String basedir = System.getProperty("synthesis.basedir");

        if (basedir != null && !"".equals(basedir)) {
			return new File4690(System.getProperty("synthesis.basedir"), fileString);
        } else {
            throw new ComponentException("System Property \"synthesis.basedir\" is missing. System will fail.");
        }
    }

    
    /**
     * Any exception here, including the missing-basedir `ComponentException`, is logged as fatal
     * and stops the JVM with status 1.
     */
    public void initialize() {
        try {            
           File4690 file = getFrameworkRelativePath4690(defaultWorkDir);
           
           if(!file.exists()) {
               // `mkdir` creates only the last level, so the parent of the work directory must
               // already exist.
               file.mkdir();
           }
           
	   logger.debug("[4690 Java 1.6] Work directory: " + defaultWorkDir);

	   File mapRulesFile = FileUtilities.getFrameworkRelativePath(mapRulesFileName);
	   // From here on, `mapRulesFileName` holds an absolute path; it is handed to every engine
	   // built later.
	   mapRulesFileName = mapRulesFile.getAbsolutePath();
	   
        } catch (Exception e) {        	
           logger.fatal("Error initializing PromoEngineFileReader. Specific error is: ", e);
           System.exit(1);
        }
    }  
    
    /**
     * Only names ending in `zipExtension`, compared ignoring case, are extracted. For any other
     * name `mapFile` stays null, so validation is skipped and the engine is initialized with no
     * map file name set.
     */
    public PromoEngine readMap(String fileName, boolean validate) throws PromoUnzipMapException {
       
    	File4690 mapFile4690 = new File4690(fileName);
    	
    	logger.info("[4690 Java 1.6] Loading promoengine (readMap):"+fileName +" exists:"+mapFile4690.exists());
    	
    	File mapFile = null;
    	
    	if (fileName.toUpperCase().endsWith(zipExtension.toUpperCase())) {
    		File unzipFile = unzipFile(mapFile4690);
    		if(unzipFile != null){
    			mapFile = unzipFile;
    		}
    	}
    	
    	// Validation runs only when an extracted file exists.
    	if (validate && mapFile!=null) {    
    		BufferedInputStream inputStream = null;
    		
    		try {
    	    	
    			inputStream = new BufferedInputStream(new FileInputStream(mapFile));
    		
    			logger.info("[4690 Java 1.6] Validating promoengine:"+fileName);
    		
    			List errorList = engineParser.parse(inputStream);
    		
    			// A null error list is treated as a failure, the same as a non-empty one.
    			if (errorList == null || !errorList.isEmpty()) {
    				return null;
    			} else {
    				logger.info("[4690 Java 1.6] Validation finished OK for promoengine:"+fileName);
    			}
    			        
    		} catch (FileNotFoundException e1) {
    			logger.error("[4690 Java 1.6] Promoengine not found 1:"+fileName, e1);    			
    			return null;
    		} finally {
    			if (inputStream != null) {
    				try {
    					inputStream.close();
    				} catch (IOException e) {
    					logger.debug("Error cerrando archivo");
    				}
    			}
    		}
    	}
   
       // The engine gets its map path, the rules path and the definitions manager before
       // `initialize`, which reads them.
       PromoEngine promoEngine = new PromoEngine4690();
      
       try {
		if(mapFile!=null){
			promoEngine.setPromoEngineFileName(mapFile.getCanonicalPath());
		}
	} catch (IOException e1) {
		logger.error("Error getCanonicalPath 1:"+e1, e1);
	}
    promoEngine.setPromoEngineRulesFileName(mapRulesFileName);
    promoEngine.setDefinitionsManager(definitionsManager);
       
       try {
       	logger.info("[4690 Java 1.6] Initializing promoengine (readMap):"+fileName);
          
           promoEngine.initialize();
          
       	logger.info("[4690 Java 1.6] Loading finished OK for promoengine:"+fileName);

       	return promoEngine;

       } catch (PromoException e) {
           logger.error("[4690 Java 1.6] "+e.getMessage()+". File: "+fileName);
           logger.debug(e);
           
           
           return null;

       } catch (Exception e) {
           logger.error("[4690 Java 1.6] Unknown error reading promoengine: "+fileName+". Cause: "+e.getMessage());
           logger.debug(e);
           
          
           return null;
       }
        
    }

	/**
	 * @param file Mapa a descomprimir
	 * @return map Mapa descomprimido
	 */
	private File unzipFile(File4690 file) throws PromoUnzipMapException{
		
		 // Only the first zip entry is used. The extraction directories are tried in the order
		 // listed. An `IOException` in a directory deletes the partial entry there and aborts with
		 // `PromoUnzipMapException`, so the first success is returned.
		 File result = null;
		 
		try {
			logger.info("[4690 Java 1.6] Reading compressed map file name:"+file.getName()+" CanonicalPath:"+file.getCanonicalPath());	
			
			ZipInputStream zipFile = new ZipInputStream(new BufferedInputStream(new FileInputStream4690(file)));
			ZipEntry entry = zipFile.getNextEntry();
			if(entry == null){
				logger.error("[4690 Java 1.6] Error extracting map file. Couldn't get entry file");
				return result;
			}
			
			String entryName = entry.getName();
			logger.info("[4690 Java 1.6] Extracting map file:"+entryName+". Size: " + entry.getSize());
		
			logger.info("[4690 Java 1.6] Extracting in default unzip directories: (" 
							+ System.getProperty("synthesis.basedir") 
							+ ") " 
							+ defaultUnZipDir);
			// `String.split` drops trailing empty strings. A value of "," gives an empty array and
			// takes the "no device" branch. A value of "d1,d2" gives two directories.
			String[] unzipDirs = defaultUnZipDir.split(",");
			
			boolean uncompressed = false;
			
			if(unzipDirs.length>0){
				for(int i=0;i<unzipDirs.length&&!uncompressed;i++){
					try{
						logger.info("[4690 Java 1.6] Trying to unzip file in: "+unzipDirs[i]);	
						result = unzip(zipFile, unzipDirs[i], entryName);
						uncompressed = true;
					}catch(IOException e){
						logger.error("[4690 Java 1.6] I/O Problems unzipping file:"+file.getName() + ". Continue with next device.");
						removeCorruptMap(unzipDirs[i], entryName);
						throw new PromoUnzipMapException(e);
					}					
				}
				if(uncompressed){
					return result;
				}
				
			}else{
				logger.error("[4690 Java 1.6] "
								+"Error extracting map file. No device especified. Please especified one.");
				return result;
			}
			logger.info("[4690 Java 1.6] Couldn't uncompressed file. Getting unzipped file from:"+defaultWorkDir);
			String path = file.getPath();
			String dir = path.substring(0,path.indexOf(file.getName()));
			result = new File(dir,entryName);
			if(result.exists()){
				return result;
			}
			
			logger.info("[4690 Java 1.6] Couldn't get unzipped file from:"+dir+". Uncompressing file there.");
			
			try{
				result = unzip(zipFile, dir, entryName);
				return result;
				
			}catch(IOException e){
				logger.error("[4690 Java 1.6] I/O Problems unzipping file:"+file.getPath());
			}
			
			return null;
			
		} catch (ZipException e) {
			logger.error("[4690 Java 1.6] Problems unzipping file:"+file.getPath(), e);
			return result;
		} catch (IOException e) {
			logger.error("[4690 Java 1.6] I/O Problems unzipping file:"+file.getPath(), e);
			return result;
		}
	}
     /**
      *   Este metodo elimina de los directorios donde se descomprimen los mapas
      *   aquellos de nombre numérico más bajo que excedan la cantidad máxima
      *   de mapas viejos
      */
      public void removeOldestUnzipMaps() {
    	 // Each unzip directory is pruned on its own. For example, 7 entries with a maximum of 5
    	 // gives `filesToRemove` = 2, and the two lowest numeric names are deleted. Non-numeric
    	 // names count toward the total but are never deleted.
    	 if(null!=maxNumberOfOldMapFiles && null!=defaultUnZipDir && maxNumberOfOldMapFiles.intValue()>0){
    		 String[] unzipDirs = defaultUnZipDir.split(",");
    		 if(unzipDirs.length>0){
    			 for (int i = 0; i < unzipDirs.length; i++) {
					File4690 unZipDir = new File4690(unzipDirs[i]);
					String[] mapFiles = unZipDir.list();
					if(mapFiles == null){
						continue;
					}
					int filesToRemove = mapFiles.length - maxNumberOfOldMapFiles.intValue();
					if(filesToRemove > 0){
						//Agarro todos los archivos del directorio en cuestión y nombro numericamente
						Map fileNamesMap = new HashMap();
						List numberNames = new ArrayList();
						for (int j = 0; j < mapFiles.length; j++) {
							// The number comes from the text before the first dot, so "123.xml"
							// and "123.a.xml" both map to 123. When two files share a number, the
							// map keeps the later one while the list holds the number twice.
							String fileNameWithoutExtension = mapFiles[j].split("\\.")[0];
							try{
								Integer numberFileName = new Integer(fileNameWithoutExtension);
								fileNamesMap.put(numberFileName, mapFiles[j]);
								numberNames.add(numberFileName);
							}catch (NumberFormatException e) {
								logger.error("[4690 Java 1.6] Problems deleting file "
												+mapFiles[j] 
												+ " This hasn`t a number name");
							}
						}
						//Ordeno los número en forma ascendente
						Collections.sort(numberNames);
						//Elimino los archivos
						for (int k = 0; k < filesToRemove && k < numberNames.size(); k++) {
							Integer numberName = (Integer) numberNames.get(k);
							String fileName = (String)fileNamesMap.get(numberName);
							File4690 fileToDelete = new File4690(unZipDir, fileName);
							if(fileToDelete.exists()){
								fileToDelete.delete();
							}
						}
					}
				}
    		 }
    	 }
      }
      /**
       * Este metodo elimina un mapa extraido si falla la descompresión
       * @param dirName Directorio donde está el mapa
       * @param entryName nombre del mapa 
       */
      private void removeCorruptMap(String dirName, String entryName){
    	  // Deletion happens only when the entry resolves inside the directory. If the path cannot
    	  // be resolved, the method logs and deletes nothing.
    	  File4690 dir = new File4690(dirName);
    	  File4690 result = new File4690(dir, entryName);
    	  try {
    		  if(!isInsideDir(dir, result)){
    			  return;
    		  }
    	  } catch (IOException e) {
    		  logger.error("[4690 Java 1.6] Could not resolve map file path: " + entryName, e);
    		  return;
    	  }
    	  if(result.exists()){
    		  result.delete();
    	  }
      }
      /**
       * Indica si el archivo queda dentro del directorio indicado
       * @param dir directorio base
       * @param file archivo a verificar
       */
      private boolean isInsideDir(File4690 dir, File4690 file) throws IOException {
    	  // The comparison uses canonical paths and requires a directory boundary. For example,
    	  // "/a/maps/x" is inside "/a/maps" because the next character is '/'. "/a/maps2/x" is
    	  // not, because the next character is '2'. The directory itself, being no longer than its
    	  // own path, is never inside.
    	  String dirPath = dir.getCanonicalPath();
    	  String filePath = file.getCanonicalPath();
    	  if (dirPath.length() == 0 || filePath.length() <= dirPath.length() || !filePath.startsWith(dirPath)) {
    		  return false;
    	  }
    	  char last = dirPath.charAt(dirPath.length() - 1);
    	  if (last == File.separatorChar || last == '/') {
    		  return true;
    	  }
    	  char next = filePath.charAt(dirPath.length());
    	  return next == File.separatorChar || next == '/';
      }
      /**
       * Si la cantidad maxima de archivos es distinta de 0 este método eliminará el mapa descomprimido
       * correspondiente al archivo indicado
       * @param fileName Archivo comprimido .zip donde contiene el mapa
       */
      public void removeMapIfMaxNumberOfMapNotZero(String fileName){
    	 // In each unzip directory this deletes the ".xml" file named after the zip's text before
    	 // its first dot. For example, "123.zip" removes "123.xml".
    	 if(null!=maxNumberOfOldMapFiles && null!=defaultUnZipDir && maxNumberOfOldMapFiles.intValue()>0){
    		 
    		 //Esto el nombre del archivo comprimido .zip
    		 File4690 mapFileName = new File4690(fileName);
    		 String[] unzipDirs = defaultUnZipDir.split(",");
    		 if(unzipDirs.length>0){
    			 for (int i = 0; i < unzipDirs.length; i++) {
    				//Obtengo el archuivo sin la extensión .zip
    				String fileNameWithoutExtention = mapFileName.getName().split("\\.")[0];
    				//Obtengo el archivo descomprimido con la extensión .xml
    				File4690 unzipFileName = new File4690(new File4690(unzipDirs[i]), fileNameWithoutExtention + ".xml");
    				//Luego lo borro
    				if(unzipFileName.exists()){
    					unzipFileName.delete();
    				}
    			 }
    		 }
    	 }
      }
      /**
       * Descomprime la entrada actual del zip en el directorio indicado
       * @param zipFile zip posicionado en la entrada a extraer
       * @param dirName directorio destino
       * @param entryName nombre de la entrada
       */
      private File unzip(ZipInputStream zipFile, String dirName, String entryName) throws IOException{
    	// This copies the rest of the current zip entry. The stream must already be positioned on
    	// that entry by `getNextEntry`, because `read` returns -1 at the end of the entry. The
    	// target directory is created one level deep from its canonical path.
    	File result = null;
    	
    	byte data[] = new byte[BUFFER];
        
	 	File4690 unzipDir4690 = new File4690(dirName);
	 	
	 	File4690 unzipDir4690mkdir = new File4690(unzipDir4690.getCanonicalPath());
	 	
			if (!unzipDir4690mkdir.exists()) {
				unzipDir4690mkdir.mkdir();
			}
			
	 	File4690 result4690 = new File4690(unzipDir4690, entryName);
	 	
	 	// The containment check runs before any output file is opened, so an entry like "../x"
	 	// creates nothing.
	 	if (!isInsideDir(unzipDir4690, result4690)) {
	 		throw new IOException("Zip entry is outside of the target directory: " + entryName);
	 	}
    	
	 	FileOutputStream4690 fos = new FileOutputStream4690(result4690);
    		
    		BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
    		
    		int count;
    		
    		
    		try {
    		
    	    while ((count = zipFile.read(data, 0, BUFFER)) != -1) {
    	    
    	       dest.write(data, 0, count);
    	    }
    			
	    	dest.flush();
	    	
    		}catch(IOException e){
    			throw e;
    		}finally{
    			// Closing the buffered stream also closes `fos`. If a write fails, the partial
    			// file is left behind for the caller to remove.
    			dest.close();
    		}
    		
    		// The returned `File` is built from the given `dirName` and entry name, not from the
    		// canonical path.
    		result = new File(dirName, entryName);
    		
		
		return result;
    }

	/**
	 * Builds an engine straight from an existing map file, with no extraction or validation, and
	 * returns null on any initialization failure.
	 */
	public PromoEngine loadFile(File4690 mapFile) {
	
		String fileName = mapFile.getName();
        logger.info("[4690 Java 1.6] Loading map file: " + mapFile);
        
        PromoEngine promoEngine = new PromoEngine4690();
        
        try {
			// If the canonical path cannot be resolved, the engine's map file name stays unset but
			// initialization is still attempted.
			promoEngine.setPromoEngineFileName(mapFile.getCanonicalPath());
		} catch (IOException e1) {
			logger.error("Error getCanonicalPath 2:"+e1, e1);
		}
        promoEngine.setPromoEngineRulesFileName(mapRulesFileName);
        promoEngine.setDefinitionsManager(definitionsManager);
       
        try {
            logger.info("[4690 Java 1.6] Initializing promoengine:"+fileName);
           
            promoEngine.initialize();
           
            logger.info("[4690 Java 1.6] Loading finished OK for promoengine:"+fileName);

            return promoEngine;

        } catch (PromoException e) {
            logger.error(e.getMessage()+". File: "+fileName);
            logger.debug(e);
            
            
            return null;

        } catch (Exception e) {
            logger.error("[4690 Java 1.6] Unknown error reading promoengine: "+fileName+". Cause: "+e.getMessage());
            logger.debug(e);
            
           
            return null;
        }
	}
	
}
