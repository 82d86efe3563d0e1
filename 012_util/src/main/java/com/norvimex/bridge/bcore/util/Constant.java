package com.norvimex.bridge.bcore.util;

import java.io.Serializable;

/**
 * Base for constant classes identified by a text code. Two constants are equal when they are of
 * the same class and have the same code, so a deserialized constant equals the static instance.
 */
public abstract class Constant implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    protected Constant(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * @return true when the given constant is equal to this one
     */
    public boolean is(Constant other) {
        return equals(other);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes keeps constants of different classes apart even when their codes
        // match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Constant other = (Constant) obj;
        return code == null ? other.code == null : code.equals(other.code);
    }

    public int hashCode() {
        // Hashes the code alone, matching equals. A null code hashes as 0.
        return code == null ? 0 : code.hashCode();
    }

    public String toString() {
        // Null when the code is null.
        return code;
    }
}
