package com.norvimex.bridge.bcore.entities.session;

/**
 * Interface para serializadores de datos de sesion.
 *
 */
public interface ISerializer {
	/**
	 * Must round-trip with deserialize; callers cast the result back to the type they stored.
	 */
	String serialize(Object objectToSerialize);
	Object deserialize(String serializedObject);
}
