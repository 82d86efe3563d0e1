package com.norvimex.bridge.pos;

/**
 * Contains constants for the id of components used within the POS
 */
public class ComponentId {
	/**
	 * These ids are plain strings; a component is found only when its id matches one of them
	 * exactly.
	 */
	public static final String MODEL_BUILDER = "MODEL_BUILDER";
	public static final String VIEW_BUILDER = "VIEW_BUILDER";
	public static final String EXCEPTION_HANDLER = "EXCEPTION_HANDLER";
	public static final String JOBS_BUILDER = "JOBS_BUILDER";
}
