package com.norvimex.bridge.bcore.entities.session;

import java.io.Serializable;
import java.util.HashMap;

/** **********************************************************************************************************************
 *
 * Contenedor de datos especificos de una sesión. La idea es que este objeto sea modificado por el sistema para contener
 * las configuraciones que se deseen para una sesión en un momento determinado.
 *
 * ********************************************************************************************************************** */
public class SessionExtraData implements Serializable {

	private static final long serialVersionUID = 1L;

	private OperatorSessionId id;
	private String serializedData;
	private HashMap data = new HashMap();

	/**
	 * Constructor
	 */
	public SessionExtraData() {
	}

	/**
	 * Constructor 
	 * @param operatorSessionId
	 */
	public SessionExtraData(OperatorSessionId operatorSessionId) {
		this.id = operatorSessionId;		
	}
	
	public HashMap getData() {
		// An empty "<map/>" string is treated as no data; deserialization only happens while the
		// live map is empty.
		if (serializedData != null && !serializedData.equals("<map/>") && data.isEmpty()) {
			this.data = (HashMap) Serializers.get().deserialize(serializedData);
		}
		return data;
	}

	public void setData(HashMap newData) {
		if (newData != null) {
			// Merges into the existing map, loading any stored data first, and serializedData
			// holds the merged map.
			getData().putAll(newData);
			this.serializedData = Serializers.get().serialize(this.data);
		}
	}

	/**
	 * Changes the live map only; call serialize to update serializedData.
	 */
	public void put(String key, Object value) {
		getData().put(key, value);
	}

	public Object get(String key) {
		return getData().get(key);
	}

	/**
	 * @return the id
	 */
	public OperatorSessionId getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(OperatorSessionId id) {
		this.id = id;
	}

	/**
	 * @return the serializedData
	 */
	public String getSerializedData() {
		return serializedData;
	}

	/**
	 * @param serializedData
	 *            the serializedData to set
	 */
	public void setSerializedData(String serializedData) {
		this.serializedData = serializedData;
	}

	/**
	 * Serialize actual data map.
	 */
	public void serialize() {
		serializedData = Serializers.get().serialize(this.getData());		
	}
}
