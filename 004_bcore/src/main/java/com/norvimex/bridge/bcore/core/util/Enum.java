package com.norvimex.bridge.bcore.core.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for constant classes: each instance takes the next value of a shared static counter as its
 * code, so identity, ordering and hashing depend on creation order across all subclasses.
 */
public abstract class Enum implements Serializable, Comparable {
	
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sequence for code Enum.
     */
    private static int sequence = 0;

    /**
     * Enum Struct for Names.
     */
    private static Map names = null; 

    /**
     * Code Enum.
     */
    private int code = sequence++;
    
	/**
	 * Constructor.
	 */
	protected Enum() {
	}
	
    /**
     * Hash uses only the code, which stays consistent with equals below.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.code;
        return result;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Two instances of different subclasses never compare equal even if their codes match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Enum other = (Enum) obj;
        if (this.code != other.code) {
            return false;
        }
        return true;
    }

    @Override
    public final int compareTo(Object o) {
    	// Throws ClassCastException if the argument is not an Enum; ordering follows creation
    	// order.
    	final Enum other = (Enum) o;
        if (this.code < other.code) {
            return -1;
        } else if (this.code == other.code) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Names are found lazily by scanning public fields of the runtime class whose type is Enum,
     * then cached by code, for example "Color.RED".
     */
    @Override
    public final String toString() {
    	/*
    	 * Se o mapa ainda não possuir o nome para este code
    	 */
        if (!getNames().containsKey(new Integer(code))) {
        	/*
        	 * Loop sobre todos os campos públicos da classe filha que utiliza esta classe base
        	 */
            final Field[] fields = getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
            	/*
            	 * Identifica se o campo é do tipo Enum
            	 */
                if (Enum.class.isAssignableFrom(fields[i].getType())) {
                	String fieldName = fields[i].getName();
                	try {
            			// Reads the field with get on a Class object, which works only for static
            			// fields; failures are printed and that field is skipped.
            			int fieldCode = ((Enum)fields[i].get(getClass())).code;
            			String className = fields[i].getDeclaringClass().getName();
	                	getNames().put(new Integer(fieldCode), className.substring(className.lastIndexOf('.') + 1) + "." + fieldName);
	                } catch(Exception e) {
	                  e.printStackTrace();
	                }
                }
            }
        }
        // Returns null if no public static field holds this instance.
        return (String) getNames().get(new Integer(code));
    }
    
    /**
     * Obtém o mapa de nomes para os Enums
     * @return Mapa de nomes dos Enums, indexado pelo code.
     */
    private Map getNames() {
        // Lazy creation is synchronized on the class, and the map itself is synchronized.
        synchronized (Enum.class) {
            if (names == null) {
                names = Collections.synchronizedMap(new HashMap());
            }
            return names;
        }
    }
	
}
