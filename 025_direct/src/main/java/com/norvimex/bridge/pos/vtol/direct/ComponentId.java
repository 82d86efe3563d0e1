/*
 * String keys for components; each value is the same text as its constant's name.
 */
package com.norvimex.bridge.pos.vtol.direct;

public class ComponentId {
    public static final String MODEL_BUILDER = "MODEL_BUILDER";
    public static final String VIEW_BUILDER = "VIEW_BUILDER";
    public static final String EXCEPTION_HANDLER = "EXCEPTION_HANDLER";
    public static final String JOBS_BUILDER = "JOBS_BUILDER";
}
