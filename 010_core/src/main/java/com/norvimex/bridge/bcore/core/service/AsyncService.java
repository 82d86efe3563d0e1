/*
 * Declares a service whose save takes a Context, a reflected Method and its arguments, returning
 * an Object.
 */
package com.norvimex.bridge.bcore.core.service;

import com.norvimex.bridge.bcore.core.Context;

import java.lang.reflect.Method;

public interface AsyncService {

    String ASYNC_FLAG = "_async_";

    Object save(Context context, Method method, Object[] args);

}
