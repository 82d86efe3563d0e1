package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.daos.gsa.MerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;
import com.norvimex.bridge.liverpool.bcore.entities.MerchandiseHierarchyGroupLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MerchandiseHierarchyGroupLiverpoolDAO extends MerchandiseHierarchyGroupDAO {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	
	/**
	 * Obtiene un grupo (departamento)
	 * Se devuelve un grupo con el valor normalizado
	 * si se encuentra el registro correspondiente en la tabla que indica deptos existentes 
	 */
	public MerchandiseHierarchyGroup findByCode(
			String group) {
		
		
		byte[] depto = null;
	 	try {
	 		// The department code is left-padded with zeros to a 4-character key, so "12" is
	 		// looked up as "0012".
	 		depto = FilesAccessHelper.getInstance().readKeyed("FINAL", StringUtils.leftPad(group, 4, "0"));
	 	}catch(Exception e) {
	 		// A failed read is only logged at debug level and is treated the same as "not found".
	 		logger.debug("error buscando depto: " + e, e);
	 	}	
	 	
	 	// A null or empty record means the department does not exist, and the caller gets null.
	 	if (depto == null || depto.length == 0) {
	 		return null;
	 	}
	 	
	 	// The stored record is used only to prove the department exists; the group returned is
	 	// built from the code passed in, not from the record.
	 	MerchandiseHierarchyGroup mhg = getMerchandiseHierarchyGroup(group);
		return mhg;
	}
	
	
	
	/**
	 * Retorna un MerchandiseHierarchyGroup "dummy"
	 * @param group
	 * @return
	 */
	private MerchandiseHierarchyGroup getMerchandiseHierarchyGroup(String group) {
		// Code and description both take the raw group string, without the zero padding used for
		// the lookup.
		MerchandiseHierarchyGroupLiverpool mhg = new MerchandiseHierarchyGroupLiverpool();
		mhg.setCode(group);
		mhg.setDescription(group);
		
		MerchandiseHierarchyLevel mhl = getMerchandiseHierarchyLevel();
		
		//FIXME: hardcodeado por ahora el nivel
		mhg.setLevel(mhl);
		
		return mhg;
	}
	/**
	 * Retorna un MerchandiseHierarchyLevel "dummy"
	 * @return
	 */
	private MerchandiseHierarchyLevel getMerchandiseHierarchyLevel() {
		MerchandiseHierarchyLevel mhl = new MerchandiseHierarchyLevel();

		//FIXME: hardcodeado por ahora el nivel
		mhl.setCode("DPT");
		mhl.setDescription("Departamento");
		// Level and id are fixed at 1 for the single "DPT" level; this matches the level built in
		// MerchandiseHierarchyLevelLiverpoolDAO.
		mhl.setLevel(new Integer(1));
		mhl.setId(new Integer(1));
		
		return mhl;
	}
	
	/**
	 * Retorna una lista con un grupo "dummy" cuyo código es el nivel recibido
	 */
	public List findByDescriptionLevel(String description, Integer level) {
		// The description is ignored. The result always has exactly one group, whose code is the
		// level number, so level 1 gives code "1". A null level throws NullPointerException.
		List groups = new ArrayList();
		
		MerchandiseHierarchyGroup mhg = getMerchandiseHierarchyGroup(level.toString());
		groups.add(mhg);
		return groups;
	}

}
