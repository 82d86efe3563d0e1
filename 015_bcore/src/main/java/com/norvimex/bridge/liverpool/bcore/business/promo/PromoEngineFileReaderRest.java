/*
 * Keeps the promotion map work area in step with a remote source. initialize makes sure the sales
 * subfolder of the inherited work directory exists and finds the highest numeric file name in it.
 * It sends that number and the remote work directory through a BcMessageCreator to FileAccessUtil,
 * writes any returned map bytes into the folder, and then resolves the rules file path.
 * removeOldestUnzipMaps trims the unzip directory to the configured maximum, lowest numbers first,
 * and drops sales files that have no counterpart there.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import com.norvimex.bridge.liverpool.bcore.util.BcMessageCreator;
import com.norvimex.bridge.liverpool.bcore.util.FileAccessUtil;
import com.norvimex.bridge.liverpool.bcore.util.ProcessFilesMessage;
import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;
import com.norvimex.promo.engine.deploy.loader.PromoEngineFileReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Hereda completamente de PromoEngineFileReader con la diferencia de que en initialize() agrega el envío de un mensaje
 * para recibir archivos de mapas.
 */
public class PromoEngineFileReaderRest extends PromoEngineFileReader   {
    
	private Logger logger = Logger.getLogger(PromoEngineFileReaderRest.class);
	
	/**
	 * Remote work directory handed to the map request in initialize; it stays empty until
	 * setDefaultWorkDirRemote is called.
	 */
	protected String defaultWorkDirRemote = "";

	
	/** 
	 * Busca la ruta donde se encuentran los archivos de los mapas de promociones
	 * y verifica que se encuentre o cree dicho directorio.
	 */
	public void initialize() {
		try {
			// The path is built by plain concatenation, so defaultWorkDir must end with a
			// separator for the folder to be a subfolder of it.
			String defaultWorkDirTmp = defaultWorkDir + "sales/";
			logger.debug("Work directory: " + defaultWorkDirTmp);
			
			File defaultWorkDirFile = new File(defaultWorkDirTmp);
			// mkdir creates only the last level, so the parent work directory must already exist.
			if (!defaultWorkDirFile.exists()) {
				defaultWorkDirFile.mkdir();
			}
			
			/**
			 * Carga de todos los nombres de los archivos (numéricos).
			 */
			List nombres = new LinkedList();
			// listFiles returns null when the folder cannot be read, which leaves the name list
			// empty.
			File[] ficheros = defaultWorkDirFile.listFiles(); 
			if (ficheros != null){
				for (int i=0; i < ficheros.length; i++){
					String nombre = ficheros[i].getName();
					if (ficheros[i].isFile()){
						// A file name with no dot is kept whole.
						int punto = nombre.lastIndexOf(".");
						nombre = punto >= 0 ? nombre.substring(0,punto) : nombre;	
						// Only names whose part before the last dot is all digits count; for
						// example 12.zip gives 12, while notes.txt is skipped.
						if (StringUtils.isNumeric(nombre))	{
							nombres.add(new Integer(nombre));
						}
						
					}
				}	
			}
			
			ProcessFilesMessage processFilesMessage;
			
			// The creator collects the request; with no numeric file in the folder, no map number
			// is set on it.
			BcMessageCreator bcMessageCreator = new BcMessageCreator("promo");
			
			//Obtengo el nombre del ultimo archivo (numerico) 
			if (!nombres.isEmpty()){
				// Sorting Integer values orders them numerically, so [7, 12, 9] becomes [7, 9, 12]
				// and 12, the last element, is sent as the current map number.
				Collections.sort(nombres);
					
				bcMessageCreator.setAgentPromoMap((Integer) nombres.get(nombres.size() - 1 ));
			}	
			
			bcMessageCreator.setDefaultWorkDirRemote(defaultWorkDirRemote);			
			
			// A null reply means nothing is written.
			processFilesMessage = FileAccessUtil.receiveMapPromoMessage(bcMessageCreator);
			
			
			if (null != processFilesMessage ){
				// The reply carries the file content under agentFromRead and its name under
				// agentFileName, and both are needed to write a file.
				byte[] data = (byte[])processFilesMessage.get("agentFromRead");
				if (null != data){
					String fileName = processFilesMessage.getString("agentFileName");	
					// The received name is joined to the folder path, so its canonical path is
					// checked first to stay inside the sales folder.
					if (isInsideDirectory(defaultWorkDirFile, new File(defaultWorkDirTmp + fileName))) {
					    IFile file = FileManager.createFile(defaultWorkDirTmp + fileName  ,4,"rw",-1);						
							// Escribo el archivo.
						file.write(new Integer(-1),data);
					} else {
						logger.error("Invalid map file name: " + fileName);
					}
				}										
			}
			
			
			// Turns the configured rules file name into an absolute path relative to the framework
			// location and overwrites the inherited field with it.
			File mapRulesFile =  FileUtilities.getFrameworkRelativePath(mapRulesFileName);
			mapRulesFileName = mapRulesFile.getAbsolutePath();
			
		} catch (Exception e) {
			logger.fatal("Error initializing PromoEngineFileReader. Specific error is: ", e);
			// Any failure during start-up ends the whole JVM with status 1 after logging.
			System.exit(1);
		}
	}
	

