/*
 * Turns integer error codes into BcBusinessException objects whose message key is "error." plus
 * the name of the int constant holding that code. The code-to-name map is static. create and
 * message fill it on first use while it is null, by reflecting over the int fields of two code
 * classes loaded by name. loadMessages can add further classes and setMap can replace the map
 * outright. Class objects are resolved once and cached in static fields through loadClass.
 */
package com.norvimex.bridge.bcore.business.exceptions;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BcBusinessExceptionFactory {

	/**
	 * While the logger is being initialized cachedSelfClass is still null, so the class is loaded
	 * by name and cached here.
	 */
	private static final Logger logger = LoggerFactory.getLogger((BcBusinessExceptionFactory.cachedSelfClass == null ? (BcBusinessExceptionFactory.cachedSelfClass = loadClass("com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory")) : BcBusinessExceptionFactory.cachedSelfClass));

	/**
	 * Raw map from Integer code to constant name; null until the first load or setMap.
	 */
	private static Map map;	
	
	static Class cachedSelfClass;
	static Class cachedExceptionCodesClass;
	static Class cachedErrorCodesClass;	
	
	public static BcException create(final int code, final Throwable cause, final Object[] args) {
		// Loading happens only while the map is null, so a map installed through setMap is used as
		// is and no code classes are read.
		if(map == null) {
			// Codes are loaded before ErrorCodes, so when both declare the same value the
			// ErrorCodes name overwrites the first one.
			loadMessages((cachedExceptionCodesClass == null ? (cachedExceptionCodesClass = loadClass("com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory$Codes")) : cachedExceptionCodesClass));
			loadMessages((cachedErrorCodesClass == null ? (cachedErrorCodesClass = loadClass("com.norvimex.bridge.bcore.business.ErrorCodes")) : cachedErrorCodesClass));
		}
		final String msg = (String)map.get(new Integer(code));
		// An unknown code yields "error.UNDEFINED_EXCEPTION" with code -1 and drops args. A known
		// code keeps its own code and args.
		return (msg == null ? 
		        new BcBusinessException("error.UNDEFINED_EXCEPTION", cause, -1) 
		        : new BcBusinessException("error." + msg, cause, code, args));
	}
	
	public static void loadMessages(Class clazz){
		if(map == null){
			map = new HashMap();
		}
		Field[] fields = clazz.getDeclaredFields();
		String fieldValue;
		int fieldCode = 0;
		for (int i = 0; i < fields.length; i ++){
			// Only fields of primitive type int match; Integer and long fields are skipped.
			if (int.class.isAssignableFrom(fields[i].getType())){
				fieldValue = fields[i].getName();
				try {
					// Passing the Class object as the instance works for static fields. A
					// non-static or inaccessible int field throws instead, and that field is
					// logged and skipped.
					fieldCode = fields[i].getInt(clazz);
					// If two fields share a value, the one reached later replaces the earlier
					// name.
					map.put(new Integer(fieldCode),fieldValue);
				} catch (Exception e) {
					e.printStackTrace();
					logger.warn(e.getMessage(), e);
				} 
			}
		}		
	}
	
	public static String message(int code) {
		if(map == null) {
			loadMessages((cachedExceptionCodesClass == null ? (cachedExceptionCodesClass = loadClass("com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory$Codes")) : cachedExceptionCodesClass));
			loadMessages((cachedErrorCodesClass == null ? (cachedErrorCodesClass = loadClass("com.norvimex.bridge.bcore.business.ErrorCodes")) : cachedErrorCodesClass));
		}
		String msg = (String)map.get(new Integer(code));
		// Unlike known codes, which return a bare constant name, an unknown code returns the full
		// key including the "error." prefix.
		if(msg == null) msg = "error.UNDEFINED_EXCEPTION";
		return msg;
	}
	
	public static BcException create(final int code, final Throwable cause) {
		// Each shorter overload delegates to the three-argument create, filling null for the
		// missing cause or arguments.
		return create(code, cause, null);
	}
	
	public static BcException create(final int code) {
		return create(code, null, null);
	}

	public static BcException create(final int code, final Object[] args) {
		return create(code, null, args);
	}

	public static BcException create(final int code, final Object arg) {
		// A single argument is wrapped in a one-element array.
		return create(code, null, new Object[] {arg});
	}

	public static Map getMap() {
		return map;
	}

	/**
	 * Setting null makes the next create or message call reload both code classes.
	 */
	public static void setMap(Map map) {
		BcBusinessExceptionFactory.map = map;
	}
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked ClassNotFoundException becomes an unchecked error, keeping the cause, so
			// static initializers and expressions can call this.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
	

}
