/*
 * Builds Operation instances from a Properties map merged from one or more classpath resources,
 * filling each Rule-typed field by reflection with a proxy around a rule class named in the same
 * map. The constructor loads the files and eagerly creates and caches every entry whose class is
 * an Operation. getOperation returns those cached instances and, for any other id, builds a new,
 * uncached instance on each call. Each rule proxy puts the rule's configured arguments into the
 * Context argument before calling the rule and removes them afterward, so they are visible only
 * during that call.
 */
package com.norvimex.bridge.bcore.operations.providers;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.operations.base.Operation;
import com.norvimex.bridge.bcore.operations.base.OperationsProvider;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DefaultOperationProvider.
 *
 * Carga operaciones y reglas desde uno o mas archivos properties del classpath
 * (separados por ';'). Cada entrada asocia un id con un nombre de clase, opcionalmente
 * seguido de '|' y argumentos de la forma nombre="valor" separados por ';'.
 */
public class DefaultOperationsProvider implements OperationsProvider {

    private static final Logger logger = LoggerFactory.getLogger(DefaultOperationsProvider.class.getName());

    /** The operations cache. */
    private Map operationsCache = new HashMap();

    /** The config. Propiedades cargadas de los archivos; cada linea declara una operacion o una regla. */
    private Properties config;

    /**
     * xmlPath is a ';'-separated list of classpath resource names, e.g.
     * "ops.properties;;extra.properties" loads two files and skips the empty segment; a missing
     * resource only logs a warning, and a key repeated in a later file replaces the earlier value.
     */
    public DefaultOperationsProvider(String xmlPath) {

        if (xmlPath == null) {
            throw BcExceptionFactory.create(1017);
        }
        try {
            InputStream is = null;
            config = new Properties();
            String[] filesPaths = xmlPath.split(";");
            for (int i=0; i <filesPaths.length; i++) {
                if (filesPaths[i].trim().length()>0) {
                    try {
                        is = getClass().getClassLoader().getResourceAsStream(filesPaths[i].trim());
                        if(is!=null) {
	                        // Load all the properties.
	                        config.load(is);
                        } else {
                            logger.warn("No se encontro el archivo "+filesPaths[i].trim());
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
            }

            // crea y cachea inicialmente las entradas cuya clase es una Operation
            Iterator it = config.entrySet().iterator();
            Map.Entry en;
            while (it.hasNext()) {
                en = (Map.Entry) it.next();
                String key = (String) en.getKey();
                String className = (String) en.getValue();
                // Drops any '|' argument part, e.g. 'com.x.MaxRule | max="3"' gives
                // 'com.x.MaxRule'.
                className = className.split("\\|")[0].trim();
                // Every entry's class is loaded here, rule entries included, so an unknown class
                // name anywhere in the files makes construction fail.
                Class clase = Class.forName(className);

                if (Operation.class.isAssignableFrom(clase)) {
                    // The cache is still empty for this key, so getOperation builds and injects
                    // the instance here; later lookups return this same object.
                    operationsCache.put(key, getOperation(key));
                }
            }
        } catch (Exception e) {
        	// Any failure, including a BcException thrown by getOperation, is rethrown as error
        	// 1016 naming this provider class.
        	e.printStackTrace();
            throw BcExceptionFactory.create(1016, e).arg(getClass().getName());
        }
    }

    /**
     * Gets the operation.<br>
     * 
     * @param operationId the operation id
     * @return the operation
     */
    public Operation getOperation(String operationId) {

        // Cached instances are shared by every caller, so their state and injected rule proxies
        // are shared too.
        Operation op = (Operation) operationsCache.get(operationId);
        if (op != null) {
            return op;
        } else {
            String className = config.getProperty(operationId);
            try {
                if (className==null) {
                    throw BcExceptionFactory.create(1022).arg(operationId);
                }
                long startTime = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug("Creating operation '{}'.", operationId);
                }

                Operation operation = (Operation) Class.forName(className).newInstance();

                Field[] fields;
                // busca los campos en la clase y en sus superclases hasta llegar a Operation
                for (Class cls = operation.getClass(); cls != Operation.class; cls = cls.getSuperclass()) {
                    fields = getDeclaredFields(cls);
                    for (int i = 0; i < fields.length; i++) {
                        // Needed so that the set call below can write private fields.
                        fields[i].setAccessible(true);

                        if (Rule.class.isAssignableFrom(fields[i].getType())) {
                            // para cada campo (atributo suyo) que es una implementacion de una Rule
                            // Me fijo si en la configuracion falta alguno
                            String info = config.getProperty(fields[i].getName());
                            if (info == null) {
                                throw BcExceptionFactory.create(1019).arg(fields[i].getName()).arg(className);
                            }
                            // declaracion de clase y argumentos (si hay argumentos a pasar)
                            String[] declaration = info.split("\\|");

                            String ruleClassName = declaration[0].trim();
                            List args = new ArrayList();
                            // Arguments are parsed only when the value has exactly one '|', e.g.
                            // 'com.x.MaxRule|max="3";min="1"' yields two name/value pairs; with no
                            // '|' the list stays empty.
                            if (declaration.length == 2) {
                                args = parseFieldArguments(declaration[1].trim().split(";"), fields[i].getName(), className);
                            }

                            //creadora de reglas
                            Rule rule = (Rule) Class.forName(ruleClassName).newInstance();
                            // The proxy implements only Rule, so the field being filled must
                            // accept a plain Rule reference.
                            Rule ruleProxy = (Rule) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Rule.class }, new RuleInvocationHandler(rule, fields[i], args));

                            //asigna el proxy de la regla al campo de la operacion
                            fields[i].set(operation, ruleProxy);
                        }
                    }
                }

                if (logger.isDebugEnabled()) {
                    long period = System.currentTimeMillis() - startTime;
                    logger.debug(new StringBuffer().append("Operation '{}' created in '").append(period).append(" [ms]'.").toString(), operationId);
                }

                return operation;
            } catch (InstantiationException e) {
                logger.error(e.getMessage(), e);
                throw BcExceptionFactory.create(1016, e).arg(getClass().getName());
            } catch (IllegalAccessException e) {
                logger.error(e.getMessage(), e);
                throw BcExceptionFactory.create(1016, e).arg(getClass().getName());
            } catch (ClassNotFoundException e) {
                logger.error(e.getMessage(), e);
                throw BcExceptionFactory.create(1023).arg(operationId).arg(className);
            } catch (BcException e) {
                // BcBusinessException is rethrown without logging; every other BcException is
                // logged first.
                if (!(e instanceof BcBusinessException)) {
                    logger.error(e.getMessage(), e);
                }
                throw e;
            }
        }

    }

