package com.norvimex.fwk.persistence.xstream;

import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import org.hibernate.collection.PersistentCollection;

/**
 * Writes a Hibernate collection under the name of the plain collection it holds.
 */
public class HibernatePersistentCollectionMapper extends MapperWrapper {

	public HibernatePersistentCollectionMapper(Mapper wrapped) {
		super(wrapped);
	}

	public String serializedClass(Class clazz) {
		if (clazz != null && PersistentCollection.class.isAssignableFrom(clazz)) {
			// Uses the same plainType as the converter, so the element name matches the copy it
			// writes. For example, a persistent sorted set is named as TreeSet.
			return super.serializedClass(HibernatePersistentCollectionConverter.plainType(clazz));
		}
		return super.serializedClass(clazz);
	}
}
