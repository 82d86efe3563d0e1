/*
 * Creates one application component from the parameters given to startAndWait.
 */
package com.norvimex.bridge.mvp;

public interface ComponentBuilder<T> {

	T create(Object[] params);
}
