package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * DutyFree configuration
 *
 */
public class DutyfreeStore {
	
	public DutyfreeStore() {
		super();
	}
	
	private Integer idStore;
	
	private String departments;
	
	private Map departmentMap;
	
	/**
	 * "*" and "-" leave departmentMap untouched, so it stays null unless set directly. Each entry
	 * is trimmed and parsed; a non-numeric entry throws NumberFormatException, and a null
	 * departments throws NullPointerException.
	 */
	public void processDepartments(){
		if(!this.departments.equals("*") && !this.departments.equals("-")){
			this.departmentMap = new HashMap();
			String[] depts = this.departments.split(",");
			for(int i = 0; i< depts.length; i++){
				Integer department = Integer.valueOf(depts[i].trim());
				// Department is used as both key and value, so the map serves as a set and
				// duplicates collapse.
				this.departmentMap.put(department,department);
			}
		}
	}
	
	/**
	 * @return the idStore
	 */
	public Integer getIdStore() {
		return idStore;
	}
	/**
	 * @param idStore the idStore to set
	 */
	public void setIdStore(Integer idStore) {
		this.idStore = idStore;
	}
	
	/**
	 * @return the departments
	 */
	public String getDepartments() {
		return departments;
	}
	
	/**
	 * @param _departments the departments to set
	 */
	public void setDepartments(String _departments) {
		this.departments = _departments;
	}
	
	/**
	 * @return the departmentMap
	 */
	public Map getDepartmentMap() {
		return this.departmentMap;
	}
	
	/**
	 * @param departmentList the departmentMap to set
	 */
	public void setDepartmentMap(Map departmentList) {
		this.departmentMap = departmentList;
	}

}
