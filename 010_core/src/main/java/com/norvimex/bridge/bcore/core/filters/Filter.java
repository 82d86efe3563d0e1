/*
 * One interception step around a reflective method call, given the rest of the chain as next.
 */
package com.norvimex.bridge.bcore.core.filters;

import com.norvimex.bridge.bcore.core.Context;

import java.lang.reflect.Method;

public interface Filter
{
	public Object doFilter(Context context, Object impl, Method method,Object[] args,FiltersChain next) throws Exception;
}
