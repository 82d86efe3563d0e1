/*
 * Marker: an event whose class directly implements this skips handlers registered for its
 * superclasses.
 */
package com.norvimex.bridge.mvp;

public interface NoSuperclassHandledEvent {

}
