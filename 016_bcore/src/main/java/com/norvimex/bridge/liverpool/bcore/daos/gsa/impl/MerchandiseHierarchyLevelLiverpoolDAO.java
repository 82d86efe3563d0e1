/*
 * Supplies merchandise hierarchy levels without reading any file or table: findAll always returns
 * a new one-element list holding a fixed department level built in memory.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.daos.gsa.MerchandiseHierarchyLevelDAO;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class MerchandiseHierarchyLevelLiverpoolDAO 
		extends MerchandiseHierarchyLevelDAO {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	
	public Collection findAll() {
		List mhls = new ArrayList();
		
		MerchandiseHierarchyLevel mhl = getMerchandiseHierarchyLevel();
		mhls.add(mhl);
		
		return mhls;
	}

	
	
	/**
	 * Retorna un MerchandiseHierarchyLevel "dummy"
	 * @return
	 */
	private MerchandiseHierarchyLevel getMerchandiseHierarchyLevel() {
		// Each call builds a fresh level with code DPT, description Departamento, level 1 and id
		// 1, so a caller may change the returned object without affecting later results.
		MerchandiseHierarchyLevel mhl = new MerchandiseHierarchyLevel();

		//FIXME: hardcodeado por ahora el nivel
		mhl.setCode("DPT");
		mhl.setDescription("Departamento");
		mhl.setLevel(new Integer(1));
		mhl.setId(new Integer(1));
		
		return mhl;
	}
	


	
}
