/*
 * Builds BcException instances from numeric codes declared in the nested Codes class. On first
 * use, reflection over Codes fills a map from each static int value to its field name. create then
 * looks the code up, forms the message key "error." plus that name, and picks the subclass by code
 * range. Codes absent from Codes yield a generic undefined-exception instance. Every create
 * overload ends in the three-argument form, passing null for whatever is omitted.
 */
package com.norvimex.bridge.bcore.core.exceptions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabrica de excepciones, para evitar el uso del new de las
 * excepciones. 
 */
public final class BcExceptionFactory {

    private static final Logger logger =
		LoggerFactory.getLogger( BcExceptionFactory.class );
	
    /**
     * Maps each code value to its field name and is filled once by loadMapsCodes; null means it
     * has not been loaded yet.
     */
    private static Map mapaCodes = null;
    
    private static void loadMapsCodes( ) {
    	mapaCodes = new HashMap();
    	// Every static int field counts, whatever its name. Two fields with the same value share
    	// one key, so for -1 the name kept is whichever of UNDEFINED_EXCEPTION and
    	// UNHANDLED_EXCEPTION getDeclaredFields returns last.
    	Field[] fields = Codes.class.getDeclaredFields();
    	for (int i=0; i < fields.length; i++) {
    		Field field = fields[i];
    		try {
	    		if (field.getType().equals(Integer.TYPE) && 
					Modifier.isStatic(field.getModifiers())) {
					// getInt(null) works because only static fields pass the check above.
					mapaCodes.put(new Integer(field.getInt(null)),
						field.getName());	    		
	    		}
    		} catch (IllegalAccessException ex) {
    			// A field that cannot be read is logged and skipped, so its code later falls to
    			// the undefined branch.
    			logger.error(ex.getMessage(), ex);
    		}
    	}    	
    }
    
    private BcExceptionFactory() {
    
    }
    
    public static BcException create(int code, Throwable cause, Object[] args) {
    	if (mapaCodes == null) {
			loadMapsCodes();    		
    	}
    	String codeName = (String) mapaCodes.get(new Integer(code));
    	if (codeName != null) {
    		BcException newExcep = null;
	    	// Ranges 1000-1999, 2600-2999 and 3000-3999 give BcConfigurationException, and
	    	// 2000-2599 gives BcOperationInvocationException. Any other named code, such as
	    	// CONTEXT_VALUE_NULL at 40000, gives a plain BcException. Example: code 2001 maps to
	    	// the name OPERATION_INVOCATION_EXCEPTION and yields a BcOperationInvocationException
	    	// with the key "error.OPERATION_INVOCATION_EXCEPTION".
	    	if (code >= 1000 && code <= 1999) {
	    		newExcep = new BcConfigurationException("error." + codeName, cause, code, args);    		
	    	} else if (code >= 2000 && code <= 2599) {
				newExcep = new BcOperationInvocationException("error." + codeName, cause, code, args);	    	
	    	} else if (code >= 2600 && code <= 2999) {
				newExcep = new BcConfigurationException("error." + codeName, cause, code, args);	    	
	    	} else if (code >= 3000 && code <= 3999) {
				newExcep = new BcConfigurationException("error." + codeName, cause, code, args);
	    	} else {
	    		newExcep = new BcException("error." + codeName, cause, code, args);
	    	}
	    	return newExcep;
    	} else {
    		// An unknown code such as 10001 loses both its value and its args here; only the cause
    		// is kept, with code -1.
    		return new BcException("error.UNDEFINED_EXCEPTION", cause, Codes.UNDEFINED_EXCEPTION);
    	}   	
    }
    
    public static BcException create(int code, Throwable cause) {
    	return create(code, cause, null);
    }
    
    public static BcException create(int code) {
    	return create(code, null, null);
    }

    public static BcException create(int code, Object[] args) {
    	return create(code, null, args);
    }
    
    /**
     * The factory uses only the int values and field names here: the name becomes the suffix of
     * the message key and the value selects the subclass range. Values not declared here, such as
     * user codes above FIRST_USER_ERROR_CODE, are not in the map, so create treats them as
     * undefined.
     */
    public static class Codes {
    	
		public final static int UNDEFINED_EXCEPTION = -1;
		public final static int UNHANDLED_EXCEPTION = -1;
	    
	    public final static int CFG_ACTIVITY_INTERFACE_NULL = 1000;
		public final static int CFG_ACTIVITY_IMPLCLASS_NULL = 1001;
		public final static int CFG_CLASS_NOT_AN_INTERFACE = 1002;
	    public final static int CFG_ERROR_CREATING_IMPL = 1003;
	    
