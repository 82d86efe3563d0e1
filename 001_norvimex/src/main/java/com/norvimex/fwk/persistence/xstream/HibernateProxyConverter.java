/*
 * An XStream converter that writes a Hibernate proxy as the entity behind it. For an uninitialized
 * proxy, when a persistence manager was given, the entity is loaded by the proxy's persistent
 * class and identifier; otherwise the lazy initializer's implementation is used. marshal then
 * delegates to the converter for the entity's real class, so the output matches that of an
 * unproxied entity. Reading is not supported, because the written form is read as the entity
 * itself.
 */
package com.norvimex.fwk.persistence.xstream;

import com.norvimex.fwk.persistence.IPersistenceManager;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.ConverterLookup;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Writes a Hibernate proxy as the entity behind it. An uninitialized proxy is loaded through the
 * persistence manager first.
 */
public class HibernateProxyConverter implements Converter {

	private final ConverterLookup converterLookup;
	private final IPersistenceManager persistenceManager;

	public HibernateProxyConverter(ConverterLookup converterLookup, IPersistenceManager persistenceManager) {
		this.converterLookup = converterLookup;
		this.persistenceManager = persistenceManager;
	}

	public boolean canConvert(Class type) {
		return type != null && HibernateProxy.class.isAssignableFrom(type);
	}

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		LazyInitializer initializer = ((HibernateProxy) source).getHibernateLazyInitializer();
		Object entity;
		// With a null persistenceManager, an uninitialized proxy also takes the getImplementation
		// path.
		if (initializer.isUninitialized() && persistenceManager != null) {
			entity = persistenceManager.load(initializer.getPersistentClass(), initializer.getIdentifier());
			// load can hand back another proxy, so it is unwrapped once more to reach the entity
			// object.
			if (entity instanceof HibernateProxy) {
				entity = ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
			}
		} else {
			entity = initializer.getImplementation();
		}
		// Failing here with the entity name gives a clearer error than the NullPointerException
		// from getClass below.
		if (entity == null) {
			throw new ConversionException("Cannot load the entity of proxy " + initializer.getEntityName());
		}
		// Looked up by the entity's class, not the proxy's, so this converter is not picked again.
		converterLookup.lookupConverterForType(entity.getClass()).marshal(entity, writer, context);
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		throw new ConversionException("Proxies are written as their entities and read as such");
	}
}
