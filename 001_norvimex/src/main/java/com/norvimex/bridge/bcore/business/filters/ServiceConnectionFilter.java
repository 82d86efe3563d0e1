package com.norvimex.bridge.bcore.business.filters;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.filters.Filter;
import com.norvimex.bridge.bcore.core.filters.FiltersChain;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;

import java.lang.reflect.Method;

/**
 * Wraps each service call in its own persistence session.
 */
public class ServiceConnectionFilter implements Filter {

	public Object doFilter(
	        final Context context, 
	        final Object service, 
	        final Method method, 
	        final Object[] arguments, 
	        final FiltersChain chain) throws Exception {
		// opens a connection prior to service method execution
		try {
			// If open throws, the finally still calls close.
			PersistenceComponent.getPersistenceManager().open();
			return chain.doFilter(context, service, method, arguments);
		} finally {
			// closes connection after returning from the service execution
			// this will release all used resources
			PersistenceComponent.getPersistenceManager().close();
		}
	}

}
