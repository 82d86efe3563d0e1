/*
 * Builds filter instances from configurations and wraps them, per implementation method, around a
 * reflective call to that method. Configs [A, B, C] are stored as [C, B, A].
 */
package com.norvimex.bridge.bcore.core.filters;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.config.FilterConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Filters
{

	private LinkedList filters;
	
	public Filters(List filtersConfig) 
	{
		filters = new LinkedList();
		for	(Iterator i = filtersConfig.iterator();i.hasNext();)
		{
			FilterConfig filterConfig = (FilterConfig)i.next();
			Filter filter = filterConfig.createFilter();
			// Adding at the front means getChain, which wraps in list order, leaves the first
			// configured filter outermost: the chain becomes A → B → C → invocation, so A runs
			// first.
			filters.addFirst(filter);
		}
		
	}

	/**
	 * A new chain is built on each call. The innermost link ignores its chain argument and invokes
	 * implMethod on impl, so an exception thrown by the target surfaces wrapped in
	 * InvocationTargetException.
	 */
	public synchronized FiltersChain getChain(final Method implMethod)
	{
		// innermost element of the chain invokes the implementation method
		FiltersChain result = new FiltersChain(new Filter() {
			public Object doFilter(Context context,Object impl,Method method,Object[] args,FiltersChain chain)
			throws InvocationTargetException, IllegalArgumentException, IllegalAccessException
			{
				return implMethod.invoke(impl,args);
			}
		},
		null);
		for	(Iterator i = filters.iterator();i.hasNext();)
		{
			Filter filter = (Filter)i.next();
			result = new FiltersChain(filter,result);
		}
		
		return result;	
	}

	/**
	 * Returns a copy, so callers cannot change the stored filter order.
	 */
	public List getList() {
		return new ArrayList(filters);
	}
}
