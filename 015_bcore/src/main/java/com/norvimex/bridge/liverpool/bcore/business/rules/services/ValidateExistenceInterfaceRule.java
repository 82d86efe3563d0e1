/*
 * Scans the store's importation directory and collects, under the context key
 * "interfaceFileToUpdate", the interface configurations that match file names found there. The
 * list is placed in the context before scanning and filled afterwards through the same reference,
 * so later rules see it even when the method returns early.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.services.InterfaceConfig;
import com.norvimex.bridge.liverpool.bcore.util.InterfaceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ValidateExistenceInterfaceRule extends BusinessAbstractRule implements Rule {

	private static final Logger logger =  Logger.getLogger(ValidateExistenceInterfaceRule.class.getName());
	
	protected String doIt(Context ctx) {
		
		new ContextAssertions(ctx)
		.mandatory("storeOptions",StoreLiverpoolOptions.class)
		;
		List filesToUpdate = new ArrayList();
		ctx.put("interfaceFileToUpdate", filesToUpdate);			
		ctx.put("interfaceToUpdate", null);
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)ctx.get("storeOptions");
		
		// mkdir creates only the last directory level; if the directory still does not exist, the
		// rule logs an error and ends without scanning.
		File directory = new File(storeOptions.getImportationDirectory());
		if(!directory.exists())
			directory.mkdir();
			
		if (!directory.exists()) {
			logger.error("No existe el directorio [" + storeOptions.getImportationDirectory() 
					+ "], verifique la configuracion.");
			return null;
		}

		InterfaceConfig nameConfig;
		String[] dirList = directory.list();
		for(int i = 0; i < dirList.length; i++){
			String name = dirList[i];
			// Each file name is matched against the configured interfaces, and only matches that
			// report themselves valid are queued.
			nameConfig = InterfaceUtil.getInterfaceToUpdate(name,storeOptions.getInterfacesConfig());
			if(nameConfig != null && nameConfig.isValid()){
				logger.info("New File: " + nameConfig);
				filesToUpdate.add(nameConfig);
			}
		}
		if(filesToUpdate == null || filesToUpdate.size() == 0)
		{
			logger.debug("No hay archivos para importar...");
			return null;
		}	

		return null;
	}

}
