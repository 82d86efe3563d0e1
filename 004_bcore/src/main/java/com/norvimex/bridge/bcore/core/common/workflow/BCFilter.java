package com.norvimex.bridge.bcore.core.common.workflow;

/** 
 * <p>
 * Esta classe não possui implementação.
 * </p>
 */
public class BCFilter {
	

}