	    public final static int CFG_NULL_CONFIGURATION = 1004;
	    public final static int CFG_NO_ACTIVITIES = 1005;
	    public final static int CFG_IMPLEMENTATION_NOT_FOUND = 1006;
	    public final static int CFG_MISSING_ACTIVITIES = 1007;
	    public final static int CFG_OPERATION_UNDEFINED = 1008;
	    public final static int CFG_TRANSITION_NOT_FOUND = 1009;
	    public final static int	CFG_NULL_OPERATION = 1010;
	    public final static int CFG_TARGET_ACTIVITY_NULL = 1011;
		public final static int CFG_ACTIVITY_ALREADY_CONFIGURED = 1012;
		public final static int CFG_OPERATIONS_PROVIDER_NOT_REGISTERED = 1013;
		public final static int CFG_DAO_PROVIDER_ERROR = 1014;
		public final static int CFG_BRIDGECORE_PROVIDER_ERROR = 1015;
		public final static int CFG_INTERNAL_PROVIDER_ERROR = 1016;
		public final static int CFG_DEFAULT_OPERATIONS_PROVIDER_ERROR = 1017;
		public final static int CFG_PERSISTENCE_MANAGER_PROVIDER_ERROR = 1018;
		public final static int CFG_RULE_NOT_FOUND = 1019;
		public final static int CFG_NOT_A_FILTER = 1020;
		public final static int CFG_FILTER_CREATION_ERROR = 1021;
		public final static int CFG_OPERATION_NOT_FOUND = 1022;
		public final static int CFG_CLASS_NOT_FOUND_FOR_RULE = 1023;
		public final static int CFG_INVALID_ARGUMENTS_FOR_RULE = 1024;
		public final static int CFG_WORKFLOW_NAME_CONFLICT = 1025;
		public final static int CFG_ACTIVITY_NOT_FOUND = 1026;
		public final static int CFG_ACTIVITY_EXTENSION_INTERFACE_NULL = 1027;
		public final static int CFG_ACTIVITY_ALREADY_EXTENDED = 1028;
		public final static int CFG_BRIDGECORE_PROVIDER_NOT_REGISTERED = 1029;
		public final static int CFG_BRIDGECORE_PROVIDER_ALREADY_REGISTERED = 1030;
		public final static int CFG_OPERATIONS_PROVIDER_ALREADY_REGISTERED = 1031;
		public final static int CFG_SERVICE_INTERFACE_NULL = 1032;
	    public final static int CFG_SERVICE_IMPLCLASS_NULL = 1033;
		public final static int CFG_REMOTE_SERVICE_NOT_FOUND = 1034;
		public final static int CFG_CLASS_NOT_FOUND_FOR_SERVICE = 1035;
		public final static int CFG_REMOTE_SERVICE_PROVIDER_ERROR	= 1036;
		public final static int CFG_REMOTE_SERVICE_PROVIDER_NOT_REGISTERED	= 1037;
		public final static int CFG_REMOTE_SERVICE_PROVIDER_ALREADY_REGISTERED	= 1038;
	    
	    public final static int OPERATION_FORBIDDEN = 2000;
	    public final static int OPERATION_INVOCATION_EXCEPTION = 2001;
	    public final static int OPERATION_INVOCATION_NULL_OPERATION = 2002;
	    public final static int OPERATION_INVOCATION_NULL_CONTEXT = 2003;
	    public final static int OPERATION_INVOCATION_UNDEFINED = 2004;
	    
	    public final static int SERVICE_ASYNC_INTERFACE_REQUIRED = 2600;	    
	    
	    public final static int LISTENER_EXCEPTION = 3000;
	    
	    public final static int FIRST_USER_ERROR_CODE = 10000;
	    public final static int FIRST_REST_SERVICE_CODE = 20000;
	    public final static int FIRST_REMOTE_SERVICE_CODE = 30000;
	    public final static int CONTEXT_VALUE_NULL = 40000;
	    public final static int CONTEXT_VALUE_INVALID_CLASS = 40001;
	    public final static int ERROR_ON_DESERIALIZED_EXCEPTION = 40002;
	    public final static int GOTO_OFFLINE = 40200;
	    public final static int AUTHORIZATION_REQUIRED = 40201;
	    
	    public final static int FIRST_EXTENSION_CODE = 50000;	    
	    public final static int FIRST_PRINTER_SERVICE_CODE = 60000;
	    public final static int FIRST_EXTENDED_ERROR_CODE = 100000;
	    public final static int DATA_BASE_EXCEPTION = 200000;
	    public final static int SERVICE_EXCEPTION = 300000;
	    	    
    }
}
