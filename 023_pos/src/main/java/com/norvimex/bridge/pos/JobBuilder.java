/*
 * Empty interface, so a class that implements it has no methods to provide.
 */
package com.norvimex.bridge.pos;

public interface JobBuilder {
}
