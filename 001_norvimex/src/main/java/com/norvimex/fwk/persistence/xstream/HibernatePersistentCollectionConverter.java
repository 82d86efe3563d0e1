/*
 * An XStream converter that writes Hibernate PersistentCollection instances as plain JDK
 * collections. marshal copies the source with plainCopy and hands the copy to whatever converter
 * the lookup holds for the copy's class, so the output matches that of an ordinary collection.
 * plainType applies the same mapping to classes, and HibernatePersistentCollectionMapper uses it
 * to choose the element name, so the written name agrees with the written content. Reading goes
 * through the plain collection's converter, not this one, which is why unmarshal always throws.
 */
package com.norvimex.fwk.persistence.xstream;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.ConverterLookup;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.hibernate.collection.PersistentCollection;

/**
 * Writes a Hibernate collection as the plain collection it holds; reading gives that plain type.
 */
public class HibernatePersistentCollectionConverter implements Converter {

	private final ConverterLookup converterLookup;

	public HibernatePersistentCollectionConverter(ConverterLookup converterLookup) {
		this.converterLookup = converterLookup;
	}

	public boolean canConvert(Class type) {
		return type != null && PersistentCollection.class.isAssignableFrom(type);
	}

	/**
	 * Sorted types are tested before Map and Set, because a SortedMap is also a Map and would
	 * otherwise map to HashMap and lose its ordering. Anything that is neither a map nor a set,
	 * such as a bag or list, maps to ArrayList.
	 */
	static Class plainType(Class type) {
		if (SortedMap.class.isAssignableFrom(type)) {
			return TreeMap.class;
		}
		if (Map.class.isAssignableFrom(type)) {
			return HashMap.class;
		}
		if (SortedSet.class.isAssignableFrom(type)) {
			return TreeSet.class;
		}
		if (java.util.Set.class.isAssignableFrom(type)) {
			return HashSet.class;
		}
		return ArrayList.class;
	}

	/**
	 * Uses the same test order as plainType, so the class of the copy matches the name the mapper
	 * writes. The copy is shallow; TreeMap and TreeSet built from a sorted source keep its
	 * ordering. A source that is not a Collection or Map raises ConversionException.
	 */
	static Object plainCopy(Object source) {
		if (source instanceof SortedMap) {
			return new TreeMap((SortedMap) source);
		}
		if (source instanceof Map) {
			return new HashMap((Map) source);
		}
		if (source instanceof SortedSet) {
			return new TreeSet((SortedSet) source);
		}
		if (source instanceof java.util.Set) {
			return new HashSet((Collection) source);
		}
		if (source instanceof List || source instanceof Collection) {
			return new ArrayList((Collection) source);
		}
		throw new ConversionException("Unsupported persistent collection " + source.getClass().getName());
	}

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		Object plain = plainCopy(source);
		// The converter is looked up by the plain class, so this converter is never chosen again
		// for the copy.
		converterLookup.lookupConverterForType(plain.getClass()).marshal(plain, writer, context);
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		throw new ConversionException("Persistent collections are written as plain collections and read as such");
	}
}
