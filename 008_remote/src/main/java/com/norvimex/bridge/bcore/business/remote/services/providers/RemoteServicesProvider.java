/*
 * Builds a table from service id to class name by loading one or more classpath properties files
 * when the provider is constructed. After that, getService looks up an id and creates a new
 * instance of the mapped class through its no-argument constructor. Files are loaded in the given
 * order into one Properties object, so a key repeated in a later file replaces the earlier value.
 * A file that is not found only logs a warning, while a read failure aborts construction with
 * error 1016.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proveedor de servicios remotos.
 */
public class RemoteServicesProvider implements IRemoteServicesProvider {
	
	/** Logger de la clase. */
	private static final Logger logger = LoggerFactory.getLogger(RemoteServicesProvider.class);
	
	/** Configuracion de los servicios (identificador -> clase). */
	private Properties config = null;
	
	/**
	 * Crea un nuevo objeto Proveedor de servicios remotos.
	 * @param configResourcePath Path de los archivos de configuracion, separados por ';'.
	 */
	public RemoteServicesProvider(String configResourcePath) {
		super();
		
		// A null path is rejected, but an empty string passes and leaves the configuration empty,
		// so every later lookup fails with 1034.
		if (configResourcePath == null) {
			throw BcExceptionFactory.create(1036);
		}		
		
		InputStream is = null;
		
		try {
			this.config = new Properties();
			
			// For example, "a.properties; ;b.properties" splits into three entries: the blank
			// middle one is skipped and the other two are trimmed before lookup.
			String[] resourcesPath = configResourcePath.split(";");
			
			for (int i = 0; i < resourcesPath.length; i++) {
				if (resourcesPath[i].trim().length() > 0) {
					is = getClass().getClassLoader().getResourceAsStream(resourcesPath[i].trim());
					
					if (is != null) {
						this.config.load(is);
						// Closing the stream and nulling it here leaves finally to close only a
						// stream that was interrupted mid-load.
						is.close();
						is = null;
					} else {
						logger.warn("No se encontro el archivo " + resourcesPath[i].trim());
					}
				}
			}
		} catch (Exception e) {
			// Any load failure, such as malformed properties input, is wrapped as error 1016 with
			// this class name.
			throw BcExceptionFactory.create(1016, e).arg(getClass().getName());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw BcExceptionFactory.create(1016, e).arg(getClass().getName());
				}
			}
		}
	}
	
	/**
	 *  (non-Javadoc).
	 * @see com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider#getService(java.lang.String)
	 */
	public IRemoteService getService(String serviceId) {
		String serviceClassName = this.config.getProperty(serviceId);
		
		try {
			if (serviceClassName == null) {
				// An id with no entry fails with error 1034, carrying the id.
				throw BcExceptionFactory.create(1034).arg(serviceId);
			}
			
			// Each call builds a fresh instance and nothing is cached. A class that does not
			// implement IRemoteService raises ClassCastException here, which none of the catch
			// clauses handle.
			return (IRemoteService)Class.forName(serviceClassName).newInstance();
		} catch (InstantiationException e) {
			// A class that cannot be instantiated or accessed yields null rather than an error, so
			// callers must check the result.
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (ClassNotFoundException e) {
			// A configured class missing from the classpath gives error 1035 with both the id and
			// the class name.
			throw BcExceptionFactory.create(1035, e).arg(serviceId).arg(serviceClassName);
		}
	}
	
	/**
	 * Obtiene la configuración.
	 * @return the config
	 */
	protected Properties getConfig() {
		// Returns the live Properties object, so changes made by a subclass affect later
		// getService lookups.
		return this.config;
	}

}
