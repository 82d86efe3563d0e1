/*
 * A node in a singly linked filter chain. Invoking it runs its own filter and hands over the next
 * node, which is null at the innermost link.
 */
package com.norvimex.bridge.bcore.core.filters;

import com.norvimex.bridge.bcore.core.Context;

import java.lang.reflect.Method;

public class FiltersChain
{
	private Filter filter;
	private FiltersChain next;
	
	FiltersChain(Filter filter,FiltersChain next)
	{
		this.filter = filter;
		this.next = next;
	}
	
	public Object doFilter(Context context,Object impl,Method method,Object[] args) 
	throws Exception
	{
		return filter.doFilter(context,impl,method,args,next);
	}

}
