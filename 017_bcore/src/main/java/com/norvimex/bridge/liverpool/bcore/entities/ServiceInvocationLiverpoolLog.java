/*
 * Subclass of ServiceInvocationLog that adds no members of its own apart from its
 * serialVersionUID.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.auditory.ServiceInvocationLog;

public class ServiceInvocationLiverpoolLog extends ServiceInvocationLog {
	private static final long serialVersionUID = -1478862104371897718L;

}
