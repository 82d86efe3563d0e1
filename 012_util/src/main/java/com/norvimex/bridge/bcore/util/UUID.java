/*
 * Wraps a java.util.UUID so that instances can only be made at random through randomUUID.
 * Equality, hash and text all come from the wrapped value.
 */
package com.norvimex.bridge.bcore.util;

import java.io.Serializable;

/**
 * Universally unique identifier, generated at random (version 4).
 */
public final class UUID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final java.util.UUID uuid;

    private UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    /**
     * Matches only another wrapper holding an equal UUID. A bare java.util.UUID is never equal to
     * it.
     */
    public boolean equals(Object obj) {
        return obj instanceof UUID && uuid.equals(((UUID) obj).uuid);
    }

    public int hashCode() {
        return uuid.hashCode();
    }

    public String toString() {
        return uuid.toString();
    }
}
