/*
 * Builds an InterfaceConfig for a file name of the form prefix or prefix.extension, taking its
 * settings from the first configured entry that matches. The name's prefix must start with the
 * entry's prefix and the extensions must be equal, both ignoring case. The method returns null
 * when the name has more than one dot or nothing matches.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.liverpool.bcore.entities.services.InterfaceConfig;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class InterfaceUtil {

	private static final Logger logger = Logger.getLogger(InterfaceUtil.class.getName());
	
	public static InterfaceConfig getInterfaceToUpdate(String name, List interfacesConfig){
		
		String[] nameSplit = name.split("[.]");
		
		// For example, "A.B.C" splits into three parts and is rejected.
		if(nameSplit.length > 2 || nameSplit.length < 1) return null;
		
		String extention = "";
		if(nameSplit.length > 1) extention = nameSplit[1];
		
		InterfaceConfig nameConfig = new InterfaceConfig(nameSplit[0], extention, false, 0, 9);
		
		
		Iterator it = interfacesConfig.iterator();

		while(it.hasNext()){

			InterfaceConfig interfaceConfig =(InterfaceConfig)it.next();

			// For example, "ABC123.TXT" matches an entry with prefix "abc" and extension "txt".
			if(nameConfig.getPrefix().toUpperCase().startsWith( interfaceConfig.getPrefix().toUpperCase())){
				if(nameConfig.getExtention().toUpperCase().equals(interfaceConfig.getExtention().toUpperCase())){
				
					nameConfig.setNumeration(interfaceConfig.isNumeration());
					nameConfig.setStartToProcess(interfaceConfig.getStartToProcess());
					nameConfig.setPriority(interfaceConfig.getPriority());

					// When setSeq returns false, numeration is switched off and the search moves
					// on to later entries.
					if(!nameConfig.setSeq(interfaceConfig.getPrefix())){
						logger.error("Error en secuencia para el name: "+nameConfig.getPrefix());
						nameConfig.setNumeration(false);
						continue;
					}

					return nameConfig;
				}
			}
		}
		
		
		return null;
	}
}
