/*
 * Describes a named workflow as a list of activity configurations plus a BCFilters object; unlike
 * BCActivityConfig and BCFilters, its fields start null until their setters run.
 */
package com.norvimex.bridge.bcore.core.common.workflow;

import java.util.List;

public class BCWorkflow {
	
	// Atributos de Instancia
    private String name;
    private List activitiesConfig;
    private BCFilters filters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getActivitiesConfig() {
		return activitiesConfig;
	}

	public void setActivitiesConfig(List activitiesConfig) {
		this.activitiesConfig = activitiesConfig;
	}

	public BCFilters getFilters() {
		return filters;
	}

	public void setFilters(BCFilters filters) {
		this.filters = filters;
	}

}