    /**
     * Returns the fields declared by cls followed by those of each superclass up to Object,
     * gathered by recursion on the superclass; an empty result gives a zero-length array.
     */
    private Field[] getDeclaredFields(Class cls) {
        List result = new ArrayList();
        result.addAll(Arrays.asList(cls.getDeclaredFields()));
        if (cls.getSuperclass() != null) {
            result.addAll(Arrays.asList(getDeclaredFields(cls.getSuperclass())));

            if (result.isEmpty()) {
                return new Field[0];
            } else {
                Field[] array = new Field[result.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = (Field) result.get(i);
                }
                return array;
            }
        } else {
            result.addAll(Arrays.asList(cls.getDeclaredFields()));
            if (result.isEmpty()) {
                return new Field[0];
            } else {
                Field[] array = new Field[result.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = (Field) result.get(i);
                }
                return array;
            }
        }
    }

    /**
     * Turns pieces such as 'max = "3"' into {"max", "3"}: each piece is split on '=' and must have
     * exactly two parts, a non-empty name and a value enclosed in double quotes, which are
     * stripped. A value containing '=' or lacking quotes fails with error 1024, which names the
     * field and the class name passed in.
     */
    private List parseFieldArguments(String[] arguments, String fieldName, String ruleClassName) {
        List result = new ArrayList();
        for (int i = 0; i < arguments.length; i++) {
            String[] arg = arguments[i].split("=");
            if (arg.length != 2) {
                throw BcExceptionFactory.create(1024).arg(fieldName).arg(ruleClassName);
            }
            String argName = arg[0].trim();
            String argValue = arg[1].trim();
            if ("".equals(argName) || (!argValue.startsWith("\"")) || (!argValue.endsWith("\""))) {
                throw BcExceptionFactory.create(1024).arg(fieldName).arg(ruleClassName);
            }
            result.add(new String[] { argName, argValue.substring(1, argValue.length() - 1) });
        }
        return result;
    }

    /**
     * Internal class used in order to build Rule proxies that logs 
     * and load arguments into the context.
     */
    private static class RuleInvocationHandler implements InvocationHandler {

        private static final Logger logger = LoggerFactory.getLogger(RuleInvocationHandler.class.getName());

        private Rule rule;
        private Field ruleField;
        private List ruleArguments;

        public RuleInvocationHandler(Rule rule, Field ruleField, List ruleArguments) {
            this.rule = rule;
            this.ruleField = ruleField;
            this.ruleArguments = ruleArguments; // args=String[] {(argName, argValue)} se define en el properties
        }

        /**
         * Handles every call made through the proxy: arguments whose runtime class is exactly
         * Context, not a subclass, receive the rule arguments as entries before the real rule
         * runs.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            long startTime = System.currentTimeMillis();
            try {
			   	for(int i=0;i<args.length;i++){
				   	if(Context.class.equals(args[i].getClass())){
				   	    Context ctx = (Context)args[i];			   	    
					   	for(Iterator it = ruleArguments.iterator(); it.hasNext();){		
							String rArg[] = (String[])it.next();				   	
							// carga el argumento de la regla en el contexto
							ctx.put(rArg[0],rArg[1]);
					   	}
				   	}
			   	}				
                return method.invoke(rule, args);				
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the exception the rule itself
                // threw.
                throw e.getTargetException();
            } finally {
			   	// Removes the argument names from the same contexts even when the rule fails; a
			   	// value the context held under one of those names before the call is removed too,
			   	// not restored.
			   	for(int i=0;i<args.length;i++){
                    if(Context.class.equals(args[i].getClass())){
                        Context ctx = (Context)args[i];
                        for(Iterator it = ruleArguments.iterator(); it.hasNext();){     	   
                            String rArg[] = (String[])it.next();
                            ctx.remove(rArg[0]);
                        }
                    }
			   	}            
                if (logger.isDebugEnabled()) {
                    long finalTime = System.currentTimeMillis();
                    long period = finalTime - startTime;
                    logger.debug(new StringBuffer().append("Rule '{}' executed in ").append(period).append(" [ms]").toString(), ruleField.getName());
                }
            }
        }
    }
}
