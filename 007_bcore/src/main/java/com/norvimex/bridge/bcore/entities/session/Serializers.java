/*
 * Holds the single process-wide session serializer behind a lazily created instance. register
 * stores the serializer, wrapping it in a logging proxy only if debug logging is on at
 * registration time. get returns whatever was registered last, or null before any registration.
 */
package com.norvimex.bridge.bcore.entities.session;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase provedora del serializador de sesion.
 *
 */
public class Serializers {

	private static final Logger logger = LoggerFactory.getLogger( Serializers.class.getName() );

	private static Serializers instance;
	private ISerializer serializer;

	private Serializers() {}

	private static Serializers getInstance() {
		if( instance == null ){
			instance = new Serializers();
		}
		return instance;
	}

	public static ISerializer get() {
		return getInstance().serializer;
	}

	public static void register(ISerializer serializer) {
		ISerializer registeredSerializer = serializer;

		// The debug check is made once here, so turning on debug logging later does not add the
		// proxy.
		if( logger.isDebugEnabled() ) {

			// wraps the serializer to log the time and data of each call
			registeredSerializer = (ISerializer) Proxy.newProxyInstance(
				ISerializer.class.getClassLoader(),
				new Class[] {ISerializer.class},
				new InvocationHandler() {

					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						long startTime = System.currentTimeMillis();
						// The serializer's own exception is thrown as it is, not wrapped by reflection.
						Object result;
						try {
							// Runs on the serializer captured by this call, not on whatever is
							// registered afterwards.
							result = method.invoke(serializer,args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						if (logger.isDebugEnabled()) {
							long elapsedTime = System.currentTimeMillis() - startTime;
							logger.debug("Method '" + method.getName() + "' finished in " + elapsedTime + " [ms].");
							// Both ISerializer methods take one argument, so args[0] is the value
							// being serialized or the string being deserialized.
							if( args.length > 0 ) {

								if( logger.isDebugEnabled() ) {
									logger.debug("\tData: " + args[0] );
								} else if( logger.isDebugEnabled() ) {

									if( args[0] != null ) {
										final String str = args[0].toString();
										StringBuffer data = new StringBuffer( str.substring( 0, Math.min(250, str.length() ) ) );
										if( str.length() > 250 ) {
											data = data.append( "..." );
										}
										logger.debug( "\tData: " + data );
									}
								}
							}
						}
						return result;
					}
				}
			);
		}
		// A later register replaces the earlier serializer.
		getInstance().serializer = registeredSerializer;
	}

}