	/**
	 * Runs only when a positive maximum and an unzip directory are configured. With a maximum of 3
	 * and entries 4 to 8 in the unzip directory, filesToRemove is 2, so entries 4 and 5 are
	 * deleted along with 4.zip and 5.zip in the sales folder.
	 */
	public void removeOldestUnzipMaps(){
		
		if(null != maxNumberOfOldMapFiles && maxNumberOfOldMapFiles.intValue()>0){
			if(null!= defaultUnZipDir){
				File unZipDir = new File(defaultUnZipDir);
				File unWorkDir = new File(defaultWorkDir + "/sales");
				String[] mapFiles = unZipDir.list();
				// The excess is counted over every entry, numeric or not.
				int filesToRemove = mapFiles.length - maxNumberOfOldMapFiles.intValue();
				if(filesToRemove >0){
					Map fileNamesMap = new HashMap();
					List numberNames = new ArrayList(); 
					for(int j=0; j<mapFiles.length; j++){
						// Here the base name is the text before the first dot, while initialize
						// cuts at the last dot.
						String fileNameWithoutExtension = mapFiles[j].split("\\.")[0];
						try{
							Integer numberFileName = new Integer(fileNameWithoutExtension);
							// The map links each number back to its full entry name, so the entry
							// can be found again after sorting.
							fileNamesMap.put(numberFileName, mapFiles[j]);
							numberNames.add(numberFileName);
						}catch (NumberFormatException e) {
							logger.error("Problems deleting file "+mapFiles[j]+" This hasn`t a number name");
						}
					}
					Collections.sort(numberNames);
					for (int k=0; k < filesToRemove; k++){
						Integer numberName = (Integer)numberNames.get(k);
						String fileName = (String)fileNamesMap.get(numberName);
						String fileNameZip = fileName.split("\\.")[0];
						File fileToDelete = new File(unZipDir, fileName);
						File fileZipToDelete = new File(unWorkDir, fileNameZip + ".zip");
						// A zip is deleted only when its unzipped entry existed.
						if(fileToDelete.exists()){
							fileToDelete.delete();
							if(fileZipToDelete.exists()){
								fileZipToDelete.delete();
							}
						}
					}
				}
				// This second pass removes any sales file whose base name matches no entry in
				// mapFiles, the unzip listing taken before the deletions above; for example, 9.zip
				// goes when the unzip directory has no 9 entry.
				File[] ficherosZip = unWorkDir.listFiles();
				for (int i=0; i < ficherosZip.length; i++){
					String name = ficherosZip[i].getName();
					if (ficherosZip[i].isFile()){
						boolean teEncontre=false;
						for(int j=0; j<mapFiles.length; j++){
							String fileNameWithoutExtension = mapFiles[j].split("\\.")[0];
							String fileNameZipWithoutExtension = name.split("\\.")[0];
							if(fileNameWithoutExtension.equals(fileNameZipWithoutExtension)){
								teEncontre = true;
							}							
						}
						if(!teEncontre){
							ficherosZip[i].delete();
						}
					}
				}
			}
		}
	}

	

	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links, and adds a separator
	 * to the base so that a sibling such as sales2 does not count as inside sales.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	public String getDefaultWorkDirRemote() {
		return defaultWorkDirRemote;
	}

	public void setDefaultWorkDirRemote(String defaultWorkDirRemote) {
		this.defaultWorkDirRemote = defaultWorkDirRemote;
	}


	
}
