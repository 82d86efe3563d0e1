package com.norvimex.fwk.persistence.xstream;

import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import org.hibernate.proxy.HibernateProxy;

/**
 * Writes a Hibernate proxy under the name of the entity class it stands for.
 */
public class HibernateProxyMapper extends MapperWrapper {

	public HibernateProxyMapper(Mapper wrapped) {
		super(wrapped);
	}

	public String serializedClass(Class clazz) {
		if (clazz != null && HibernateProxy.class.isAssignableFrom(clazz)) {
			// Hibernate proxy classes subclass the entity class, so the superclass gives the
			// entity's name.
			return super.serializedClass(clazz.getSuperclass());
		}
		return super.serializedClass(clazz);
	}
}
