package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.FileUtils;

import java.io.File;
import java.io.IOException;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <p>Regla de fachada de actualización los datos para información del diario electrónico en un terminal</p>
 * <p><b>Precondiciones</b>: Ninguna.</p>  
 * <p><b>Postcondiciones</b>: Los ficheros no commitados del terminal habrán sido movidos al directorio predefinido.</p>
 */
public class CommitEJRule implements Rule{

	//directorio principal predefinido donde estarán todos los ficheros para el diario electrónico
	private static final String predefinedEJDirectory = "electronicJournal";
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String UNCOMMITED_DIR = "uncommited";
	
	
	/**
	 * Moves every file of the terminal from the uncommitted subdirectory up into the journal
	 * directory; when the subdirectory is missing nothing happens.
	 */
	public String execute(Context context) {
        new ContextAssertions(context)
                .mandatory("terminalCode", String.class);
		
		String terminalCode = (String) context.get("terminalCode");
		
		//leemos el directiorio propiedad que es el directorio general para los ficheros del diario electrónico
		String ejDirectory = System.getProperty("ejDirectory");
		// An unset or empty ejDirectory property falls back to the relative "electronicJournal"
		// directory.
		if (ejDirectory == null || "".equals(ejDirectory)){
			//valores predefinidos
			ejDirectory = predefinedEJDirectory;
		}
		
		//estructura de directorios donde se almacenarán los ficheros para el diario electrónico
		String uncommitedPat = ejDirectory + FILE_SEPARATOR + UNCOMMITED_DIR;
		
        //Obtenemos el directorio de transacciones no commitadas.
        File eJFileDirectory = new File(uncommitedPat);
        if (eJFileDirectory.exists()){
		
			// listFiles returns null if the path is not a readable directory, which would fail in
			// the loop below.
			File[] listFiles = eJFileDirectory.listFiles();
			String origFile = null;
			String destFile = null;
			
			for (int i=0; i<listFiles.length; i++){
				File currentFile = listFiles[i];
				
				// The trailing "-" keeps terminal "1" from matching files of terminal "12".
				if ( currentFile.getName().startsWith( terminalCode + "-" )){
			
					origFile = currentFile.getPath();
					destFile = ejDirectory + FILE_SEPARATOR + currentFile.getName(); 			
				
					//Movemos el fichero del directorio de transaciones no commitadas hacia el directorio "normal"
					try {
						FileUtils.moveFile(origFile, destFile);
					} catch (IOException e) {
						// The first failed move stops the loop; files already moved stay moved.
						throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SAVE_EJ, e).arg(origFile).arg(ejDirectory);
					}
				}
			}
        }
		
		return null;
	}

}
