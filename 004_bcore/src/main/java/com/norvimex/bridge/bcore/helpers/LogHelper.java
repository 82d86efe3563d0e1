/*
 * Builds log text for method calls, for either a reflected Method or a BCMethod, in two forms. An
 * invoking message gives the method signature, the declaring class and the argument values. A
 * finished message gives the signature and an outcome string. Each message is built from
 * getMethodAndParams, which wraps the output of getParameterTypes in quotes. The class has only
 * static methods and a private constructor.
 */
package com.norvimex.bridge.bcore.helpers;

import com.norvimex.bridge.bcore.core.common.workflow.BCMethod;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class LogHelper {
	
	/*
	 * Construtor default
	 */
	private LogHelper() {
		// Construtor fechado para métodos staticos do Helper.
	}
	
    /**
     * Example: method run(int) in class a.B with args {5, x} gives 'run(int)' from activity 'a.B'
     * with arguments (5, x); null args omits the argument section, while empty args gives ().
     */
    public static String getMessageInvoking(Method method, Object[] args) {
    	
        StringBuffer str = new StringBuffer();
        str.append(getMethodAndParams(method)).append(" from activity '").append(method.getDeclaringClass().getName()).append("'");
        
        if(args != null) {
	        str.append(" with arguments (");
			for(int i = 0; i < args.length; i++) {
				str.append(args[i]).append(", ");
			}
			// Each element appends a trailing comma and space, so the last two characters are cut;
			// the guard is needed because with no elements there is nothing to cut.
			if(args.length > 0) { // Remove last separator
				str.delete(str.length() - 2, str.length());
			}
			str.append(")");
		}
        return str.toString();
    }
    
    public static String getMessageInvoked(Method method, String outcome) {
        StringBuffer str = new StringBuffer();
        str.append(getMethodAndParams(method)).append(" finished with outcome '").append(outcome).append("'");
        return str.toString();
    }

    public static String getMethodAndParams(Method method) {

        StringBuffer str = new StringBuffer();
        str.append("'").append(method.getName()).append(getParameterTypes(method)).append("'");

        return str.toString();
    }

    public static String getParameterTypes(Method method) {

        StringBuffer str = new StringBuffer();
        str.append("(");
        // Uses Class.getName, so array types show in JVM form such as [Ljava.lang.String;.
        Class[] paramTypes = method.getParameterTypes();
        for(int i = 0; i < paramTypes.length; i++) {
        	
            str.append(paramTypes[i].getName());

            str.append(", ");
        }
        if(paramTypes.length > 0) { // Remove last separator
            str.delete(str.length() - 2, str.length());
        }
        str.append(")");

        return str.toString();
    }
    
    
    public static String getMessageInvoking(BCMethod method, Object[] args) {
        StringBuffer str = new StringBuffer();
        // The declaring class is appended as BCMethod returns it, without the getName call used in
        // the reflected version.
        str.append(getMethodAndParams(method)).append(" from activity '").append(method.getDeclaringClass()).append("'");
        if(args != null) {
	        str.append(" with arguments (");
			for(int i = 0; i < args.length; i++) {
				str.append(args[i]).append(", ");
			}
			if(args.length > 0) { // Remove last separator
				str.delete(str.length() - 2, str.length());
			}
			str.append(")");
		}
        return str.toString();
    }
    
    public static String getMessageInvoked(BCMethod method, String outcome) {
        StringBuffer str = new StringBuffer();
        str.append(getMethodAndParams(method)).append(" finished with outcome '").append(outcome).append("'");
        return str.toString();
    }

    public static String getMethodAndParams(BCMethod method) {

        StringBuffer str = new StringBuffer();
        str.append("'").append(method.getName()).append(getParameterTypes(method)).append("'");

        return str.toString();
    }

    public static String getParameterTypes(BCMethod method) {

        StringBuffer str = new StringBuffer();
        str.append("(");
        List paramTypes = method.getParameterTypes();
        for (Iterator iterator = paramTypes.iterator(); iterator.hasNext();) {
			// Each entry of the BCMethod parameter list must be a String; any other type throws
			// ClassCastException here.
			String parameterType = (String) iterator.next();
            str.append(parameterType);
            str.append(", ");
		}
        if(paramTypes.size() > 0) { // Remove last separator
            str.delete(str.length() - 2, str.length());
        }
        str.append(")");

        return str.toString();
    }

}
