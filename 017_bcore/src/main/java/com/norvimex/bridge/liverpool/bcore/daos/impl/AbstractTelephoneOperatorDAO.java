/*
 * Returns the telephone-operator list held by the configurator registered under the
 * "TELEPHONE_OPERATOR" key in the ConfiguratorHelperGSA singleton. getTelephoneOperators goes
 * through the private lookup helper and returns null, rather than throwing, when no configurator
 * or configuration is found.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.ITelephoneOperatorDAO;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.TelephoneOperatorsConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLTelephoneOperatorConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utilería para Obtener los operadores de telefonía
 * celular.
*/

public class AbstractTelephoneOperatorDAO extends GenericDAO implements ITelephoneOperatorDAO {

	protected Logger logger = Logger.getLogger(this.getClass() );
	

	public List getTelephoneOperators(){
		
		// Each call repeats the registry lookup, once for the check and once for the value; this
		// class caches nothing.
		if(getTelephoneOperatorConf() !=null){
			return getTelephoneOperatorConf().getOperators();
		}
		
		return null;
	}
	
	
	private TelephoneOperatorsConfiguration getTelephoneOperatorConf(){
	
		// The cast requires the entry for this key to be an XMLTelephoneOperatorConfigurator; any
		// other type throws ClassCastException.
		XMLTelephoneOperatorConfigurator configurator = (XMLTelephoneOperatorConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("TELEPHONE_OPERATOR");
		
		if(configurator !=null){
			return configurator.telephoneOperatorsConfiguration;
		}else{
			return null;
		}
	}

	
}
